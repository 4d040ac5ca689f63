/*
 * Drives the provider's account flows against Backend and the in-process Firebase: login and its
 * refusals, the forgotten-password request, Home's availability boxes and cards, and the profile
 * with its conditions and password change. It also covers logout, the resume check of the Firebase
 * active flag, and the permission screen. Most tests begin with home(), which stores a session,
 * grants permissions and waits for Home to load. Results are read from preferences, the backend's
 * state, Firebase, started activities and services, and pending jobs. started() drains the
 * activity queue, so tests call it before the step whose starts they check.
 */
package com.taltalix.aora_pas.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.karumi.dexter.DexterActivity;
import com.taltalix.aora_pas.Activity.LoginActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.Utils.Tracker.ServiceLocation;
import com.taltalix.aora_pas.forms.AccountPasFragment;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.forms.HomeFragment;
import com.taltalix.aora_pas.forms.PermissionFragment;
import com.taltalix.aora_pas.fragments.ProfileFragment;
import com.taltalix.aora_pas.manage.ManageServicesFragment;
import com.taltalix.aora_pas.manage.assign.AssignFragment;
import com.taltalix.aora_pas.support.PrefsStore;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: log in, request a password, home status, profile, password change, log out, conditions, permissions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {
    /**
     * The application, cast once to reach its shadow's queues of started activities and services.
     */
    private Application app;
    /**
     * Kept so a test can pause and resume the same MainActivity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = (Application) context;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Makes the GPS provider read as enabled for every screen the tests open.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    // ---- helpers ----

    private String pref(String key) {
        return PrefsStore.getPref(context, key);
    }

    private JsonObject serverStatus() {
        // The status object the backend keeps for the provider; in these tests estadoid is "A" or
        // "I" and inmediato is a boolean.
        return backend.user("pas@aora.test").getAsJsonObject("estado");
    }

    /** Every activity started since the last call: component class names and actions. */
    private List<String> started() {
        List<String> out = new ArrayList<>();
        // Drains the queue, so a second call returns only what started in between.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            out.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        return out;
    }

    /** The launcher start with no stored login: the login screen that MainActivity opens. */
    private Activity openLogin() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /** MainActivity as LoginActivity starts it after a provider's login, with Home loaded. */
    private MainActivity home() throws Exception {
        signIn();
        grantPermissions();
        PrefsStore.putPref(context.getSharedPreferences(PrefsStore.PREFS_NAME, 0), PrefsStore.LOAD_STATUS_REQUEST, "encendido");
        // Built through the controller field so the resume tests can drive its lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        final MainActivity main = controller.setup().get();
        // Waits until Home is on top with cly7 visible, the state the status checks start from.
        waitUntil(() -> top(main) instanceof HomeFragment && top(main).getView().findViewById(R.id.cly7).getVisibility() == View.VISIBLE);
        // Drains the activities started during setup, so each test sees only its own.
        started();
        return main;
    }

    private static Fragment top(MainActivity main) {
        // Applies the commits made by clicks, so the lookup finds the fragment they put in place.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void click(MainActivity main, int id) {
        top(main).getView().findViewById(id).performClick();
        // Runs what the click posted, such as dialogs and fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProfileFragment openProfile(final MainActivity main) throws Exception {
        // cardAccountPAS is clicked twice: first on Home to open AccountPasFragment, then on that
        // fragment, whose view has the same id, to open the profile.
        click(main, R.id.cardAccountPAS);
        assertTrue(top(main) instanceof AccountPasFragment);
        click(main, R.id.cardAccountPAS);
        assertTrue(top(main) instanceof ProfileFragment);
        // The profile counts as ready once the provider's ID number is shown.
        waitUntil(() -> textOf(top(main).getView()).contains("Cédula: 0912345678"));
        return (ProfileFragment) top(main);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog shownDialog(String text) {
        // Searches every dialog shown so far, because several can be open at once and the wanted
        // one need not be the latest.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (textOf(d.getWindow().getDecorView()).contains(text)) return (AlertDialog) d;
        throw new AssertionError("no dialog shows " + text);
    }

    // ---- 1. log in ----

    @Test
    public void providerLogsInAndLandsOnHome() throws Exception {
        grantPermissions();
        // Gives the user a photo so the login reply carries it into preferences.
        backend.user("pas@aora.test").addProperty("foto", Backend.IMAGES + "1");
        final Activity login = openLogin();
        type(login.getWindow().getDecorView(), R.id.txt_username, "pas@aora.test");
        type(login.getWindow().getDecorView(), R.id.txt_password, "clave123");
        login.findViewById(R.id.btn_signin).performClick();
        // LoginActivity finishes once it has stored the reply and started MainActivity.
        waitUntil(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Carlos", pref(PrefsStore.FIRST_NAME));
        assertEquals("501", pref(PrefsStore.USER_ID));
        assertNotNull(pref(PrefsStore.TOKEN));
        // This test never calls signIn, so a token different from signIn's shows it came from this
        // login's reply.
        assertNotEquals("tok-pas-501", pref(PrefsStore.TOKEN));
        assertEquals(Backend.IMAGES + "1", pref(PrefsStore.PHOTO));
        // Login also writes the user's record into Firebase under the user id.
        Map<?, ?> fbUser = (Map<?, ?>) firebaseValue("/users/501");
        assertEquals("PAS", fbUser.get("type"));
        assertEquals("Carlos", fbUser.get("nombre"));
        assertNotNull(fbUser.get("nameDevice"));

        // Builds MainActivity from the intent that login sent.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The pending-assignments label appears once Home has loaded the status.
        waitUntil(() -> textOf(main.getWindow().getDecorView()).contains("Tienes asignaciones pendiente"));
        assertTrue(textOf(main.getWindow().getDecorView()).contains("Carlos Mendoza"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void loginRefusesBadFieldsWrongCredentialsAndNonProviders() throws Exception {
        final Activity login = openLogin();
        View root = login.getWindow().getDecorView();
        // With both fields empty, the login is refused on the device without a request, so the
        // check is immediate.
        login.findViewById(R.id.btn_signin).performClick();
        assertTrue(latestDialogText().contains("llene todos los campos"));

        // A malformed address is also refused on the device, so this check needs no wait either.
        type(root, R.id.txt_username, "pas@aora");
        type(root, R.id.txt_password, "clave123");
        login.findViewById(R.id.btn_signin).performClick();
        assertTrue(latestDialogText().contains("El correo está mal escrito."));

        // A well-formed address with a wrong password is refused by the server, so this step waits
        // for the reply.
        type(root, R.id.txt_username, "pas@aora.test");
        type(root, R.id.txt_password, "otra");
        login.findViewById(R.id.btn_signin).performClick();
        waitUntil(() -> latestDialogText().contains("Usuario o clave incorrectos"));

        type(root, R.id.txt_username, "cliente@aora.test");
        type(root, R.id.txt_password, "clave123");
        login.findViewById(R.id.btn_signin).performClick();
        waitUntil(() -> latestDialogText().contains("Usuario no autorizado."));

        // A user without any profile is refused the same way.
        backend.user("cliente@aora.test").add("perfil", new JsonArray());
        // The same refusal text is already showing, so the wait also requires a new dialog to
        // appear.
        final int shown = ShadowDialog.getShownDialogs().size();
        login.findViewById(R.id.btn_signin).performClick();
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown && latestDialogText().contains("Usuario no autorizado."));
        // After every refusal, no token is stored and the login screen stays open.
        assertNull(pref(PrefsStore.TOKEN));
        assertFalse(login.isFinishing());
    }

    // ---- 2. request a new password ----

    @Test
    public void forgottenPasswordRequestShowsTheServersAnswer() throws Exception {
        Activity login = openLogin();
        // The forgotten-password link opens a dialog that asks for the address.
        login.findViewById(R.id.lbl_olvide_pass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.edt_email_user, "pas@aora.test");
        dialog.findViewById(R.id.btn_acept_new_password).performClick();
        waitUntil(() -> latestDialogText().contains("Se ha enviado una nueva clave a pas@aora.test"));
        // The request dialog closes once the server's answer is shown.
        assertFalse(dialog.isShowing());
    }

    // ---- 3. home ----

    @Test
    public void homeLoadsStatusAndTheBoxesChangeIt() throws Exception {
        // The server reports the provider as unavailable before Home loads, so the boxes must
        // reflect the server.
        serverStatus().addProperty("estadoid", "I");
        final MainActivity main = home();
        View root = top(main).getView();
        final CheckBox disponible = root.findViewById(R.id.chbDisponible), noDisponible = root.findViewById(R.id.chbNDisponible);
        final CheckBox inmediato = root.findViewById(R.id.chbInmediato);
        // Home mirrors the server: unavailable, with immediate on.
        waitUntil(() -> noDisponible.isChecked() && inmediato.isChecked());
        assertEquals("Tienes asignaciones pendiente", ((TextView) root.findViewById(R.id.txtimg5)).getText().toString());
        // Available mode schedules a job and unavailable mode removes it; the checks below count
        // the pending jobs.
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // Unavailable with immediate on: unticking it keeps the provider unavailable on the server.
        tap(inmediato);
        waitUntil(() -> "noinmediato".equals(pref(PrefsStore.STATUS_IMMEDIATE)));
        assertFalse(serverStatus().get("inmediato").getAsBoolean());
        assertEquals("I", serverStatus().get("estadoid").getAsString());
        assertTrue(noDisponible.isChecked());

        // Becoming available sets estadoid A on the server and in preferences, sets available true
        // in Firebase, starts ServiceLocation and leaves one job pending.
        disponible.performClick();
        waitUntil(disponible::isChecked);
        assertEquals("A", serverStatus().get("estadoid").getAsString());
        assertEquals("A", pref(PrefsStore.STATUS_AVAILABLE));
        assertEquals(Boolean.TRUE, firebaseValue("/users/501/available"));
        assertEquals(ServiceLocation.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, jobs.getAllPendingJobs().size());

        // Turning immediate back on while available keeps estadoid at A.
        tap(inmediato);
        waitUntil(() -> "inmediato".equals(pref(PrefsStore.STATUS_IMMEDIATE)));
        assertTrue(serverStatus().get("inmediato").getAsBoolean());
        assertEquals("A", serverStatus().get("estadoid").getAsString());

        // Going back to unavailable undoes each of those: available and online are false in
        // Firebase, ServiceLocation stops, and no job is left pending.
        noDisponible.performClick();
        waitUntil(noDisponible::isChecked);
        assertEquals("I", serverStatus().get("estadoid").getAsString());
        assertEquals(Boolean.FALSE, firebaseValue("/users/501/available"));
        assertEquals(Boolean.FALSE, firebaseValue("/users/501/online"));
        assertEquals(ServiceLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, jobs.getAllPendingJobs().size());
    }

    @Test
    public void homeCardsOpenTheirScreens() throws Exception {
        MainActivity main = home();
        click(main, R.id.cardResourcePAS);
        // The resource card opens no screen; it only shows a not-available dialog.
        assertTrue(latestDialogText().contains("Opción no disponible por el momento"));
        click(main, R.id.cardAccountPAS);
        assertTrue(top(main) instanceof AccountPasFragment);
        // Pops back to Home so the next card is looked up in Home's view.
        main.getSupportFragmentManager().popBackStackImmediate();
        click(main, R.id.cly7);
        assertTrue(top(main) instanceof AssignFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        click(main, R.id.cardManagementService);
        assertTrue(top(main) instanceof ManageServicesFragment);
    }

    // ---- 4. profile, password change, conditions ----

    @Test
    public void profileShowsDataAndAServiceOpensItsConditions() throws Exception {
        final MainActivity main = home();
        ProfileFragment profile = openProfile(main);
        final ImageView photo = profile.getView().findViewById(R.id.cimgv_image_user);
        // Picasso hands its results over in batches after a delay of the (fake) clock.
        waitUntil(() -> {
            // Each round moves the fake clock 50 ms so that queued image results get handed over.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        RecyclerView list = profile.getView().findViewById(R.id.rv_incluye);
        // The provider's list holds two services.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(textOf(list).contains("Plomería general"));
        // Clicking the first row opens ConditionsFragment for that service; the wait also requires
        // the service's materials text.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> top(main) instanceof ConditionsFragment && textOf(top(main).getView()).contains("Materiales de obra"));
        String screen = textOf(top(main).getView());
        // Uses the screen text as the failure message.
        assertTrue(screen, screen.contains("Plomería general") && screen.contains("Revisión de la fuga") && screen.contains("Cambio de empaques"));
    }

    @Test
    public void passwordChangeChecksFieldsAndTheOldPassword() throws Exception {
        ProfileFragment profile = openProfile(home());
        profile.getView().findViewById(R.id.btn_update_password_user).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // With every field empty, the change is refused with a toast and no request is sent.
        dialog.findViewById(R.id.btn_acept_new_password).performClick();
        assertEquals("Por favor, llene todos los campos", ShadowToast.getTextOfLatestToast());

        type(root, R.id.edt_password_user, "mala");
        type(root, R.id.edt_password_new_user, "nueva456");
        // When the two new passwords differ, the change is refused on the device.
        type(root, R.id.edt_password_new_repeat_user, "nueva457");
        dialog.findViewById(R.id.btn_acept_new_password).performClick();
        assertEquals("Las contraseñas nuevas no coinciden.", ShadowToast.getTextOfLatestToast());

        type(root, R.id.edt_password_new_repeat_user, "nueva456");
        dialog.findViewById(R.id.btn_acept_new_password).performClick();
        // A wrong old password is refused by the server, and the counter then reads attempt 1 of
        // 3.
        waitUntil(() -> "La clave anterior no es correcta".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Intento 1 de 3 intentos, fallido.", ((TextView) dialog.findViewById(R.id.txt_failed_password)).getText().toString());

        // With the right old password and matching new ones, the backend stores the new password
        // and the dialog closes.
        type(root, R.id.edt_password_user, "clave123");
        dialog.findViewById(R.id.btn_acept_new_password).performClick();
        waitUntil(() -> "Clave actualizada".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nueva456", backend.user("pas@aora.test").get("clave").getAsString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void thirdWrongPasswordClosesTheDialogAndTheProfile() throws Exception {
        final MainActivity main = home();
        ProfileFragment profile = openProfile(main);
        profile.getView().findViewById(R.id.btn_update_password_user).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.edt_password_user, "mala");
        type(root, R.id.edt_password_new_user, "nueva456");
        type(root, R.id.edt_password_new_repeat_user, "nueva456");
        // Each failed attempt raises the counter; the wait checks its exact text before the next
        // click.
        for (int i = 1; i <= 3; i++) {
            final String attempt = "Intento " + i + " de 3 intentos, fallido.";
            dialog.findViewById(R.id.btn_acept_new_password).performClick();
            waitUntil(() -> attempt.equals(((TextView) dialog.findViewById(R.id.txt_failed_password)).getText().toString()));
        }
        // After the third failure, a try-later toast appears, the profile closes back to Home and
        // the dialog is gone.
        assertEquals("Intentelo más tarde", ShadowToast.getTextOfLatestToast());
        assertTrue(top(main) instanceof HomeFragment);
        assertFalse(dialog.isShowing());
    }

    // ---- 5. log out ----

    @Test
    public void logoutClearsTheSessionAndTheAppStartsAtLogin() throws Exception {
        final MainActivity main = home();
        final CheckBox disponible = top(main).getView().findViewById(R.id.chbDisponible);
        // Made available first, so there is a location service and a job for logout to stop.
        disponible.performClick();
        waitUntil(disponible::isChecked);
        // Stores an alarm in the app's database, which logout must clear.
        new AlarmDatabase(context).saveAlarm(new AlarmEvent("Servicio", "hoy", "10:00 - 12:00", "1", "1003", "01/01/2030", "10:00"));
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().size());

        ProfileFragment profile = openProfile(main);
        // Drains the earlier starts, so the login start found below comes from the logout.
        started();
        profile.getView().findViewById(R.id.btnLogOut).performClick();
        // Confirms the logout question.
        clickPositive(ShadowDialog.getLatestDialog());
        waitUntil(main::isFinishing);
        assertEquals("I", serverStatus().get("estadoid").getAsString());
        assertNull(pref(PrefsStore.TOKEN));
        assertNull(pref(PrefsStore.FIRST_NAME));
        assertEquals(0, jobs.getAllPendingJobs().size());
        assertTrue(new AlarmDatabase(context).getAllAlarms().isEmpty());
        assertEquals("-", firebaseValue("/users/501/tokenDevice"));
        assertEquals(ServiceLocation.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(started().contains(LoginActivity.class.getName()));

        // A new launcher start must reach the login screen again; openLogin asserts this.
        openLogin();
    }

    @Test
    public void resumeKeepsAnActiveUserAndLogsOutAnInactiveOne() throws Exception {
        MainActivity main = home();
        // With the Firebase active flag untouched, pause and resume leave the screen open.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());

        // Setting the active flag to false makes the next resume log out: the screen finishes, the
        // token is cleared and login is started.
        FirebaseDatabase.getInstance().getReference("/users/501/active").setValue(false);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertNull(pref(PrefsStore.TOKEN));
        assertTrue(started().contains(LoginActivity.class.getName()));
    }

    // ---- 6. permissions ----

    @Test
    public void permissionScreenRequestsEachPermissionAndLeavesWhenGranted() throws Exception {
        // Only the camera and phone permissions are granted, so MainActivity shows
        // PermissionFragment instead of Home.
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class));
        final MainActivity main = controller.setup().get();
        waitUntil(() -> top(main) instanceof PermissionFragment);
        started();

        // The allow card starts both the runtime permission request and the battery-optimization
        // exemption screen.
        click(main, R.id.cardPermitir);
        List<String> opened = started();
        assertTrue(opened.toString(), opened.contains(DexterActivity.class.getName()));
        assertTrue(opened.toString(), opened.contains(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        // Confirming the do-not-disturb dialog opens the notification-policy settings.
        clickPositive(shownDialog("Permiso NO MOLESTAR"));
        assertTrue(started().contains(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
        AlertDialog overlay = shownDialog("Permiso Sobreponer");
        // The overlay message must not contain a literal quote followed by a plus.
        assertFalse(textOf(overlay.getWindow().getDecorView()).contains("\" +"));
        clickPositive(overlay);
        assertTrue(started().contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        // Once everything is granted, the next resume replaces the permission screen with Home.
        grantPermissions();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(main) instanceof HomeFragment);
    }
}
