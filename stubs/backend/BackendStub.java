/*
 * BackendStub: a stand-in for the app's backend, the REST service behind
 * data/restservices/VDSService.java, which cannot be had here. It is a plain HTTP server on
 * loopback (com.sun.net.httpserver + Gson) that keeps its state in memory, seeded from
 * stubs/backend/data.json, and serves placeholder files from stubs/backend/files/.
 *
 * Access codes are not sent by SMS: they are printed on the console and kept in an outbox.
 * The fan-video file it serves is a placeholder, not a real video. State (codes, minted video
 * ids, uploads, entry statuses, analytics events) survives stop()/start() on the same instance.
 * Run: java -cp <classes>:<gson jar> backend.BackendStub [port]   (from the project root)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    /** An error answered as {"statusCode": status, "message": ...} with the same HTTP status. */
    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        HttpError(int status, String message) { super(message); this.status = status; }
    }

    /** A response ready to be written. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final File filesDir;
    private final List<JsonObject> players = new ArrayList<>();
    private final List<JsonObject> channels = new ArrayList<>();
    private final List<JsonObject> entries = new ArrayList<>();
    private final Map<String, String> pendingCodes = new HashMap<>();  // mobile number -> code not yet used
    private final List<String[]> outbox = new ArrayList<>();           // {mobileNumber, code}
    private final List<JsonObject> analytics = new ArrayList<>();
    private final Map<String, String[]> minted = new HashMap<>();      // videoId -> {kind, channel, player, fanVideo}
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextVideoNumber = 1;
    private HttpServer server;
    private ExecutorService executor;

    public BackendStub() {
        this(new File("stubs/backend/data.json"));
    }

    /** Seeds from dataFile; files are served from a "files" directory beside it, else from stubs/backend/files. */
    public BackendStub(File dataFile) {
        File sibling = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
        filesDir = sibling.isDirectory() ? sibling : new File("stubs/backend/files");
        JsonObject seed;
        try {
            seed = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read seed data " + dataFile, e);
        }
        addAll(seed, "players", players);
        addAll(seed, "channels", channels);
        addAll(seed, "entries", entries);
    }

    private static void addAll(JsonObject seed, String key, List<JsonObject> into) {
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) into.add(e.getAsJsonObject());
    }

    public synchronized void start(int port) {
        if (server != null) throw new IllegalStateException("Already started");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    public synchronized List<String[]> outbox() {
        List<String[]> copy = new ArrayList<>();
        for (String[] sms : outbox) copy.add(sms.clone());
        return copy;
    }

    public synchronized String lastCode(String mobileNumber) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equals(mobileNumber)) return outbox.get(i)[1];
        }
        return null;
    }

    public synchronized List<JsonObject> analyticsEvents() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject event : analytics) copy.add(event.deepCopy());
        return copy;
    }

    public synchronized byte[] upload(String videoId) {
        byte[] bytes = uploads.get(videoId);
        return bytes == null ? null : bytes.clone();
    }

    public synchronized String entryStatus(String playerId, String channelId, String fanVideoId) {
        JsonObject entry = findEntry(channelId, playerId, fanVideoId);
        return entry == null ? null : str(entry, "responseStatus");
    }

    /** The port of the base_url string in src/main/res/values/strings.xml, or 8085. */
    public static int configuredPort() {
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")),
                    StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string\\b[^>]*\\bname=\"base_url\"[^>]*>\\s*https?://[^<:/]+:(\\d+)")
                    .matcher(xml);
            if (m.find()) return Integer.parseInt(m.group(1));
        } catch (IOException | NumberFormatException e) { /* fall back to the default */ }
        return 8085;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        new BackendStub().start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(ex, body);
                }
            } catch (HttpError e) {
                reply = error(e.status, e.getMessage());
            } catch (RuntimeException e) {
                reply = error(500, "Internal error: " + e);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        } catch (IOException e) {
            // the client went away; nothing more to answer
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, byte[] body) {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        List<String> s = new ArrayList<>();
        for (String part : path.split("/")) if (!part.isEmpty()) s.add(part);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "localhost:" + ex.getLocalAddress().getPort();
        boolean get = method.equals("GET"), post = method.equals("POST");
        String id = s.size() > 1 ? s.get(1) : null;
        if (post && match(s, "player", "otp", "sendotp")) return sendOtp(json(body));
        if (post && match(s, "player", "otp", "verifyotp")) return verifyOtp(json(body));
        if (get && match(s, "channels", "*", "fan", "teamchannels")) return teamChannels(id, host);
        if (get && match(s, "channels", "*")) return ok(absolute(channel(id).deepCopy(), host));
        if (post && match(s, "channels", "*", "getPlayerstatus")) return playerStatus(id, json(body), host);
        if (post && match(s, "channels", "*", "createReactionVideo")) return createVideo("rv", id, json(body), host);
        if (post && match(s, "channels", "*", "createAnswerVideo")) return createVideo("av", id, json(body), host);
        if (post && match(s, "channels", "*", "publishResponseVideos")) return publish(id, json(body));
        if (method.equals("PUT") && match(s, "upload", "*")) return storeUpload(id, body);
        if (post && match(s, "analytics", "responseApp")) return recordAnalytics(json(body));
        if (get && match(s, "files", "*")) return file(id);
        if (get && match(s, "uploads", "*")) return uploaded(id);
        throw new HttpError(404, "No route for " + method + " " + path);
    }

    /** True if the path segments match the pattern exactly, "*" standing for any one segment. */
    private static boolean match(List<String> segments, String... pattern) {
        if (segments.size() != pattern.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            if (!pattern[i].equals("*") && !pattern[i].equals(segments.get(i))) return false;
        }
        return true;
    }

    // ---- endpoints (called with the instance lock held) ----

    private Reply sendOtp(JsonObject req) {
        String number = required(req, "mobileNumber");
        if (findBy(players, "mobileNumber", number) == null) {
            throw new HttpError(404, "No player with mobile number " + number);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(number, code);
        outbox.add(new String[] {number, code});
        System.out.println("SMS to " + number + ": your access code is " + code);
        return message("Access code sent");
    }

    private Reply verifyOtp(JsonObject req) {
        String number = str(req, "mobileNumber"), otp = str(req, "otp");
        JsonObject player = findBy(players, "mobileNumber", number);
        if (player == null || otp == null || !otp.equals(pendingCodes.get(number))) {
            throw new HttpError(401, "Invalid access code");
        }
        pendingCodes.remove(number);
        return ok(obj("id", str(player, "id"), "teamId", str(player, "teamId")));
    }

    private Reply teamChannels(String teamId, String host) {
        JsonArray res = new JsonArray();
        for (JsonObject c : channels) if (is(c, "teamId", teamId)) res.add(absolute(c.deepCopy(), host));
        return ok(res);
    }

    private Reply playerStatus(String channelId, JsonObject req, String host) {
        channel(channelId);
        String playerId = required(req, "playerId");
        JsonArray res = new JsonArray();
        for (JsonObject e : entries) {
            if (is(e, "channelId", channelId) && is(e, "playerId", playerId)) res.add(absolute(e.deepCopy(), host));
        }
        return ok(res);
    }

    private Reply createVideo(String kind, String channelId, JsonObject req, String host) {
        channel(channelId);
        String fanVideoId = required(req, "fanVideoId"), playerId = required(req, "from");
        requireEntry(channelId, playerId, fanVideoId);
        String videoId = kind + "-" + nextVideoNumber++;
        minted.put(videoId, new String[] {kind, channelId, playerId, fanVideoId});
        return ok(obj("videoId", videoId, "uploadUrl", "http://" + host + "/upload/" + videoId));
    }

    private Reply storeUpload(String videoId, byte[] body) {
        if (!minted.containsKey(videoId)) throw new HttpError(404, "Unknown video id " + videoId);
        uploads.put(videoId, body);
        return message("Uploaded");
    }

    private Reply publish(String channelId, JsonObject req) {
        channel(channelId);
        String fanVideoId = required(req, "fanVidId"), playerId = required(req, "playerId");
        JsonObject entry = requireEntry(channelId, playerId, fanVideoId);
        String[] ids = {str(req, "reactionVidId"), str(req, "answerVidId")};
        String[] kinds = {"rv", "av"};
        for (int i = 0; i < 2; i++) {
            String[] m = ids[i] == null ? null : minted.get(ids[i]);
            if (m == null || !Arrays.equals(m, new String[] {kinds[i], channelId, playerId, fanVideoId})) {
                throw new HttpError(400, (i == 0 ? "reactionVidId " : "answerVidId ") + ids[i]
                        + " was not created for this entry");
            }
            byte[] bytes = uploads.get(ids[i]);
            if (bytes == null || bytes.length == 0) throw new HttpError(400, "Video " + ids[i] + " was not uploaded");
        }
        JsonObject details = obj("responseVideoId", ids[1], "downloadUrl", "/uploads/" + ids[1],
                "thumbnailImageUrl", "thumb-green.png", "stream", "/uploads/" + ids[1]);
        entry.addProperty("responseStatus", "RESPONDED");
        entry.addProperty("responseVideoId", ids[1]);
        entry.addProperty("updated", TIMESTAMP.format(Instant.now()));
        entry.add("responseVideoDetails", details);
        return message("Published");
    }

    private Reply recordAnalytics(JsonObject event) {
        analytics.add(event);
        System.out.println("Analytics: " + event);
        return ok(new JsonObject());
    }

    private Reply file(String name) {
        File f = new File(filesDir, name);
        if (name.startsWith(".") || name.contains("\\") || !f.isFile()) throw new HttpError(404, "No file " + name);
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        try {
            return new Reply(200, type, Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Reply uploaded(String videoId) {
        byte[] bytes = uploads.get(videoId);
        if (bytes == null) throw new HttpError(404, "No upload for " + videoId);
        return new Reply(200, "video/mp4", bytes);
    }

    // ---- helpers ----

    private JsonObject channel(String id) {
        JsonObject c = findBy(channels, "id", id);
        if (c == null) throw new HttpError(404, "No channel " + id);
        return c;
    }

    private JsonObject findEntry(String channelId, String playerId, String fanVideoId) {
        for (JsonObject e : entries) {
            boolean same = is(e, "channelId", channelId) && is(e, "playerId", playerId);
            if (same && is(e, "fanVideoId", fanVideoId)) return e;
        }
        return null;
    }

    private JsonObject requireEntry(String channelId, String playerId, String fanVideoId) {
        JsonObject e = findEntry(channelId, playerId, fanVideoId);
        if (e == null) {
            throw new HttpError(404, "No entry for player " + playerId + " and fan video " + fanVideoId
                    + " in channel " + channelId);
        }
        return e;
    }

    private static JsonObject findBy(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (is(o, key, value)) return o;
        return null;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    /** Makes the URL fields of a channel or entry copy absolute: "http://host/files/name", or "http://host/path". */
    private static JsonObject absolute(JsonObject o, String host) {
        absoluteFields(o, host, "bannerImage");
        JsonElement fan = o.get("fanVideoDetails"), response = o.get("responseVideoDetails");
        if (fan != null && fan.isJsonObject()) {
            absoluteFields(fan.getAsJsonObject(), host, "downloadUrl", "thumbnailUrl");
        }
        if (response != null && response.isJsonObject()) {
            absoluteFields(response.getAsJsonObject(), host, "downloadUrl", "thumbnailImageUrl", "stream");
        }
        return o;
    }

    private static void absoluteFields(JsonObject o, String host, String... keys) {
        for (String key : keys) {
            String v = str(o, key);
            if (v != null && !v.isEmpty() && !v.startsWith("http://") && !v.startsWith("https://")) {
                o.addProperty(key, "http://" + host + (v.startsWith("/") ? v : "/files/" + v));
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.isEmpty()) throw new HttpError(400, key + " is required");
        return v;
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException e) { /* answered below */ }
        throw new HttpError(400, "Request body must be a JSON object");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply message(String text) {
        return ok(obj("message", text));
    }

    /** A JSON object of string properties given as key, value, key, value... */
    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static Reply error(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("message", text);
        return new Reply(status, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
