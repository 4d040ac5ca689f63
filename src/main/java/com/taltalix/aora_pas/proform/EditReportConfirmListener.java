/*
 * Runs the description update after the user accepts the confirmation. It reads the fragment, the
 * edit dialog, the report id and the typed text from the click listener that created it, so the
 * text sent is what the field holds at that moment.
 */
package com.taltalix.aora_pas.proform;

import android.content.DialogInterface;

import com.taltalix.aora_pas.support.DialogHelper;

class EditReportConfirmListener implements DialogHelper.PositiveCallback {
    final EditReportClickListener clickListener;

    EditReportConfirmListener(EditReportClickListener editReportClickListener) {
        this.clickListener = editReportClickListener;
    }

    @Override
    public void onPositive(DialogInterface dialog, int which) {
        clickListener.fragment.updateReportDescription(clickListener.dialog, ""+clickListener.report.getReportedid(), clickListener.descriptionInput.getText().toString());
    }
}
