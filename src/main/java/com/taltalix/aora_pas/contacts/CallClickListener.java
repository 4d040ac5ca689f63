/*
 * Handles a tap on a contact row by asking for confirmation with a dialog that names the contact.
 * A positive answer goes to CallConfirmListener, which reads this listener's fields, and a
 * negative answer only dismisses the dialog.
 */
package com.taltalix.aora_pas.contacts;

import android.content.DialogInterface;
import android.view.View;

import com.taltalix.aora_pas.Model.Services.SoliciteProform.Catalogo;
import com.taltalix.aora_pas.support.DialogHelper;

class CallClickListener implements View.OnClickListener {
    /**
     * These fields are package-private so that CallConfirmListener can reach the entry and the
     * adapter through its owner.
     */
    final Catalogo catalogo;
    final ContactAdapter adapter;

    CallClickListener(ContactAdapter contactAdapter, Catalogo catalogo) {
        this.adapter = contactAdapter;
        this.catalogo = catalogo;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showConfirmDialog("¿Quieres llamar a <br>"+catalogo.getDescripcion()+"?", adapter.context, new CallConfirmListener(this), new DialogHelper.NegativeCallback() {
            @Override
            public void onNegative(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }
}
