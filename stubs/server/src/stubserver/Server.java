// Part of the replacement server standing in for the app's backend (stand-in for local runs/tests).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;

    private Server(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    public static Server start(int port, File uploadDir) {
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            if (!uploadDir.isDirectory() && !uploadDir.mkdirs()) throw new IOException("cannot create " + uploadDir);
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 64);
            ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            Server s = new Server(http, pool, new Store(uploadDir));
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String authCode(String phoneOrEmail) {
        synchronized (store) {
            return store.codes.get(Store.key(phoneOrEmail));
        }
    }

    /** The feedback received so far: {userId, deviceType, text, photo path or ""}. */
    public List<String[]> feedback() {
        synchronized (store) {
            return new ArrayList<>(store.feedback);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8080"));
        String files = System.getProperty("server.files");
        File dir = files != null ? new File(files) : Files.createTempDirectory("stubserver").toFile();
        Server s = start(port, dir);
        System.out.println("stubserver on http://127.0.0.1:" + s.port() + "/ (files in " + dir + ")");
    }

    record Upload(String name, byte[] data) {}

    static final class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        final String path, base;
        final boolean post;
        Store.Session session;
        String cookie;

        Req(String path, String base, boolean post) {
            this.path = path;
            this.base = base;
            this.post = post;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                throw Store.fail(400, "Parameter " + k + " must be a number");
            }
        }

        String t(String en, String zh) {
            return session != null && session.locale.startsWith("zh") ? zh : en;
        }

        String contact() {
            for (String k : new String[]{"phone", "phoneNumber", "mobile", "email", "account"}) if (has(k)) return s(k);
            return p.size() == 1 ? p.values().iterator().next().trim() : "";
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "").trim();
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            String host = ex.getRequestHeaders().getFirst("Host");
            Req r = new Req(path, "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/", post);
            form(ex.getRequestURI().getRawQuery(), r);
            if (post) {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
                else form(new String(body, StandardCharsets.UTF_8), r);
            }
            Object out;
            synchronized (store) {
                String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
                Matcher c = Pattern.compile("(?:^|;\\s*)sid=([0-9a-f]+)").matcher(cookies);
                if (c.find()) r.session = store.sessions.get(c.group(1));
                out = store.call(path, r);
            }
            if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + r.cookie + "; Path=/; HttpOnly");
            if (out instanceof Pages.Redirect to) {
                ex.getResponseHeaders().add("Location", to.to());
                send(ex, 303, "text/plain", new byte[0]);
            } else if (out instanceof Pages.Html h) {
                send(ex, 200, "text/html; charset=utf-8", h.s().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof byte[] b) {
                send(ex, 200, mime(path), b);
            } else if (out instanceof String s) {
                send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
            } else if (out != null) {
                send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            String body = Json.write(Json.obj("responseStatus", 500, "status", 0, "resultStatus", 0, "msg", String.valueOf(e)));
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif" : p.endsWith(".webp") ? "image/webp"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = decode(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : decode(kv.substring(i + 1));
            if (!k.isEmpty()) r.p.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, dash, 0);
        while (pos >= 0) {
            int start = pos + dash.length + 2;
            int next = indexOf(b, dash, start);
            int head = indexOf(b, gap, start);
            if (next < 0 || head < 0 || head > next) break;
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            String name = attr(h, "name"), file = attr(h, "filename");
            if (name != null && file == null) r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            else if (name != null && data.length > 0) r.files.put(name, new Upload(file, data));
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }
}
