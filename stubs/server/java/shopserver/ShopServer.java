// Backend stand-in for the app's two servers (Hybris "hapife" and the catalog "in" server): HTTP transport and routing.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A small working shop server on 127.0.0.1 that answers the app's calls from in-memory state
 * seeded from stubs/server/seed.json. Paths: {@code /hapife/...} for the Hybris calls, {@code /in/...} for the
 * others, {@code /img/<name>} for images (a tiny generated PNG).
 *
 * <p>It reads HTTP itself on a plain ServerSocket rather than com.sun.net.httpserver: the app puts characters such
 * as {@code [ ] | ^ {} } unencoded into its URLs, and HttpServer rejects those requests with 400.
 */
public class ShopServer {

    static final String U = "ulfusioncommwebservices/v2/humarashop/";
    static final String S = "storecommwebservices/v2/demoshop/";
    static final String CMS = "cmswebservices/v1/sites/humarashop/catalogs/humarashopContentCatalog/versions/Online/items/";

    final Seed seed;
    final State state = new State();
    final Catalog catalog;
    final Shop shop;
    private final ServerSocket socket;
    private final ExecutorService pool;
    private volatile boolean running = true;

    private ShopServer(Seed seed, int port) throws IOException {
        this.seed = seed;
        this.socket = new ServerSocket(port, 100, InetAddress.getByName("127.0.0.1"));
        this.catalog = new Catalog(this);
        this.shop = new Shop(this);
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        Thread acceptor = new Thread(this::acceptLoop, "shopserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts on the given port (0 = a free one) with the default seed (stubs/server/seed.json). */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(Seed.loadDefault(), port);
    }

    /** Starts on the given port (0 = a free one) with the seed at the given path. */
    public static ShopServer start(int port, Path seedPath) throws IOException {
        return new ShopServer(Seed.load(seedPath), port);
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The value for AppConfig.HYBRIS_BASE_URL. */
    public String hybrisBaseUrl() {
        return baseUrl() + "hapife/";
    }

    /** The value for AppConfig.MJ_BASE_URL. */
    public String mjBaseUrl() {
        return baseUrl() + "in/";
    }

    public String imageUrl(String name) {
        return baseUrl() + "img/" + name;
    }

    public State state() {
        return state;
    }

    public Seed seed() {
        return seed;
    }

    /** The last SMS "sent" to that mobile number (the OTP text), or null. */
    public State.Sms lastSms(String mobile) {
        return state.lastSms(mobile);
    }

    /** The OTP code in the last SMS to that number, or null. */
    public String lastOtp(String mobile) {
        State.Sms s = state.lastSms(mobile);
        return s == null ? null : s.otp;
    }

    /** Moves an order to another status (e.g. "D" delivered, "S" accepted) as the shop would; false if there is no such order. */
    public boolean setOrderStatus(String orderCode, String status) {
        synchronized (state) {
            State.Order o = state.order(orderCode);
            if (o == null) return false;
            shop.setOrderStatus(o, status);
            return true;
        }
    }

    public void stop() {
        running = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ShopServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Shop server (backend stand-in) on port " + s.port());
        System.out.println("HYBRIS_BASE_URL = " + s.hybrisBaseUrl());
        System.out.println("MJ_BASE_URL     = " + s.mjBaseUrl());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void acceptLoop() {
        while (running) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) return;
                if (line.isEmpty()) continue;
                String[] parts = line.split(" ");
                if (parts.length < 2) return;
                Req req = new Req();
                req.method = parts[0].toUpperCase(Locale.ROOT);
                String target = parts[1];
                for (int i = 2; i < parts.length - 1; i++) target += "%20" + parts[i]; // stray spaces in a URL
                String version = parts.length > 2 ? parts[parts.length - 1] : "HTTP/1.0";
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int k = h.indexOf(':');
                    if (k > 0) req.headers.put(h.substring(0, k).trim().toLowerCase(Locale.ROOT), h.substring(k + 1).trim());
                }
                byte[] body = readBody(in, req.headers);
                req.body = new String(body, StandardCharsets.UTF_8);
                req.setTarget(target);
                Resp resp;
                try {
                    resp = route(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    resp = Resp.error(500, "SystemError", String.valueOf(e));
                }
                boolean close = "close".equalsIgnoreCase(req.headers.get("connection")) || version.equals("HTTP/1.0");
                write(out, resp, close, req.method.equals("HEAD"));
                if (close) return;
            }
        } catch (SocketException ignored) {
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            if (ch == '\n') break;
            if (ch != '\r') b.write(ch);
        }
        if (ch == -1 && b.size() == 0) return null;
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String sz = readLine(in);
                if (sz == null) break;
                int n = Integer.parseInt(sz.split(";")[0].trim(), 16);
                if (n == 0) {
                    String t;
                    while ((t = readLine(in)) != null && !t.isEmpty()) { /* trailers */ }
                    break;
                }
                b.write(readN(in, n));
                readLine(in);
            }
        } else if (headers.containsKey("content-length")) {
            b.write(readN(in, Integer.parseInt(headers.get("content-length").trim())));
        }
        return b.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(buf, off, n - off);
            if (r < 0) break;
            off += r;
        }
        return off == n ? buf : Arrays.copyOf(buf, off);
    }

    private static void write(OutputStream out, Resp r, boolean close, boolean head) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(r.status).append(' ').append(reason(r.status)).append("\r\n");
        sb.append("Content-Type: ").append(r.contentType).append("\r\n");
        sb.append("Content-Length: ").append(r.body.length).append("\r\n");
        sb.append("Date: ").append(httpDate()).append("\r\n");
        if (r.cacheControl != null) sb.append("Cache-Control: ").append(r.cacheControl).append("\r\n");
        sb.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(r.body);
        out.flush();
    }

    private static String reason(int s) {
        switch (s) {
            case 200: return "OK";
            case 201: return "Created";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            default: return s >= 500 ? "Server Error" : "Status";
        }
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    // ------------------------------------------------------------------ routing

    Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("img/")) return Resp.png(png(p.substring(4)));
        if (p.startsWith("hapife/")) {
            r.path = p.substring("hapife/".length());
            r.hybris = true;
        } else if (p.startsWith("in/")) {
            r.path = p.substring("in/".length());
        } else {
            return Resp.notFound("No such base: /" + p);
        }
        r.seg = r.path.isEmpty() ? new String[0] : r.path.split("/");
        if (r.path.isEmpty() || r.path.equals("null") || r.path.startsWith("null?")) return Resp.notFound("Not found: " + r.path);
        synchronized (state) {
            Resp resp = r.hybris ? routeHybris(r) : routeM(r);
            return resp != null ? resp : Resp.notFound("No such call: " + r.method + " " + r.path);
        }
    }

    private Resp routeM(Req r) {
        if (!r.path.startsWith("v6/")) return null;
        String[] s = Arrays.copyOfRange(r.seg, 1, r.seg.length);
        if (s.length == 0) return null;
        switch (s[0]) {
            case "messages":
            case "device":
                return shop.notifications(r, s);
            case "googleanalytics":
            case "ganalytics":
                return shop.analytics(r, s);
            default:
                return catalog.routeM(r, s);
        }
    }

    private Resp routeHybris(Req r) {
        String p = r.path;
        if (p.startsWith("authorizationserver/oauth/token")) return shop.token(r);
        // As an OAuth2 resource server: a bearer token this server never issued, or revoked at logout, is refused;
        // a call with no token at all is the anonymous client's.
        String token = r.token();
        if (token != null && !state.tokens.containsKey(token)) {
            return Resp.error(401, "InvalidTokenError", "Invalid access token: " + token);
        }
        if (p.startsWith(CMS)) return catalog.cms(r, p.substring(CMS.length()));
        if (p.startsWith(S)) {
            return shop.storecomm(r, p.substring(S.length()).split("/"));
        }
        if (p.startsWith(U)) {
            String[] s = p.substring(U.length()).split("/");
            if (s.length == 0) return null;
            switch (s[0]) {
                case "unileverproducts":
                    return catalog.search(r, s);
                case "cities":
                    return catalog.mov(r, s);
                case "stores":
                    if (s.length == 2) return catalog.storeInfo(r, s);
                    return shop.orders(r, s);
                case "deliveryslots":
                case "expressdelivery":
                    return shop.slots(r, s);
                case "unileverpromotions":
                    return shop.couponList(r, s);
                case "users":
                    return shop.deleteCart(r, s);
                case "unileverusers":
                    if (s.length > 3 && s[1].equals("users") && s[3].equals("smartlistproducts")) return catalog.smartList(r, s);
                    return shop.unileverusers(r, s);
                default:
                    return null;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ request / response

    /** One request: method, path below the base (duplicate slashes collapsed), raw query, headers, body. */
    public static final class Req {
        public String method, path, rawQuery = "", body = "";
        public boolean hybris;
        public String[] seg = new String[0];
        public final Map<String, String> headers = new LinkedHashMap<>();
        final List<String[]> params = new ArrayList<>();

        void setTarget(String target) {
            int q = target.indexOf('?');
            String path = q >= 0 ? target.substring(0, q) : target;
            rawQuery = q >= 0 ? target.substring(q + 1) : "";
            if (path.startsWith("http://") || path.startsWith("https://")) path = path.substring(path.indexOf('/', 8));
            path = path.replaceAll("/{2,}", "/");
            if (path.startsWith("/")) path = path.substring(1);
            this.path = path;
            for (String kv : rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                params.add(e < 0 ? new String[]{kv, ""} : new String[]{kv.substring(0, e), kv.substring(e + 1)});
            }
        }

        /** Raw query value (as sent), or null. */
        public String q(String k) {
            for (String[] p : params) if (p[0].equals(k)) return p[1];
            return null;
        }

        /** All raw values of a repeated query key. */
        public List<String> qAll(String k) {
            List<String> l = new ArrayList<>();
            for (String[] p : params) if (p[0].equals(k)) l.add(p[1]);
            return l;
        }

        /** Percent-decoded query value, or null. */
        public String qd(String k) {
            return dec(q(k));
        }

        /** Decoded query value with "" and "null" as null. */
        public String qv(String k) {
            String v = qd(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        /** Decoded path segment i ('+' kept: it is literal in a path), or null. */
        public String seg(String[] s, int i) {
            return i < s.length ? dec(s[i].replace("+", "%2B")) : null;
        }

        /** The raw value of a form field in the body ("k=v&" pairs, values not encoded). */
        public String form(String k, String[] knownKeys) {
            String b = body;
            int start = -1;
            if (b.startsWith(k + "=")) start = k.length() + 1;
            else {
                int i = b.indexOf("&" + k + "=");
                if (i >= 0) start = i + k.length() + 2;
            }
            if (start < 0) return null;
            // The value runs to the next "&<known key>=" (values may themselves hold '&' and '=').
            int end = b.length();
            for (String other : knownKeys) {
                int j = b.indexOf("&" + other + "=", start);
                if (j >= 0 && j < end) end = j;
            }
            String v = b.substring(start, end);
            if (v.endsWith("&")) v = v.substring(0, v.length() - 1);
            return v;
        }

        /** The bearer token sent, or null. */
        public String token() {
            String a = headers.get("authorization");
            if (a == null) return null;
            a = a.trim();
            int sp = a.indexOf(' ');
            return sp < 0 ? a : a.substring(sp + 1).trim();
        }
    }

    /** Lenient percent-decoding: the raw text when it does not decode. */
    static String dec(String s) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static final class Resp {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        String cacheControl = "no-store";
        byte[] body = new byte[0];

        static Resp json(int status, Object o) {
            Resp r = new Resp();
            r.status = status;
            r.body = ascii(GSON.toJson(o)).getBytes(StandardCharsets.US_ASCII);
            return r;
        }

        static Resp ok(Object o) {
            return json(200, o);
        }

        /** A Hybris error: {"errors":[{"type","message"}]}. */
        static Resp error(int status, String type, String message) {
            return json(status, J.m("errors", J.l(J.m("type", type, "message", message))));
        }

        static Resp notFound(String message) {
            return json(404, J.m("errors", J.l(J.m("type", "NotFoundError", "message", message)),
                    "message", message, "messagecode", "404"));
        }

        /** A business rejection the app expects as a 2xx body. */
        static Resp notAcceptable(String message) {
            return ok(J.m("messageCode", "NOT_ACCEPTABLE", "message", message));
        }

        static Resp png(byte[] b) {
            Resp r = new Resp();
            r.contentType = "image/png";
            r.cacheControl = "max-age=86400";
            r.body = b;
            return r;
        }
    }

    /** JSON text with every non-ASCII character escaped, so the charset the app decodes with does not matter. */
    static String ascii(String s) {
        StringBuilder b = null;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 126) {
                if (b == null) b = new StringBuilder(s.substring(0, i));
                b.append(String.format("\\u%04x", (int) c));
            } else if (b != null) {
                b.append(c);
            }
        }
        return b == null ? s : b.toString();
    }

    // ------------------------------------------------------------------ images

    /** A small solid PNG; the colour comes from the name (minus the app's size suffix) so images tell apart. */
    static byte[] png(String name) {
        String base = name.replaceAll("(\\.png)?(_\\d+_\\d+)?$", "");
        int h = base.hashCode();
        int r = 64 + ((h >>> 16) & 0x7f), g = 64 + ((h >>> 8) & 0x7f), b = 64 + (h & 0x7f);
        int w = 16, ht = 16;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < ht; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            byte[] buf = new byte[4096];
            int n = d.deflate(buf);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            ihdr.write(int4(w));
            ihdr.write(int4(ht));
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", Arrays.copyOf(buf, n));
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(int4(data.length));
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }
}
