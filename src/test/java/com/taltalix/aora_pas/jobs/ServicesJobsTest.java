package com.taltalix.aora_pas.jobs;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.manage.ManageServicesFragment;
import com.taltalix.aora_pas.manage.assign.AssignFragment;
import com.taltalix.aora_pas.programmed.ProgrammedFragment;
import com.taltalix.aora_pas.proform.ProcessFragment;
import com.taltalix.aora_pas.service.ui.ServiceListFragment;
import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: manage services, assignments, scheduled services and history, from Home. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest extends AppTestBase {

    private MainActivity main;

    /** Signs in, starts MainActivity as the launcher does and opens Home's management card. */
    private ManageServicesFragment openManage() throws Exception {
        signIn();
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        settle();
        main.findViewById(R.id.cardManagementService).performClick();
        waitUntil(() -> current() instanceof ManageServicesFragment && text(R.id.lblAsignations).equals("Asignaciones (2)"));
        return (ManageServicesFragment) current();
    }

    private Fragment current() {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    private String screen() {
        return textOf(current().getView());
    }

    /** Lays the list out and clicks its row at the given position. */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Presses the positive button of the showing dialog whose text holds the given words. */
    private static void confirm(String words) throws Exception {
        waitUntil(() -> dialog(words) != null);
        dialog(words).findViewById(android.R.id.button1).performClick();
    }

    private static Dialog dialog(String words) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && textOf(d.getWindow().getDecorView()).contains(words)) return d;
        return null;
    }

    private void back() throws Exception {
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void manageServicesShowsTheFourCountsAndEachCardOpensItsList() throws Exception {
        openManage();
        assertEquals("Programados (2)", text(R.id.lblProgramds));
        assertEquals("En Proceso (4)", text(R.id.lblProcess));
        assertEquals("Historial (2)", text(R.id.lblHistorial));

        current().getView().findViewById(R.id.card_asignation).performClick();
        assertTrue(current() instanceof AssignFragment);
        back();
        current().getView().findViewById(R.id.card_program).performClick();
        assertTrue(current() instanceof ProgrammedFragment);
        back();
        current().getView().findViewById(R.id.card_history).performClick();
        assertTrue(current() instanceof ServiceListFragment);
        back();
        PrefsStore.putPref(context.getSharedPreferences(PrefsStore.PREFS_NAME, 0), PrefsStore.STATUS_AVAILABLE, "A");
        current().getView().findViewById(R.id.card_process).performClick();
        assertTrue(current() instanceof ProcessFragment);
    }
}
