/*
 * Positive-button callback for the call confirmation. It opens the dialer with the contact's value
 * through the owner's adapter, then closes the dialog.
 */
package com.taltalix.aora_pas.contacts;

import android.content.DialogInterface;

import com.taltalix.aora_pas.support.DialogHelper;

class CallConfirmListener implements DialogHelper.PositiveCallback {
    final CallClickListener owner;

    CallConfirmListener(CallClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(DialogInterface dialogInterface, int i) {
        owner.adapter.dial(owner.catalogo.getValorString());
        dialogInterface.dismiss();
    }
}
