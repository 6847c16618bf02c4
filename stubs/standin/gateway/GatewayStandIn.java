// Stand-in for the app's gateway (https://<MID_URL>/apigateway/, its WebSocket push channel and downloads): answers from the records of gateway-data.json.
package standin.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Error codes: 50001 signature mismatch, 50002 unknown action, 10001 unknown token (the app's
 * "log in again" code), 50003 no such record, 50004 record not in a state for that change.
 */
public final class GatewayStandIn {
    public static final String DEFAULT_DATA = "stubs/standin/gateway/gateway-data.json";
    static final Path WORK = Paths.get("target", "gateway-standin");
    static final String TRUST_PASSWORD = "changeit";

    private static MockWebServer server;
    /** Loaded once per class loader (see certificate()). */
    private static HeldCertificate cert;
    private static JsonObject db;
    private static String base;
    private static final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private static final Map<String, String[]> unacked = new ConcurrentHashMap<>();
    /** The code and reason of the last close a client started on the push channel (0: none since stop). */
    public static volatile int lastCloseCode;
    public static volatile String lastCloseReason;

    private GatewayStandIn() {
    }

    /** Starts on 127.0.0.1:port (0 picks one) with the data file; returns "127.0.0.1:port", the value of the LAN address setting. */
    public static synchronized String start(int port, Path dataFile) throws Exception {
        stop();
        db = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Files.createDirectories(WORK);
        writeFiles(db.getAsJsonObject("files"));
        InetAddress local = InetAddress.getByName("127.0.0.1");
        if (cert == null) {
            cert = certificate();
            trustOnHost(cert);
        }
        server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    return route(request);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        });
        server.start(local, port);
        base = "127.0.0.1:" + server.getPort();
        return base;
    }

    public static String start(int port) throws Exception {
        return start(port, Paths.get(System.getProperty("gateway.data", DEFAULT_DATA)));
    }

    public static synchronized void stop() throws Exception {
        sockets.clear();
        unacked.clear();
        lastCloseCode = 0;
        if (server != null) server.shutdown();
        server = null;
    }

    /** The host's trust store, written at start and named in javax.net.ssl.trustStore. */
    public static Path trustStore() {
        return WORK.resolve("truststore.p12").toAbsolutePath();
    }

    /** Sends {"MSGID", "msg": message} to the user's socket; it is sent again on each login until acknowledged. */
    public static String push(String userId, JsonObject message) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject frame = new JsonObject();
        frame.addProperty("MSGID", id);
        frame.add("msg", message);
        unacked.put(id, new String[]{userId, frame.toString()});
        WebSocket socket = sockets.get(userId);
        if (socket != null) socket.send(frame.toString());
        return id;
    }

    /** Messages pushed to the user and not yet acknowledged with "received". */
    public static int unacknowledged(String userId) {
        int n = 0;
        for (String[] m : unacked.values()) if (m[0].equals(userId)) n++;
        return n;
    }

    /** The records as they stand now (changed by confirm, cancel, uploads, logs). */
    public static JsonObject records() {
        return db;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        String at = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("gateway stand-in at https://" + at + "/apigateway/  (LAN address setting: " + at + ")");
        System.out.println("trust store: " + trustStore() + " (PKCS12, password " + TRUST_PASSWORD + ")");
        Thread.currentThread().join();
    }

    /** Kept in target/gateway-standin/server.p12 while valid, so every start (any JVM or class loader) shows the same certificate. */
    private static HeldCertificate certificate() throws Exception {
        Path file = WORK.resolve("server.p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (Files.isRegularFile(file)) {
            try (java.io.InputStream in = Files.newInputStream(file)) {
                store.load(in, TRUST_PASSWORD.toCharArray());
            }
            X509Certificate held = (X509Certificate) store.getCertificate("gateway-standin");
            if (held != null && held.getNotAfter().getTime() > System.currentTimeMillis() + 3_600_000L) {
                PrivateKey key = (PrivateKey) store.getKey("gateway-standin", TRUST_PASSWORD.toCharArray());
                return new HeldCertificate(new KeyPair(held.getPublicKey(), key), held);
            }
        }
        HeldCertificate made = new HeldCertificate.Builder().commonName("127.0.0.1").duration(30, TimeUnit.DAYS)
                .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
        store.load(null, null);
        store.setKeyEntry("gateway-standin", made.keyPair().getPrivate(), TRUST_PASSWORD.toCharArray(), new Certificate[]{made.certificate()});
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            store.store(out, TRUST_PASSWORD.toCharArray());
        }
        return made;
    }

    private static void trustOnHost(HeldCertificate cert) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("gateway-standin", cert.certificate());
        try (OutputStream out = new FileOutputStream(trustStore().toFile())) {
            store.store(out, TRUST_PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** files: {"path": {"text"} | {"base64"} | {"zip": {"entry": "text"}}}, written under target/gateway-standin/files. */
    private static void writeFiles(JsonObject files) throws Exception {
        for (Map.Entry<String, JsonElement> f : files.entrySet()) {
            JsonObject spec = f.getValue().getAsJsonObject();
            byte[] bytes;
            if (spec.has("text")) {
                bytes = spec.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            } else if (spec.has("base64")) {
                bytes = Base64.getDecoder().decode(spec.get("base64").getAsString());
            } else {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                    for (Map.Entry<String, JsonElement> e : spec.getAsJsonObject("zip").entrySet()) {
                        zip.putNextEntry(new ZipEntry(e.getKey()));
                        zip.write(e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                }
                bytes = zipped.toByteArray();
            }
            Path path = file(f.getKey());
            Files.createDirectories(path.getParent());
            Files.write(path, bytes);
        }
    }

    private static Path file(String relative) {
        Path root = WORK.resolve("files").toAbsolutePath().normalize();
        Path path = root.resolve(relative).normalize();
        if (!path.startsWith(root)) throw new IllegalArgumentException("outside the file store: " + relative);
        return path;
    }

    private static String url(String path) {
        return "https://" + base + path;
    }

    private static synchronized MockResponse route(RecordedRequest request) throws Exception {
        String path = request.getRequestUrl().encodedPath();
        String method = request.getMethod();
        if (path.equals("/websocket")) return new MockResponse().withWebSocketUpgrade(new Channel());
        if (path.startsWith("/apigateway") && method.equals("POST")) return gateway(request);
        if (path.equals("/apigateway/") && method.equals("GET")) return new MockResponse(); // the network probe's check: the gateway is up
        if (path.startsWith("/files/") && method.equals("GET")) {
            Path f = file(URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
            if (!Files.isRegularFile(f)) return new MockResponse().setResponseCode(404);
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(Files.readAllBytes(f)));
        }
        if (path.equals("/education/ajax")) {
            String session = UUID.randomUUID().toString().replace("-", "");
            db.getAsJsonArray("education_sessions").add(session);
            return json(reply(0, "", new JsonObject())).addHeader("Set-Cookie", "EDU_SESSION=" + session + "; Path=/");
        }
        if (path.equals("/test") && method.equals("POST")) {
            db.getAsJsonArray("client_logs").add(JsonParser.parseString(request.getBody().clone().readUtf8()));
            return json(reply(0, "", new JsonObject()));
        }
        if (path.equals("/standin/push") && method.equals("POST")) {
            JsonObject body = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("MSGID", push(body.get("user_id").getAsString(), body.getAsJsonObject("msg")));
            return json(reply(0, "", data));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        if (data != null) r.add("data", data);
        return r;
    }

    // ---- the signed form: action, data = Base64(JSON), timestamp, nonce, signature ----

    private static MockResponse gateway(RecordedRequest request) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> form = form(request, files);
        String data = form.getOrDefault("data", "");
        String expected = md5((data.isEmpty() ? "None" : data) + form.get("timestamp") + db.get("http_key").getAsString() + form.get("nonce"));
        if (!expected.equalsIgnoreCase(form.getOrDefault("signature", ""))) return json(reply(50001, "签名错误", null));
        JsonObject args = data.isEmpty() ? new JsonObject()
                : JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
        return json(action(String.valueOf(form.get("action")), args, request.getHeader("token"), files));
    }

    private static JsonObject action(String action, JsonObject args, String token, Map<String, byte[]> files) throws Exception {
        JsonObject user = user(token);
        switch (action) {
            case "device.get_server_time": {
                JsonObject d = new JsonObject();
                d.addProperty("server_time", System.currentTimeMillis() / 1000);
                return reply(0, "", d);
            }
            case "android.get_cloud_app_version_config":
                return version(args);
            case "common.upload_file": {
                JsonArray urls = new JsonArray();
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    String rel = str(args, "bucket_name", "upload") + "/" + UUID.randomUUID().toString().replace("-", "") + "_" + f.getKey();
                    Files.createDirectories(file(rel).getParent());
                    Files.write(file(rel), f.getValue());
                    urls.add(url("/files/" + rel));
                }
                if (urls.size() == 0) return reply(50003, "没有文件", null);
                JsonObject d = new JsonObject();
                d.add("file_url_list", urls);
                return reply(0, "", d);
            }
            case "device.get_sound_status": {
                JsonObject device = find(db.getAsJsonArray("devices"), "device_id", str(args, "device_id", ""));
                if (device == null) return reply(50003, "设备不存在", null);
                JsonObject d = new JsonObject();
                d.add("sound_status", device.get("sound_status"));
                return reply(0, "", d);
            }
            case "app.download_electronic_signature": {
                Path f = file(str(args, "bucket_name", "") + "/" + str(args, "work_zone", "") + "/" + str(args, "file_name", ""));
                if (!Files.isRegularFile(f)) return reply(50003, "文件不存在", null);
                JsonObject d = new JsonObject();
                d.addProperty("data", Base64.getEncoder().encodeToString(Files.readAllBytes(f)));
                return reply(0, "", d);
            }
            case "app.get_bus_lines_list": {
                JsonArray lines = db.getAsJsonArray("bus_lines");
                JsonObject d = new JsonObject();
                d.addProperty("count", lines.size());
                d.add("bus_lines", page(lines, args));
                return reply(0, "", d);
            }
            case "app.get_evaluate_setting_list":
                return reply(0, "", where(db.getAsJsonArray("evaluate_settings"), "module", str(args, "module", "")));
            case "app.get_stops_by_line_id": {
                JsonObject line = find(db.getAsJsonArray("bus_lines"), "id", str(args, "line_id", ""));
                return line == null ? reply(50003, "线路不存在", null) : reply(0, "", line);
            }
            case "app.get_buses_location": {
                JsonArray found = new JsonArray();
                if (args.has("license_plate_number_list")) {
                    for (JsonElement plate : args.getAsJsonArray("license_plate_number_list")) {
                        found.addAll(where(db.getAsJsonArray("bus_locations"), "license_plate_number", plate.getAsString()));
                    }
                }
                return reply(0, "", found);
            }
            case "app.search_stop_and_line":
                return reply(0, "", search(str(args, "search_info", "")));
            case "app.get_all_stop_list": {
                Map<String, JsonElement> stops = new LinkedHashMap<>();
                for (JsonElement line : db.getAsJsonArray("bus_lines")) {
                    for (String dir : new String[]{"forward_stops_config", "reverse_stops_config"}) {
                        for (JsonElement s : line.getAsJsonObject().getAsJsonArray(dir)) {
                            stops.putIfAbsent(s.getAsJsonObject().get("id").getAsString(), s);
                        }
                    }
                }
                JsonArray all = new JsonArray();
                stops.values().forEach(all::add);
                return reply(0, "", all);
            }
            default:
                break;
        }
        // the actions below answer for the user that the token names
        boolean known = action.equals("app.get_config") || action.equals("app.capture_screen") || action.equals("app.get_exam_url")
                || action.equals("app.get_voucher_apply_order_list") || action.equals("app.confirm_voucher_apply_order")
                || action.equals("app.cancel_voucher_apply_order");
        if (!known) return reply(50002, "未知接口: " + action, null);
        if (user == null) return reply(10001, "登录失效，请重新登录", null);
        switch (action) {
            case "app.get_config": {
                JsonObject d = db.getAsJsonObject("config").deepCopy();
                d.addProperty("web_socket", "wss://" + base + "/websocket");
                return reply(0, "", d);
            }
            case "app.capture_screen": {
                JsonObject capture = new JsonObject();
                capture.add("user_id", user.get("user_id"));
                capture.addProperty("time", System.currentTimeMillis() / 1000);
                db.getAsJsonArray("screen_captures").add(capture);
                return reply(0, "", new JsonObject());
            }
            case "app.get_exam_url": {
                JsonObject exam = find(db.getAsJsonArray("exams"), "work_zone", user.get("work_zone").getAsString());
                if (exam == null) return reply(50003, "没有考试", null);
                JsonObject d = exam.deepCopy();
                d.addProperty("ajax_url", url(exam.get("ajax_url").getAsString()));
                d.addProperty("exam_url_h5", url(exam.get("exam_url_h5").getAsString()));
                return reply(0, "", d);
            }
            case "app.get_voucher_apply_order_list": {
                JsonArray mine = where(where(db.getAsJsonArray("voucher_orders"), "work_zone", user.get("work_zone").getAsString()),
                        "status", str(args, "status_str", "0"));
                JsonObject d = new JsonObject();
                d.addProperty("total_count", mine.size());
                d.add("work_order_list", page(mine, args));
                return reply(0, "", d);
            }
            default: {
                JsonObject order = find(where(db.getAsJsonArray("voucher_orders"), "work_zone", user.get("work_zone").getAsString()),
                        "id", str(args, "work_order_id", ""));
                if (order == null) return reply(50003, "工单不存在", null);
                if (order.get("status").getAsInt() != 0) return reply(50004, "工单已处理", null);
                boolean confirm = action.equals("app.confirm_voucher_apply_order");
                order.addProperty("status", confirm ? 3 : 4);
                order.addProperty("end_time", System.currentTimeMillis() / 1000);
                if (!confirm) order.addProperty("cancel_reason", str(args, "reason", ""));
                return reply(0, "", order);
            }
        }
    }

    private static JsonObject version(JsonObject args) {
        JsonObject latest = null;
        for (JsonElement e : where(db.getAsJsonArray("versions"), "bundle_id", str(args, "bundle_id", ""))) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || v.get("version_code").getAsLong() > latest.get("version_code").getAsLong()) latest = v;
        }
        JsonObject d = new JsonObject();
        d.addProperty("install_url", "");
        d.addProperty("version", "");
        d.addProperty("changelog", "");
        d.addProperty("fsize", 0);
        if (latest == null) return reply(0, "", d);
        boolean versionOnly = args.has("get_version_only") && args.get("get_version_only").getAsInt() == 1;
        boolean newer = latest.get("version_code").getAsLong() > Long.parseLong(str(args, "current_version", "0"));
        if (versionOnly || newer) {
            d.add("version", latest.get("version"));
            d.add("changelog", latest.get("changelog"));
        }
        if (newer && !versionOnly) {
            String f = latest.get("file").getAsString();
            d.addProperty("install_url", url("/files/" + f));
            d.addProperty("fsize", file(f).toFile().length());
        }
        return reply(0, "", d);
    }

    private static JsonArray search(String text) {
        JsonArray result = new JsonArray();
        if (text.isEmpty()) return result;
        for (JsonElement e : db.getAsJsonArray("bus_lines")) {
            JsonObject line = e.getAsJsonObject();
            boolean hit = line.get("name").getAsString().contains(text);
            for (String dir : new String[]{"forward_stops_config", "reverse_stops_config"}) {
                for (JsonElement s : line.getAsJsonArray(dir)) hit |= s.getAsJsonObject().get("name").getAsString().contains(text);
            }
            if (!hit) continue;
            JsonObject found = new JsonObject();
            found.add("id", line.get("id"));
            found.add("name", line.get("name"));
            found.add("forward_line_info", ends(line.getAsJsonArray("forward_stops_config")));
            found.add("reverse_line_info", ends(line.getAsJsonArray("reverse_stops_config")));
            JsonObject config = new JsonObject();
            for (String k : new String[]{"forward_start_time", "forward_stop_time", "reverse_start_time", "reverse_stop_time"}) config.add(k, line.get(k));
            found.add("config", config);
            result.add(found);
        }
        return result;
    }

    private static JsonObject ends(JsonArray stops) {
        JsonObject info = new JsonObject();
        if (stops.size() > 0) {
            info.add("start", stops.get(0).getAsJsonObject().get("name"));
            info.add("stop", stops.get(stops.size() - 1).getAsJsonObject().get("name"));
        }
        return info;
    }

    // ---- records ----

    private static JsonObject user(String token) {
        return token == null || token.isEmpty() ? null : find(db.getAsJsonArray("users"), "token", token);
    }

    private static JsonObject find(JsonArray records, String key, String value) {
        JsonArray hits = where(records, key, value);
        return hits.size() == 0 ? null : hits.get(0).getAsJsonObject();
    }

    /** The records whose key has this value (compared as text); the same objects, so changes reach the store. */
    private static JsonArray where(JsonArray records, String key, String value) {
        JsonArray hits = new JsonArray();
        for (JsonElement e : records) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) hits.add(e);
        }
        return hits;
    }

    /** page counts from 1; limit defaults to 20. */
    private static JsonArray page(JsonArray records, JsonObject args) {
        int page = Math.max(1, Integer.parseInt(str(args, "page", "1")));
        int limit = Math.max(1, Integer.parseInt(str(args, "limit", "20")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(records.size(), page * limit); i++) out.add(records.get(i));
        return out;
    }

    private static String str(JsonObject args, String key, String fallback) {
        JsonElement v = args.get(key);
        return v == null || v.isJsonNull() ? fallback : v.getAsString();
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Form fields of a url-encoded, multipart (file parts go to files) or JSON body. */
    private static Map<String, String> form(RecordedRequest request, Map<String, byte[]> files) throws Exception {
        byte[] body = request.getBody().clone().readByteArray();
        String type = String.valueOf(request.getHeader("Content-Type"));
        Map<String, String> form = new HashMap<>();
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String raw = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
                else if (name != null) form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (type.contains("json") || (body.length > 0 && body[0] == '{')) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                form.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String attribute(String head, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- the push channel: login -> "active" (access_token "check_false" for an unknown token), ping -> "pong", received -> ack ----

    private static final class Channel extends WebSocketListener {
        private String userId;

        @Override
        public void onMessage(WebSocket socket, String text) {
            synchronized (GatewayStandIn.class) {
                JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
                String action = frame.has("action") ? frame.get("action").getAsString() : "";
                JsonObject msg = frame.has("msg") && frame.get("msg").isJsonObject() ? frame.getAsJsonObject("msg") : new JsonObject();
                JsonObject answer = new JsonObject();
                answer.addProperty("MSGID", UUID.randomUUID().toString().replace("-", ""));
                if (action.equals("login")) {
                    JsonObject user = user(str(msg, "token", ""));
                    boolean ok = user != null && user.get("user_id").getAsString().equals(str(msg, "user_id", ""));
                    answer.addProperty("msg", "active");
                    answer.addProperty("access_token", ok ? str(msg, "token", "") : "check_false");
                    socket.send(answer.toString());
                    if (!ok) return;
                    userId = user.get("user_id").getAsString();
                    sockets.put(userId, socket);
                    List<String[]> waiting = new ArrayList<>(unacked.values());
                    for (String[] m : waiting) if (m[0].equals(userId)) socket.send(m[1]);
                } else if (action.equals("ping")) {
                    answer.addProperty("msg", "pong");
                    socket.send(answer.toString());
                } else if (action.equals("received")) {
                    unacked.remove(str(msg, "MSGID", ""));
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            lastCloseCode = code;
            lastCloseReason = reason;
            socket.close(code, reason);
            if (userId != null) sockets.remove(userId, socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (userId != null) sockets.remove(userId, socket);
        }
    }
}
