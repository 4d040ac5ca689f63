/*
 * Robolectric tests for services in process. They start the app signed in, open the in-process
 * list from Home and tap rows by position to reach the process detail, cancel screen, route screen
 * and execution hub. The positions are 0 for 1003, 1 for 1004, 2 for 1005 and 3 for 1006. The
 * backend fake is edited before or during a test to shape its replies. Results are checked in the
 * service's ss object, in Firebase values and in the intents the activities start. Helpers lay out
 * lists and dialogs at a phone's width so their rows and text exist. The started helper skips
 * unrelated intents until it reaches the expected one.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltalix.aora_pas.Activity.ChatClient;
import com.taltalix.aora_pas.Activity.ContainerActivity;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.Utils.Alarm.AlarmEvent;
import com.taltalix.aora_pas.forms.ConditionsFragment;
import com.taltalix.aora_pas.forms.DiccionarioFragment;
import com.taltalix.aora_pas.orden.entrega.ReportFormFragment;
import com.taltalix.aora_pas.proform.CancelServiceFragment;
import com.taltalix.aora_pas.proform.ExecutionFragment;
import com.taltalix.aora_pas.proform.ProcessFragment;
import com.taltalix.aora_pas.proform.ProcessSelectFragment;
import com.taltalix.aora_pas.proform.RouteControlFragment;
import com.taltalix.aora_pas.support.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: services in process, start the route, cancel, route and arrival, the execution hub, delivery. */
@RunWith(RobolectricTestRunner.class)
public class ProcessJobsTest extends AppTestBase {

    @Test
    public void serviceDetailStartsTheRoute() throws Exception {
        // An alarm stored for 1003 lets the test check that starting the route deletes it.
        new AlarmDatabase(context).saveAlarm(new AlarmEvent("t", "m", "0", "0", "1003", "01/01/2030", "10:00"));
        MainActivity main = startApp();
        row(openInProcess(main), 0).performClick();
        waitUntil(() -> current(main) instanceof ProcessSelectFragment);

        main.findViewById(R.id.cardIniContRut).performClick();
        // Two dialogs come one after the other, the confirmation and then the success notice;
        // pressPositive waits for each by its words.
        pressPositive("iniciar ruta");
        pressPositive("Ruta iniciada");
        waitUntil(() -> current(main) instanceof RouteControlFragment);
        // Starting the route moves the backend state to PROVEEDOR EN CAMINO and opens the route
        // screen.
        assertEquals("PROVEEDOR EN CAMINO", ss(1003).get("estado").getAsString());
        assertFalse(new AlarmDatabase(context).existsBySsdetid("1003"));
    }

    @Test
    public void serviceDetailOffersSupervisorsConditionsSheetAndMap() throws Exception {
        JsonObject e = backend.service(1003);
        // The service is marked as having additional items but given a bare string list, a shape
        // the sheet cannot read, which leads to the retry below.
        e.getAsJsonObject("ss").addProperty("adicionales", true);
        e.add("adicionalesPreguntas", JsonParser.parseString("[\"¿Hay parqueo?\"]"));
        MainActivity main = startApp();
        row(openInProcess(main), 0).performClick();
        waitUntil(() -> current(main) instanceof ProcessSelectFragment);

        main.findViewById(R.id.cardSupervisor).performClick();
        // The supervisors dialog lists phones; picking one and confirming the call starts
        // ACTION_DIAL with a tel: URI.
        waitUntil(() -> dialogText().contains("0987654321"));
        RecyclerView phones = shownDialog().findViewById(R.id.rv_supervisor);
        row(phones, 0).performClick();
        pressPositive("llamar");
        Intent dial = started(main, Intent.ACTION_DIAL);
        assertEquals("tel:0987654321", dial.getDataString());
        shownDialog().dismiss();

        // A reply the sheet cannot read offers a retry, and the retry shows the list.
        main.findViewById(R.id.cardViewAdicionales).performClick();
        waitUntil(() -> dialogText().contains("Presione para recargar"));
        // Before the retry, the reply is swapped for the object form with status, pregunta and
        // opciones, so the reload can show the question.
        e.add("adicionalesPreguntas", JsonParser.parseString("[{\"status\":true,\"pregunta\":\"¿Hay parqueo?\",\"opciones\":[\"Sí\"]}]"));
        shownDialog().findViewById(R.id.lblError).performClick();
        waitUntil(() -> dialogText().contains("¿Hay parqueo?"));
        shownDialog().dismiss();
        idle();

        main.findViewById(R.id.cardProcessTecnic).performClick();
        // The wait also covers the conditions text, not only the fragment type, so the content has
        // loaded before the fragment is popped.
        waitUntil(() -> current(main) instanceof ConditionsFragment && textOf(current(main).getView()).contains("Revisión de la fuga"));
        main.getSupportFragmentManager().popBackStackImmediate();
        idle();

        tap(main.findViewById(R.id.lblViewDetailMap));
        waitUntil(() -> current(main) instanceof RouteControlFragment);
        // On the route screen opened from the detail, the cancel button reads Volver.
        assertEquals("Volver", ((TextView) main.findViewById(R.id.btnCanceleService)).getText().toString());
    }

