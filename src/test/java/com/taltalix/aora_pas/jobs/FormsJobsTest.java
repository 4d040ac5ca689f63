/*
 * Robolectric tests that drive the forms screen from start to finish. Each test signs in and
 * reaches FormulariosActivity, either through the execution hub of service 1006 or through the
 * history list. It works the UI by locating views by their shown text, then reads back what the
 * app stored with a direct GET to the backend. The static helpers walk the view tree: find locates
 * a visible TextView by exact text, and row, card, badge and click climb its parents to the
 * enclosing row, card, badge or clickable view. Dialogs are answered through ShadowDialog, so a
 * helper that confirms must run after the click that shows the dialog.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.desmond.squarecamera.CameraActivity;
import com.taltalix.aora_pas.Activity.PaintFimarActivity;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.proform.RouteControlFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the form menu, filling and saving each question type, photos and signature, the OT dictionary. */
@RunWith(RobolectricTestRunner.class)
public class FormsJobsTest extends AppTestBase {

    @Test
    public void executionHubOpensTheFormMenuGroupedPerOtAndAnOtOpensItsDictionary() throws Exception {
        signIn();
        Activity forms = openMenuFromExecution(1006);
        View screen = forms.getWindow().getDecorView();
        waitUntil(() -> textOf(screen).contains("Checklist de seguridad"));
        String menu = textOf(screen);
        assertTrue(menu, menu.contains("OT-61 Cambio de tubería") && menu.contains("OT-62 Revisión de grifería"));

        // Robolectric records started activities without launching them, so the test builds the
        // dictionary activity itself from the captured intent.
        row(screen, "OT-61 Cambio de tubería").findViewById(R.id.card_ot).performClick();
        Intent dic = shadowOf(forms).getNextStartedActivity();
        assertEquals("61", dic.getStringExtra("ot_id"));
        Activity dictionary = Robolectric.buildActivity(ContainerDetailActivity.class, dic).setup().get();
        waitUntil(() -> textOf(dictionary.getWindow().getDecorView()).contains("Tubería PVC 1/2"));

        // The header's links: the chat with the client, then the map.
        tap(forms.findViewById(R.id.lblViewChat_form));
        // The chat link passes the service's tokenfb_ss extra, here the value set up for service
        // 1006.
        assertEquals("fb-1006", shadowOf(forms).getNextStartedActivity().getStringExtra("tokenfb_ss"));
        tap(forms.findViewById(R.id.lblViewDetailMap_form));
        // The map link does not start an activity; it puts a RouteControlFragment into the forms
        // container.
        waitUntil(() -> ((FragmentActivity) forms).getSupportFragmentManager().findFragmentById(R.id.fragment_container_form) instanceof RouteControlFragment);
    }

