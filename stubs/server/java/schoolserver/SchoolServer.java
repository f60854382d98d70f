/*
 * Stand-in for the nursery school's server (ApiConfig.BASE_URL), which the app reaches through the
 * Retrofit interface com.qs.zhandroid.model.ZHApi and which cannot be had here. It answers every
 * path of ZHApi from one school held in memory (School, loaded from school-seed.json), draws the
 * pictures it names (GET /img/<name>.png: a 64x64 PNG of one colour derived from the name), keeps
 * and serves back uploaded files (GET /files/...), and answers any other GET with a small HTML page
 * standing in for the separate web front end. The SMS gateway is not rebuilt: verification codes
 * are written to stdout and can be read with lastCode(phone).
 *
 * Tests: SchoolServer server = SchoolServer.start(0); ... server.baseUrl() ... server.stop();
 * By hand: java -cp <classes>:gson.jar schoolserver.SchoolServer 8080
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class SchoolServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private volatile School school;
    private volatile Api api;
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    /** The raw query string of the last request to each API path, as it crossed the network. */
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    /** Log every request to stdout (main turns it on). */
    public volatile boolean verbose;

    private SchoolServer(HttpServer http, School school) {
        this.http = http;
        this.school = school;
        this.api = new Api(school);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts the stand-in on 127.0.0.1 with the seed's school; port 0 picks a free port. */
    public static SchoolServer start(int port) { return start(port, School.load()); }

    public static SchoolServer start(int port, School school) {
        System.setProperty("java.awt.headless", "true");
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            SchoolServer server = new SchoolServer(http, school);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the school stand-in on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public School school() { return school; }

    /** Puts the school back to its seed (tests share one server) and zeroes the request count. */
    public void reset() {
        School fresh = School.load();
        api = new Api(fresh);
        school = fresh;
        requests.set(0);
        queries.clear();
    }

    /** How many API requests arrived since the start or the last reset. */
    public int requestCount() { return requests.get(); }

    /** The query string that the last request to this API path (e.g. "user/parents/login") carried, "" if none. */
    public String lastQuery(String path) { return queries.getOrDefault(path, ""); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last verification code sent to this phone (any codeState), or null. */
    public String lastCode(String phone) {
        synchronized (school) {
            School.Code last = null;
            for (School.Code c : school.codes.values())
                if (c.phone.equals(phone) && (last == null || c.expires >= last.expires)) last = c;
            return last == null ? null : last.code;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = start(port);
        server.verbose = true;
        System.out.println("School stand-in running at " + server.baseUrl());
        System.out.println("Logins (phone / password):");
        School s = server.school;
        for (School.Parent p : s.parents) {
            StringBuilder kids = new StringBuilder();
            for (School.Relation r : s.relationsOf(p.id)) kids.append(kids.length() == 0 ? "" : ", ").append(s.student(r.studentId).name);
            System.out.println("  " + p.phone + " / " + (p.password == null ? "(no password yet: register first)" : p.password)
                    + "  " + p.name + ", children: " + kids);
        }
    }

    // ---- HTTP ----

    /** One request as the API sees it. */
    static final class Req {
        String path, method, base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, School.Upload> files = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();

        String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if (verbose) System.out.println("[school] " + method + " /" + path);
            if (method.equals("GET") && path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path.substring(4, path.length() - 4)));
            } else if (method.equals("GET") && path.startsWith("files/")) {
                School.Upload u;
                synchronized (school) { u = school.uploads.get(URLDecoder.decode(path, StandardCharsets.UTF_8)); }
                if (u == null) send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.contentType, u.bytes);
            } else if (path.startsWith("user/")) {
                requests.incrementAndGet();
                String query = ex.getRequestURI().getRawQuery();
                queries.put(path, query == null ? "" : query);
                Req r = read(ex, path);
                String json;
                int status;
                synchronized (school) {
                    json = api.call(r);
                    status = api.lastStatus;
                }
                if (verbose) System.out.println("[school]   " + r.params.keySet() + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
                send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>学校服务器替身</title></head><body>"
                        + "<h1>学校服务器替身</h1><p>This is the school stand-in's page for /" + escape(path)
                        + ". The app's web pages are a separate front end, not served here.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"message\":\"接口不存在\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"code\":500,\"message\":\"服务器错误\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static String escape(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** Query string, url-encoded form or multipart body, and headers, of one API request. */
    private static Req read(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.path = path;
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
            if (!h.getValue().isEmpty()) r.headers.put(h.getKey(), h.getValue().get(0));
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        }
        return r;
    }

    static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /**
     * multipart/form-data: a part whose Content-Disposition has a filename (the app writes it into
     * the @PartMap key: name="file1"; filename = "x.png") is a file, every other part a text field.
     */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, crlf2, start);
            if (headEnd >= 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String disposition = "", contentType = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) continue;
                    String k = line.substring(0, colon).trim(), v = line.substring(colon + 1).trim();
                    if (k.equalsIgnoreCase("Content-Disposition")) disposition = v;
                    if (k.equalsIgnoreCase("Content-Type")) contentType = v;
                }
                Matcher n = NAME.matcher(disposition.replaceFirst("^form-data", ""));
                String name = n.find() ? n.group(1) : "";
                Matcher f = FILENAME.matcher(disposition);
                if (f.find()) {
                    School.Upload u = new School.Upload();
                    u.name = f.group(1);
                    u.contentType = contentType;
                    u.bytes = content;
                    r.files.put(name, u);
                } else {
                    r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 64x64 PNG of one colour derived from the name. */
    byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            float hue = (n.hashCode() & 0x7fffffff) % 360 / 360f;
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(hue, 0.45f, 0.85f);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }
}
