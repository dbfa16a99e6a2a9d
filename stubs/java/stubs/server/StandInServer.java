/*
 * STAND-IN for the server that the SDK (ru.DaldeTec.SDK) talks to. That server can't be had, so
 * this small HTTPS server (the JDK's com.sun.net.httpserver) serves the endpoints the app's jobs
 * call, from what it was sent (no canned answers), and checks the headers the SDK sends:
 * - login: GET /concierge/login/session opens a session for a phone and issues a random SMS code
 *   (logged as "[stand-in server] SMS code for <phone>: <code>", and readable through lastCode);
 *   /login/confirm checks it and issues tokens; /login/access refreshes them; /login/logout.
 * - the patient's monitoring programs (GET /concierge/api/pm; a new patient gets the ones that
 *   stubs/server/programs.json describes, or setPrograms), the medical organisation
 *   (/concierge/api/mo/<moId>), diary records (PUT /concierge/api/pm/observation, stored; GET
 *   /concierge/api/pm/diary), an observation page (GET /concierge/api/pm/observation).
 * - device observations (POST/GET /gateway/iiot/api/Observation/data) and log uploads
 *   (POST /logs/sdk/save), stored.
 * It is not part of the app. Tests and the README's start (StartApp) call StandInServer.start().
 * The SDK's URLs name fixed hosts (https://*.example, port 443): the test JVM maps them to this
 * server with -Djdk.net.hosts.file and trusts its certificate with -Djavax.net.ssl.trustStore
 * (pom.xml: surefire's argLine; the keystore and the hosts file are made at build time).
 * Under Robolectric every test class loader has its own copy of this class: all copies hand their
 * calls to the copy of the system class loader, so one server and one set of data serve them all.
 */
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** The SDK's client credentials, Base64 as the SDK sends them (ConciergeService.init, DeviceService.init). */
    static final String CONCIERGE_AUTH = b64("CONCIERGE_LOGIN:CONCIERGE_PASSWORD");
    static final String DEVICE_AUTH = b64("<API_USER>:<API_PASSWORD>");
    /** The hosts the SDK's URLs name; all of them reach this one server. */
    static final Set<String> HOSTS = Set.of("api.example", "platform.example", "health-sdk.example",
            "concierge-host.example", "logs-host.example");
    static final int PORT = 443;
    static final int CODE_LENGTH = 6;
    static final long CODE_SECONDS = 300, ACCESS_SECONDS = 600, REFRESH_SECONDS = 1800;
    /** A new code for the same phone and device is refused (409) this long after the last one: the app's resend countdown. */
    static long resendSeconds = 60;

    private static final String TAG = "[stand-in server] ";
    private static final ObjectMapper M = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("\\+7\\d{10}");
    private static final DateTimeFormatter LAST_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");
    private static final Object LOCK = new Object();

    // ---- the server's state (held by the system class loader's copy only) ----
    private static HttpsServer server;
    private static ExecutorService executor;
    private static ObjectNode data;
    private static String organizationId;
    /** Sessions waiting for their code, by the device's instance id ("Id <uuid>"). */
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Patient> patients = new LinkedHashMap<>();
    private static final Map<String, List<Map<String, String>>> programsToSet = new HashMap<>();
    private static final List<Grant> grants = new ArrayList<>();
    private static final Map<String, Stored> diaries = new LinkedHashMap<>();
    private static final Map<String, Stored> observations = new LinkedHashMap<>();
    private static final List<String> logUploads = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();

    private StandInServer() {
    }

    // ======================================================================================
    // Control and accessors for tests and the start (each hands over to the home copy)
    // ======================================================================================

    /** Starts the server on 127.0.0.1:443 (or -Dstandin.address); a second call does nothing. */
    public static void start() {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "start");
            return;
        }
        synchronized (LOCK) {
            if (server != null) return;
            try {
                loadData();
                String keystore = property("standin.keystore", System.getProperty("javax.net.ssl.trustStore"));
                char[] password = property("standin.keystore.password",
                        System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
                if (keystore == null || !new File(keystore).isFile())
                    throw new IllegalStateException("no keystore: set -Dstandin.keystore (pom.xml makes target/stand-in/keystore.p12)");
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    keyStore.load(in, password);
                }
                KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
                keys.init(keyStore, password);
                // The first TLS provider: under Robolectric that is Conscrypt, and the JDK's own one
                // then fails (its EC groups meet Conscrypt's EC parameters).
                SSLContext tls = SSLContext.getInstance("TLS");
                tls.init(keys.getKeyManagers(), null, null);
                // Sets the provider's TLS classes up now, while the provider order is this one.
                tls.createSSLEngine();
                InetAddress address = InetAddress.getByAddress(
                        InetAddress.getByName(property("standin.address", "127.0.0.1")).getAddress());
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, PORT), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                https.createContext("/", StandInServer::exchange);
                executor = Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stand-in-server");
                    t.setDaemon(true);
                    return t;
                });
                https.setExecutor(executor);
                https.start();
                server = https;
                log("listening on https://" + address.getHostAddress() + ":" + PORT + " for " + HOSTS);
            } catch (Exception e) {
                throw new IllegalStateException(TAG + "can't start: " + e
                        + " (port 443 needs root or CAP_NET_BIND_SERVICE; another run may hold it)", e);
            }
        }
    }

    /** Stops serving (the SDK then meets connection failures); the data stays for a later start(). */
    public static void stop() {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "stop");
            return;
        }
        synchronized (LOCK) {
            if (server == null) return;
            server.stop(0);
            executor.shutdownNow();
            server = null;
            log("stopped");
        }
    }

    public static boolean isRunning() {
        Class<?> home = home();
        if (home != null) return (Boolean) callHome(home, "isRunning");
        synchronized (LOCK) {
            return server != null;
        }
    }

    /** Forgets sessions, codes, tokens, patients and everything stored (the programs' data file is read again). */
    public static void reset() {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "reset");
            return;
        }
        synchronized (LOCK) {
            sessions.clear();
            lastCodes.clear();
            patients.clear();
            programsToSet.clear();
            grants.clear();
            diaries.clear();
            observations.clear();
            logUploads.clear();
            requests.clear();
            data = null;
            loadData();
            resendSeconds = 60;
        }
    }

    /** The last SMS code issued for this phone ("+7XXXXXXXXXX"), or null. */
    public static String lastCode(String phone) {
        Class<?> home = home();
        if (home != null) return (String) callHome(home, "lastCode", phone);
        synchronized (LOCK) {
            return lastCodes.get(phone);
        }
    }

    /** Seconds after a code in which a new one for the same phone and device is refused with 409 (default 60). */
    public static void setResendSeconds(long seconds) {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "setResendSeconds", seconds);
            return;
        }
        synchronized (LOCK) {
            resendSeconds = seconds;
        }
    }

    /**
     * Sets this phone's monitoring programs (now, or when the patient first confirms): each map gives
     * the fields of GET /concierge/api/pm (status, description, serial, modelName, ...); ids left out
     * are made.
     */
    public static void setPrograms(String phone, List<Map<String, String>> programs) {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "setPrograms", phone, programs);
            return;
        }
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> p : programs) copy.add(new LinkedHashMap<>(p));
            programsToSet.put(phone, copy);
            Patient patient = patients.get(phone);
            if (patient != null) patient.programs = makePrograms(patient, copy);
        }
    }

    /** The monitoring programs the server holds for this phone, as JSON texts (empty before the first confirm). */
    public static List<String> programs(String phone) {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "programs", phone));
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            Patient patient = patients.get(phone);
            if (patient != null) for (ObjectNode p : patient.programs) out.add(p.toString());
            return out;
        }
    }

    /** Every access token now valid becomes expired, so the SDK's next call meets a 401. */
    public static void expireAccessTokens() {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "expireAccessTokens");
            return;
        }
        synchronized (LOCK) {
            for (Grant g : grants) g.accessUntil = 0;
            log("access tokens expired");
        }
    }

    /** Diary records received (PUT /concierge/api/pm/observation), as the JSON texts sent, oldest first. */
    public static List<String> diaries() {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "diaries"));
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Stored s : diaries.values()) out.add(s.json.toString());
            return out;
        }
    }

    /** Diary records received from this phone's patient. */
    public static List<String> diariesOf(String phone) {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "diariesOf", phone));
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Stored s : diaries.values()) if (phone.equals(s.phone)) out.add(s.json.toString());
            return out;
        }
    }

    /** Device observations received (POST /gateway/iiot/api/Observation/data), each resource's JSON. */
    public static List<String> observations() {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "observations"));
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (Stored s : observations.values()) out.add(s.json.toString());
            return out;
        }
    }

    /**
     * Stores a device observation taken now for this phone's first monitoring program, as its
     * device's POST would: one value of the given type (its observation page entry gives that type).
     */
    public static void addObservation(String phone, String type, String value) {
        Class<?> home = home();
        if (home != null) {
            callHome(home, "addObservation", phone, type, value);
            return;
        }
        synchronized (LOCK) {
            ObjectNode program = patients.get(phone).programs.get(0);
            String id = UUID.randomUUID().toString(), sr = program.path("serviceRequestId").asText();
            OffsetDateTime now = OffsetDateTime.now();
            ObjectNode r = M.createObjectNode().put("id", id).put("resourceType", "Observation").put("effectiveDateTime", now.toString());
            r.putArray("basedOn").addObject().put("reference", "ServiceRequest/" + sr);
            ObjectNode component = r.putArray("component").addObject();
            component.putObject("code").put("text", type);
            component.putObject("valueQuantity").put("value", value);
            observations.put(id, new Stored(id, phone, sr, program.path("serial").asText(), now, r));
        }
    }

    /** Log uploads received (POST /logs/sdk/save), the JSON texts sent. */
    public static List<String> logUploads() {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "logUploads"));
        synchronized (LOCK) {
            return new ArrayList<>(logUploads);
        }
    }

    /** Every request served: "METHOD host path -> status". */
    public static List<String> requests() {
        Class<?> home = home();
        if (home != null) return copyOf(callHome(home, "requests"));
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }

    // ======================================================================================
    // Serving
    // ======================================================================================

    private static final class Reply {
        final int code;
        final String body;
        final String type;

        Reply(int code, String body, String type) {
            this.code = code;
            this.body = body;
            this.type = type;
        }
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, body.toString(), "application/json; charset=utf-8");
    }

    private static Reply error(int code, String message) {
        ObjectNode o = M.createObjectNode();
        o.put("error", message);
        return json(code, o);
    }

    private static Reply text(int code, String body) {
        return new Reply(code, body, "text/plain; charset=utf-8");
    }

    private static void exchange(HttpExchange ex) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String host = header(ex.getRequestHeaders(), "Host");
        if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
        Reply reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            synchronized (LOCK) {
                if (host == null || !HOSTS.contains(host)) reply = error(421, "unknown host " + host);
                else reply = route(method, path, query, ex.getRequestHeaders(), new String(body, StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        synchronized (LOCK) {
            requests.add(method + " " + host + " " + path + " -> " + reply.code);
        }
        log(method + " " + host + ex.getRequestURI() + " -> " + reply.code
                + (reply.code >= 400 ? " " + reply.body : ""));
        try {
            byte[] out = reply.body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            log("reply failed: " + e);
        } finally {
            ex.close();
        }
    }

    private static Reply route(String method, String path, Map<String, String> q, Headers h, String body) throws Exception {
        switch (path) {
            case "/concierge/login/session":
                return "GET".equals(method) ? openSession(h) : error(405, method);
            case "/concierge/login/confirm":
                return "GET".equals(method) ? confirm(q, h) : error(405, method);
            case "/concierge/login/access":
                return "GET".equals(method) ? refresh(h) : error(405, method);
            case "/concierge/login/logout":
                return "GET".equals(method) ? logout(h) : error(405, method);
            case "/concierge/api/pm":
                return "GET".equals(method) ? programList(h) : error(405, method);
            case "/concierge/api/pm/observation":
                if ("PUT".equals(method)) return putDiary(h, body);
                return "GET".equals(method) ? observationPage(q, h) : error(405, method);
            case "/concierge/api/pm/diary":
                return "GET".equals(method) ? diaryList(q, h) : error(405, method);
            case "/logs/sdk/save":
                return "POST".equals(method) ? saveLogs(h, body) : error(405, method);
            case "/gateway/iiot/api/Observation/data":
                if ("POST".equals(method)) return postObservations(h, body);
                return "GET".equals(method) ? lastEffectiveTime(q, h) : error(405, method);
            default:
                if (path.startsWith("/concierge/api/mo/"))
                    return "GET".equals(method) ? organization(path.substring("/concierge/api/mo/".length()), h) : error(405, method);
                return error(404, "no such endpoint " + path);
        }
    }

    // ---- login ----

    private static final class Session {
        final String phone;
        final String code;
        final long issuedAt;

        Session(String phone, String code, long issuedAt) {
            this.phone = phone;
            this.code = code;
            this.issuedAt = issuedAt;
        }
    }

    private static final class Grant {
        final String phone;
        String access;
        long accessUntil;
        String refresh;
        long refreshUntil;

        Grant(String phone) {
            this.phone = phone;
        }
    }

    /** GET /concierge/login/session; headers baseAuth, phone, InstanceID. 200 code sent, 409 a code was sent moments ago. */
    private static Reply openSession(Headers h) {
        Reply bad = checkBaseAuth(h, true);
        if (bad != null) return bad;
        String phone = header(h, "phone");
        if (phone == null || !PHONE.matcher(phone).matches()) return error(400, "phone header must be +7 and 10 digits: " + phone);
        String instance = instanceId(h);
        if (instance == null) return error(400, "InstanceID header must be 'Id <uuid>'");
        long now = System.currentTimeMillis();
        Session pending = sessions.get(instance);
        if (pending != null && pending.phone.equals(phone) && now - pending.issuedAt < resendSeconds * 1000) {
            long wait = (pending.issuedAt + resendSeconds * 1000 - now + 999) / 1000;
            return error(409, "a code was sent to " + phone + " moments ago; a new one in " + wait + " s");
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) code.append(RANDOM.nextInt(10));
        sessions.put(instance, new Session(phone, code.toString(), now));
        lastCodes.put(phone, code.toString());
        log("SMS code for " + phone + ": " + code);
        ObjectNode o = M.createObjectNode();
        o.put("phone", phone);
        o.put("codeLength", CODE_LENGTH);
        o.put("expiresIn", CODE_SECONDS);
        return json(200, o);
    }

    /** GET /concierge/login/confirm?code=; headers baseAuth, instanceId. Tokens, or 400 for a wrong/expired code. */
    private static Reply confirm(Map<String, String> q, Headers h) {
        Reply bad = checkBaseAuth(h, true);
        if (bad != null) return bad;
        String instance = instanceId(h);
        if (instance == null) return error(400, "instanceId header must be 'Id <uuid>'");
        Session session = sessions.get(instance);
        if (session == null) return error(400, "no session waits for a code on this device");
        if (System.currentTimeMillis() - session.issuedAt > CODE_SECONDS * 1000) {
            sessions.remove(instance);
            return error(400, "the code has expired");
        }
        if (!session.code.equals(q.get("code"))) return error(400, "wrong code");
        sessions.remove(instance);
        Patient patient = patient(session.phone);
        Grant grant = new Grant(patient.phone);
        grants.add(grant);
        log("phone " + patient.phone + " confirmed (patient " + patient.id + ")");
        return json(200, issueTokens(grant));
    }

    /** GET /concierge/login/access; headers baseAuth, refreshToken. New tokens, or 401. */
    private static Reply refresh(Headers h) {
        Reply bad = checkBaseAuth(h, true);
        if (bad != null) return bad;
        String token = header(h, "refreshToken");
        long now = System.currentTimeMillis();
        for (Grant g : grants) {
            if (g.refresh.equals(token)) {
                if (g.refreshUntil < now) return error(401, "refresh token expired");
                return json(200, issueTokens(g));
            }
        }
        return error(401, "unknown refresh token");
    }

    /** GET /concierge/login/logout; Bearer (its retry after a 401 sends only Bearer and SDK-VERSION). */
    private static Reply logout(Headers h) {
        Reply bad = checkBaseAuth(h, false);
        if (bad != null) return bad;
        Grant grant = bearer(h);
        if (grant == null) return error(401, "unknown or expired access token");
        String refresh = header(h, "refreshToken");
        if (refresh != null && !refresh.equals(grant.refresh)) return error(400, "refreshToken does not belong to this session");
        grants.remove(grant);
        log("phone " + grant.phone + " logged out");
        return json(200, M.createObjectNode());
    }

    private static ObjectNode issueTokens(Grant g) {
        long now = System.currentTimeMillis();
        g.access = token();
        g.accessUntil = now + ACCESS_SECONDS * 1000;
        g.refresh = token();
        g.refreshUntil = now + REFRESH_SECONDS * 1000;
        ObjectNode o = M.createObjectNode();
        o.put("access_token", g.access);
        o.put("expires_in", ACCESS_SECONDS);
        o.put("refresh_expires_in", REFRESH_SECONDS);
        o.put("refresh_token", g.refresh);
        return o;
    }

    // ---- the patient's data ----

    private static final class Patient {
        final String phone;
        final String id = UUID.randomUUID().toString();
        List<ObjectNode> programs = new ArrayList<>();

        Patient(String phone) {
            this.phone = phone;
        }
    }

    private static final class Stored {
        final String id;
        final String phone;
        final String serviceRequestId;
        final String serial;
        final OffsetDateTime time;
        final JsonNode json;

        Stored(String id, String phone, String serviceRequestId, String serial, OffsetDateTime time, JsonNode json) {
            this.id = id;
            this.phone = phone;
            this.serviceRequestId = serviceRequestId;
            this.serial = serial;
            this.time = time;
            this.json = json;
        }
    }

    private static Patient patient(String phone) {
        Patient patient = patients.get(phone);
        if (patient != null) return patient;
        patient = new Patient(phone);
        List<Map<String, String>> set = programsToSet.get(phone);
        if (set == null) {
            set = new ArrayList<>();
            for (JsonNode t : data.path("newPatientPrograms")) {
                Map<String, String> m = new LinkedHashMap<>();
                t.properties().forEach(e -> m.put(e.getKey(), e.getValue().asText()));
                set.add(m);
            }
        }
        patient.programs = makePrograms(patient, set);
        patients.put(phone, patient);
        return patient;
    }

    private static List<ObjectNode> makePrograms(Patient patient, List<Map<String, String>> templates) {
        List<ObjectNode> out = new ArrayList<>();
        OffsetDateTime start = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        for (Map<String, String> t : templates) {
            ObjectNode p = M.createObjectNode();
            p.put("taskId", t.getOrDefault("taskId", UUID.randomUUID().toString()));
            p.put("deviceId", t.getOrDefault("deviceId", UUID.randomUUID().toString()));
            p.put("serviceRequestId", t.getOrDefault("serviceRequestId", UUID.randomUUID().toString()));
            p.put("moId", t.getOrDefault("moId", organizationId));
            p.put("status", t.getOrDefault("status", "active"));
            p.put("description", t.getOrDefault("description", ""));
            p.put("serial", t.getOrDefault("serial", ""));
            p.put("modelName", t.getOrDefault("modelName", ""));
            p.put("patientId", t.getOrDefault("patientId", patient.id));
            long days = Long.parseLong(t.getOrDefault("days", "90"));
            p.put("start", t.getOrDefault("start", start.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
            p.put("finish", t.getOrDefault("finish", start.plusDays(days).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)));
            out.add(p);
        }
        return out;
    }

    private static ObjectNode program(Patient patient, String serviceRequestId) {
        for (ObjectNode p : patient.programs)
            if (p.path("serviceRequestId").asText().equalsIgnoreCase(serviceRequestId)) return p;
        return null;
    }

    private static ObjectNode programBySr(String serviceRequestId) {
        for (Patient patient : patients.values()) {
            ObjectNode p = program(patient, serviceRequestId);
            if (p != null) return p;
        }
        return null;
    }

    /** GET /concierge/api/pm; baseAuth, Bearer, SDK-VERSION. */
    private static Reply programList(Headers h) {
        Reply bad = checkBaseAuth(h, false);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        Grant grant = bearer(h);
        if (grant == null) return error(401, "unknown or expired access token");
        ArrayNode list = M.createArrayNode();
        for (ObjectNode p : patient(grant.phone).programs) list.add(p);
        return json(200, list);
    }

    /** GET /concierge/api/mo/<moId>; baseAuth, Bearer, SDK-VERSION. */
    private static Reply organization(String moId, Headers h) {
        Reply bad = checkBaseAuth(h, false);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        if (bearer(h) == null) return error(401, "unknown or expired access token");
        if (!moId.equalsIgnoreCase(organizationId)) return error(404, "no medical organisation " + moId);
        JsonNode org = data.path("organization");
        ObjectNode o = M.createObjectNode();
        o.put("id", organizationId);
        for (String f : new String[]{"title", "address", "zip", "email", "phone", "state"}) o.put(f, org.path(f).asText(""));
        o.put("region", org.path("state").asText(""));
        return json(200, o);
    }

    /** PUT /concierge/api/pm/observation?debug=false (a diary record); baseAuth, Bearer, SDK-VERSION, InstanceID. */
    private static Reply putDiary(Headers h, String body) {
        Reply bad = checkBaseAuth(h, true);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        if (instanceId(h) == null) return error(400, "InstanceID header must be 'Id <uuid>'");
        Grant grant = bearer(h);
        if (grant == null) return error(401, "unknown or expired access token");
        JsonNode record;
        String id, basedOn;
        OffsetDateTime start;
        try {
            record = M.readTree(body);
            Integer.parseInt(record.get("code").asText());
            id = UUID.fromString(record.get("id").asText()).toString();
            basedOn = UUID.fromString(record.get("basedOn").asText()).toString();
            start = OffsetDateTime.parse(record.get("start").asText());
            if (!record.path("value").isObject()) throw new IllegalArgumentException("value must be an object");
            if (record.hasNonNull("finish") && !"null".equals(record.get("finish").asText()))
                OffsetDateTime.parse(record.get("finish").asText());
        } catch (Exception e) {
            return error(400, "not a diary record: " + e);
        }
        if (program(patient(grant.phone), basedOn) == null)
            return error(403, "basedOn " + basedOn + " is no monitoring program of this patient");
        diaries.put(id, new Stored(id, grant.phone, basedOn, null, start, record));
        log("diary record " + id + " (code " + record.get("code").asText() + ") stored: " + record.path("value"));
        ObjectNode o = M.createObjectNode();
        o.put("id", id);
        return json(200, o);
    }

    /** GET /concierge/api/pm/diary?serviceRequestId=; baseAuth, Bearer, SDK-VERSION. */
    private static Reply diaryList(Map<String, String> q, Headers h) {
        Reply bad = checkBaseAuth(h, false);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        Grant grant = bearer(h);
        if (grant == null) return error(401, "unknown or expired access token");
        String sr = q.get("serviceRequestId");
        if (sr == null || program(patient(grant.phone), sr) == null) return error(400, "no such monitoring program: " + sr);
        ArrayNode list = M.createArrayNode();
        for (Stored s : diaries.values()) if (s.serviceRequestId.equalsIgnoreCase(sr)) list.add(s.json);
        return json(200, list);
    }

    /**
     * GET /concierge/api/pm/observation?serviceRequestId=&page=&pageSize= (page from 0); baseAuth,
     * Bearer, instanceId. One entry per record received for that program, newest first: a device
     * observation (code 0, its values) or a diary record (its code, the record).
     */
    private static Reply observationPage(Map<String, String> q, Headers h) {
        Reply bad = checkBaseAuth(h, false);
        if (bad != null) return bad;
        Grant grant = bearer(h);
        if (grant == null) return error(401, "unknown or expired access token");
        String sr = q.get("serviceRequestId");
        ObjectNode program = sr == null ? null : program(patient(grant.phone), sr);
        if (program == null) return error(400, "no such monitoring program: " + sr);
        int page, pageSize;
        try {
            page = Integer.parseInt(q.getOrDefault("page", "0"));
            pageSize = Integer.parseInt(q.getOrDefault("pageSize", "20"));
            if (page < 0 || pageSize < 1) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            return error(400, "page must be >= 0 and pageSize >= 1");
        }
        List<Stored> records = new ArrayList<>();
        for (Stored s : observations.values()) if (sr.equalsIgnoreCase(s.serviceRequestId)) records.add(s);
        for (Stored s : diaries.values()) if (sr.equalsIgnoreCase(s.serviceRequestId)) records.add(s);
        records.sort(Comparator.comparing((Stored s) -> s.time).reversed());
        ArrayNode list = M.createArrayNode();
        for (int i = page * pageSize; i < Math.min(records.size(), (page + 1) * pageSize); i++) {
            Stored s = records.get(i);
            boolean diary = s.serial == null;
            ObjectNode entry = list.addObject();
            entry.put("serviceRequestId", program.path("serviceRequestId").asText());
            entry.put("timeStart", s.time.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            JsonNode finish = s.json.get("finish");
            if (diary && finish != null && !finish.isNull() && !"null".equals(finish.asText())) entry.put("timeFinish", finish.asText());
            else entry.putNull("timeFinish");
            entry.put("code", diary ? s.json.get("code").asInt() : 0);
            entry.put("countObs", 1);
            ObjectNode m = entry.putArray("measurements").addObject();
            m.put("id", s.id);
            m.put("deviceId", program.path("deviceId").asText());
            if (diary) {
                m.putArray("diaries").add(s.json);
            } else {
                ArrayNode values = m.putArray("value");
                ObjectNode created = values.addObject();
                created.put("val", s.json.path("effectiveDateTime").asText());
                created.put("type", "effectiveDateTime");
                created.put("unit", "");
                for (JsonNode c : s.json.path("component")) {
                    ObjectNode v = values.addObject();
                    JsonNode quantity = c.path("valueQuantity");
                    v.put("val", quantity.path("value").asText());
                    v.put("type", c.path("code").path("coding").path(0).path("code").asText(c.path("code").path("text").asText()));
                    v.put("unit", quantity.path("unit").asText(""));
                }
            }
        }
        ObjectNode o = M.createObjectNode();
        o.set("observations", list);
        o.put("total", records.size());
        o.put("page", page);
        o.put("pageSize", pageSize);
        return json(200, o);
    }

    // ---- device side ----

    /**
     * POST /gateway/iiot/api/Observation/data; Basic, SDK-VERSION, InstanceID; body [{"resource":{...}},...].
     * 200 with {"<observation id>":"<error>"} for the ones refused (empty when all were stored).
     */
    private static Reply postObservations(Headers h, String body) {
        Reply bad = checkBasic(h);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        if (instanceId(h) == null) return error(400, "InstanceID header must be 'Id <uuid>'");
        JsonNode list;
        try {
            list = M.readTree(body);
        } catch (Exception e) {
            return error(400, "not JSON: " + e.getMessage());
        }
        if (list == null || !list.isArray()) return error(400, "the body must be an array of observations");
        ObjectNode errors = M.createObjectNode();
        int stored = 0;
        for (JsonNode element : list) {
            JsonNode r = element.has("resource") ? element.get("resource") : element;
            String id;
            try {
                id = UUID.fromString(r.path("id").asText()).toString();
            } catch (Exception e) {
                log("observation without a UUID id refused: " + r);
                continue;
            }
            String problem = null;
            OffsetDateTime time = null;
            try {
                time = OffsetDateTime.parse(r.path("effectiveDateTime").asText());
            } catch (Exception e) {
                problem = "effectiveDateTime is not an ISO date-time with offset: " + r.path("effectiveDateTime").asText();
            }
            if (!"Observation".equals(r.path("resourceType").asText())) problem = "resourceType must be Observation";
            else if (!r.path("component").isArray() || r.path("component").size() == 0) problem = "no component (no values)";
            String sr = null;
            if (r.path("basedOn").isArray() && r.path("basedOn").size() > 0) {
                String ref = r.path("basedOn").get(0).path("reference").asText();
                sr = ref.startsWith("ServiceRequest/") ? ref.substring("ServiceRequest/".length()) : ref;
                if (problem == null && programBySr(sr) == null) problem = "basedOn " + ref + " is no known monitoring program";
            }
            if (problem != null) {
                errors.put(id, problem);
                continue;
            }
            String serial = r.path("device").path("deviceId").asText("");
            ObjectNode program = sr == null ? null : programBySr(sr);
            String phone = null;
            if (program != null)
                for (Patient p : patients.values()) if (p.programs.contains(program)) phone = p.phone;
            observations.put(id, new Stored(id, phone, sr, serial, time, r));
            stored++;
        }
        log("observations stored: " + stored + ", refused: " + errors.size());
        return json(200, errors);
    }

    /** GET /gateway/iiot/api/Observation/data?serial=&type=effectiveDateTime; Basic. The last time as yyyy-MM-dd'T'HH:mm:ssXXX, or 404. */
    private static Reply lastEffectiveTime(Map<String, String> q, Headers h) {
        Reply bad = checkBasic(h);
        if (bad != null) return bad;
        String serial = q.get("serial");
        if (serial == null || serial.isEmpty()) return error(400, "serial is missing");
        if (!"effectiveDateTime".equals(q.get("type"))) return error(400, "type must be effectiveDateTime");
        OffsetDateTime last = null;
        for (Stored s : observations.values()) {
            boolean his = serial.equals(s.serial);
            ObjectNode program = s.serviceRequestId == null ? null : programBySr(s.serviceRequestId);
            if (program != null && serial.equals(program.path("serial").asText())) his = true;
            if (his && (last == null || s.time.isAfter(last))) last = s.time;
        }
        if (last == null) return text(404, "");
        return text(200, last.format(LAST_TIME));
    }

    /** POST /logs/sdk/save; Basic, SDK-VERSION, InstanceID; body {"<time>":"<log line>",...}. */
    private static Reply saveLogs(Headers h, String body) {
        Reply bad = checkBasic(h);
        if (bad == null) bad = checkSdkVersion(h);
        if (bad != null) return bad;
        if (instanceId(h) == null) return error(400, "InstanceID header must be 'Id <uuid>'");
        JsonNode logs;
        try {
            logs = M.readTree(body);
        } catch (Exception e) {
            return error(400, "not JSON: " + e.getMessage());
        }
        if (logs == null || !logs.isObject()) return error(400, "the body must be an object of log lines");
        logUploads.add(body);
        ObjectNode o = M.createObjectNode();
        o.put("saved", logs.size());
        return json(200, o);
    }

    // ---- header checks ----

    /** baseAuth must be the SDK's concierge credentials; when not required, it is checked only if sent. */
    private static Reply checkBaseAuth(Headers h, boolean required) {
        String auth = header(h, "baseAuth");
        if (auth == null) return required ? error(401, "baseAuth header is missing") : null;
        return CONCIERGE_AUTH.equals(auth) ? null : error(401, "baseAuth is not the SDK's client credentials");
    }

    private static Reply checkBasic(Headers h) {
        String auth = header(h, "Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return error(401, "Authorization: Basic is missing");
        return DEVICE_AUTH.equals(auth.substring(6).trim()) ? null : error(401, "Basic credentials are not the SDK's");
    }

    private static Reply checkSdkVersion(Headers h) {
        String version = header(h, "SDK-VERSION");
        try {
            Instant.parse(version);
            return null;
        } catch (Exception e) {
            return error(400, "SDK-VERSION header must be the SDK's build time: " + version);
        }
    }

    /** The grant of a valid "Authorization: Bearer <access token>", or null. */
    private static Grant bearer(Headers h) {
        String auth = header(h, "Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String token = auth.substring(7).trim();
        long now = System.currentTimeMillis();
        for (Grant g : grants) if (g.access.equals(token) && g.accessUntil > now) return g;
        return null;
    }

    /** "Id <uuid>" from InstanceID (or instanceId), or null. */
    private static String instanceId(Headers h) {
        String value = header(h, "InstanceID");
        if (value == null || !value.startsWith("Id ")) return null;
        try {
            return "Id " + UUID.fromString(value.substring(3).trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Header names are matched without regard to case (the SDK sends both InstanceID and instanceId). */
    private static String header(Headers h, String name) {
        for (Map.Entry<String, List<String>> e : h.entrySet())
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
        return null;
    }

    // ---- helpers ----

    private static void loadData() {
        if (data != null) return;
        String path = property("standin.data", "stubs/server/programs.json");
        try {
            data = (ObjectNode) M.readTree(new File(path));
        } catch (Exception e) {
            log("no data file " + path + " (" + e.getMessage() + "): a new patient gets one active program");
            data = M.createObjectNode();
            data.putObject("organization").put("title", "Medical organisation");
            data.putArray("newPatientPrograms").addObject().put("status", "active");
        }
        if (organizationId == null) organizationId = UUID.randomUUID().toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static void log(String line) {
        System.out.println(TAG + line);
    }

    /** The copy of this class that holds the server: the system class loader's, or null when this is it. */
    private static Class<?> home() {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (StandInServer.class.getClassLoader() == system) return null;
        try {
            Class<?> home = Class.forName(StandInServer.class.getName(), true, system);
            return home == StandInServer.class ? null : home;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static Object callHome(Class<?> home, String name, Object... args) {
        for (Method m : home.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            try {
                return m.invoke(null, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                throw new IllegalStateException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(TAG + "no method " + name);
    }

    @SuppressWarnings("unchecked")
    private static List<String> copyOf(Object list) {
        return new ArrayList<>((List<String>) list);
    }
}
