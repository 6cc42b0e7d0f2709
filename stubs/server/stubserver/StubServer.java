/*
 * Stand-in for the app's REST server (VivekTexTileServer.BASE_URL1) and for Cloudinary (the upload
 * and destroy API that cloudinary-core calls, and the image host res.cloudinary.com, reached through
 * an HTTP proxy set to this server). A plain JDK HttpServer on 127.0.0.1 with an in-memory store
 * seeded from stubs/seed.json (or the file named by the system property "stub.seed").
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each request by path: /api/ calls go to RestApi after a bearer-token lookup,
 * Cloudinary-style upload and destroy POSTs add to or remove from an in-memory image map keyed by
 * a generated public_id, and a GET whose last segment names a stored id returns those bytes.
 * Anything else gets 404, and any exception becomes a 500 with its text. start() opens the server
 * and stop() ends it, and the image map is shared by eight daemon handler threads.
 */
public class StubServer {
    private static final Pattern CLOUD = Pattern.compile("/v1_1/([^/]+)/image/(upload|destroy)");

    private final HttpServer http;
    private final ExecutorService pool;
    private final RestApi api;
    /** Uploaded images by public_id: bytes and content type. */
    private final Map<String, Part> images = new ConcurrentHashMap<>();

    private StubServer(int port, JsonObject seed) throws IOException {
        api = new RestApi(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubServer start(int port) throws IOException {
        String seed = System.getProperty("stub.seed", "stubs/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
        return new StubServer(port, new JsonParser().parse(text).getAsJsonObject());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Matcher cloud = CLOUD.matcher(path);
            String imageId = method.equals("GET") ? image(path) : null;
            if (path.startsWith("/api/")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && !api.knowsToken(auth.startsWith("Bearer ") ? auth.substring(7).trim() : "")) {
                    send(ex, 401, "text/plain; charset=utf-8", "Unauthorized: unknown access token");
                    return;
                }
                // the app sends its JSON text as UTF-8 bytes
                String[] reply = api.call(method, path.substring(5), ex.getRequestURI().getRawQuery(),
                        new String(body, StandardCharsets.UTF_8));
                send(ex, Integer.parseInt(reply[0]), "application/json; charset=utf-8", reply[1]);
            } else if (cloud.matches() && method.equals("POST")) {
                Map<String, Part> form = form(ex.getRequestHeaders().getFirst("Content-Type"), body);
                // Signature, api_key and timestamp fields are never read, so every upload or
                // destroy is accepted, unlike Cloudinary, which rejects an unsigned request that
                // has no upload preset.
                send(ex, 200, "application/json; charset=utf-8", cloud.group(2).equals("upload")
                        ? upload(cloud.group(1), form.get("file")) : destroy(form.get("public_id")));
            } else if (imageId != null) {
                // Only the last path segment is matched, so cloud name, version and any
                // transformation segments are ignored and the stored bytes come back unchanged,
                // unlike Cloudinary, which applies transformations named in the URL.
                Part image = images.get(imageId);
                ex.getResponseHeaders().set("Content-Type", image.type);
                ex.sendResponseHeaders(200, image.bytes.length);
                ex.getResponseBody().write(image.bytes);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=utf-8", e.toString());
        } finally {
            ex.close();
        }
    }

    /** The stored public_id named by the path's last segment (with or without an extension), or null. */
    private String image(String path) {
        String last = path.substring(path.lastIndexOf('/') + 1);
        if (images.containsKey(last)) return last;
        int dot = last.lastIndexOf('.');
        return dot > 0 && images.containsKey(last.substring(0, dot)) ? last.substring(0, dot) : null;
    }

    private String upload(String cloudName, Part file) {
        JsonObject r = new JsonObject();
        if (file == null || file.bytes.length == 0) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Missing required parameter - file");
            r.add("error", error);
            // This error body is sent with status 200, whereas Cloudinary answers a missing file
            // with 400.
            return r.toString();
        }
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String type = file.type != null && file.type.startsWith("image/") ? file.type
                : file.filename == null ? null : URLConnection.guessContentTypeFromName(file.filename);
        // Data that is not an image is stored and labelled PNG, whereas Cloudinary rejects it as
        // an invalid image file.
        if (type == null || !type.startsWith("image/")) type = "image/png";
        String format = type.substring(6).replace("jpeg", "jpg");
        file.type = type;
        images.put(id, file);
        String tail = "/" + cloudName + "/image/upload/v1490264336/" + id + "." + format;
        r.addProperty("public_id", id);
        // The version is the same for every upload here; Cloudinary gives each upload its own
        // timestamp version.
        r.addProperty("version", 1490264336);
        r.addProperty("format", format);
        r.addProperty("resource_type", "image");
        r.addProperty("bytes", file.bytes.length);
        r.addProperty("url", "http://res.cloudinary.com" + tail);
        r.addProperty("secure_url", "https://res.cloudinary.com" + tail);
        return r.toString();
    }

    private String destroy(Part publicId) {
        String id = publicId == null ? "" : new String(publicId.bytes, StandardCharsets.UTF_8);
        JsonObject r = new JsonObject();
        r.addProperty("result", images.remove(id) != null ? "ok" : "not found");
        return r.toString();
    }

    /** One field of a form body. */
    private static class Part {
        String filename, type;
        byte[] bytes;
    }

    /** Fields of a multipart/form-data body (what cloudinary-core sends) or of a urlencoded one. */
    private static Map<String, Part> form(String contentType, byte[] body) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) continue;
                Part p = new Part();
                p.bytes = URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8);
                parts.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), p);
            }
            return parts;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter has no CRLF before it: search from a virtual CRLF
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, delimiter, start);
            int headEnd = indexOf(data, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            p.bytes = Arrays.copyOfRange(data, headEnd + blank.length, next);
            p.filename = header(head, "filename=\"([^\"]*)\"");
            p.type = header(head, "(?i)Content-Type:\\s*([^\\r\\n;]+)");
            String name = header(head, "(?<!file)name=\"([^\"]*)\"");
            if (name != null) parts.put(name, p);
            at = next;
        }
        return parts;
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
