/*
 * Drives MainActivity under Robolectric from sign-in through Home's management card into
 * assignments, scheduled services and history, then checks the results in the backend's service
 * records, the alarm database, AlarmManager, started intents and Firebase paths. openManage builds
 * the activity and stores it in main, which current, text, list, started and back all read, so
 * each test must first call openManage or one of the open helpers built on it. screen, clickRow,
 * rowText and layout measure views at 1080 by 4000 pixels so RecyclerViews bind their rows before
 * text is read or rows are clicked.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import com.taltalix.aora_pas.Activity.ContainerActivity;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.Activity.FormulariosActivity;
import com.taltalix.aora_pas.Activity.ViewImageActivity;
import com.taltalix.aora_pas.Model.Services.ResultRequest.ServicePAS;
import com.taltalix.aora_pas.Utils.Alarm.AlarmDatabase;
import com.taltalix.aora_pas.manage.assign.ServiceDetailFragment;
import com.taltalix.aora_pas.programmed.ProgrammedDetailFragment;
import com.taltalix.aora_pas.proform.ProformFragment;
import com.taltalix.aora_pas.proform.ReportFinalFragment;
import com.taltalix.aora_pas.proform.ReportFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.assertFalse;
import android.view.View;
import android.widget.GridView;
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

    /**
     * Null until openManage runs; every helper that reaches the screen goes through it.
     */
    private MainActivity main;

    /** Signs in, starts MainActivity as the launcher does and opens Home's management card. */
    private ManageServicesFragment openManage() throws Exception {
        // Sign-in and permissions come before the activity is built, because setup() takes it
        // through creation and resume at once.
        signIn();
        grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        settle();
        main.findViewById(R.id.cardManagementService).performClick();
        // The label reading "Asignaciones (2)" shows the counts have loaded, which the tests'
        // count assertions and lists rely on.
        waitUntil(() -> current() instanceof ManageServicesFragment && text(R.id.lblAsignations).equals("Asignaciones (2)"));
        return (ManageServicesFragment) current();
    }

    private Fragment current() {
        // A click's fragment commit may still be pending, so it is applied first; without this the
        // lookup could return the previous screen's fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        // Throws if the current fragment has no view or the id is not in it.
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    /** The current screen's text, laid out so that its lists show their rows. */
    private String screen() {
        View root = current().getView();
        // Without an exact measure and layout pass the RecyclerViews have no children, and their
        // rows' text would be missing from the result.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return textOf(root);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) current().getView().findViewById(id);
    }

    /** The last activity the screen started, of the given class. */
    private Intent started(Class<?> cls) {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent, so the loop drains the queue and
        // later calls see only newer starts; the last match wins, and null means none was started.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(cls.getName())) last = i;
        return last;
    }

    private void openAssignments() throws Exception {
        openManage().getView().findViewById(R.id.card_asignation).performClick();
        // Row 0 is the immediate assignment 1001 and row 1 the scheduled one 1002, as the tests
        // below use them.
        waitUntil(() -> list(R.id.recycler_view_list).getAdapter().getItemCount() == 2);
    }

    private String estado(long ssdetid) {
        // Reads the status that the backend holds for the service after the app's request, not
        // what the screen shows.
        return backend.service(ssdetid).getAsJsonObject("ss").get("estado").getAsString();
    }

    /** Lays the list out and clicks its row at the given position. */
    private static void clickRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // scrolling and a layout pass must come before the click.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String rowText(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return textOf(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Presses the positive button of the showing dialog whose text holds the given words. */
    private static void confirm(String words) throws Exception {
        // The dialog may appear only after an asynchronous reply, hence the wait; settle
        // afterwards lets the button's handler finish.
        waitUntil(() -> dialog(words) != null);
        // button1 is the positive button of an AlertDialog.
        dialog(words).findViewById(android.R.id.button1).performClick();
        settle();
    }

    private static Dialog dialog(String words) {
        // Shown dialogs stay in this list after dismissal, so isShowing keeps an earlier dialog
        // with the same words from matching.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && textOf(d.getWindow().getDecorView()).contains(words)) return d;
        return null;
    }

    private static boolean alarmStored(String ssdetid) {
        return new AlarmDatabase(RuntimeEnvironment.getApplication()).existsBySsdetid(ssdetid);
    }

    private void back() throws Exception {
        // Returns to the previous fragment on the back stack, the management screen in these
        // tests.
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
        // The process card is opened only after STATUS_AVAILABLE is stored as "A"; the other three
        // cards are opened without it.
        PrefsStore.putPref(context.getSharedPreferences(PrefsStore.PREFS_NAME, 0), PrefsStore.STATUS_AVAILABLE, "A");
        current().getView().findViewById(R.id.card_process).performClick();
        assertTrue(current() instanceof ProcessFragment);
    }

    @Test
    public void acceptingAScheduledAssignmentMovesItOnAndSetsItsAlarm() throws Exception {
        openAssignments();
        clickRow(list(R.id.recycler_view_list), 1);
        waitUntil(() -> current() instanceof ServiceDetailFragment && screen().contains("Electricidad"));
        String detail = screen();
        assertTrue(detail, detail.contains("Av. Principal 123") && detail.contains("Tocar el timbre") && detail.contains("INGRESO VISITA"));
        // A scheduled assignment shows its time window and no acceptance countdown, unlike the
        // immediate one.
        assertTrue(detail, detail.contains("10:00 - 12:00") && !detail.contains("Tiempo Restante"));
        // (?s) lets .* cross lines; the label must be followed by spaces, a word, a two-digit day,
        // a comma, a word and a four-digit year, then a line break.
        assertTrue(detail, detail.matches("(?s).*Fecha Programada: +\\S+ \\d\\d, \\S+ \\d{4}\n.*"));

        current().getView().findViewById(R.id.btnAceptarService).performClick();
        // Two dialogs follow in order: the confirmation question, then the success notice.
        confirm("confirmar asignación");
        confirm("Servicio aceptado");

        assertEquals("PROVEEDOR CONFIRMADO", estado(1002));
        assertEquals("programadoasignado", started(MainActivity.class).getStringExtra("categoria"));
        assertTrue(alarmStored("1002"));
        assertEquals(2, shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // The Firebase node is keyed by the service id and its "fb-1002" key, and its PAS entry
        // must hold the provider's name.
        assertTrue(String.valueOf(firebaseValue("/requestLocation/1002/fb-1002/PAS")).contains("Carlos"));
    }

    @Test
    public void anImmediateAssignmentCountsDownAndItsAcceptOpensTheProcess() throws Exception {
        openAssignments();
        clickRow(list(R.id.recycler_view_list), 0);
        // The countdown matches 00:10:00 to 00:14:59, so between ten and fifteen minutes are left
        // to accept.
        waitUntil(() -> current() instanceof ServiceDetailFragment && text(R.id.txtRestlhour).matches("00:1[0-4]:\\d\\d"));
        assertTrue(screen().contains("Tiempo Restante para Aceptar"));

        current().getView().findViewById(R.id.btnAceptarService).performClick();
        confirm("confirmar asignación");
        confirm("Servicio aceptado");

        assertEquals("PROVEEDOR CONFIRMADO", estado(1001));
        Intent next = started(MainActivity.class);
        // The category string is compared exactly as the app writes it.
        assertEquals("inmediadosignado", next.getStringExtra("categoria"));
        assertEquals(1001L, (long) ((ServicePAS) next.getSerializableExtra("data")).getSs().getSolicitudServicioDetId());
        // Accepting an immediate assignment stores no alarm, unlike the scheduled case.
        assertFalse(alarmStored("1001"));
    }

    @Test
    public void rejectingAnAssignmentCancelsIt() throws Exception {
        openAssignments();
        clickRow(list(R.id.recycler_view_list), 1);
        waitUntil(() -> current() instanceof ServiceDetailFragment && screen().contains("Electricidad"));

        // The same assignment opened by its id in DetailActivity shows the same detail.
        Intent byId = new Intent(context, DetailActivity.class).putExtra("option", "assign").putExtra("ssdetid", "1002");
        // Built apart from main; the rejection below still goes through main's fragment and its
        // started intents.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, byId).setup().get();
        waitUntil(() -> detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ServiceDetailFragment
                && textOf(detail.findViewById(R.id.fragment_container)).contains("Electricidad"));

        current().getView().findViewById(R.id.btnNoAceptarService).performClick();
        confirm("cancelar asignación");
        confirm("Servicio cancelado");

        assertEquals("PAS CANCELA", estado(1002));
        assertTrue(started(MainActivity.class) != null);
    }

    @Test
    public void anEmptyAssignmentListSaysSo() throws Exception {
        openManage();
        // The statuses change after openManage counted two assignments, so only the list request
        // sees them gone.
        for (long id : new long[]{1001, 1002}) backend.service(id).getAsJsonObject("ss").addProperty("estado", "ANULADA POR CLIENTE");
        current().getView().findViewById(R.id.card_asignation).performClick();
        waitUntil(() -> current() instanceof AssignFragment && text(R.id.lblError).startsWith("No hay elementos"));
        assertEquals(View.GONE, current().getView().findViewById(R.id.lyData).getVisibility());
    }

    private void openScheduled() throws Exception {
        openManage().getView().findViewById(R.id.card_program).performClick();
        // Two waits: first the two day groups, then the adapter of the services list below them.
        waitUntil(() -> current() instanceof ProgrammedFragment && list(R.id.rvProgrammed).getAdapter().getItemCount() == 2);
        waitUntil(() -> list(R.id.recycler_view_list).getAdapter() != null);
    }

    @Test
    public void scheduledServicesAreGroupedByDayAndTodaysServiceSetsItsAlarmAfterTheNotice() throws Exception {
        openScheduled();
        // Today's group comes first and tomorrow's second, and the lower list shows only today's
        // single service.
        assertEquals("Hoy \nTienes 1 servicios\n", rowText(list(R.id.rvProgrammed), 0));
        assertEquals("Mañana \nTienes 1 servicios\n", rowText(list(R.id.rvProgrammed), 1));
        assertEquals(1, list(R.id.recycler_view_list).getAdapter().getItemCount());

        clickRow(list(R.id.recycler_view_list), 0);
        // The notice for today's service must be confirmed before the detail opens; the alarm for
        // 1003 is checked after it.
        confirm("El servicio es para hoy");
        assertTrue(current() instanceof ProgrammedDetailFragment);
        assertTrue(screen().contains("Plomería general"));
        assertTrue(alarmStored("1003"));
    }

    @Test
    public void cancellingAScheduledServiceGoesThroughTheServerAndFirebaseAndReturnsToTheStart() throws Exception {
        openScheduled();
        // Choosing tomorrow's group switches the lower list to service 1004.
        clickRow(list(R.id.rvProgrammed), 1);
        settle();
        // The first day's row bound again, as scrolling back shows it: the day chosen stays.
        bind(list(R.id.rvProgrammed), null, 0);
        settle();
        clickRow(list(R.id.recycler_view_list), 0);
        settle();
        assertTrue(current() instanceof ProgrammedDetailFragment);
        assertTrue(screen(), screen().contains("15:00 - 17:00"));
        assertTrue(alarmStored("1004"));

        // opAcept is clicked before btnCanceleService, in that order, before the cancel
        // confirmation is looked for.
        current().getView().findViewById(R.id.opAcept).performClick();
        current().getView().findViewById(R.id.btnCanceleService).performClick();
        confirm("cancelar el servicio");
        // The cancel flow finishes main after restarting it, so the test waits for that before
        // reading the started intent.
        waitUntil(() -> main.isFinishing());

        assertEquals("PAS CANCELA", estado(1004));
        assertTrue(String.valueOf(firebaseValue("/requestLocation/1004/fb-1004/PAS")).contains("Carlos"));
        Intent start = started(MainActivity.class);
        // CLEAR_TASK shows the restart drops the whole task rather than stacking on it.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(alarmStored("1004"));
    }

    @Test
    public void aScheduledSecondVisitLinksItsReportsAndProformas() throws Exception {
        // Marks 1004 as a second visit of order 7007 and adds a final report for that order before
        // the screen loads, so the visit reports show it next to the service's own.
        JsonObject ss = backend.service(1004).getAsJsonObject("ss");
        ss.addProperty("segundavisita", true);
        ss.addProperty("ordenid", 7007);
        backend.data("reportes").add(JsonParser.parseString("{\"reportedid\": 3, \"ordenid\": 7007, \"tipo\": \"F\", \"descripcion\": \"Llave cambiada\","
                + " \"fecha\": \"11/01/2024 09:00\", \"motivos\": [22], \"imagenes\": []}"));
        openScheduled();
        clickRow(list(R.id.rvProgrammed), 1);
        settle();
        clickRow(list(R.id.recycler_view_list), 0);
        settle();

        current().getView().findViewById(R.id.lblViewDetailReportI).performClick();
        waitUntil(() -> current() instanceof ReportFinalFragment && screen().contains("Fuga en el lavabo"));
        back();
        current().getView().findViewById(R.id.lblViewDetailReportV).performClick();
        waitUntil(() -> current() instanceof ReportFragment && screen().contains("Fuga reparada") && screen().contains("Llave cambiada"));
        back();
        current().getView().findViewById(R.id.lblViewDetailProform).performClick();
        waitUntil(() -> current() instanceof ProformFragment && screen().contains("Proforma 902"));
    }

    private void openHistory(int row) throws Exception {
        openManage().getView().findViewById(R.id.card_history).performClick();
        waitUntil(() -> current() instanceof ServiceListFragment && list(R.id.recycler_view_list).getAdapter().getItemCount() == 2);
        clickRow(list(R.id.recycler_view_list), row);
        // Fully qualified because the imported ServiceDetailFragment is the assignment one from
        // manage.assign.
        waitUntil(() -> current() instanceof com.taltalix.aora_pas.service.ui.ServiceDetailFragment);
    }

    @Test
    public void aPastServiceShowsItsAmountsAndItsLinksOpenTheirScreens() throws Exception {
        openHistory(0);
        String detail = screen();
        assertTrue(detail, detail.contains("CLIENTE FINALIZA") && detail.contains("Ana Torres") && detail.contains("MATERIALES"));

        current().getView().findViewById(R.id.btnAceptarService).performClick();
        // Robolectric does not launch started activities, so each one is built here from the
        // intent the screen started.
        Activity initial = Robolectric.buildActivity(DetailActivity.class, started(DetailActivity.class)).setup().get();
        waitUntil(() -> textOf(initial.getWindow().getDecorView()).contains("Fuga en el lavabo"));
        GridView grid = initial.findViewById(R.id.grid);
        waitUntil(() -> grid.getChildCount() == 1);
        tap(grid.getChildAt(0));
        // Read from the detail activity's own queue, not main's.
        Intent image = shadowOf(initial).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("img"), image.getStringExtra("img").endsWith("/imagenes/1"));

        current().getView().findViewById(R.id.btnNoAceptarService).performClick();
        Activity visit = Robolectric.buildActivity(DetailActivity.class, started(DetailActivity.class)).setup().get();
        // Layout runs on each check so the report list has rows before its text is read.
        waitUntil(() -> { layout(visit); return textOf(visit.getWindow().getDecorView()).contains("Fuga reparada"); });
        tap(((RecyclerView) visit.findViewById(R.id.rv_cabReport)).getChildAt(0).findViewById(R.id.lblImg));
        // The dialog opened from the report row's image link holds the report's one image.
        assertEquals(1, ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid)).getAdapter().getCount());

        current().getView().findViewById(R.id.lblTitle).performClick();
        Activity fund = Robolectric.buildActivity(ContainerActivity.class, started(ContainerActivity.class)).setup().get();
        waitUntil(() -> { layout(fund); return textOf(fund.getWindow().getDecorView()).contains("Pago por transferencia"); });

        current().getView().findViewById(R.id.btnFormularios).performClick();
        Intent formsIntent = started(FormulariosActivity.class);
        // Row 0 of the history is service 1007, passed whole as the "data" extra.
        assertEquals(1007L, (long) ((ServicePAS) formsIntent.getSerializableExtra("data")).getSs().getSolicitudServicioDetId());
        Activity forms = Robolectric.buildActivity(FormulariosActivity.class, formsIntent).setup().get();
        waitUntil(() -> textOf(forms.getWindow().getDecorView()).contains("Plomería general"));

        current().getView().findViewById(R.id.btnProformas).performClick();
        settle();
        waitUntil(() -> current() instanceof ProformFragment && screen().contains("Proforma 902") && screen().contains("APROBADA"));
    }

    @Test
    public void aServiceThePasCancelledShowsItsPenalty() throws Exception {
        openHistory(1);
        String detail = screen();
        // Row 1 of the history is the service the provider cancelled, whose detail shows the
        // penalty and its amount.
        assertTrue(detail, detail.contains("PAS CANCELA") && detail.contains("Multa de") && detail.contains("7.5"));
    }

    private static void layout(Activity activity) {
        // Same fixed measure as screen, applied to a whole activity window.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }
}
