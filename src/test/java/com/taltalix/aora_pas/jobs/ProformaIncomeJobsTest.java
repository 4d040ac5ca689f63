/*
 * Robolectric tests that drive the proforma screens and the income screens through MainActivity,
 * ContainerDetailActivity and DetailActivity, and check both what the screens show and the JSON
 * that reaches the backend. openProformas and openHubProformas are the two ways into the proforma
 * list: a notification intent, or the execution hub with an initial report seeded. The tests seed
 * and read the shared backend.data collections ("proformas", "tags", "reportes"), so the sizes and
 * indices they assert follow from what those collections hold at the start. The last test binds
 * adapters in a bare RecyclerView to check that a recycled holder keeps nothing from its previous
 * position.
 */
package com.taltalix.aora_pas.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.desmond.squarecamera.CameraActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.taltalix.aora_pas.Activity.ContainerDetailActivity;
import com.taltalix.aora_pas.Activity.DetailActivity;
import com.taltalix.aora_pas.Activity.ViewImageActivity;
import com.taltalix.aora_pas.AppTestBase;
import com.taltalix.aora_pas.MainActivity;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Dias;
import com.taltalix.aora_pas.Model.User.ManagIngreso.IngresoMenu;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Meses;
import com.taltalix.aora_pas.Model.User.ManagIngreso.Movimiento;
import com.taltalix.aora_pas.R;
import com.taltalix.aora_pas.forms.AccountPasFragment;
import com.taltalix.aora_pas.income.IncomeDaysAdapter;
import com.taltalix.aora_pas.income.IncomeMenuAdapter;
import com.taltalix.aora_pas.income.MonthsAdapter;
import com.taltalix.aora_pas.income.TagAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the proformas of an order (list, detail, request, edit) and the income screens. */
@RunWith(RobolectricTestRunner.class)
public class ProformaIncomeJobsTest extends AppTestBase {

