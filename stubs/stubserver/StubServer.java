// Stand-in server: the coaching service the app talks to, over HTTPS on 127.0.0.1:443. It serves
// the config, the API, the meal plans and the media from the data in stubs/data (read at start and
// on reset); users' sessions, tracked values and fun-fact turns live in memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts: api-NAME.service.example (NAME a site of sites.json): POST / answers the config, and
 * /VERSION/PATH (VERSION one of the site's supported_versions) the API; meals.service.example
 * answers /plans/NAME with a plan of meals.json; media.service.example answers /FILE from
 * data/media. A config without app_version counts as the oldest app (upgrade required).
 * Errors: 400 bad or missing parameter, unsupported version, unknown email on forgot-password,
 * continue on a mission that is not ongoing; 401 wrong credentials on sign-in, missing or wrong
 * Authorization on signed-in calls; 404 unknown site, path, mission or file; 405 config not by
 * POST; 500 anything unexpected.
 */
public final class StubServer {
    private static final String MEDIA = "https://media.service.example/";
    private static final String MEALS = "https://meals.service.example/plans/";
    private static final Pattern API_HOST = Pattern.compile("api-([a-z0-9-]+)\\.service\\.example");
    private static final Pattern MISSION = Pattern.compile("mission/(\\d+)(/.*)?");
    private static final Pattern AUTH_PART = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private static JSONObject sites;
    private static JSONObject plans;
    private static JSONArray facts;
    private static JSONArray movements;
    private static final Map<String, JSONObject> users = new LinkedHashMap<>();
    private static final Map<Integer, TrackedMission> missions = new LinkedHashMap<>();
    private static final Map<String, Integer> lastFact = new HashMap<>();
    private static boolean started;

    private StubServer() {
    }

    /** An error answer: status code and message. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            load();
            char[] password = System.getProperty("server.keystore.password", "stubserver").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("server.keystore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            // Sets up the JDK's TLS now, before a host such as Robolectric puts its own security
            // providers first (the JDK's TLS then fails to initialise on the server's threads).
            ssl.createSSLEngine();
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start (server.keystore="
                    + System.getProperty("server.keystore") + ")", e);
        }
    }

    /** Reloads the in-memory state of the server from the data files. */
    public static void reset() {
        load();
    }

    private static File dataDir() {
        return new File(System.getProperty("server.data", "stubs/data"));
    }

    private static JSONObject read(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8));
    }

    private static synchronized void load() {
        try {
            sites = read("sites.json");
            plans = read("meals.json");
            facts = read("facts.json").getJSONArray("facts");
            movements = read("movements.json").getJSONArray("movements");
            users.clear();
            JSONArray list = read("users.json").getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                users.put(list.getJSONObject(i).getString("user_id"), list.getJSONObject(i));
            }
            missions.clear();
            list = read("missions.json").getJSONArray("missions");
            for (int i = 0; i < list.length(); i++) {
                TrackedMission m = new TrackedMission(list.getJSONObject(i), LocalDate.now());
                missions.put(m.id, m);
            }
            lastFact.clear();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in server data unreadable in " + dataDir(), e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object out;
            Map<String, String> params = params(ex);
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            synchronized (StubServer.class) {
                out = route(host, ex.getRequestMethod(), ex.getRequestURI().getPath(), params,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
            if (out instanceof File) {
                String name = ((File) out).getName();
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
                body = Files.readAllBytes(((File) out).toPath());
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            body = error(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = error(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] error(String message) {
        return ("{\"error\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    /** The query and the form-encoded body together. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String need(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, "missing parameter " + name);
        }
        return value;
    }

    private static JSONObject data(Object data) throws JSONException {
        return new JSONObject().put("data", data);
    }

    private static Object route(String host, String method, String path, Map<String, String> p, String auth)
            throws Exception {
        if (host.equals("media.service.example")) {
            File file = new File(new File(dataDir(), "media"), path.substring(path.lastIndexOf('/') + 1));
            if (!file.isFile()) {
                throw new Fail(404, "no such file");
            }
            return file;
        }
        if (host.equals("meals.service.example")) {
            JSONObject plan = path.startsWith("/plans/") ? plans.optJSONObject(path.substring(7)) : null;
            if (plan == null) {
                throw new Fail(404, "no such plan");
            }
            return plan;
        }
        Matcher hostMatch = API_HOST.matcher(host);
        JSONObject site = hostMatch.matches() ? sites.optJSONObject(hostMatch.group(1)) : null;
        if (site == null) {
            throw new Fail(404, "no such site");
        }
        if (path.equals("/")) {
            if (!"POST".equals(method)) {
                throw new Fail(405, "config is POST");
            }
            return data(config(site, p.getOrDefault("app_version", "0")));
        }
        String[] parts = path.substring(1).split("/", 2);
        if (!site.getJSONArray("supported_versions").toString().contains("\"" + parts[0] + "\"")) {
            throw new Fail(400, "unsupported API version " + parts[0]);
        }
        String call = parts.length > 1 ? parts[1].replaceFirst("/$", "") : "";
        if (call.equals("account/sign-in")) {
            return data(signIn(need(p, "email"), need(p, "password")));
        }
        if (call.equals("account/forgot-password")) {
            if (findUser(need(p, "email")) == null) {
                throw new Fail(400, "unknown email");
            }
            return data(new JSONObject());
        }
        JSONObject user = authorize(auth);
        String userId = user.getString("user_id");
        switch (call) {
            case "account/sign-out":
                user.remove("access_key");
                return data(new JSONObject());
            case "account/info":
                return data(new JSONObject().put("first_name", user.get("first_name")).put("slogan", user.get("slogan"))
                        .put("points", points(user)).put("meal_builder_url", mealUrl(user)));
            case "fun-fact/next-message":
                return data(nextFact(userId, p.get("previous_message_id")));
            case "missions":
                JSONArray list = new JSONArray();
                for (TrackedMission m : missions.values()) {
                    if (m.userId.equals(userId)) {
                        list.put(m.toJson());
                    }
                }
                return data(new JSONObject().put("points", points(user)).put("missions", list));
            case "tools/movements":
                JSONArray out = new JSONArray();
                for (int i = 0; i < movements.length(); i++) {
                    JSONObject m = new JSONObject(movements.getJSONObject(i).toString());
                    m.put("image_url", MEDIA + m.remove("image")).put("video_url", MEDIA + m.remove("video"));
                    out.put(m);
                }
                return data(out);
            case "push-notification/update-status":
                user.put("push_notifications_enabled", "true".equals(p.get("push_notifications_enabled")));
                user.put("push_notification_token", p.get("push_notification_token"));
                return data(new JSONObject().put("user_id", userId));
            default:
                return mission(call, userId, p);
        }
    }

    private static JSONObject config(JSONObject site, String appVersion) throws JSONException {
        String upgrade = compare(appVersion, site.getString("min_version")) < 0 ? "required"
                : compare(appVersion, site.getString("latest_version")) < 0 ? "recommended" : "not required";
        return new JSONObject().put("supported_versions", site.getJSONArray("supported_versions"))
                .put("gcm_project_number", site.getString("gcm_project_number"))
                .put("app_store_download_url", site.getString("app_store_download_url"))
                .put("upgrade", upgrade);
    }

    /** Compares dotted versions number by number ("1.10" is above "1.9"); non-numbers count as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject findUser(String email) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject signIn(String email, String password) throws JSONException {
        JSONObject user = findUser(email);
        if (user == null || !user.getString("password").equals(password)) {
            throw new Fail(401, "wrong email or password");
        }
        user.put("access_key", UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().put("user_id", user.get("user_id")).put("access_key", user.get("access_key"))
                .put("first_name", user.get("first_name")).put("meal_builder_url", mealUrl(user));
    }

    /** The signed-in user: user_id known, access_token = md5(user_id + access key + timestamp). */
    private static JSONObject authorize(String header) throws Exception {
        Map<String, String> parts = new HashMap<>();
        Matcher m = AUTH_PART.matcher(header == null ? "" : header);
        while (m.find()) {
            parts.put(m.group(1), m.group(2));
        }
        JSONObject user = users.get(String.valueOf(parts.get("user_id")));
        String key = user == null ? null : user.optString("access_key", null);
        String token = parts.get("access_token");
        if (key == null || token == null || parts.get("timestamp") == null
                || !token.equalsIgnoreCase(md5(parts.get("user_id") + key + parts.get("timestamp")))) {
            throw new Fail(401, "authentication failed");
        }
        return user;
    }

    static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String mealUrl(JSONObject user) {
        String plan = user.optString("meal_plan");
        return plan.isEmpty() ? "" : MEALS + plan;
    }

    /** The user's points plus the points of their completed (or completed and continued) missions. */
    private static int points(JSONObject user) throws JSONException {
        int points = user.optInt("points");
        for (TrackedMission m : missions.values()) {
            if (m.userId.equals(user.getString("user_id")) && (m.complete || m.continuing)) {
                points += m.def.optInt("points");
            }
        }
        return points;
    }

    /** The fact after previous_message_id if sent, else after the one this user got last. */
    private static JSONObject nextFact(String userId, String previous) throws JSONException {
        int after = -1;
        for (int i = 0; i < facts.length(); i++) {
            if (String.valueOf(facts.getJSONObject(i).getInt("id")).equals(previous)) {
                after = i;
            }
        }
        if (after < 0) {
            after = lastFact.getOrDefault(userId, -1);
        }
        int next = (after + 1) % facts.length();
        lastFact.put(userId, next);
        JSONObject fact = facts.getJSONObject(next);
        return new JSONObject().put("id", fact.getInt("id")).put("message", fact.getString("message"));
    }

    /** mission/ID, mission/ID/track, mission/ID/continue, mission/ID/calendar, mission/ID/calendar/track. */
    private static JSONObject mission(String call, String userId, Map<String, String> p) throws JSONException {
        Matcher m = MISSION.matcher(call);
        TrackedMission mission = m.matches() ? missions.get(Integer.valueOf(m.group(1))) : null;
        if (mission == null || !mission.userId.equals(userId)) {
            throw new Fail(404, "no such mission or call: " + call);
        }
        String action = m.group(2) == null ? "" : m.group(2);
        switch (action) {
            case "":
                return data(mission.toJson());
            case "/track":
                check(mission.track(LocalDate.now(), need(p, "value")));
                return data(mission.toJson());
            case "/continue":
                if (!"ongoing".equals(mission.def.getString("type"))) {
                    throw new Fail(400, "only ongoing missions continue");
                }
                mission.complete = false;
                mission.continuing = true;
                return data(mission.toJson());
            case "/calendar":
                return data(mission.history());
            case "/calendar/track":
                String date = need(p, "datetime");
                LocalDate day;
                try {
                    day = LocalDate.parse(date);
                } catch (RuntimeException e) {
                    throw new Fail(400, "bad datetime " + date);
                }
                check(mission.track(day, need(p, "value")));
                return data(mission.history());
            default:
                throw new Fail(404, "no such call: " + call);
        }
    }

    private static void check(String problem) {
        if (problem != null) {
            throw new Fail(400, problem);
        }
    }
}
