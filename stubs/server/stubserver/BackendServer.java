// Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that answers the
// endpoints the app calls (those the README lists too) from data held in memory, seeded at each
// start from /stubserver/seed.json. Test scope only; it is not shipped in the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Object> data;
    private final Endpoints endpoints;
    private final Path uploads;
    private final String base;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        data = loadSeed(base);
        uploads = Files.createTempDirectory("stubserver-uploads");
        endpoints = new Endpoints(data);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port and serves a fresh copy of the seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The live store: Gson-parsed maps and lists, every scalar a String. */
    public Map<String, Object> data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("stubserver listening on http://127.0.0.1:" + port);
    }

    /** Reads the seed, puts this server's address for "{base}", and turns cycle day offsets into dates. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> loadSeed(String base) throws IOException {
        String text;
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubserver/seed.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        text = text.replace("{base}", base);
        Map<String, Object> data = GSON.fromJson(text, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        LocalDate today = LocalDate.now();
        for (Map<String, Object> c : (List<Map<String, Object>>) data.get("cycles")) {
            // Each seed cycle holds open_days and end_days as day counts from today, not dates.
            // They become dates here on every start, so the cycles keep the same distance from the
            // current day whenever the server runs. For example, open_days "3" opens three days
            // after the start day, and edate always ends in " 00:00:00".
            c.put("opendate", today.plusDays(Long.parseLong((String) c.remove("open_days"))).toString());
            c.put("edate", today.plusDays(Long.parseLong((String) c.remove("end_days"))) + " 00:00:00");
        }
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/goodtype")) {
                // The licence-style check: its stand-in always refuses.
                send(ex, 200, "text/plain; charset=utf-8", "1".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/uploads/")) {
                Path file = uploads.resolve(Paths.get(path.substring("/uploads/".length())).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(ex, 200, "image/jpeg", Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.equals("/uploadImages")) {
                sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String token = ex.getRequestHeaders().getFirst("usertoken");
                Map<String, Object> reply;
                synchronized (data) {
                    reply = endpoints.call(path.substring(1), token == null ? "" : token, form);
                }
                sendJson(ex, reply);
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** multipart/form-data: stores the part named "file" under a new name in the uploads folder. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> upload(String contentType, byte[] body) throws IOException {
        int boundaryAt = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (boundaryAt < 0) {
            return Endpoints.reply("1", "上传失败");
        }
        String boundary = "--" + contentType.substring(boundaryAt + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so the file bytes come back unchanged.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
            Files.write(uploads.resolve(name), content.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", name);
            row.put("size", String.valueOf(content.length()));
            synchronized (data) {
                ((List<Object>) data.get("uploads")).add(row);
            }
            Map<String, Object> reply = Endpoints.reply("0", "上传成功");
            reply.put("domain", base);
            reply.put("data", "/uploads/" + name);
            return reply;
        }
        return Endpoints.reply("1", "请选择图片");
    }

    private static void sendJson(HttpExchange ex, Map<String, Object> reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
