/*
 * Stand-in for the app's backend (www.fixtures-app.example, www.fantasy-league.example,
 * www.app.example, www.fantasy-tips.example) and for the SMS gateway (www.smsgatewayhub.com),
 * none of which can be reached here. It serves the API the app calls on 127.0.0.1, port 80 (http)
 * and 443 (https, with the certificate the build makes), keeps seed.json's data in memory and does
 * the real work on it: it registers users, logs them in, changes passwords, checks the Token
 * header, keeps every SMS it is asked to send in an outbox, where the OTP is read, and notes each
 * request that came over plain http, so tests can see that the app's requests did not. Packages
 * are paid for outside the app: every user is unpaid until a test calls grantPackage.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend implements HttpHandler {

    private static final Path HOME = Paths.get("stubs", "server");
    private static final char[] KEY_PASSWORD = "changeit".toCharArray();
    private static Backend instance;

    private final JSONObject seed;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> packages = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<String[]> outbox = new ArrayList<>();
    private final List<String> plainRoutes = new ArrayList<>();
    private int nextUserId;

    private Backend() throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(HOME.resolve("seed.json")), StandardCharsets.UTF_8));
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            users.put(user.getString("phone"), user);
            nextUserId = Math.max(nextUserId, user.getInt("id"));
        }
    }

    /** Starts the server once (the tests share one Robolectric sandbox); later calls return the running one. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Backend backend = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", backend);
            http.start();

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream("target/test-ssl/server.p12")) {
                keyStore.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, KEY_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", backend);
            https.start();
            instance = backend;
        }
        return instance;
    }

    /** Every SMS sent so far, oldest first, as {number, text}. */
    public synchronized List<String[]> outbox() {
        return new ArrayList<>(outbox);
    }

    /** Every request that came over plain http, oldest first, as "METHOD /path". */
    public synchronized List<String> plainRoutes() {
        return new ArrayList<>(plainRoutes);
    }

    /** Records a package bought outside the app, valid until the given yyyy-MM-dd. */
    public synchronized void grantPackage(String phone, String expiryDate) {
        packages.put(phone, expiryDate);
    }

    /** The login answer for these credentials, with a new token, or null when they are wrong. */
    public synchronized JSONObject login(String phone, String password) throws JSONException {
        JSONObject user = users.get(phone);
        // an account whose phone was verified has no password until one is set
        if (user == null || user.getString("password").isEmpty() || !user.getString("password").equals(password)) {
            return null;
        }
        String token = Base64.getEncoder().encodeToString(
                (user.getInt("id") + "-" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        return new JSONObject().put("id", String.valueOf(user.getInt("id"))).put("name", user.getString("name"))
                .put("phone", phone).put("token", token);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String route = exchange.getRequestMethod() + " " + uri.getPath();
        String arg = route.substring(route.lastIndexOf('/') + 1);
        try {
            Map<String, String> form = parseForm(readAll(exchange));
            synchronized (this) {
                if (!(exchange instanceof HttpsExchange)) {
                    plainRoutes.add(route);
                }
                if (route.startsWith("GET /pictures/")) {
                    Path picture = HOME.resolve("pictures").resolve(Paths.get(arg).getFileName());
                    if (Files.isRegularFile(picture)) {
                        reply(exchange, 200, "image/png", Files.readAllBytes(picture));
                    } else {
                        reply(exchange, 404, "{}");
                    }
                } else if (route.equals("GET /api/mt/SendSMS")) {
                    Map<String, String> query = parseForm(uri.getRawQuery());
                    outbox.add(new String[]{query.get("number"), query.get("text")});
                    reply(exchange, 200, "{\"ErrorCode\":\"000\",\"ErrorMessage\":\"Done\"}");
                } else if (route.startsWith("GET /app_api/check/user/")) {
                    reply(exchange, users.containsKey(arg) ? 409 : 200, "{}");
                } else if (route.equals("POST /app_api/add/user")) {
                    addUser(exchange, form);
                } else if (route.equals("POST /app_api/login")) {
                    JSONObject user = login(form.get("phone"), form.get("password"));
                    reply(exchange, user == null ? 401 : 200, user == null ? "{}" : user.toString());
                } else if (route.equals("PUT /app_api/update/user")) {
                    JSONObject user = users.get(form.get("phone"));
                    if (user != null) {
                        user.put("password", form.get("password"));
                    }
                    reply(exchange, user == null ? 404 : 200, "{}");
                } else if (!tokens.contains(exchange.getRequestHeaders().getFirst("Token"))) {
                    reply(exchange, 401, "{}");
                } else if (route.equals("GET /app_api/fixtures")) {
                    reply(exchange, 200, fixtures().toString());
                } else if (route.startsWith("GET /app_api/check/package/")) {
                    String expiry = packages.get(arg);
                    reply(exchange, 200, new JSONObject().put("status", expiry == null ? "0" : "1")
                            .put("expiryDate", expiry == null ? "" : expiry).toString());
                } else if (route.equals("GET /app_api/recent")) {
                    JSONArray recent = new JSONArray();
                    JSONArray posts = seed.getJSONArray("recent");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject post = posts.getJSONObject(i);
                        recent.put(new JSONObject().put("id", post.getString("id"))
                                .put("title", post.getString("title")).put("time", post.getString("time")));
                    }
                    reply(exchange, 200, recent.toString());
                } else if (route.startsWith("GET /app_api/check/recent/")) {
                    JSONArray pictures = null;
                    JSONArray posts = seed.getJSONArray("recent");
                    for (int i = 0; i < posts.length(); i++) {
                        if (posts.getJSONObject(i).getString("id").equals(arg)) {
                            pictures = posts.getJSONObject(i).getJSONArray("pictures");
                        }
                    }
                    reply(exchange, pictures == null ? 404 : 200, pictures == null ? "{}" : slots(pictures));
                } else if (route.startsWith("GET /app_api/teamnews/")) {
                    JSONArray news = seed.getJSONObject("teamNews").optJSONArray(arg);
                    reply(exchange, 200, news == null ? "[]" : news.toString());
                } else if (route.startsWith("GET /app_api/team/")) {
                    JSONArray team = seed.getJSONObject("team").optJSONArray(arg);
                    reply(exchange, 200, team == null ? "null" : slots(team));
                } else if (route.startsWith("GET /app_api/protips/")) {
                    JSONArray tips = seed.getJSONObject("proTips").optJSONArray(arg);
                    reply(exchange, 200, tips == null ? "[]" : tips.toString());
                } else {
                    reply(exchange, 404, "{}");
                }
            }
        } catch (JSONException e) {
            reply(exchange, 500, "{}");
        }
    }

    private void addUser(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String phone = form.get("phone");
        if (phone == null || users.containsKey(phone)) {
            reply(exchange, 409, "{}");
            return;
        }
        JSONObject user = new JSONObject().put("id", ++nextUserId).put("name", form.get("name"))
                .put("phone", phone).put("password", "");
        users.put(phone, user);
        reply(exchange, 200, new JSONObject().put("id", String.valueOf(nextUserId)).toString());
    }

    /** The seed fixtures, each dated its hoursFromNow away from this moment, in India time (GMT+05:30). */
    private JSONArray fixtures() throws JSONException {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
        date.setTimeZone(TimeZone.getTimeZone("GMT+05:30"));
        time.setTimeZone(date.getTimeZone());
        JSONArray out = new JSONArray();
        JSONArray fixtures = seed.getJSONArray("fixtures");
        for (int i = 0; i < fixtures.length(); i++) {
            JSONObject fixture = fixtures.getJSONObject(i);
            Date when = new Date(System.currentTimeMillis() + fixture.getLong("hoursFromNow") * 3600000L);
            out.put(new JSONObject().put("id", fixture.getString("id")).put("matchTitle", fixture.getString("matchTitle"))
                    .put("team1", fixture.getString("team1")).put("team2", fixture.getString("team2"))
                    .put("matchDate", date.format(when)).put("matchTime", time.format(when)));
        }
        return out;
    }

    /** {"img1".."img6"} from a list of up to six picture URLs, JSON null for an empty slot. */
    private static String slots(JSONArray pictures) throws JSONException {
        JSONObject slots = new JSONObject();
        for (int i = 0; i < 6; i++) {
            slots.put("img" + (i + 1), pictures.isNull(i) ? JSONObject.NULL : pictures.getString(i));
        }
        return slots.toString();
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (body != null && !body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static String readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
