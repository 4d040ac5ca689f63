/*
 * Robolectric tests for the initial ("I") and visit ("F") reports reached from the execution hub
 * of service 1006, order 7006. hub() opens ContainerDetailActivity and waits until a report card
 * turns enabled; open() taps a card and builds the DetailActivity it started; the tests then tick
 * rows, type a description, add a photo and check the report stored in backend.data("reportes").
 * addReport seeds stored reports so the hub sees which OTs already have which report, and report()
 * finds one by id for the edit checks. The hub's state comes from those stored reports, so the
 * order of seeding and opening matters.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.desmond.squarecamera.CameraActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the initial report (ReportFinalFragment, "I") and the visit report (ReportFragment, "F"). */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends AppTestBase {

    @Test
    public void createInitialReportFromTheHub() throws Exception {
        signIn();
        ActivityController<ContainerDetailActivity> hub = hub(1006);
        Activity detail = open(hub.get(), R.id.cardReportInicial);
        View root = detail.getWindow().getDecorView();
        // The initial report lists 3 motives and 2 OTs; rows are read as RecyclerView children, so
        // the wait is for them to be laid out.
        waitUntil(() -> list(detail, R.id.rv_reportCheck).getChildCount() == 3 && list(detail, R.id.rv_ots).getChildCount() == 2);
        assertTrue(textOf(root), textOf(root).contains("Reporte Inicial") && textOf(root).contains("Trabajo normal") && textOf(root).contains("OT-61"));
        backAsksAndStays(detail);

        // The checks run in the code's order: the OT first, then the motive.
        detail.findViewById(R.id.cardSaveReport).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("Debes seleccionar una OT"));
        pick(detail, R.id.rv_ots, 0);
        detail.findViewById(R.id.cardSaveReport).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("Debe seleccionar un motivo"));
        pick(detail, R.id.rv_reportCheck, 0);
        ((EditText) detail.findViewById(R.id.txtReportDescrip)).setText("Tubería rota bajo el lavabo");
        // The description is saved as a draft while it is typed and is cleared to "" once the
        // report is registered.
        assertEquals("Tubería rota bajo el lavabo", PrefsStore.getPref(context, PrefsStore.TXT_REPORT_INIT));
        detail.findViewById(R.id.cardSaveReport).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("Debe incluir al menos una imagen"));
        takePhoto(detail);
        // "Cliente no disponible" warns that the service ends before the usual confirmation.
        pick(detail, R.id.rv_reportCheck, 1);
        detail.findViewById(R.id.cardSaveReport).performClick();
        assertTrue(latestDialogText(), latestDialogText().contains("CLIENTE NO DISPONIBLE"));
        pick(detail, R.id.rv_reportCheck, 0);

        // Recording the size first lets the new report be found at that index, whatever the
        // collection held before.
        int before = backend.data("reportes").size();
        refuseOnce(() -> {
            detail.findViewById(R.id.cardSaveReport).performClick();
            confirm();
        });
        waitUntil(() -> backend.data("reportes").size() == before + 1);
        JsonObject rep = backend.data("reportes").get(before).getAsJsonObject();
        assertEquals("I", rep.get("tipo").getAsString());
        assertEquals(7006, rep.get("ordenid").getAsLong());
        // The first OT row is OT-61, so ot_id is 61.
        assertEquals(61, rep.get("ot_id").getAsLong());
        assertEquals("[11]", rep.get("motivos").toString());
        assertEquals("Tubería rota bajo el lavabo", rep.get("descripcion").getAsString());
        assertEquals(1, rep.getAsJsonArray("imagenes").size());
        waitUntil(() -> latestDialogText().contains("Reporte registrado"));
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals("", PrefsStore.getPref(context, PrefsStore.TXT_REPORT_INIT));

        // Back on the hub, the report counts as done: the final report opens.
        hub.pause().resume();
        CardView finCard = hub.get().findViewById(R.id.cardReportFinal);
        waitUntil(() -> finCard.getCardBackgroundColor().getDefaultColor() == ContextCompat.getColor(context, R.color.card_exec));
        Activity fin = open(hub.get(), R.id.cardReportFinal);
        assertEquals("F", fin.getIntent().getStringExtra("tiporeporte"));
    }

    @Test
    public void createVisitReportFromTheHub() throws Exception {
        signIn();
        // Both OTs have an initial report and OT-61 already has a visit report, so only OT-62 can
        // take a new visit report.
        addReport("I", 61);
        addReport("I", 62);
        addReport("F", 61);
        ActivityController<ContainerDetailActivity> hub = hub(1006);
        Activity detail = open(hub.get(), R.id.cardReportFinal);
        View root = detail.getWindow().getDecorView();
        // The visit report asks for the final report's motives.
        waitUntil(() -> list(detail, R.id.rv_reportCheck).getChildCount() == 2 && list(detail, R.id.rv_ots).getChildCount() == 2);
        assertTrue(textOf(root), textOf(root).contains("Reporte Visita") && textOf(root).contains("Trabajo terminado"));
        backAsksAndStays(detail);
        // A row that showed OT-61, which has its visit report, offers OT-62's checkbox once bound to it.
        RecyclerView.ViewHolder ot = bind(list(detail, R.id.rv_ots), null, 0);
        assertEquals(View.GONE, ot.itemView.findViewById(R.id.chbSelect).getVisibility());
        assertEquals(View.VISIBLE, bind(list(detail, R.id.rv_ots), ot, 1).itemView.findViewById(R.id.chbSelect).getVisibility());

        // Row 1 is OT-62, which is why ot_id is 62 below.
        pick(detail, R.id.rv_ots, 1);
        pick(detail, R.id.rv_reportCheck, 0);
        ((EditText) detail.findViewById(R.id.txtReportDescrip)).setText("Grifería revisada");
        pickFromGallery(detail);
        int before = backend.data("reportes").size();
        refuseOnce(() -> {
            detail.findViewById(R.id.cardSaveReport).performClick();
            // The visit report's confirmation needs its checkbox ticked first.
            Dialog check = ShadowDialog.getLatestDialog();
            // The confirm button starts disabled and only chAccept enables it.
            assertFalse(check.findViewById(R.id.buttonOk).isEnabled());
            check.findViewById(R.id.chAccept).performClick();
            check.findViewById(R.id.buttonOk).performClick();
        });
        waitUntil(() -> backend.data("reportes").size() == before + 1);
        JsonObject rep = backend.data("reportes").get(before).getAsJsonObject();
        assertEquals("F", rep.get("tipo").getAsString());
        assertEquals(62, rep.get("ot_id").getAsLong());
        // 21 is the visit-report motive id, the one addReport stores for reports that are not "I".
        assertEquals("[21]", rep.get("motivos").toString());
        assertEquals(1, rep.getAsJsonArray("imagenes").size());
        waitUntil(() -> latestDialogText().contains("Reporte registrado"));
    }

    @Test
    public void editTheVisitReportDescriptionFromTheHub() throws Exception {
        signIn();
        long initialId = addReport("I", 61);
        addReport("I", 62);
        long id = addReport("F", 61);
        ActivityController<ContainerDetailActivity> hub = hub(1006);
        // The reports list shows one row, matching the single "F" report seeded.
        tap(hub.get().findViewById(R.id.view_visitas));
        waitUntil(() -> list(hub.get(), R.id.rv_cabReport).getChildCount() == 1);
        // A key other than back (the volume) leaves the reports where they are.
        pressKey(hub.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        settle();
        assertTrue(list(hub.get(), R.id.rv_cabReport) != null);
        list(hub.get(), R.id.rv_cabReport).getChildAt(0).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.txtDescrip)).setText("Fuga reparada y probada");
        edit.findViewById(R.id.cardEditReport).performClick();
        confirm();
        // Success is judged by the stored report changing, found by its id, and then by the edit
        // dialog closing.
        waitUntil(() -> "Fuga reparada y probada".equals(report(id).get("descripcion").getAsString()));
        waitUntil(() -> !edit.isShowing());

        // The initial report's description, from the hub's "Ver Reporte Inicial".
        hub.get().onBackPressed();
        waitUntil(() -> textOf(hub.get().findViewById(R.id.lblr_inicial)).contains("Ver Reporte Inicial"));
        hub.get().findViewById(R.id.cardReportInicial).performClick();
        waitUntil(() -> textOf(hub.get().findViewById(R.id.lblDescription)).contains("Clic para editar"));
        pressKey(hub.get(), KeyEvent.KEYCODE_VOLUME_DOWN);
        settle();
        assertTrue(hub.get().findViewById(R.id.lblDescription) != null);
        hub.get().findViewById(R.id.lblDescription).performClick();
        Dialog editInitial = ShadowDialog.getLatestDialog();
        ((EditText) editInitial.findViewById(R.id.txtDescrip)).setText("Fuga bajo el lavabo");
        editInitial.findViewById(R.id.cardEditReport).performClick();
        confirm();
        waitUntil(() -> "Fuga bajo el lavabo".equals(report(initialId).get("descripcion").getAsString()));
    }

    // ---- helpers ----

    /** The execution hub, opened as the in-process list opens it for a service on site. */
    private ActivityController<ContainerDetailActivity> hub(long ssdetid) throws Exception {
        // bundle() stores every value as Serializable, so service(ssdetid) must return a
        // Serializable object or the cast fails.
        Intent intent = new Intent(context, ContainerDetailActivity.class).putExtras(bundle("option", "ejecucion", "type", "f", "data", service(ssdetid)));
        ActivityController<ContainerDetailActivity> hub = Robolectric.buildActivity(ContainerDetailActivity.class, intent).setup();
        int enabled = ContextCompat.getColor(context, R.color.card_exec);
        CardView initial = hub.get().findViewById(R.id.cardReportInicial), fin = hub.get().findViewById(R.id.cardReportFinal);
        // Either card turning enabled means the hub has loaded; a service with no reports enables
        // only the initial card, and one with the initial report done enables the final one.
        waitUntil(() -> initial.getCardBackgroundColor().getDefaultColor() == enabled || fin.getCardBackgroundColor().getDefaultColor() == enabled);
        return hub;
    }

    /** Taps a hub card and opens the DetailActivity it starts. */
    private Activity open(Activity hub, int card) {
        // Unlike click() in the proforma tests, this calls performClick without checking that the
        // card is shown.
        hub.findViewById(card).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, next).setup().get();
    }

    private static Bundle bundle(Object... kv) {
        Bundle b = new Bundle();
        // kv holds key and value pairs, with a String at each even index; bundle("option",
        // "ejecucion") puts one extra, and an odd length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) b.putSerializable((String) kv[i], (java.io.Serializable) kv[i + 1]);
        return b;
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void pick(Activity a, int list, int row) {
        // row is a child index among the laid-out views, not an adapter position, so it matches
        // the data only while every row is on screen.
        list(a, list).getChildAt(row).findViewById(R.id.chbSelect).performClick();
    }

    /** Picks "Cámara" in the photo sheet and hands the camera stand-in's picture back. */
    private void takePhoto(Activity detail) throws Exception {
        detail.findViewById(R.id.cardLoadFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamara).performClick();
        // This screen's camera launch is read from the plain started-activity queue, and the same
        // intent is passed to receiveResult to return the camera's result.
        Intent toCamera = shadowOf(detail).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        shadowOf(detail).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        settle();
    }

    /** Picks "Galería" in the photo sheet and hands back one stored JPEG, as a gallery app does. */
    private void pickFromGallery(Activity detail) throws Exception {
        detail.findViewById(R.id.cardLoadFoto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGaleria).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = new File(context.getCacheDir(), "galeria.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /**
     * It presses the positive button of the latest dialog, which must be an AlertDialog or the
     * cast fails.
     */
    private static void confirm() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** A stored report of order 7006 (service 1006), as POST /reporte leaves it. */
    private long addReport(String tipo, long ot) {
        // The motive id is 11 for "I" reports and 21 for any other type.
        JsonObject rep = JsonParser.parseString("{\"ordenid\":7006,\"fecha\":\"10/01/2024 10:15\",\"motivos\":[" + ("I".equals(tipo) ? 11 : 21)
                + "],\"imagenes\":[1]}").getAsJsonObject();
        // The id is 900 plus the current size, so with 2 stored reports the new one gets 902, and
        // consecutive adds get consecutive ids.
        long id = 900 + backend.data("reportes").size();
        rep.addProperty("reportedid", id);
        rep.addProperty("tipo", tipo);
        rep.addProperty("ot_id", ot);
        rep.addProperty("descripcion", "Reporte " + tipo + " de la OT " + ot);
        backend.data("reportes").add(rep);
        return id;
    }

    private JsonObject report(long id) {
        // A linear search by reportedid that returns null when no report has the id.
        for (JsonElement r : backend.data("reportes")) if (r.getAsJsonObject().get("reportedid").getAsLong() == id) return r.getAsJsonObject();
        return null;
    }
}