    /** The intent a PROFORMA notification opens: the proformas of order 7006, which holds the rejected 901. */
    private ActivityController<MainActivity> openProformas() throws Exception {
        // The session and permissions are set before the activity is built, because setup() runs
        // create, start and resume at once and the screen begins loading during that call.
        signIn();
        grantPermissions();
        // Every extra is a string, as a notification's data carries it; ordenid picks the order
        // whose proformas the list loads.
        Intent notification = new Intent(context, MainActivity.class).putExtra("categoria", "PROFORMA")
                .putExtra("ordenid", "7006").putExtra("proformaid", "901");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, notification).setup();
        // The list fills in asynchronously, so the method waits for the row text; callers would
        // otherwise find an empty RecyclerView.
        waitUntil(() -> textOf(main.get().findViewById(R.id.rv_proform)).contains("Proforma 901"));
        return main;
    }

    /** The execution hub of 1006 (order 7006, its initial report done) as the in-process list opens it, then its proformas card. */
    private ActivityController<ContainerDetailActivity> openHubProformas() throws Exception {
        signIn();
        grantPermissions();
        // An "I" report for order 7006 is stored before the hub opens, which the hub reads as the
        // initial report being done; the proformas card waited for below depends on it.
        backend.data("reportes").add(JsonParser.parseString("{\"reportedid\":90,\"ordenid\":7006,\"tipo\":\"I\",\"descripcion\":\"x\","
                + "\"fecha\":\"01/01/2024 10:00\",\"motivos\":[],\"imagenes\":[]}"));
        Intent intent = new Intent(context, ContainerDetailActivity.class).putExtra("option", "ejecucion").putExtra("type", "f")
                .putExtra("data", service(1006));
        ActivityController<ContainerDetailActivity> hub = Robolectric.buildActivity(ContainerDetailActivity.class, intent).setup();
        CardView card = hub.get().findViewById(R.id.cardProformas);
        // The card's background colour is the signal used for "enabled": the wait ends only when
        // it turns card_exec, so the click never lands on a card that is still loading.
        int enabled = hub.get().getResources().getColor(R.color.card_exec);
        waitUntil(() -> card.getCardBackgroundColor().getDefaultColor() == enabled);
        click(card);
        waitUntil(() -> textOf(hub.get().findViewById(R.id.rv_proform)).contains("Proforma 901"));
        return hub;
    }

    @Test
    public void proformasOfAnOrderShowStateTotalItemsAndPhotos() throws Exception {
        Activity main = openProformas().get();
        RecyclerView list = main.findViewById(R.id.rv_proform);
        String row = textOf(list);
        // The row shows the state name and the total with "$ " and two decimals, so 11.2 appears
        // as "$ 11.20".
        assertTrue(row, row.contains("RECHAZADA") && row.contains("$ 11.20"));

        // The items link opens the detail as a dialog; settle() lets it show before
        // ShadowDialog.getLatestDialog() reads it.
        click(list.getChildAt(0).findViewById(R.id.lblviewitems));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String detail = latestDialogText();
        assertTrue(detail, detail.contains("Proforma 901\nRECHAZADA") && detail.contains("Motivo del rechazo: Precio alto")
                && detail.contains("Total + IVA: $ 11.20") && detail.contains("Tubería"));

        // tbImg switches the sheet to its photo grid, and the first cell must start
        // ViewImageActivity with "img" set to Backend.IMAGES plus the image id, 1 here.
        click(sheet.findViewById(R.id.tbImg));
        settle();
        GridView grid = sheet.findViewById(R.id.grid);
        click(grid.getChildAt(0));
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Backend.IMAGES + "1", viewer.getStringExtra("img"));

        // From the execution hub the rejected one offers "volver a usar".
        RecyclerView fromHub = openHubProformas().get().findViewById(R.id.rv_proform);
        // This path goes through the hub, so the first row is checked for the reuse link; the
        // notification path above is not checked for it.
        assertEquals(View.VISIBLE, fromHub.getChildAt(0).findViewById(R.id.lblVolverUsar).getVisibility());
    }

    @Test
    public void requestAProformaWithRowsAndAPhoto() throws Exception {
        ActivityController<ContainerDetailActivity> list = openHubProformas();
        click(list.get().findViewById(R.id.cardSoliciteProform));
        // Robolectric records started activities without launching them, so the request screen is
        // built from the intent the hub's shadow recorded.
        Activity request = Robolectric.buildActivity(MainActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        settle();

        // Tag position 1 with unit position 0 gives a "Soldadura" row; the unit spinner then holds
        // only "Hora", showing that the units follow the chosen tag.
        addRow(request, 1, 0, "Soldadura", "3");
        Spinner units = ShadowDialog.getLatestDialog().findViewById(R.id.spTagUnidad);
        assertEquals(1, units.getCount());
        assertEquals("Hora", units.getItemAtPosition(0).toString());
        // Tag 0 with unit 1 gives the "Codo" row, whose unit is sent later as "Unidad".
        addRow(request, 0, 1, "Codo", "2");
        RecyclerView rows = request.findViewById(R.id.rv_addItems);
        settle();
        // A quick second tap on the same delete, while its row is going, removes nothing more.
        View delete = rows.getChildAt(0).findViewById(R.id.btnDelete);
        // The first tap goes through click(), which checks that the button is shown; the second
        // calls performClick directly, because the row may already be leaving. Only "Soldadura"
        // goes, and the sent detalle of size 1 proves that.
        click(delete);
        delete.performClick();
        settle();
        takePhoto(request);

        // The server refuses the first send; the second sends the photo once.
        refuseOnce(() -> {
            click(request.findViewById(R.id.cardGrabar));
            clickOk();
        });
        waitUntil(() -> latestDialogText().contains("Solicitud de proforma enviada"));
        clickOk();
        // Accepting the success dialog finishes the request screen.
        assertTrue(request.isFinishing());

        // A new proforma is appended to the stored list, so its last entry is the one just sent.
        JsonObject sent = last(backend.data("proformas"));
        assertEquals(7006, sent.get("ordenid").getAsLong());
        JsonArray detalle = sent.getAsJsonArray("detalle");
        assertEquals(1, detalle.size());
        assertEquals("Codo", detalle.get(0).getAsJsonObject().get("description").getAsString());
        assertEquals("Unidad", detalle.get(0).getAsJsonObject().get("descriptionuom").getAsString());
        assertEquals(1, sent.getAsJsonArray("fotos").size());

        // Pausing and resuming the hub makes its list reload, and the new proforma appears under
        // the id the backend gave it, in state PENDIENTE.
        list.pause().resume();
        waitUntil(() -> textOf(list.get().findViewById(R.id.rv_proform)).contains("Proforma " + sent.get("proformaid").getAsLong()));
        assertTrue(textOf(list.get().findViewById(R.id.rv_proform)).contains("PENDIENTE"));
    }

    @Test
    public void aRequestWithoutRowsOnlyWarnsAndSendsNothing() throws Exception {
        signIn();
        grantPermissions();
        // The categoria "frgprforma" opens the request screen straight from MainActivity, without
        // the hub.
        Intent request = new Intent(context, MainActivity.class).putExtra("categoria", "frgprforma").putExtra("ordenid", "7006");
        // A tag and unit catalog the screen cannot read: "+" still opens, and no row can be added.
        backend.data("tags").add(new JsonPrimitive("?"));
        Activity screen = Robolectric.buildActivity(MainActivity.class, request).setup().get();
        settle();
        click(screen.findViewById(R.id.btnAdd));
        Dialog early = ShadowDialog.getLatestDialog();
        ((EditText) early.findViewById(R.id.txtDecription)).setText("Codo");
        ((EditText) early.findViewById(R.id.txtCant)).setText("2");
        click(early.findViewById(R.id.btnAddItem));
        assertTrue(latestDialogText(), latestDialogText().contains("No puedes agregar"));
        clickOk();
        early.dismiss();
        backAsksAndStays(screen);
        settle();
        click(screen.findViewById(R.id.cardGrabar));
        settle();
        assertTrue(latestDialogText(), latestDialogText().contains("Solicitud no se puede crear"));
        clickOk();
        // The stored proformas stay at the two the collection started with, so neither save
        // attempt sent anything, and the screen stays open.
        assertEquals(2, backend.data("proformas").size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editARejectedProformaSendsItsRowsWithItsNovedadId() throws Exception {
        Activity main = openHubProformas().get();
        // A third tag, "OTROS", puts a position 2 in the tag spinner, which the edit below selects
        // as a tag without units.
        backend.data("tags").add(JsonParser.parseString("{\"codigo\":3,\"descripcion\":\"OTROS\"}"));
        RecyclerView proformas = main.findViewById(R.id.rv_proform);
        // The reuse link loads the rejected proforma's rows into rv_addItems on the same activity,
        // ready to edit.
        click(proformas.getChildAt(0).findViewById(R.id.lblVolverUsar));
        settle();
        RecyclerView shown = main.findViewById(R.id.rv_addItems);
        assertTrue(textOf(shown), textOf(shown).contains("Tubería"));
        // Edited to a tag without units, the row stays as it was.
        click(shown.getChildAt(0).findViewById(R.id.btnEdit));
        settle();
        Dialog noUnit = ShadowDialog.getLatestDialog();
        ((Spinner) noUnit.findViewById(R.id.spTagPrform)).setSelection(2);
        tap(noUnit.findViewById(R.id.btnAddItem));
        noUnit.dismiss();
        assertTrue(textOf(shown), textOf(shown).contains("Tubería"));
        // To the conditions and back: the screen shows the proforma's rows once.
        click(main.findViewById(R.id.cardProcessTecnic));
        settle();
        ((FragmentActivity) main).getSupportFragmentManager().popBackStackImmediate();
        settle();
        RecyclerView rows = main.findViewById(R.id.rv_addItems);
        assertEquals(1, rows.getAdapter().getItemCount());

        // A MATERIALES row at index 1 (the index of MANO DE OBRA among the tags), then its quantity changed.
        addRow(main, 0, 1, "Codo", "2");
        settle();
        // Child 1 is the Codo row just added; its edit dialog must restore the row's own tag and
        // unit, not the spinners' defaults.
        click(rows.getChildAt(1).findViewById(R.id.btnEdit));
        settle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("MATERIALES", ((Spinner) edit.findViewById(R.id.spTagPrform)).getSelectedItem().toString());
        assertEquals("Unidad", ((Spinner) edit.findViewById(R.id.spTagUnidad)).getSelectedItem().toString());
        ((EditText) edit.findViewById(R.id.txtCant)).setText("5");
        click(edit.findViewById(R.id.btnAddItem));
        settle();
        takePhoto(main);

        click(main.findViewById(R.id.cardEditar));
        clickOk();
        waitUntil(() -> latestDialogText().contains("Proforma actualizada"));

        // The edit updates the rejected proforma where it is stored, the first entry, instead of
        // appending, and puts its state back to PENDIENTE.
        JsonObject p = backend.data("proformas").get(0).getAsJsonObject();
        assertEquals("PENDIENTE", p.get("estado").getAsString());
        JsonArray detalle = p.getAsJsonArray("detalle");
        // Two rows are sent: the loaded Tubería row and Codo, whose quantity goes as the string
        // "5" and whose type is the number 1.
        assertEquals(2, detalle.size());
        JsonObject codo = detalle.get(1).getAsJsonObject();
        assertEquals("Codo", codo.get("description").getAsString());
        assertEquals("5", codo.get("quantity").getAsString());
        assertEquals(1, codo.get("type").getAsLong());
        assertEquals("Unidad", codo.get("descriptionuom").getAsString());
        // The proforma already had one photo (the first test opened it), so the photo taken here
        // makes 2.
        assertEquals(2, p.getAsJsonArray("fotos").size());
    }

    @Test
    public void incomeMenuMonthsMovementsDetailAndItsProformas() throws Exception {
        signIn();
        grantPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        settle();
        click(main.findViewById(R.id.cardAccountPAS));
        settle();
        // AccountPasFragment is looked up by its class name, which is the tag its fragment
        // transaction uses.
        click(main.getSupportFragmentManager().findFragmentByTag(AccountPasFragment.class.getName()).getView()
                .findViewById(R.id.cardResourcePAS));
        waitUntil(() -> textOf(main.findViewById(R.id.rv_ingreso_menu)).contains("Saldo disponible"));
        String menu = textOf(main.findViewById(R.id.rv_ingreso_menu));
        // The first menu row is the available balance, shown as 22.50.
        assertTrue(menu, menu.contains("22.50"));

        click(((RecyclerView) main.findViewById(R.id.rv_ingreso_menu)).getChildAt(0));
        waitUntil(() -> textOf(main.findViewById(R.id.txt_saldo_actual)).contains("$ 22.50"));
        RecyclerView months = main.findViewById(R.id.rv_meses);
        settle();
        View movement = null;
        // Each month is expanded in turn until one lists the Materiales movement; the loop stops
        // at the first match, since movement is then no longer null.
        for (int i = 0; i < months.getChildCount() && movement == null; i++) {
            click(months.getChildAt(i).findViewById(R.id.rl_mes));
            settle();
            movement = find(months.getChildAt(i), "Descripción: Materiales");
        }
        click(movement);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainerDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        Activity detail = Robolectric.buildActivity(ContainerDetailActivity.class, detailIntent).setup().get();
        waitUntil(() -> textOf(detail.findViewById(R.id.ly_rubros)).contains("Motivo: Materiales"));
        String totals = textOf(detail.findViewById(R.id.lyData));
        // The totals block shows each amount above its label, so 60.00 is the total, 22.50 the
        // available balance and 30.00 the cash.
        assertTrue(totals, totals.contains("$ 60.00\nTotal") && totals.contains("$ 22.50\nDisponible") && totals.contains("$ 30.00\nEfectivo"));
        // The detail's proforma button loads the proformas of that movement, where 902 shows as
        // APROBADA.
        click(detail.findViewById(R.id.btnProforma));
        waitUntil(() -> textOf(detail.findViewById(R.id.rv_proform)).contains("Proforma 902"));
        assertTrue(textOf(detail.findViewById(R.id.rv_proform)).contains("APROBADA"));

        // A movement without reference, of a service with no movements, opened in DetailActivity: it says so.
        Movimiento bare = new Movimiento();
        // Only ssdetid is set; service 1003 has no movements, so the lookup fails and lyError
        // shows the message.
        bare.setSsdetid(1003L);
        Intent fund = new Intent(context, DetailActivity.class).putExtra("option", "fondoDetalle").putExtra("itemSelect", bare);
        Activity fundDetail = Robolectric.buildActivity(DetailActivity.class, fund).setup().get();
        waitUntil(() -> textOf(fundDetail.findViewById(R.id.lyError)).contains("Error al consultar los valores de"));
    }

    @Test
    public void incomeRowsBoundAgainShowOnlyTheirOwnEntry() throws Exception {
        // A bare RecyclerView with a layout manager is enough to bind adapters without a screen;
        // each check binds a holder at one position and then rebinds that same holder at another,
        // as recycling does.
        RecyclerView rows = new RecyclerView(context);
        rows.setLayoutManager(new LinearLayoutManager(context));
        // A menu row that showed an amount, bound again to an account without one, shows none.
        rows.setAdapter(new IncomeMenuAdapter(context, parse("[{\"descripcion\":\"Saldo disponible\",\"valor\":22.5},{\"descripcion\":\"Saldo pendiente\"}]", IngresoMenu.class), null));
        // The second account has no valor, so after rebinding, the amount field must be empty
        // instead of keeping the first row's 22.5.
        assertEquals("", ((TextView) bind(rows, bind(rows, null, 0), 1).itemView.findViewById(R.id.txt_value_ingreso)).getText().toString());

        // A day or month row that showed movements, bound again to one without, lists none of them.
        String days = "[{\"descripcion\":\"Lunes 3\",\"movimientos\":[{\"descripcion\":\"Materiales\",\"valor\":8.0,\"tags\":[\"MATERIALES\"]}]},{\"descripcion\":\"Martes 4\"}]";
        rows.setAdapter(new IncomeDaysAdapter(context, parse(days, Dias.class)));
        // "Martes 4" has no movimientos, so the rebound day row must drop the movements adapter it
        // had for "Lunes 3".
        assertNull(((RecyclerView) bind(rows, bind(rows, null, 0), 1).itemView.findViewById(R.id.rv_movimiento)).getAdapter());
        rows.setAdapter(new MonthsAdapter(context, parse("[{\"descripcion\":\"Enero\",\"dias\":" + days + "},{\"descripcion\":\"Febrero\"}]", Meses.class)));
        // The first month opened on its row, which then shows the second month: folded, and its first tap opens it.
        RecyclerView.ViewHolder month = bind(rows, null, 0);
        month.itemView.findViewById(R.id.rl_mes).performClick();
        bind(rows, month, 1);
        assertNull(((RecyclerView) month.itemView.findViewById(R.id.rv_dias)).getAdapter());
        assertEquals(View.GONE, month.itemView.findViewById(R.id.card).getVisibility());
        month.itemView.findViewById(R.id.rl_mes).performClick();
        assertEquals(View.VISIBLE, month.itemView.findViewById(R.id.card).getVisibility());

        // A tag row takes the style of the place it is bound to: underlined first, in a circle after.
        rows.setAdapter(new TagAdapter(context, Arrays.asList("VISITA", "EFECTIVO"), Color.WHITE));
        RecyclerView.ViewHolder tag = bind(rows, null, 0);
        TextView label = tag.itemView.findViewById(R.id.tag_item);
        bind(rows, tag, 1);
        // Masking with UNDERLINE_TEXT_FLAG gives 0 only when the underline set at position 0 was
        // cleared.
        assertEquals(0, label.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        bind(rows, tag, 0);
        assertNull(label.getBackground());
    }

    /** A list of the model type, read from JSON as the screens read the server's replies. */
    private static <T> List<T> parse(String json, Class<T> type) {
        // Generic types are erased at runtime, so TypeToken.getParameterized builds List<T>; with
        // a raw List, Gson would return maps instead of model objects.
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
    }

    /** Opens the "+" dialog, picks a tag and a unit by position, types the row and adds it. */
    private static void addRow(Activity screen, int tag, int unit, String description, String quantity) throws Exception {
        click(screen.findViewById(R.id.btnAdd));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spTagPrform)).setSelection(tag);
        // Picking a tag refills the unit spinner, so the unit is chosen only after settle(); an
        // earlier choice would index the old unit list.
        settle();
        ((Spinner) dialog.findViewById(R.id.spTagUnidad)).setSelection(unit);
        ((EditText) dialog.findViewById(R.id.txtDecription)).setText(description);
        ((EditText) dialog.findViewById(R.id.txtCant)).setText(quantity);
        click(dialog.findViewById(R.id.btnAddItem));
        settle();
    }

    /** "Cargar foto" → camera: the camera stand-in runs and its result returns to the screen. */
    private static void takePhoto(Activity screen) throws Exception {
        click(screen.findViewById(R.id.cardLoadFoto));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imgCamara));
        // The photo sheet starts the camera for a result, so the intent is taken from the
        // started-for-result queue and the camera's result code and intent are fed back through
        // receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(CameraActivity.class, started.intent).setup().get();
        shadowOf(screen).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        settle();
    }

    /** A tap as a user makes it: only on a view that is shown. */
    private static void click(View view) {
        // isShown is true only when the view and all its ancestors are visible and attached, so a
        // tap on a hidden or removed view fails the test instead of firing.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    private static void clickOk() throws Exception {
        settle();
        // android.R.id.button1 is the positive button of an AlertDialog; the settle() before it
        // lets the dialog appear first.
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        settle();
    }

    private static JsonObject last(JsonArray a) {
        // It reads the element at size - 1 and expects it to be an object; an empty array throws.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** The detail link (ly_detail) of the movement row whose text contains the given text. */
    private static View find(View root, String text) {
        // The search is depth-first and matches against the parent's text, so the whole movement
        // row is matched, not just the link; it returns the first match in tree order, or null.
        if (root.getId() == R.id.ly_detail && textOf((View) root.getParent()).contains(text)) return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
