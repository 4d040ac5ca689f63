/*
 * Asks the user to confirm before a report's description is changed, when the edit button of the
 * description dialog is tapped. The fragment, dialog, report and text field are kept here so the
 * confirmation step can read them once the user accepts.
 */
package com.taltalix.aora_pas.proform;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.taltalix.aora_pas.Model.Services.Reporte.Reporte;
import com.taltalix.aora_pas.support.DialogHelper;

class EditReportClickListener implements View.OnClickListener {
    final ReportFinalFragment fragment;
        final Dialog dialog; final Reporte report;
        final EditText descriptionInput;

    EditReportClickListener(ReportFinalFragment reportFinalFragment, Dialog dialog, Reporte reporte, EditText editText) {
        this.fragment = reportFinalFragment;
        this.dialog = dialog;
        report = reporte;
        descriptionInput = editText;
    }

    @Override
    public void onClick(View view) {
        String message = "<big>¿Está seguro de editar la descripción del reporte?</big>";
        DialogHelper.showSimpleDialog(message, fragment.context, new EditReportConfirmListener(this));
    }
}
