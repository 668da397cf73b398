// A stand-in for the company server the app talks to: it answers the app's encrypted API calls
// from in-memory data seeded from seed.json, and serves placeholder images.
package server;

import com.evlerix.manager.rsaze.utility.EditKind;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import app.gson.GsonConverterFactory;
import crypto.CipherHelper;
import crypto.PayloadCipher;
import network.ApiService;
import request.SecureRequest;
import retrofit2.Retrofit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ManagerServer {
    public static final String HOST = "manager.rsaze.test";
    private static final String PATH_KEY = "PATH_CIPHER_KEY_PLACEHOLDER";
    private static final String PAYLOAD_KEY = "PAYLOAD_CIPHER_KEY_PLACEHOLDER";
    private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();
    private static final int PAGE_SIZE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final JsonObject SEED = JsonParser.parseReader(new InputStreamReader(
            ManagerServer.class.getResourceAsStream("seed.json"), UTF_8)).getAsJsonObject();

    // The live data: users, projects (with units), requests (kind, status, details), update, markets.
    // Handlers change it while holding its lock; tests may read or tweak it the same way.
    public static final JsonObject data = SEED.deepCopy();
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private static ServerSocket listener;

    private interface Handler {
        JsonObject handle(JsonObject user, JsonObject request);
    }

    private record Reply(int code, String type, byte[] body) {
    }

    private ManagerServer() {
    }

    public static synchronized void start() {
        if (listener != null)
            return;
        try {
            if (routes.isEmpty())
                mapRoutes();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("server.keyStore"))) {
                keys.load(in, KEY_STORE_PASSWORD);
            }
            // SunJSSE by name, so a provider installed by Robolectric is not picked instead
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, KEY_STORE_PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
            listener = s;
            daemon(() -> accept(s, ssl.getSocketFactory()));
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start the manager server", e);
        }
    }

    public static synchronized void stop() {
        if (listener == null)
            return;
        close(listener);
        listener = null;
        for (Socket connection : connections)
            close(connection);
    }

    public static void reset() {
        synchronized (data) {
            for (String key : SEED.keySet())
                data.add(key, SEED.get(key).deepCopy());
            tokens.clear();
        }
    }

    public static JsonObject request(int id) {
        synchronized (data) {
            return find(data.getAsJsonArray("requests"), "id", id);
        }
    }

    public static JsonObject user(String mobile) {
        synchronized (data) {
            return find(data.getAsJsonArray("users"), "mobile", mobile);
        }
    }

    // Each path is built exactly as the app builds it, so no entry is decoded by hand.
    private static void mapRoutes() throws GeneralSecurityException {
        CipherHelper paths = new CipherHelper();
        paths.setKey(PATH_KEY);
        ApiService api = new Retrofit.Builder().baseUrl("https://" + HOST + "/")
                .addConverterFactory(GsonConverterFactory.create(new Gson())).build().create(ApiService.class);
        Map<String, Handler> byEntry = new HashMap<>();
        byEntry.put("p7/ZZaM=\n", ManagerServer::login);
        byEntry.put("rLXKQawAkadPKiI=\n", signedIn(ManagerServer::dashboard));
        byEntry.put("rLXKXL8GlYtCOASl6tA=\n", signedIn(ManagerServer::projectSummary));
        byEntry.put("qrPdY7gHi7hEPiSt5dwHhDOQBrFgHGc=\n", signedIn((u, r) -> list(r, "ACCEPT")));
        byEntry.put("ubXPeagai6tFJTmH5cwS\n", signedIn((u, r) -> list(r, "EDIT")));
        byEntry.put("ubXPeagai6tZPCil/9oqmSmL\n", signedIn((u, r) -> list(r, "EXPENSE")));
        byEntry.put("rLXKSbUZmoBSKQmu+N4PnA==\n", signedIn(ManagerServer::detail));
        byEntry.put("qLjfYqoMupZRKSO46ewSkS6KGw==\n", signedIn(ManagerServer::approval));
        byEntry.put("qLjfYqoMrJpAOCiF48sPliM=\n", signedIn(ManagerServer::notificationStatus));
        byEntry.put("markets", signedIn((u, r) -> with(reply(true, ""), "markets", data.get("markets").deepCopy())));
        for (Map.Entry<String, Handler> e : byEntry.entrySet()) {
            String path = "mapi/manager/" + paths.decrypt(e.getKey());
            routes.put(api.post(path, new SecureRequest()).request().url().encodedPath(), e.getValue());
        }
    }

    // TLS is layered over plain sockets so that stop() can cut them at once: closing a TLS socket
    // only half-closes it while another thread is reading.
    private static void accept(ServerSocket listener, SSLSocketFactory tls) {
        while (true) {
            Socket connection;
            try {
                connection = listener.accept();
                connections.add(connection);
                Socket secure = tls.createSocket(connection, null, true);
                daemon(() -> converse(connection, secure));
            } catch (IOException closed) {
                return;
            }
        }
    }

    // HTTP/1.1 with keep-alive and Content-Length bodies, which is all OkHttp sends here. Not
    // com.sun.net.httpserver: it refuses (400) the raw "[" or "]" that the app's markets path holds.
    private static void converse(Socket connection, Socket secure) {
        try (secure) {
            InputStream in = new BufferedInputStream(secure.getInputStream());
            OutputStream out = new BufferedOutputStream(secure.getOutputStream());
            for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
                String[] start = line.split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int colon = h.indexOf(':');
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
                Reply reply = answer(start[0], start[1].split("\\?")[0], headers.get("authorization"), body);
                String reason = reply.code == 200 ? "OK" : reply.code == 404 ? "Not Found" : "Bad Request";
                out.write(("HTTP/1.1 " + reply.code + " " + reason + "\r\nContent-Type: " + reply.type
                        + "\r\nContent-Length: " + reply.body.length + "\r\n\r\n").getBytes(ISO_8859_1));
                out.write(reply.body);
                out.flush();
            }
        } catch (IOException | RuntimeException dropped) {
            // the client went away or sent something that is not HTTP
        } finally {
            connections.remove(connection);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0)
                return line.length() == 0 ? null : line.toString();
            line.append((char) b);
        }
        return line.toString().strip();
    }

    private static Reply answer(String method, String path, String authorization, byte[] body) throws IOException {
        if (method.equals("GET") && path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            InputStream image = name.contains("/") ? null : ManagerServer.class.getResourceAsStream("images/" + name);
            if (image != null) {
                try (image) {
                    return new Reply(200, "image/png", image.readAllBytes());
                }
            }
        }
        Handler handler = method.equals("POST") ? routes.get(path) : null;
        if (handler == null)
            return new Reply(404, "text/plain", "not found".getBytes(UTF_8));
        try {
            JsonArray parts = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().getAsJsonArray("data");
            PayloadCipher cipher = new PayloadCipher(new CipherHelper());
            cipher.setKey(PAYLOAD_KEY);
            cipher.setKey(new String(cipher.decrypt(parts.get(1).getAsString()), UTF_8));
            JsonObject request = JsonParser.parseString(new String(cipher.decrypt(parts.get(0).getAsString()), UTF_8))
                    .getAsJsonObject();
            JsonObject answer;
            synchronized (data) {
                answer = handler.handle(caller(authorization), request);
            }
            // Retrofit reads a Call<String> reply as a JSON string literal
            String literal = new JsonPrimitive(Base64.getEncoder().encodeToString(cipher.encrypt(answer.toString())))
                    .toString();
            return new Reply(200, "application/json; charset=UTF-8", literal.getBytes(UTF_8));
        } catch (RuntimeException | GeneralSecurityException e) {
            return new Reply(400, "text/plain", e.toString().getBytes(UTF_8));
        }
    }

    private static JsonObject caller(String authorization) {
        Integer id = authorization != null && authorization.startsWith("Bearer ")
                ? tokens.get(authorization.substring(7)) : null;
        return id == null ? null : find(data.getAsJsonArray("users"), "user_id", id);
    }

    private static Handler signedIn(Handler handler) {
        return (user, request) -> user == null ? reply(false, "Please log in again.") : handler.handle(user, request);
    }

    private static JsonObject login(JsonObject nobody, JsonObject request) {
        JsonObject user = find(data.getAsJsonArray("users"), "mobile", text(request, "mobile"));
        if (user == null || !user.get("password").getAsString().equals(text(request, "password")))
            return reply(false, "Wrong mobile number or password.");
        String token = new BigInteger(160, RANDOM).toString(36);
        tokens.put(token, user.get("user_id").getAsInt());
        user.addProperty("device_token", text(request, "device_token"));
        JsonObject info = new JsonObject();
        for (String key : List.of("user_id", "fname", "lname", "mobile", "role", "role_id", "notif"))
            info.add(key, user.get(key));
        info.addProperty("access_token", token);
        return with(reply(true, ""), "user_info", info);
    }

    private static JsonObject dashboard(JsonObject user, JsonObject request) {
        JsonObject reply = reply(true, "");
        String[][] sections = {{"ACCEPT", "info_awaiting_review", "count_info_awaiting_review"},
                {"EDIT", "info_request_edit", "count_info_request_edit"}, {"EXPENSE", "expenses", "count_expense"}};
        for (String[] s : sections) {
            List<JsonObject> pending = pending(s[0], false);
            reply.add(s[1], summaries(pending.subList(0, Math.min(3, pending.size()))));
            reply.addProperty(s[2], pending.size());
        }
        JsonArray projects = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("projects")) {
            JsonObject p = new JsonObject();
            p.add("id", e.getAsJsonObject().get("id"));
            p.add("name", e.getAsJsonObject().get("name"));
            projects.add(p);
        }
        reply.add("projects", projects);
        reply.add("userPermissions", user.get("permissions").deepCopy());
        return with(reply, "update", data.get("update").deepCopy());
    }

    private static JsonObject projectSummary(JsonObject user, JsonObject request) {
        JsonObject project = find(data.getAsJsonArray("projects"), "id", request.get("project_id").getAsInt());
        if (project == null)
            return reply(false, "Project not found.");
        long sumPrice = 0;
        int sold = 0, remaining = 0;
        double soldMeter = 0, remainingMeter = 0;
        for (JsonElement e : project.getAsJsonArray("units")) {
            JsonObject unit = e.getAsJsonObject();
            sumPrice += unit.get("price").getAsLong();
            if (unit.get("sold").getAsBoolean()) {
                sold++;
                soldMeter += unit.get("meter").getAsDouble();
            } else {
                remaining++;
                remainingMeter += unit.get("meter").getAsDouble();
            }
        }
        JsonObject info = new JsonObject();
        info.add("project_id", project.get("id"));
        info.addProperty("sum_price", sumPrice);
        info.addProperty("count_unit_sold", sold);
        info.addProperty("sum_meter_unit_sold", soldMeter);
        info.addProperty("count_remaining_unit", remaining);
        info.addProperty("sum_meter_remaining_unit", remainingMeter);
        return with(reply(true, ""), "infoProject", info);
    }

    private static JsonObject list(JsonObject request, String kind) {
        List<JsonObject> pending = pending(kind, "asc".equalsIgnoreCase(text(request, "sort")));
        int from = Math.min((Math.max(1, request.get("page").getAsInt()) - 1) * PAGE_SIZE, pending.size());
        return with(reply(true, ""), "info_request",
                summaries(pending.subList(from, Math.min(from + PAGE_SIZE, pending.size()))));
    }

    private static JsonObject detail(JsonObject user, JsonObject request) {
        JsonObject r = find(data.getAsJsonArray("requests"), "id", request.get("request_id").getAsInt());
        if (r == null)
            return reply(false, "Request not found.");
        List<String> keys = r.get("kind").getAsString().equals("EXPENSE")
                ? List.of("main_expense", "getter_expense", "to_bank_expense") : List.of("unit_detail", "unit_payment");
        JsonObject reply = reply(true, "");
        for (String key : keys)
            reply.add(key, r.get(key).deepCopy());
        return reply;
    }

    private static JsonObject approval(JsonObject user, JsonObject request) {
        JsonObject r = find(data.getAsJsonArray("requests"), "id", request.get("request_id").getAsInt());
        int action = request.get("action").getAsInt();
        String status = action == EditKind.ACCEPT.getInt() || action == EditKind.ACCEPT_EDIT.getInt() ? "approved"
                : action == EditKind.FIELD.getInt() || action == EditKind.FIELD_EDIT.getInt() ? "rejected" : null;
        if (r == null)
            return reply(false, "Request not found.");
        if (status == null)
            return reply(false, "Unknown action.");
        if (!r.get("status").getAsString().equals("pending"))
            return reply(false, "This request has already been reviewed.");
        r.addProperty("status", status);
        return reply(true, status.equals("approved") ? "The request was approved." : "The request was rejected.");
    }

    private static JsonObject notificationStatus(JsonObject user, JsonObject request) {
        user.addProperty("notif", request.get("enabled").getAsBoolean() ? 1 : 0);
        return reply(true, "");
    }

    private static List<JsonObject> pending(String kind, boolean oldestFirst) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("kind").getAsString().equals(kind) && r.get("status").getAsString().equals("pending"))
                found.add(r);
        }
        // "yyyy-MM-dd HH:mm:ss" sorts as text
        Comparator<JsonObject> byDate = Comparator.comparing(r -> r.get("date_request").getAsString());
        found.sort(oldestFirst ? byDate : byDate.reversed());
        return found;
    }

    private static JsonArray summaries(List<JsonObject> requests) {
        JsonArray items = new JsonArray();
        for (JsonObject r : requests) {
            JsonObject item = new JsonObject();
            for (String key : List.of("id", "sum_price", "name", "date_request"))
                item.add(key, r.get(key));
            items.add(item);
        }
        return items;
    }

    private static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && v.getAsString().equals(String.valueOf(value)))
                return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static JsonObject reply(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "manager-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static JsonObject with(JsonObject reply, String key, JsonElement value) {
        reply.add(key, value);
        return reply;
    }
}
