// Stand-in for the app's REST backend, and for the other hosts the app names (the consultacancela
// host, the Firebase REST read and the Directions API): a small working server with state loaded
// from stubs/backend/seed.json at each start. Not the real service.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    public static final String IMAGES = "https://pruebas.backend.example/v1/imagenes/";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy"), HOUR = DateTimeFormatter.ofPattern("HH:mm");
    static final List<String> ACTIVE = Arrays.asList("PENDIENTE", "PROVEEDOR CONFIRMADO", "PROVEEDOR EN CAMINO", "PAS EN SITIO");
    static final String[] DIAS = {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
    static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    interface Route { JsonObject run(Req r) throws Exception; }

    static class Req { JsonObject user, body; String[] args; }

    /** An application error: answered as 200 {"error":true,"msg":...}, as the app expects. */
    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    private static Backend current;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, JsonObject> positions = new HashMap<>();
    private final Set<String> delivered = new HashSet<>();
    private JsonObject seed;
    private long nextId = 10000;
    private HttpsServer https;
    private ExecutorService pool;

    /** Starts the server on 127.0.0.1:443 with fresh seed state, stopping one started before. */
    public static synchronized Backend start() throws Exception {
        if (current != null) current.stop();
        current = new Backend();
        current.listen(System.getProperty("backend.keystore", "target/backend.p12"));
        return current;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening on https://127.0.0.1:443");
    }

    public synchronized void stop() {
        https.stop(0);
        pool.shutdownNow();
    }

    Backend() throws Exception {
        try (Reader in = new FileReader(System.getProperty("backend.seed", "stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement u : arr("usuarios")) sessions.put(s(u.getAsJsonObject(), "token"), u.getAsJsonObject());
        for (Map.Entry<String, JsonElement> i : seed.getAsJsonObject("imagenes").entrySet())
            images.put(i.getKey(), Base64.getDecoder().decode(i.getValue().getAsString()));
        for (JsonElement el : arr("servicios")) {
            JsonObject e = el.getAsJsonObject(), ss = seed.getAsJsonObject("base").deepCopy();
            e.getAsJsonObject("ss").entrySet().forEach(k -> ss.add(k.getKey(), k.getValue()));
            e.add("ss", ss);
            LocalDate fecha = date(s(ss, "fecha"));
            ss.addProperty("fecha", DAY.format(fecha));
            ss.addProperty("fechahora", DAY.format(fecha) + " " + s(ss, "hora"));
            ss.addProperty("diasem", DIAS[fecha.getDayOfWeek().getValue() - 1]);
            ss.addProperty("fechacreacion", DAY.format(LocalDate.now()));
            if ("now".equals(s(ss, "horacreacion"))) ss.addProperty("horacreacion", HOUR.format(LocalTime.now()));
            double total = 0;
            for (JsonElement i : e.getAsJsonArray("ingresos")) total += i.getAsJsonObject().get("valor").getAsDouble();
            e.getAsJsonArray("ingresos").add(obj("descripcion", "TOTAL", "valor", total));
            JsonObject pos = new JsonObject();
            pos.add("PAS", obj("latitude", "-", "longitude", "-"));
            pos.add("CLIENT", e.get("posicion"));
            positions.put(s(ss, "solicitudServicioDetId"), pos);
        }
        for (JsonElement m : arr("movimientos")) m.getAsJsonObject().addProperty("fecha", DAY.format(date(s(m.getAsJsonObject(), "fecha"))));
        routes();
    }

    void listen(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        pool = Executors.newCachedThreadPool();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
    }

    // ---- state a test may read or set ----

    /** The stored service entry ({ss, ingresos, ...}); changes to it show in later replies. */
    public synchronized JsonObject service(long ssdetid) {
        for (JsonElement e : arr("servicios"))
            if (l(e.getAsJsonObject().getAsJsonObject("ss"), "solicitudServicioDetId") == ssdetid) return e.getAsJsonObject();
        return null;
    }

    /** Sets the position the Firebase REST read answers for a service; who is "PAS" or "CLIENT". */
    public synchronized void setPosition(long ssdetid, String who, String latitude, String longitude) {
        positions.computeIfAbsent(ssdetid + "", k -> new JsonObject()).add(who, obj("latitude", latitude, "longitude", longitude));
    }

    public synchronized JsonObject user(String correo) {
        for (JsonElement u : arr("usuarios")) if (s(u.getAsJsonObject(), "correo").equalsIgnoreCase(correo)) return u.getAsJsonObject();
        return null;
    }

    public synchronized JsonArray data(String name) { return arr(name); }

    // ---- the endpoints, after /v1 ----

    private void routes() {
        routes.put("POST /iniciosesion", r -> {
            JsonObject u = user(s(r.body, "correo") + "");
            if (u == null || !s(u, "clave").equals(s(r.body, "clave"))) throw new Fail("Usuario o clave incorrectos");
            String token = UUID.randomUUID().toString();
            sessions.put(token, u);
            JsonObject usuario = new JsonObject();
            for (String k : new String[]{"clienteid", "correo", "nombre", "apellido", "cedula", "foto", "usuarioid", "perfil"}) usuario.add(k, u.get(k));
            usuario.addProperty("token", token);
            return ok("Bienvenido", "usuario", usuario);
        });
        routes.put("PUT /cliente/solicitaclave", r -> {
            if (user(s(r.body, "correo") + "") == null) throw new Fail("El correo no está registrado");
            return ok("Se ha enviado una nueva clave a " + s(r.body, "correo"));
        });
        routes.put("PUT /cliente/cambioclave", r -> {
            if (!s(r.user, "clave").equals(s(r.body, "claveanterior"))) throw new Fail("La clave anterior no es correcta");
            if (s(r.body, "clavenueva") == null || s(r.body, "clavenueva").isEmpty()) throw new Fail("Ingrese la clave nueva");
            r.user.addProperty("clave", s(r.body, "clavenueva"));
            return ok("Clave actualizada");
        });
        routes.put("PUT /proveedor/estado", r -> {
            String estado = s(r.body, "estado");
            if (!"A".equals(estado) && !"I".equals(estado)) throw new Fail("Estado no válido");
            r.user.add("estado", obj("inmediato", r.body.has("inmediato") && r.body.get("inmediato").getAsBoolean(), "estadoid", estado));
            return ok("Estado actualizado");
        });
        routes.put("GET /proveedor/estado2", r -> {
            JsonObject st = r.user.getAsJsonObject("estado");
            return ok("", "inmediato", st.get("inmediato"), "estado", "A".equals(s(st, "estadoid")) ? "ACTIVO" : "INACTIVO", "estadoid", st.get("estadoid"));
        });
        routes.put("GET /proveedor/datospersonales", r -> {
            if (!r.user.has("proveedor")) throw new Fail("No es proveedor");
            return ok("", "proveedor", list(r.user.get("proveedor")));
        });
        routes.put("GET /proveedor/menu", r -> {
            JsonObject o = ok("");
            o.addProperty("Asignaciones", services(r, "asignados").size());
            o.addProperty("Programados", services(r, "programados").size());
            o.addProperty("En Proceso", services(r, "proceso").size());
            o.addProperty("Historial", services(r, "historial").size());
            return o;
        });
        routes.put("GET /proveedor/menuasignaciones", r -> ok("", "asignados", pas(services(r, "asignados"))));
        routes.put("GET /proveedor/menuproceso", r -> ok("", "proceso", pas(services(r, "proceso"))));
        routes.put("GET /proveedor/menuhistorial", r -> ok("", "historial", pas(services(r, "historial"))));
        routes.put("GET /proveedor/menuprogramados", r -> {
            TreeMap<LocalDate, List<JsonObject>> days = new TreeMap<>();
            for (JsonObject e : services(r, "programados")) days.computeIfAbsent(date(s(ss(e), "fecha")), k -> new ArrayList<>()).add(e);
            JsonArray out = new JsonArray();
            days.forEach((d, es) -> {
                long in = d.toEpochDay() - LocalDate.now().toEpochDay();
                out.add(obj("fecha", (in == 0 ? "Hoy" : in == 1 ? "Mañana" : DAY.format(d)) + " " + es.size(), "detalle", pas(es)));
            });
            return ok("", "programados", out);
        });
        routes.put("POST /proveedor/solicitud", r -> {
            JsonObject e = svc(r, id(r.body, "ssdetid"));
            JsonObject o = new JsonObject();
            o.addProperty("error", false);
            o.add("asignados", pas(Collections.singletonList(e)));
            return o;
        });
        routes.put("POST /asigna/acepta", r -> {
            JsonObject e = svc(r, id(r.body, "ssdetid"));
            if (expired(ss(e))) throw new Fail("El tiempo para aceptar el servicio ha terminado");
            move(e, "PENDIENTE", "PROVEEDOR CONFIRMADO");
            return ok("Servicio aceptado");
        });
        routes.put("POST /asigna/cancela", r -> {
            JsonObject e = svc(r, id(r.body, "ssdetid"));
            if (!ACTIVE.subList(0, 3).contains(estado(e))) throw new Fail("El servicio ya no se puede cancelar (" + estado(e) + ")");
            ss(e).addProperty("estado", "PAS CANCELA");
            return ok("Servicio cancelado");
        });
        routes.put("POST /proveedor/iniciaruta", r -> {
            move(svc(r, id(r.body, "ssdetid")), "PROVEEDOR CONFIRMADO", "PROVEEDOR EN CAMINO");
            return ok("Ruta iniciada");
        });
        routes.put("POST /proveedor/arrivo", r -> {
            JsonObject e = svc(r, id(r.body, "ssdetid"));
            move(e, "PROVEEDOR EN CAMINO", "PAS EN SITIO");
            if (l(ss(e), "ordenid") <= 0) ss(e).addProperty("ordenid", 7000 + id(r.body, "ssdetid"));
            return ok("Llegada registrada", "content", obj("ordenid", ss(e).get("ordenid")));
        });
        routes.put("POST /reporte/consultacancela", r -> {
            JsonObject ss = ss(svc(r, id(r.body, "ssdetid")));
            boolean cancela = ss.get("cancelado").getAsBoolean() || "ANULADA POR CLIENTE".equals(s(ss, "estado"));
            return ok("", "content", obj("cancela", cancela));
        });
        routes.put("PUT /servicios/finaliza_pas", r -> {
            JsonObject e = svc(r, id(r.body, "solicitudserviciodetid", "ssdetid"));
            if (!"PAS EN SITIO".equals(estado(e))) throw new Fail("El servicio no está en sitio");
            long orden = l(ss(e), "ordenid"), ot = id(r.body, "ot_id", "otid");
            if (ot > 0) delivered.add(orden + "/" + ot);
            boolean fin = true;
            for (JsonElement o : arr(e, "ots")) fin &= delivered.contains(orden + "/" + l(o.getAsJsonObject(), "ot_id"));
            if (fin) finish(e);
            // "finalizado" comes only once the service is finished.
            return fin ? ok("Servicio finalizado", "finalizado", true) : ok("Entrega registrada");
        });
        routes.put("POST /catalogo/movil", r -> {
            JsonElement c = seed.getAsJsonObject("catalogos").get(s(r.body, "codigo_s") + "");
            if (c == null) throw new Fail("No existe el catálogo " + s(r.body, "codigo_s"));
            return ok("", "catalogo", c);
        });
        routes.put("GET /catalogo/tagunidad", r -> ok("", "content", obj("error", false, "tag", arr("tags"), "unidad", arr("unidades"))));
        routes.put("GET /servicios/*/*/*", r -> {
            JsonElement c = seed.getAsJsonObject("condiciones").get(r.args[2]);
            if (c == null) throw new Fail("No hay condiciones para el servicio");
            return ok("", "servicio", c);
        });
        routes.put("POST /informacionform/form_pas", r -> {
            JsonObject e = svc(r, id(r.body, "ssdetid"));
            JsonArray ots = new JsonArray();
            for (JsonElement o : arr(e, "ots"))
                ots.add(obj("ot", s(o.getAsJsonObject(), "ot"), "ot_id", s(o.getAsJsonObject(), "ot_id"), "detalle", o.getAsJsonObject().get("detalle")));
            return ok("", "content", obj("adicionales", arr(e, "adicionalesPreguntas"), "ots", ots));
        });
        // reports
        routes.put("POST /reporte/motivo_ot", r -> {
            JsonObject e = order(r, id(r.body, "ordenid", "orderid"));
            String tipo = s(r.body, "tipo_reporte") == null ? "I" : s(r.body, "tipo_reporte");
            if (!seed.getAsJsonObject("motivos").has(tipo)) throw new Fail("Tipo de reporte no válido");
            JsonArray ots = new JsonArray();
            for (JsonElement o : arr(e, "ots")) {
                long ot = l(o.getAsJsonObject(), "ot_id");
                boolean done = false;
                for (JsonElement rep : arr("reportes")) done |= s(rep.getAsJsonObject(), "tipo").equals(tipo) && l(rep.getAsJsonObject(), "ot_id") == ot;
                ots.add(obj("ot_id", ot, "descripcion", s(o.getAsJsonObject(), "ot"), "activo", !done, "status", false));
            }
            return ok("", "content", obj("motivos", seed.getAsJsonObject("motivos").get(tipo), "ots", ots));
        });
        routes.put("POST /reporte/ot_orden", r -> {
            JsonObject e = order(r, id(r.body, "ordenid", "orderid"));
            JsonArray ots = new JsonArray();
            for (JsonElement o : arr(e, "ots")) {
                long ot = l(o.getAsJsonObject(), "ot_id");
                ots.add(obj("ot_id", ot, "descripcion", s(o.getAsJsonObject(), "ot"), "activo", !delivered.contains(l(ss(e), "ordenid") + "/" + ot)));
            }
            return ok("", "content", obj("ots", ots));
        });
        routes.put("POST /reporte", r -> {
            long orden = l(ss(order(r, id(r.body, "ordenid", "orderid"))), "ordenid");
            String tipo = s(r.body, "tipo");
            if (!"I".equals(tipo) && !"F".equals(tipo)) throw new Fail("Tipo de reporte no válido");
            JsonObject rep = obj("reportedid", nextId++, "ordenid", orden, "tipo", tipo, "descripcion", s(r.body, "descripcion"),
                    "fecha", DAY.format(LocalDate.now()) + " " + HOUR.format(LocalTime.now()), "motivos", ids(r.body.get("motivos")),
                    "imagenes", storeImages(r.body.get("imagenes")), "ot_id", id(r.body, "ot_id", "otid"));
            arr("reportes").add(rep);
            return ok("Reporte registrado");
        });
        routes.put("GET /reporte/*/*", r -> {
            long orden = l(ss(order(r, id(r.args[1]))), "ordenid");
            JsonArray out = new JsonArray();
            for (JsonElement rep : arr("reportes"))
                if (s(rep.getAsJsonObject(), "tipo").equals(r.args[0]) && l(rep.getAsJsonObject(), "ordenid") == orden) out.add(report(rep.getAsJsonObject()));
            if (out.size() == 0) throw new Fail("No existe reporte para la orden " + orden);
            return ok("", "content", obj("reporte", out));
        });
        routes.put("GET /reporte/*", r -> {
            JsonObject e = order(r, id(r.args[0]));
            boolean ini = false, fin = false, done = !ACTIVE.contains(estado(e));
            Set<Long> otsIni = new HashSet<>();
            for (JsonElement rep : arr("reportes"))
                if (l(rep.getAsJsonObject(), "ordenid") == l(ss(e), "ordenid")) {
                    ini |= "I".equals(s(rep.getAsJsonObject(), "tipo"));
                    fin |= "F".equals(s(rep.getAsJsonObject(), "tipo"));
                    if ("I".equals(s(rep.getAsJsonObject(), "tipo"))) otsIni.add(l(rep.getAsJsonObject(), "ot_id"));
                }
            // With work orders, the initial report stays open until each OT has one.
            boolean iniPending = !ini;
            for (JsonElement o : arr(e, "ots")) iniPending |= !otsIni.contains(l(o.getAsJsonObject(), "ot_id"));
            boolean form = ss(e).get("formulario").getAsBoolean();
            // The optional "ot_visible" and "finalizado" come only when they hold.
            JsonObject flags = obj("inicial", iniPending && !done, "proforma", ini, "final", ini && !done, "hacerentrega", fin && !done,
                    "formulario_visible", form, "formulario_activo", form && !done);
            if (arr(e, "ots").size() > 0) flags.addProperty("ot_visible", true);
            if (done) flags.addProperty("finalizado", true);
            return ok("", "content", flags);
        });
        routes.put("POST /reporte/actualiza", r -> {
            JsonObject rep = find(arr("reportes"), "reportedid", id(r.body, "reporteid", "reportedid"), "No existe el reporte");
            order(r, l(rep, "ordenid"));
            if (s(r.body, "descripcion") != null) rep.addProperty("descripcion", s(r.body, "descripcion"));
            if (ids(r.body.get("motivos")).size() > 0) rep.add("motivos", ids(r.body.get("motivos")));
            rep.getAsJsonArray("imagenes").addAll(storeImages(r.body.get("imagenes")));
            return ok("Reporte actualizado");
        });
        routes.put("PUT /reporte/descripcion", r -> {
            JsonObject rep = find(arr("reportes"), "reportedid", id(r.body, "reporteid", "reportedid"), "No existe el reporte");
            order(r, l(rep, "ordenid"));
            rep.addProperty("descripcion", s(r.body, "descripcion"));
            return ok("Descripción actualizada");
        });
        // forms
        routes.put("POST /formpas/ot_formulario", r -> {
            JsonObject e = order(r, id(r.body, "ordenid", "orderid"));
            long orden = l(ss(e), "ordenid");
            JsonArray out = new JsonArray();
            if (arr(e, "formularios").size() > 0) out.add(obj("tiene_ot", false, "formularios", forms(arr(e, "formularios"), orden, 0)));
            for (JsonElement o : arr(e, "ots")) {
                JsonObject ot = o.getAsJsonObject();
                out.add(obj("tiene_ot", true, "ot", obj("ot", s(ot, "ot"), "ot_id", s(ot, "ot_id")), "formularios", forms(arr(ot, "formularios"), orden, l(ot, "ot_id"))));
            }
            return ok("", "content", out);
        });
        routes.put("POST /formpas/detalle", r -> ok("", "content", form(id(r.body, "formularioid")).get("preguntas")));
        routes.put("POST /formpas/creacion", r -> saveForm(r, "Formulario registrado"));
        routes.put("POST /formpas", r -> saveForm(r, "Formulario actualizado"));
        routes.put("GET /formpas/*/*/*", r -> {
            long orden = l(ss(order(r, id(r.args[0]))), "ordenid");
            JsonArray stored = arr(seed.getAsJsonObject("respuestas"), orden + "/" + r.args[1] + "/" + id(r.args[2])), out = new JsonArray();
            for (JsonElement q : form(id(r.args[1])).getAsJsonArray("preguntas")) {
                JsonArray mine = new JsonArray();
                for (JsonElement a : stored) if (question(q.getAsJsonObject(), l(a.getAsJsonObject(), "item_id"))) mine.add(a);
                if (mine.size() > 0) out.add(obj("preguntaid", q.getAsJsonObject().get("pregunta_id"), "respuesta", mine, "tipo", s(q.getAsJsonObject(), "tipo_campo")));
            }
            return ok("", "content", out);
        });
        routes.put("POST /formpas/individual_ots", r -> {
            long ot = id(r.body, "ot_id", "otid");
            for (JsonObject e : services(r, null))
                for (JsonElement o : arr(e, "ots"))
                    if (l(o.getAsJsonObject(), "ot_id") == ot) return ok("", "content", obj("ot", s(o.getAsJsonObject(), "ot"), "detalle", o.getAsJsonObject().get("detalle")));
            throw new Fail("No existe la OT " + ot);
        });
        // proformas
        routes.put("GET /proformaestado/*", r -> {
            long orden = l(ss(order(r, id(r.args[0]))), "ordenid");
            JsonArray out = new JsonArray();
            for (JsonElement p : arr("proformas")) if (l(p.getAsJsonObject(), "ordenid") == orden) out.add(proforma(p.getAsJsonObject()));
            return ok(out.size() == 0 ? "No hay proformas" : "", "proforma", out.size() > 0, "proformas", out);
        });
        routes.put("POST /novedad", r -> {
            long orden = l(ss(order(r, id(r.body, "orderid", "ordenid"))), "ordenid");
            JsonArray rows = rows(r.body);
            arr("proformas").add(obj("ordenid", orden, "novedadid", nextId++, "proformaid", nextId++, "fecharegistro", DAY.format(LocalDate.now()) + " " + HOUR.format(LocalTime.now()),
                    "estado", "PENDIENTE", "descripcion", s(rows.get(0).getAsJsonObject(), "description"), "motivo", "", "detalle", rows, "fotos", storeImages(r.body.get("imgs"))));
            return ok("Solicitud de proforma enviada");
        });
        routes.put("POST /novedad/actualiza", r -> {
            JsonObject p = find(arr("proformas"), "novedadid", id(r.body, "novedadid"), "No existe la proforma");
            order(r, l(p, "ordenid"));
            p.add("detalle", rows(r.body));
            p.getAsJsonArray("fotos").addAll(storeImages(r.body.get("imgs")));
            p.addProperty("estado", "PENDIENTE");
            p.addProperty("motivo", "");
            return ok("Proforma actualizada");
        });
        // income
        routes.put("GET /ingresopas", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : arr("cuentas")) {
                JsonObject m = c.getAsJsonObject().deepCopy();
                m.addProperty("valor", balance(moves(r, l(m, "id"), -1)));
                out.add(m);
            }
            return ok("", "content", out);
        });
        routes.put("GET /ingresopas/*", r -> {
            long cuenta = id(r.args[0]);
            find(arr("cuentas"), "id", cuenta, "No existe la cuenta");
            List<JsonObject> ms = moves(r, cuenta, -1);
            JsonArray meses = new JsonArray();
            double saldo = 0;
            for (JsonObject mv : ms) {
                LocalDate d = LocalDate.parse(s(mv, "fecha"), DAY);
                long mesId = d.getYear() * 100L + d.getMonthValue();
                if (meses.size() == 0 || l(last(meses), "id") != mesId)
                    meses.add(obj("id", mesId, "descripcion", MESES[d.getMonthValue() - 1] + " " + d.getYear(), "dias", new JsonArray()));
                JsonArray dias = last(meses).getAsJsonArray("dias");
                String dia = DIAS[d.getDayOfWeek().getValue() - 1] + " " + d.getDayOfMonth();
                if (dias.size() == 0 || !s(last(dias), "descripcion").equals(dia)) dias.add(obj("descripcion", dia, "movimientos", new JsonArray()));
                saldo += signed(mv);
                JsonObject out = mv.deepCopy();
                out.remove("cuenta");
                out.addProperty("saldo", saldo);
                last(dias).getAsJsonArray("movimientos").add(out);
            }
            return ok("", "content", obj("id", cuenta, "total", saldo, "meses", meses));
        });
        routes.put("GET /solicitudpas/*", r -> {
            JsonObject e = svc(r, id(r.args[0]));
            long orden = l(ss(e), "ordenid");
            JsonArray dias = new JsonArray();
            double efectivo = 0;
            List<JsonObject> ms = moves(r, -1, id(r.args[0]));
            for (JsonObject mv : ms) {
                if (dias.size() == 0 || !s(last(dias), "dia").equals(s(mv, "fecha"))) dias.add(obj("dia", s(mv, "fecha"), "detalle", new JsonArray()));
                last(dias).getAsJsonArray("detalle").add(obj("motivo", s(mv, "descripcion"), "hora", s(mv, "hora"), "valor", mv.get("valor"), "iscredito", mv.get("isCredito")));
                if (mv.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive("EFECTIVO"))) efectivo += signed(mv);
            }
            boolean proformas = false;
            for (JsonElement p : arr("proformas")) proformas |= orden > 0 && l(p.getAsJsonObject(), "ordenid") == orden;
            return ok("", "content", obj("total", balance(ms), "saldo_disponible", balance(moves(r, 1, -1)), "saldo_efectivo", efectivo,
                    "ordenid", orden > 0 ? orden : null, "proformas", proformas, "detalle", dias));
        });
    }

    // ---- the HTTP side ----

    private void handle(HttpExchange ex) {
        int code = 200;
        byte[] out;
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.startsWith("/v1/imagenes/")) {
                    out = images.get(path.substring(13));
                    if (out == null) { code = 404; out = new byte[0]; }
                } else if (path.startsWith("/maps/api/directions/")) {
                    out = gson.toJson(directions(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                } else if (path.endsWith(".json") && String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("route-tracking.")) {
                    // Firebase REST read: .../<ssdetid>/<tokenfbsolicitud>.json; null where nothing is stored.
                    String[] seg = path.substring(0, path.length() - 5).split("/");
                    // Any path whose last two segments are a service's ssdetid and its
                    // tokenfbsolicitud answers that service's whole positions object, whatever
                    // segments come before them and whatever query parameters are sent, while
                    // Firebase's REST API returns exactly the node stored at the path. An unknown
                    // service or a token that does not match gives null here, as Firebase also
                    // answers null for an empty location.
                    JsonObject e = seg.length < 2 ? null : service(id(seg[seg.length - 2]));
                    boolean match = e != null && seg[seg.length - 1].equals(s(ss(e), "tokenfbsolicitud"));
                    out = gson.toJson(match ? positions.get(seg[seg.length - 2]) : JsonNull.INSTANCE).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/v1/")) {
                    JsonElement res = api(ex.getRequestMethod(), path.substring(3), ex.getRequestHeaders().getFirst("aoratoken"), new String(in, StandardCharsets.UTF_8));
                    if (res == null) code = 404;
                    out = gson.toJson(res == null ? obj("error", true, "msg", "No existe " + path) : res).getBytes(StandardCharsets.UTF_8);
                } else {
                    code = 404;
                    out = new byte[0];
                }
            }
        } catch (Exception e) {
            code = 500;
            out = gson.toJson(obj("error", true, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        try (OutputStream os = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", out.length > 0 && out[0] == (byte) 0x89 ? "image/png" : out.length > 0 && out[0] == (byte) 0xff ? "image/jpeg" : "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            os.write(out);
        } catch (Exception ignored) {
        }
    }

    private JsonObject api(String method, String path, String token, String body) throws Exception {
        String[] seg = path.substring(1).split("/");
        for (Map.Entry<String, Route> rt : routes.entrySet()) {
            String[] key = rt.getKey().split(" ", 2), pat = key[1].substring(1).split("/");
            if (!key[0].equals(method) || pat.length != seg.length) continue;
            List<String> args = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                if (pat[i].equals("*")) args.add(URLDecoder.decode(seg[i], "UTF-8"));
                else match = pat[i].equals(seg[i]);
            }
            if (!match) continue;
            Req r = new Req();
            r.args = args.toArray(new String[0]);
            r.body = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            r.user = token == null ? null : sessions.get(token);
            boolean open = key[1].equals("/iniciosesion") || key[1].equals("/cliente/solicitaclave");
            try {
                if (r.user == null && !open) throw new Fail("Sesión no válida, ingrese nuevamente");
                return rt.getValue().run(r);
            } catch (Fail f) {
                return obj("error", true, "msg", f.getMessage());
            }
        }
        return null;
    }

    /** Google's Directions format: a straight route of a few points, ZERO_RESULTS where none can be made. */
    private JsonObject directions(String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String p : (query == null ? "" : query).split("&"))
            if (p.contains("=")) q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
        // Only "lat,lng" pairs are read from origin and destination, so an address or place name
        // gives ZERO_RESULTS here, while the Directions API also geocodes such text. All other
        // parameters are ignored here, including the key and the travel mode, whereas the real API
        // denies a request without a valid key.
        double[] a = latLng(q.get("origin")), b = latLng(q.get("destination"));
        double meters = a == null || b == null ? -1 : haversine(a, b);
        // Points more than 1,000 km apart by great-circle distance also give ZERO_RESULTS here,
        // though the real API routes farther wherever roads join the two ends.
        if (meters < 0 || meters > 1_000_000) return obj("geocoded_waypoints", new JsonArray(), "routes", new JsonArray(), "status", "ZERO_RESULTS");
        int n = 5;
        double[][] pts = new double[n][];
        // The route here is a straight line of five evenly spaced points rather than a road path.
        // For 0,0 to 0,0.004 the points fall every 0.001 degrees of longitude.
        for (int i = 0; i < n; i++) pts[i] = new double[]{a[0] + (b[0] - a[0]) * i / (n - 1), a[1] + (b[1] - a[1]) * i / (n - 1)};
        // Travel time here assumes a constant 30 km/h (about 8.33 m/s) instead of road and traffic
        // data. For example, 5,000 m gives 600 seconds and the text "10 mins", and any trip under
        // a minute still shows "1 mins".
        long seconds = Math.round(meters / (30 / 3.6));
        // Here steps and geocoded_waypoints are always empty, and start_address and end_address
        // echo the query text, where the Directions API gives turn-by-turn steps and formatted
        // addresses.
        JsonObject leg = obj("distance", obj("text", String.format(Locale.US, "%.1f km", meters / 1000), "value", Math.round(meters)),
                "duration", obj("text", Math.max(1, seconds / 60) + " mins", "value", seconds),
                "start_address", q.get("origin"), "end_address", q.get("destination"),
                "start_location", obj("lat", a[0], "lng", a[1]), "end_location", obj("lat", b[0], "lng", b[1]), "steps", new JsonArray());
        JsonObject route = obj("summary", "Ruta directa", "legs", list(leg), "overview_polyline", obj("points", polyline(pts)), "warnings", new JsonArray());
        return obj("geocoded_waypoints", new JsonArray(), "routes", list(route), "status", "OK");
    }

    static double[] latLng(String v) {
        try {
            String[] p = v.split(",");
            double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (Exception e) {
            return null;
        }
    }

    static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** The encoded polyline format: deltas of 1e-5 degrees, zig-zag signed, in 5-bit chunks + 63. */
    static String polyline(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[]{lat - pLat, lng - pLng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) { sb.append((char) ((0x20 | (v & 0x1f)) + 63)); v >>= 5; }
                sb.append((char) (v + 63));
            }
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    // ---- services ----

    /** The user's services in one list of the app ("asignados", "programados", "proceso", "historial"; null for all). */
    private List<JsonObject> services(Req r, String lista) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement el : arr("servicios")) {
            JsonObject e = el.getAsJsonObject();
            String st = estado(e);
            boolean in = lista == null || (lista.equals("asignados") ? st.equals("PENDIENTE")
                    : lista.equals("programados") ? st.equals("PROVEEDOR CONFIRMADO") && !ss(e).get("inmediato").getAsBoolean()
                    : lista.equals("proceso") ? ACTIVE.indexOf(st) > 0 : !ACTIVE.contains(st));
            if (in && s(r.user, "usuarioid").equals(s(e, "proveedor"))) out.add(e);
        }
        return out;
    }

    private JsonObject svc(Req r, long ssdetid) {
        for (JsonObject e : services(r, null)) if (l(ss(e), "solicitudServicioDetId") == ssdetid) return e;
        throw new Fail("No existe el servicio " + ssdetid);
    }

    private JsonObject order(Req r, long ordenid) {
        for (JsonObject e : services(r, null)) if (ordenid > 0 && l(ss(e), "ordenid") == ordenid) return e;
        throw new Fail("No existe la orden " + ordenid);
    }

    private JsonArray pas(List<JsonObject> es) {
        JsonArray out = new JsonArray();
        for (JsonObject e : es) {
            JsonObject ss = ss(e).deepCopy();
            ss.addProperty("horaservidor", HOUR.format(LocalTime.now()));
            ss.addProperty("expirado", expired(ss));
            out.add(obj("ss", ss, "ingresos", e.get("ingresos")));
        }
        return out;
    }

    static boolean expired(JsonObject ss) {
        if (!ss.get("inmediato").getAsBoolean() || !"PENDIENTE".equals(s(ss, "estado"))) return ss.get("expirado").getAsBoolean();
        LocalTime limit = LocalTime.parse(s(ss, "tiempopas"));
        LocalDateTime created = LocalDateTime.of(LocalDate.parse(s(ss, "fechacreacion"), DAY), LocalTime.parse(s(ss, "horacreacion"), HOUR));
        return LocalDateTime.now().isAfter(created.plusSeconds(limit.toSecondOfDay()));
    }

    private static void move(JsonObject e, String from, String to) {
        if (!from.equals(estado(e))) throw new Fail("El servicio está en estado " + estado(e));
        ss(e).addProperty("estado", to);
    }

    /** Finishes a service: it goes to the history and its TOTAL income to the provider's account. */
    private void finish(JsonObject e) {
        ss(e).addProperty("estado", "PROVEEDOR FINALIZA");
        JsonArray ing = e.getAsJsonArray("ingresos");
        arr("movimientos").add(obj("cuenta", 1, "ssdetid", l(ss(e), "solicitudServicioDetId"), "fecha", DAY.format(LocalDate.now()), "hora", HOUR.format(LocalTime.now()),
                "referencia", s(ss(e), "cliente"), "descripcion", s(ss(e), "serviciodescripcion"), "tags", list(new com.google.gson.JsonPrimitive("VISITA")),
                "valor", ing.get(ing.size() - 1).getAsJsonObject().get("valor"), "isCredito", true));
    }

    // ---- reports, forms, proformas, income ----

    private JsonObject report(JsonObject rep) {
        JsonArray motivos = new JsonArray(), imgs = new JsonArray();
        for (JsonElement m : rep.getAsJsonArray("motivos"))
            for (Map.Entry<String, JsonElement> t : seed.getAsJsonObject("motivos").entrySet())
                for (JsonElement c : t.getValue().getAsJsonArray())
                    if (l(c.getAsJsonObject(), "catalogoId") == m.getAsLong()) motivos.add(obj("motivoid", m, "descripcion", s(c.getAsJsonObject(), "descripcion")));
        for (JsonElement i : rep.getAsJsonArray("imagenes")) imgs.add(obj("ruta", IMAGES + i.getAsString()));
        return obj("reportedid", rep.get("reportedid"), "descripcion", rep.get("descripcion"), "fecha", rep.get("fecha"), "motivos", motivos, "imagenes", imgs);
    }

    private JsonObject form(long id) {
        return find(arr("formularios"), "formulariocabId", id, "No existe el formulario " + id);
    }

    private JsonArray forms(JsonArray ids, long orden, long ot) {
        JsonArray out = new JsonArray();
        for (JsonElement i : ids) {
            JsonObject f = form(i.getAsLong());
            out.add(obj("formulariocabId", f.get("formulariocabId"), "nombre", f.get("nombre"), "obligatorio", f.get("obligatorio"),
                    "registrado", seed.getAsJsonObject("respuestas").has(orden + "/" + i + "/" + ot), "isOt", ot > 0, "ot_id", ot));
        }
        return out;
    }

    static boolean question(JsonObject q, long item) {
        for (JsonElement o : q.getAsJsonArray("opciones")) if (l(o.getAsJsonObject(), "item_id") == item) return true;
        return false;
    }

    private JsonObject saveForm(Req r, String msg) {
        long orden = l(ss(order(r, id(r.body, "ordenid", "orderid"))), "ordenid"), formId = id(r.body, "formularioid");
        JsonObject f = form(formId);
        JsonArray answers = new JsonArray();
        for (JsonElement a : arr(r.body, "respuestas")) {
            JsonObject ans = a.getAsJsonObject().deepCopy();
            if (!ans.has("item_id") || ans.get("item_id").isJsonNull()) continue;
            for (JsonElement q : f.getAsJsonArray("preguntas")) {
                String tipo = s(q.getAsJsonObject(), "tipo_campo"), v = s(ans, "valor");
                if (question(q.getAsJsonObject(), l(ans, "item_id")) && (tipo.equals("FOTO") || tipo.equals("FIRMA")) && v != null && !v.isEmpty() && !v.startsWith("http"))
                    ans.addProperty("valor", IMAGES + storeImages(list(ans.get("valor"))).get(0).getAsString());
            }
            answers.add(ans);
        }
        seed.getAsJsonObject("respuestas").add(orden + "/" + formId + "/" + id(r.body, "ot_id", "otid"), answers);
        return ok(msg);
    }

    private JsonArray rows(JsonObject body) {
        JsonArray rows = new JsonArray();
        for (JsonElement n : arr(body, "news")) {
            JsonObject row = new JsonObject();
            for (String k : new String[]{"type", "description", "quantity", "uom", "solicitudname", "descriptionuom"}) row.add(k, n.getAsJsonObject().get(k));
            rows.add(row);
        }
        if (rows.size() == 0) throw new Fail("Agregue al menos un ítem a la proforma");
        return rows;
    }

    /** A proforma as the app reads it: each row priced from its unit, total and IVA computed, photo URLs. */
    private JsonObject proforma(JsonObject p) {
        JsonObject out = p.deepCopy();
        JsonArray rows = new JsonArray(), fotos = new JsonArray();
        double total = 0;
        for (JsonElement el : p.getAsJsonArray("detalle")) {
            JsonObject row = el.getAsJsonObject().deepCopy();
            double precio = 0;
            for (JsonElement u : arr("unidades")) if (l(u.getAsJsonObject(), "unidadid") == l(row, "uom")) precio = u.getAsJsonObject().get("precio").getAsDouble();
            row.addProperty("precio", precio);
            try { total += precio * Double.parseDouble(s(row, "quantity")); } catch (Exception ignored) { }
            rows.add(row);
        }
        for (JsonElement i : p.getAsJsonArray("fotos")) fotos.add(IMAGES + i.getAsString());
        out.add("detalle", rows);
        out.add("fotos", fotos);
        out.addProperty("total", Math.round(total * 100) / 100.0);
        out.addProperty("iva", Math.round(total * 12) / 100.0);
        return out;
    }

    /** The user's movements in date order, of one account and/or one service (-1: any). */
    private List<JsonObject> moves(Req r, long cuenta, long ssdetid) {
        Set<Long> mine = new HashSet<>();
        for (JsonObject e : services(r, null)) mine.add(l(ss(e), "solicitudServicioDetId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : arr("movimientos")) {
            JsonObject mv = m.getAsJsonObject();
            if (mine.contains(l(mv, "ssdetid")) && (cuenta < 0 || l(mv, "cuenta") == cuenta) && (ssdetid < 0 || l(mv, "ssdetid") == ssdetid)) out.add(mv);
        }
        out.sort(Comparator.comparing(mv -> LocalDate.parse(s(mv, "fecha"), DAY).atTime(LocalTime.parse(s(mv, "hora"), HOUR))));
        return out;
    }

    static double signed(JsonObject mv) {
        return (mv.get("isCredito").getAsBoolean() ? 1 : -1) * mv.get("valor").getAsDouble();
    }

    static double balance(List<JsonObject> ms) {
        double t = 0;
        for (JsonObject mv : ms) t += signed(mv);
        return Math.round(t * 100) / 100.0;
    }

    /** Stores each image sent (base64 text, or an object holding it) and returns their ids, served under IMAGES. */
    private JsonArray storeImages(JsonElement list) {
        JsonArray ids = new JsonArray();
        if (list == null || !list.isJsonArray()) return ids;
        for (JsonElement el : list.getAsJsonArray()) {
            String data = null;
            if (el.isJsonPrimitive()) data = el.getAsString();
            else if (el.isJsonObject()) {
                data = s(el.getAsJsonObject(), "imagen");
                for (Map.Entry<String, JsonElement> k : el.getAsJsonObject().entrySet())
                    if (data == null && k.getValue().isJsonPrimitive() && k.getValue().getAsString().length() > 64) data = k.getValue().getAsString();
            }
            if (data == null || data.isEmpty()) continue;
            String id = String.valueOf(nextId++);
            images.put(id, Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
            ids.add(id);
        }
        return ids;
    }

    // ---- JSON helpers ----

    private JsonArray arr(String name) { return seed.getAsJsonArray(name); }

    private static JsonArray arr(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonArray() ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static JsonObject ss(JsonObject e) { return e.getAsJsonObject("ss"); }

    private static String estado(JsonObject e) { return s(ss(e), "estado"); }

    private static JsonObject last(JsonArray a) { return a.get(a.size() - 1).getAsJsonObject(); }

    private static JsonObject find(JsonArray a, String key, long v, String msg) {
        for (JsonElement el : a) if (l(el.getAsJsonObject(), key) == v) return el.getAsJsonObject();
        throw new Fail(msg);
    }

    static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    static long l(JsonObject o, String k) { return id(s(o, k)); }

    /** A number sent as a number or as text, under the first of the keys present; 0 where none. */
    static long id(JsonObject o, String... keys) {
        for (String k : keys) if (s(o, k) != null) return id(s(o, k));
        return 0;
    }

    static long id(String v) {
        try { return (long) Double.parseDouble(v.trim()); } catch (Exception e) { return 0; }
    }

    private static JsonArray ids(JsonElement list) {
        JsonArray out = new JsonArray();
        if (list != null && list.isJsonArray()) for (JsonElement el : list.getAsJsonArray()) out.add(el.isJsonObject() ? id(el.getAsJsonObject(), "catalogoId", "motivoid") : id(el.getAsString()));
        return out;
    }

    /** A day given as dd/MM/yyyy or, in the seed, as days from today ("+2", "-3"). */
    static LocalDate date(String v) {
        return v.matches("[+-]\\d+") ? LocalDate.now().plusDays(Long.parseLong(v.replace("+", ""))) : LocalDate.parse(v.substring(0, 10), DAY);
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private JsonArray list(JsonElement... els) {
        JsonArray a = new JsonArray();
        for (JsonElement el : els) a.add(el);
        return a;
    }

    private JsonObject ok(String msg, Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("error", false);
        o.addProperty("msg", msg);
        return o;
    }
}