    @Test
    public void cancelServiceNeedsAcceptanceThenCancelsAndReturnsToStart() throws Exception {
        MainActivity main = startApp();
        row(openInProcess(main), 1).performClick(); // 1004, penalty 5.0
        waitUntil(() -> current(main) instanceof ProcessSelectFragment);
        main.findViewById(R.id.cardCancelService).performClick();
        pressPositive("cancelar");
        waitUntil(() -> current(main) instanceof CancelServiceFragment);

        // Service 1004 carries a penalty of 5.0, which the cancel screen shows.
        assertTrue(((TextView) main.findViewById(R.id.txtPenalValor)).getText().toString().contains("5"));
        View cancel = main.findViewById(R.id.btnCanceleService);
        // Cancel stays disabled until the acceptance option is checked.
        assertFalse(cancel.isEnabled());
        main.findViewById(R.id.opAcept).performClick();
        assertTrue(cancel.isEnabled());
        cancel.performClick();
        pressPositive("cancelar servicio");
        pressPositive("Servicio cancelado");

        assertEquals("PAS CANCELA", ss(1004).get("estado").getAsString());
        // After cancelling, the provider's name is written under the request's Firebase node.
        assertEquals("Carlos", firebaseValue("/requestLocation/1004/fb-1004/PAS/namePas"));
        // Home is restarted with CLEAR_TASK, and this activity finishes.
        assertTrue((started(main, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void routeTracksDrawsTheRouteAndArrivalOpensTheHub() throws Exception {
        MainActivity main = openRoute();
        // The first fix, n = 0, gives the route a starting point.
        feedFix(-2.1500, -79.9000, 0);
        // The route starts from this device's fix: reload it once the fix is in.
        main.findViewById(R.id.imgReloadRut).performClick();
        // One polyline shows that the reload drew the route from the fix.
        waitUntil(() -> map(main).polylines.size() == 1);

        GoogleMap map = map(main);
        assertEquals(5, map.polylines.get(0).getPoints().size());
        assertTrue(map.markers.size() >= 3);
        // The fix is published both under the request's PAS node and under user 501. The expected
        // strings are the Double forms of the fed values, so -2.1500 becomes -2.15.
        assertEquals("-2.15", firebaseValue("/requestLocation/1005/fb-1005/PAS/latitude"));
        assertEquals("-79.9", firebaseValue("/users/501/longitude"));

        main.findViewById(R.id.imgOpen).performClick();
        // The external maps intent comes wrapped in a chooser, so the geo intent is read from
        // EXTRA_INTENT.
        Intent chooser = started(main, Intent.ACTION_CHOOSER);
        Intent geo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:-2.145,-79.895?q="));

        main.findViewById(R.id.btnArribo).performClick();
        pressPositive("Arribo");
        pressPositive("Llegada registrada");
        // Arrival starts the hub with option ejecucion and passes the service in data, already set
        // to PAS EN SITIO and carrying its order id.
        Intent hub = started(main, ContainerDetailActivity.class);
        assertEquals("ejecucion", hub.getStringExtra("option"));
        ServicePAS arrived = (ServicePAS) hub.getSerializableExtra("data");
        assertEquals("PAS EN SITIO", arrived.getSs().getEstado());
        assertEquals(8005L, (long) arrived.getSs().getOrdenid());
        assertEquals("PAS EN SITIO", ss(1005).get("estado").getAsString());
    }

    @Test
    public void routeShowsTheClientsCancellationFromThePeriodicCheck() throws Exception {
        MainActivity main = openRoute();
        // The client's cancellation is set only on the backend; the route screen must find it
        // through its periodic check.
        ss(1005).addProperty("cancelado", true);
        // Fixes n = 1 to 101, 11 s apart, advance fix time by 1111 s, which drives the periodic
        // check.
        for (int i = 1; i <= 101; i++) feedFix(-2.15, -79.90, i);
        waitUntil(() -> dialogText().contains("El cliente ha cancelado"));
        // The cancellation dialog's OK restarts Home and finishes this activity.
        shownDialog().findViewById(R.id.buttonOk).performClick();
        started(main, MainActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void processAlarmOpensTheRouteOfAServiceOnTheWay() throws Exception {
        signIn();
        ss(1005).addProperty("adicionales", true);
        // An empty extra-items array: the detail sheet must still show the service's own rows.
        backend.service(1005).add("adicionalesPreguntas", new JsonArray());
        // As AlarmActivity opens it for a service in process.
        Intent alarm = new Intent(context, ContainerActivity.class).putExtra("ssdetid", "1005").putExtra("option", "enProceso").putExtra("type", "main");
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, alarm).setup().get();
        waitUntil(() -> current(container) instanceof RouteControlFragment);

        // Its detail sheet keeps the service's own rows when the server has no extra items.
        tap(container.findViewById(R.id.lblViewDetail));
        // The sheet is found among all shown dialogs, because the route screen may show another
        // dialog on top of it.
        waitUntil(() -> sheetText().contains("Información Adicional del servicio") && sheetText().contains("Dirección"));

        // Started without a "type" extra, the container opens the same screen.
        alarm.removeExtra("type");
        ContainerActivity untyped = Robolectric.buildActivity(ContainerActivity.class, alarm).setup().get();
        waitUntil(() -> current(untyped) instanceof RouteControlFragment);
    }

    @Test
    public void routeWithoutNetworkSaysSoInsteadOfLoopingOnItsCheck() throws Exception {
        MainActivity main = startApp();
        RecyclerView list = openInProcess(main);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The network is removed before the row is tapped, so the route screen opens offline and
        // must say so.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(list, 2).performClick(); // 1005 PROVEEDOR EN CAMINO
        waitUntil(() -> current(main) instanceof RouteControlFragment && current(main).getView() != null);
        assertTrue(dialogText().contains(context.getString(R.string.no_conection_network)));
    }

    @Test
    public void executionHubCardsFollowTheReportFlagsAndOpenTheirScreens() throws Exception {
        ContainerDetailActivity hub = openHub();
        CardView initial = hub.findViewById(R.id.cardReportInicial), proformas = hub.findViewById(R.id.cardProformas);
        // Card colour shows availability: card_exec for an active card and plomo_exec for a greyed
        // one, following the report flags.
        waitUntil(() -> initial.getCardBackgroundColor().getDefaultColor() == color(R.color.card_exec));
        assertEquals(color(R.color.plomo_exec), proformas.getCardBackgroundColor().getDefaultColor());

        proformas.performClick();
        // A greyed card only answers with a not-available dialog.
        assertTrue(dialogText().contains("Opción no disponible"));
        shownDialog().dismiss();
        initial.performClick();
        assertEquals("frgInicialCreate", started(hub, DetailActivity.class).getStringExtra("option"));
        hub.findViewById(R.id.cardFormularios).performClick();
        assertNotNull(started(hub, FormulariosActivity.class).getSerializableExtra("data"));
        tap(hub.findViewById(R.id.lblViewChat));
        assertEquals("fb-1006", started(hub, ChatClient.class).getStringExtra("tokenfb_ss"));

        hub.findViewById(R.id.lblViewDetail).performClick();
        // The detail dialog lists the extra questions and the work orders.
        waitUntil(() -> dialogText().contains("¿Tiene mascotas?") && dialogText().contains("OT-61"));
        shownDialog().dismiss();
        hub.findViewById(R.id.cardSupervisor).performClick();
        waitUntil(() -> dialogText().contains("Supervisor Norte"));
        shownDialog().dismiss();

        hub.findViewById(R.id.cardProcessTecnic).performClick();
        waitUntil(() -> current(hub) instanceof ConditionsFragment);
        hub.getSupportFragmentManager().popBackStackImmediate();
        tap(hub.findViewById(R.id.lblViewDetailMap));
        waitUntil(() -> current(hub) instanceof RouteControlFragment);
    }

    @Test
    public void handOverWithoutWorkOrdersFinishesTheService() throws Exception {
        // Without ots, handing over finishes the whole service directly instead of listing work
        // orders.
        backend.service(1006).remove("ots");
        // With a report of tipo F added, the test waits for the deliver card to turn card_exec.
        addReport(7006, "F");
        ContainerDetailActivity hub = openHub();
        CardView deliver = hub.findViewById(R.id.cardHacerEntrega);
        waitUntil(() -> deliver.getCardBackgroundColor().getDefaultColor() == color(R.color.card_exec));

        deliver.performClick();
        Dialog confirm = shownDialog();
        View ok = confirm.findViewById(R.id.buttonOk);
        // OK stays disabled until chAccept is checked.
        assertFalse(ok.isEnabled());
        confirm.findViewById(R.id.chAccept).performClick();
        ok.performClick();
        pressPositive("Servicio finalizado");

        assertEquals("PROVEEDOR FINALIZA", ss(1006).get("estado").getAsString());
        // Finishing sets Home's initial fragment to the history.
        assertEquals("historial", PrefsStore.getPref(context, PrefsStore.INIT_FRAGMENT));
        started(hub, MainActivity.class);
        assertTrue(hub.isFinishing());
    }

    @Test
    public void deliveryPerWorkOrder() throws Exception {
        addReport(7006, "F");
        ContainerDetailActivity hub = openHub();
        CardView deliver = hub.findViewById(R.id.cardHacerEntrega);
        waitUntil(() -> deliver.getCardBackgroundColor().getDefaultColor() == color(R.color.card_exec));
        deliver.performClick();
        waitUntil(() -> current(hub) instanceof ReportFormFragment);
        RecyclerView ots = waitForList(hub, R.id.rv_ot);
        assertEquals(2, ots.getAdapter().getItemCount());

        row(ots, 0).findViewById(R.id.cardVEntrega).performClick();
        pressPositive("OT-61");
        pressPositive("Entrega registrada");
        // The tap is repeated inside the wait until the dialog says the delivery is done, so a row
        // that has not updated yet is simply tried again.
        waitUntil(() -> {
            row(ots, 0).findViewById(R.id.cardVEntrega).performClick();
            return dialogText().contains("Ya realizaste entrega de OT-61");
        });
        shownDialog().dismiss();

        // The OT card starts another ContainerDetailActivity that shows the dictionary of that
        // work order.
        row(ots, 0).findViewById(R.id.cardViewOt).performClick();
        Intent dictionary = started(hub, ContainerDetailActivity.class);
        ContainerDetailActivity dic = Robolectric.buildActivity(ContainerDetailActivity.class, dictionary).setup().get();
        waitUntil(() -> current(dic) instanceof DiccionarioFragment && textOf(current(dic).getView()).contains("OT-61"));

        // Delivering the last remaining OT finishes the whole service.
        row(ots, 1).findViewById(R.id.cardVEntrega).performClick();
        pressPositive("OT-62");
        pressPositive("Servicio finalizado");
        assertEquals("PROVEEDOR FINALIZA", ss(1006).get("estado").getAsString());
        started(hub, MainActivity.class);
    }

    // ---- helpers ----

    private MainActivity startApp() throws Exception {
        signIn();
        // LoginActivity asks Home to load the status once after a login.
        PrefsStore.putPref(context.getSharedPreferences(PrefsStore.PREFS_NAME, 0), PrefsStore.LOAD_STATUS_REQUEST, "encendido");
        // The permissions the app asked for at its first start were granted.
        grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        // Home is ready once the status preference reads A.
        waitUntil(() -> "A".equals(PrefsStore.getPref(context, PrefsStore.STATUS_AVAILABLE)));
        return main;
    }

    /** Home → manage services → "En Proceso". */
    private RecyclerView openInProcess(MainActivity main) throws Exception {
        main.findViewById(R.id.cardManagementService).performClick();
        // The count (4) shows that all four services in process have loaded before the list is
        // opened.
        waitUntil(() -> ((TextView) main.findViewById(R.id.lblProcess)).getText().toString().contains("(4)"));
        main.findViewById(R.id.card_process).performClick();
        waitUntil(() -> current(main) instanceof ProcessFragment);
        return waitForList(main, R.id.recycler_view_list);
    }

    private MainActivity openRoute() throws Exception {
        // GPS is enabled before the route screen starts, so it can receive simulated fixes.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = startApp();
        row(openInProcess(main), 2).performClick(); // 1005 PROVEEDOR EN CAMINO
        waitUntil(() -> current(main) instanceof RouteControlFragment);
        return main;
    }

    /** The hub as the in-process list opens it for 1006 (PAS EN SITIO). */
    private ContainerDetailActivity openHub() throws Exception {
        MainActivity main = startApp();
        // Position 3 is 1006 and starts the hub as an activity.
        row(openInProcess(main), 3).performClick();
        Intent intent = started(main, ContainerDetailActivity.class);
        ContainerDetailActivity hub = Robolectric.buildActivity(ContainerDetailActivity.class, intent).setup().get();
        // The hub shows ExecutionFragment before settle lets its cards finish loading.
        waitUntil(() -> current(hub) instanceof ExecutionFragment);
        settle();
        return hub;
    }

    private void addReport(long orden, String tipo) {
        backend.data("reportes").add(JsonParser.parseString("{\"reportedid\":90,\"ordenid\":" + orden + ",\"tipo\":\"I\",\"descripcion\":\"x\",\"fecha\":\"01/01/2024 10:00\",\"motivos\":[],\"imagenes\":[]}"));
        backend.data("reportes").add(JsonParser.parseString("{\"reportedid\":91,\"ordenid\":" + orden + ",\"tipo\":\"" + tipo + "\",\"descripcion\":\"x\",\"fecha\":\"01/01/2024 11:00\",\"motivos\":[],\"imagenes\":[]}"));
    }

    private JsonObject ss(long ssdetid) {
        return backend.service(ssdetid).getAsJsonObject("ss");
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    private void feedFix(double lat, double lng, int n) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(15);
        // Both clocks step 11 s per n, so n = 0 is 11 s of elapsed realtime, n = 1 is 22 s, and so
        // on, keeping every fix newer than the one before.
        fix.setTime(System.currentTimeMillis() + n * 11000L);
        fix.setElapsedRealtimeNanos((n + 1) * 11_000_000_000L);
        shadowOf(locationManager()).simulateLocation(fix);
        // Idling delivers the simulated fix to the listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap map(FragmentActivity activity) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        // The result is null if the map was not ready during the idle.
        return map[0];
    }

    private int color(int res) {
        return context.getResources().getColor(res);
    }

    /** The next activity started for the class or action, skipping others started before it. */
    private static Intent started(Activity activity, Object target) {
        Intent intent;
        // Each call uses up one intent; intents that match neither the class name nor the action
        // are dropped, and the assertion fails once the queue is empty.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull("not started: " + target, intent);
        } while (!(target instanceof Class ? intent.getComponent() != null && ((Class<?>) target).getName().equals(intent.getComponent().getClassName())
                : target.equals(intent.getAction())));
        return intent;
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView waitForList(FragmentActivity activity, int id) throws Exception {
        waitUntil(() -> {
            // The list is looked up again on every poll, since the fragment or its view may not
            // exist yet.
            RecyclerView rv = current(activity).getView().findViewById(id);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        return current(activity).getView().findViewById(id);
    }

    /** The list's row at a position, laid out so that it exists as a view. */
    private static View row(RecyclerView rv, int position) {
        // Measured exactly at 1080×5000 so that many rows bind; a row below that height has no
        // view holder, and the call fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The dialog on top (progress dialogs left out). */
    private static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest dialogs come first; dismissed dialogs and ProgressDialogs are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && !(d instanceof ProgressDialog)) return d;
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = shownDialog();
        return d == null ? "" : laidOutText(d);
    }

    /** The dialog's text, laid out at a phone's width so that its lists show their rows. */
    private static String laidOutText(Dialog d) {
        View decor = d.getWindow().getDecorView();
        // Width is exact and height at most 5000, then the layout uses the measured height.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        return textOf(decor);
    }

    /** The text of the bottom sheet that shows, whatever dialog the route screen puts over it. */
    private static String sheetText() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d instanceof BottomSheetDialog) return laidOutText(d);
        return "";
    }

    /** Waits for a dialog whose text holds the words, then presses its positive button. */
    private static void pressPositive(String words) throws Exception {
        waitUntil(() -> dialogText().contains(words));
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
