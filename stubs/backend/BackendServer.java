// Stand-in for the game's backend (accounts, tasks, rewards and the rest), which can't be had: one
// small HTTP server that answers the paths the app calls, in the envelope the app reads,
// {"status": 1, "msg": "ok", "data": ...}, with status 4009 when the token isn't valid. Requests
// come as forms or query strings; the fields outside the app's plain whitelist arrive encoded in
// request_data (CryptoHelper, the app's own wire encoding), and a gzip body is unpacked. Its state is
// per user and in memory, so what one call changes the next call shows. Each module registers its
// paths (Accounts, Devices, AppConfig, ...); the configs it serves are data files beside its sources
// (stubs/backend/*.json). Pictures it names are plain placeholders it draws itself, one solid colour
// each. Tests and the app start it in-process; `main` runs it alone (README).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnobex.feature.base.publish.crypto.CryptoHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final int STATUS_OK = 1;
    public static final int STATUS_TOKEN_INVALID = 4009;
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_NOT_FOUND = 404;
    static final String PLACEHOLDER = "/placeholder.png";

    static final Gson GSON = new Gson();

    /** Answers one path. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    public final Users users = new Users();
    public final AppConfig config = new AppConfig();
    /** Whether the app's hidden test mode may open (the About screen asks /app_debug). */
    public volatile boolean debugMode;
    /** The event rows the app's log upload (/api/log/addlogs) delivered, by device id, in order. */
    public final Map<String, List<Map<String, String>>> logs = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool());
        Accounts.register(this);
        Devices.register(this);
        AppConfig.register(this);
        Records.register(this);
        Tasks.register(this);
        Quiz.register(this);
        Games.register(this);
        Invites.register(this);
        Shop.register(this);
        LuckyCard.register(this);
        Profile.register(this);
        PanCard.register(this);
        Web.register(this);
        Lottery.register(this);
        Scratch.register(this);
        AdMediation.register(this);
        Feedback.register(this);
        route("/app_debug", call -> Reply.ok(null).with("debug", debugMode ? 1 : 0));
        route("/api/log/addlogs", this::addLogs);
        route(PLACEHOLDER, call -> Reply.image(placeholder(call.require("key"))));
    }

    /** Starts on the port given, or on a free one for 0. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A data file of the stand-in, beside its sources (stubs/backend/, or -Dbackend.data), as text. */
    static String data(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data", "stubs/backend"), name)),
                StandardCharsets.UTF_8);
    }

    /** The address of the placeholder picture for a key (a game, a category, ...). */
    public String image(String key) {
        try {
            return url() + PLACEHOLDER + "?key=" + URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 96 x 96 PNG of one solid colour, the key's hue at a mid brightness so white text reads on it. */
    static byte[] placeholder(String key) throws IOException {
        BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(Math.floorMod(key.hashCode(), 360) / 360f, 0.6f, 0.7f);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        return png.toByteArray();
    }

    /**
     * A batch of the app's event log: logdata in the app's wire encoding, rows "k=v`k=v|#|". The
     * rows go to the device's log.
     */
    private Reply addLogs(Call call) {
        String did = call.require("did");
        List<Map<String, String>> rows = logs.computeIfAbsent(did, k -> new ArrayList<>());
        for (String line : CryptoHelper.decode(call.require("logdata")).split("\\|#\\|")) {
            Map<String, String> row = new HashMap<>();
            for (String pair : line.split("`")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    row.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            if (!row.isEmpty()) {
                synchronized (rows) {
                    rows.add(row);
                }
            }
        }
        return Reply.ok(null);
    }

    /** Paths are matched without a trailing slash, e.g. "/api/accounts/account/guest_login". */
    public void route(String path, Handler handler) {
        routes.put(trim(path), handler);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Handler handler = routes.get(trim(exchange.getRequestURI().getPath()));
            reply = handler == null ? Reply.status(STATUS_NOT_FOUND, "no such path") : handler.handle(new Call(this, exchange));
        } catch (IllegalArgumentException e) {
            reply = Reply.status(STATUS_BAD_REQUEST, e.getMessage());
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] body = reply.image != null ? reply.image : reply.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.image != null ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    /** One request: its fields, whether they came as a form, a query or in request_data. */
    public static class Call {
        public final BackendServer backend;
        public final Map<String, String> params = new HashMap<>();
        /** The request body as it came (unpacked); a PUT's body is only this, a file. */
        public final byte[] raw;
        public final String method;

        Call(BackendServer backend, HttpExchange exchange) throws IOException {
            this.backend = backend;
            method = exchange.getRequestMethod();
            parseForm(exchange.getRequestURI().getRawQuery());
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            raw = readAll(in);
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json")) {
                putJson(body);
            } else if (!"PUT".equals(method) && (type == null || !type.startsWith("multipart/"))) {
                parseForm(body);
            }
            String data = params.remove("request_data");
            if (data != null && !data.isEmpty()) {
                putJson(CryptoHelper.decode(data));
            }
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String require(String name) {
            String value = param(name);
            if (value.isEmpty()) {
                throw new IllegalArgumentException("missing " + name);
            }
            return value;
        }

        /** The user the uid and token name, or null when the token isn't theirs. */
        public Users.User user() {
            return backend.users.byToken(param("uid"), param("token"));
        }

        private void putJson(String json) {
            if (json.trim().isEmpty()) {
                return;
            }
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The envelope. Encoded data travels as a string of the app's wire encoding. */
    public static class Reply {
        final int status;
        final String msg;
        final JsonElement data;
        final JsonObject extra = new JsonObject();
        /** A picture sent as it is, instead of the envelope. */
        byte[] image;

        private Reply(int status, String msg, JsonElement data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }

        public static Reply ok(Object data) {
            return new Reply(STATUS_OK, "ok", data == null ? null : GSON.toJsonTree(data));
        }

        public static Reply encoded(Object data) {
            return new Reply(STATUS_OK, "ok", GSON.toJsonTree(CryptoHelper.encrypt(GSON.toJson(data))));
        }

        public static Reply status(int status, String msg) {
            return new Reply(status, msg, null);
        }

        public static Reply image(byte[] png) {
            Reply reply = new Reply(STATUS_OK, "ok", null);
            reply.image = png;
            return reply;
        }

        /** A field beside status and msg, for replies that carry no data object. */
        public Reply with(String name, Object value) {
            extra.add(name, GSON.toJsonTree(value));
            return this;
        }

        String toJson() {
            JsonObject root = new JsonObject();
            root.addProperty("status", status);
            root.addProperty("msg", msg);
            if (data != null) {
                root.add("data", data);
            }
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                root.add(e.getKey(), e.getValue());
            }
            return root.toString();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 8080));
        System.out.println("backend stand-in at " + backend.url() + " (run the app with -Dobsanor.server=" + backend.url() + ")");
    }
}