    @Test
    public void fillingEachPlainTypeAndSavingCreatesTheFormAndTheMenuShowsItDone() throws Exception {
        signIn();
        Activity forms = openMenuFromExecution(1006);
        View screen = forms.getWindow().getDecorView();
        waitUntil(() -> find(screen, "Checklist de seguridad") != null);
        // A fresh service shows no done badge on this form; the wait after saving expects it to
        // turn VISIBLE.
        assertEquals(View.GONE, badge(screen, "Checklist de seguridad"));
        click(find(screen, "Checklist de seguridad"));
        waitUntil(() -> find(screen, "Tipo de vivienda") != null);

        ((TextView) card(screen, "Nombre de quien recibe").findViewById(R.id.texto_texto)).setText("Luis Pérez");
        // Options are picked by their shown text, so if the same label appeared under two
        // questions, the first match in tree order would be clicked.
        find(screen, "Sí").performClick();
        find(screen, "Guantes").performClick();
        find(screen, "Casco").performClick();
        ((TextView) card(screen, "Observaciones").findViewById(R.id.texto_texto)).setText("Sin novedad");
        ((Spinner) card(screen, "Tipo de vivienda").findViewById(R.id.spinnerPregunta)).setSelection(1);
        save(screen);

        waitUntil(() -> find(screen, "Checklist de seguridad") != null && badge(screen, "Checklist de seguridad") == View.VISIBLE);
        // The last path segment is 0 for this menu form, and the OT id, 61, for the OT form in the
        // photo test.
        String stored = get("/formpas/7006/1/0");
        // Text answers and the spinner also carry their value, so spinner position 1 must be
        // stored as Departamento.
        for (String item : new String[]{"1001,\"valor\":\"Luis Pérez\"", "1002", "1004", "1006", "1007,\"valor\":\"Sin novedad\"", "1009,\"valor\":\"Departamento\""})
            assertTrue(stored, stored.contains("\"item_id\":" + item));
        // Unanswered items must be absent altogether; 1003 is the No option, as the history test
        // shows when it switches to it.
        assertTrue(stored, !stored.contains("1003") && !stored.contains("1005") && !stored.contains("1008"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOtFormTakesAPhotoFromTheCameraAndADrawnSignatureAndSendsBoth() throws Exception {
        signIn();
        Activity forms = openMenuFromExecution(1006);
        View screen = forms.getWindow().getDecorView();
        waitUntil(() -> find(screen, "OT-61 Cambio de tubería") != null);
        View ot = row(screen, "OT-61 Cambio de tubería");
        ot.findViewById(R.id.rl_ot).performClick();
        waitUntil(() -> find(ot, "Entrega de trabajo") != null);
        click(find(ot, "Entrega de trabajo"));
        waitUntil(() -> find(screen, "Foto del trabajo") != null);

        ImageButton photo = (ImageButton) card(screen, "Foto del trabajo").findViewById(R.id.capturar_foto_pregunta);
        // Waiting for the first Glide image means the drawable captured after the result is that
        // image, so the later inequality check passes only once the new photo has loaded.
        waitUntil(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        photo.performClick();
        // The camera icon in the chooser dialog starts the camera for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamara).performClick();
        Intent camera = shadowOf(forms).getNextStartedActivityForResult().intent;
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // The camera activity's result intent is delivered back to the forms activity by hand, as
        // the framework would do.
        shadowOf(forms).receiveResult(camera, Activity.RESULT_OK, shadowOf(shot).getResultIntent());
        Drawable placeholder = photo.getDrawable();
        waitUntil(() -> photo.getDrawable() != placeholder && photo.getDrawable() instanceof GlideBitmapDrawable);

        click(find(screen, "Firma"));
        Intent pad = shadowOf(forms).getNextStartedActivity();
        Activity first = sign(pad);
        // Clearing asks for confirmation, then finishes this pad and starts a fresh one. The fresh
        // pad is signed again and saved.
        shadowOf(first).clickMenuItem(R.id.MenLimpiarFirma);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
        Activity paint = sign(shadowOf(first).getNextStartedActivity());
        shadowOf(paint).clickMenuItem(R.id.MenGuardarFirma);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(paint.isFinishing());
        save(screen);

        waitUntil(() -> find(screen, "OT-61 Cambio de tubería") != null);
        View reloaded = row(screen, "OT-61 Cambio de tubería");
        reloaded.findViewById(R.id.rl_ot).performClick();
        waitUntil(() -> badge(reloaded, "Entrega de trabajo") == View.VISIBLE);
        // The photo (2001) and signature (2002) answers must both be stored as uploaded URLs,
        // checked only by their http prefix.
        String stored = get("/formpas/7006/2/61");
        assertTrue(stored, stored.contains("\"item_id\":2001,\"valor\":\"http") && stored.contains("\"item_id\":2002,\"valor\":\"http"));
    }

    @Test
    public void aDoneFormFromTheHistoryOpensWithItsAnswersAndSavingSendsTheUpdate() throws Exception {
        signIn();
        grantPermissions();
        // Home → Gestión de servicios → Historial → the row of 1007.
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        settle();
        tap(main.findViewById(R.id.cardManagementService));
        // The count in parentheses shows that both history rows have loaded before the card is
        // tapped.
        waitUntil(() -> textOf(main.findViewById(R.id.lblHistorial)).contains("(2)"));
        tap(main.findViewById(R.id.card_history));
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.recycler_view_list)).getAdapter().getItemCount() == 2);
        // Without a layout pass the RecyclerView has no child views to tap; child 0 is the row of
        // 1007.
        tap(((RecyclerView) laidOut(main.findViewById(R.id.recycler_view_list))).getChildAt(0));
        waitUntil(() -> main.findViewById(R.id.btnFormularios) != null);
        tap(main.findViewById(R.id.btnFormularios));
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity forms = Robolectric.buildActivity(FormulariosActivity.class, next).setup().get();
        View screen = forms.getWindow().getDecorView();
        waitUntil(() -> find(screen, "Checklist de seguridad") != null);
        // A form that is already done shows its badge from the start, unlike the fresh service in
        // the save test.
        assertEquals(View.VISIBLE, badge(screen, "Checklist de seguridad"));
        click(find(screen, "Checklist de seguridad"));
        // The wait also covers the stored name, not only the questions, so the answers are on
        // screen before they are checked and edited.
        waitUntil(() -> find(screen, "Tipo de vivienda") != null && textOf(screen).contains("Ana Torres"));
        assertTrue(((RadioButton) find(screen, "Sí")).isChecked());

        ((TextView) card(screen, "Nombre de quien recibe").findViewById(R.id.texto_texto)).setText("Ana T.");
        find(screen, "No").performClick();
        save(screen);
        // Saving over an existing form shows one more confirmation, which must be dismissed before
        // the menu comes back.
        waitUntil(() -> latestDialogText().contains("Formulario actualizado"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> find(screen, "Checklist de seguridad") != null);
        String stored = get("/formpas/7007/1/0");
        // The update replaces the earlier answers: the new name and No (1003) are stored, and Sí
        // (1002) is gone.
        assertTrue(stored, stored.contains("\"valor\":\"Ana T.\"") && stored.contains("1003") && !stored.contains("1002"));
    }

    @Test
    public void backFromAFormAsksBeforeLeavingAndBackFromTheMenuClosesTheActivity() throws Exception {
        signIn();
        Activity forms = openMenuFromExecution(1006);
        View screen = forms.getWindow().getDecorView();
        waitUntil(() -> find(screen, "Checklist de seguridad") != null);
        click(find(screen, "Checklist de seguridad"));
        waitUntil(() -> find(screen, "Tipo de vivienda") != null);

        // Back inside a form asks first; the negative button keeps the form open.
        forms.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertTrue(find(screen, "Tipo de vivienda") != null);
        // The toolbar arrow asks the same question; confirming goes back to the menu without
        // finishing the activity.
        forms.findViewById(R.id.volver_form_ac).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> find(screen, "Checklist de seguridad") != null);
        assertTrue(!forms.isFinishing());

        // Back finishes the activity only from the menu.
        forms.onBackPressed();
        assertTrue(forms.isFinishing());
    }

    // ---- helpers ----

    /** The execution hub of a service, then its forms card: the FormulariosActivity it starts. */
    private Activity openMenuFromExecution(long ssdetid) throws Exception {
        // The hub gets option ejecucion and the service under data, built by service(ssdetid).
        Intent hub = new Intent(context, ContainerDetailActivity.class).putExtra("option", "ejecucion").putExtra("data", service(ssdetid));
        Activity execution = Robolectric.buildActivity(ContainerDetailActivity.class, hub).setup().get();
        View card = execution.findViewById(R.id.cardFormularios);
        settle();
        card.performClick();
        Intent next = shadowOf(execution).getNextStartedActivity();
        // The forms card must start FormulariosActivity; the intent is then used to build it.
        assertEquals(FormulariosActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FormulariosActivity.class, next).setup().get();
    }

    /** The shown TextView with exactly this text. */
    private static TextView find(View root, String text) {
        // A view that is not VISIBLE cuts off its whole subtree, so text inside a GONE or
        // INVISIBLE parent is never returned.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // The search is depth-first in child order, so the first match wins when the same text
        // shows twice.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /** The menu row (itemform) that shows this text. */
    private static View row(View root, String text) {
        View v = find(root, text);
        while (v.findViewById(R.id.card_ot) == null) v = (View) v.getParent();
        return v;
    }

    /** Clicks the nearest view, from this one up, that has a click listener. */
    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((androidx.appcompat.app.AlertDialog) d).getButton(which)).performClick();
        // Idling runs whatever the button posted before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the signature pad and draws a stroke on it. */
    private static Activity sign(Intent pad) throws Exception {
        Activity paint = Robolectric.buildActivity(PaintFimarActivity.class, pad).setup().get();
        settle();
        // The drawing view is the first child of the content root.
        View sheet = ((ViewGroup) paint.findViewById(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down, a move and an up, 10 ms apart, from (20,20) to (80,60) draw a single stroke.
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
        return paint;
    }

    /** The question card (the layout around a question's title). */
    private static View card(View root, String question) {
        // The card is the title's direct parent, and the answer widgets are looked up inside it.
        return (View) find(root, question).getParent();
    }

    /** The done badge of a form in the menu. */
    private static int badge(View root, String form) {
        View v = find(root, form);
        while (v.getId() != R.id.card) v = (View) v.getParent();
        return v.findViewById(R.id.img_active).getVisibility();
    }

    /** Taps "save" on the open form and confirms. */
    private static void save(View screen) throws Exception {
        screen.findViewById(R.id.guardar_form).performClick();
        // Save always asks for confirmation, and the positive button commits it.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        settle();
    }

    /** A GET to the backend with the seed provider's token, as the app sends it. */
    private static String get(String path) throws Exception {
        // The request uses the same backend base and aoratoken header as the app.
        HttpURLConnection c = (HttpURLConnection) new URL("https://pruebas.backend.example/v1" + path).openConnection();
        c.setRequestProperty("aoratoken", "tok-pas-501");
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body in one piece.
            return in.useDelimiter("\\A").next();
        }
    }

}
