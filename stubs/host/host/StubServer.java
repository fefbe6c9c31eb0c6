package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Shared base of the loopback stand-ins for Dropbox, Microsoft Graph (OneDrive) and their OAuth 2
 * sign-in (test host only, not part of the app): binds 127.0.0.1 on a free port, over HTTP or, given
 * an SSLContext, HTTPS, and holds the helpers they share (ids over a folder, ranges, thumbnails).
 */
public abstract class StubServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d{0,18})-(\\d{0,18})");
    static final List<String> IMAGE_TYPES = List.of("jpg", "jpeg", "png", "tiff", "tif", "gif", "bmp");

    private HttpServer server;
    private ExecutorService executor;

    /** Starts over plain HTTP on 127.0.0.1 at a free port. */
    public void start() throws IOException {
        start(null);
    }

    /** Starts over HTTPS when tls is not null, so every URL this server hands out is https. */
    public void start(SSLContext tls) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        if (tls == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The absolute URL of a path on this server, e.g. url("v1.0/") = "http://127.0.0.1:PORT/v1.0/". */
    public String url(String path) {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    protected abstract void handle(HttpExchange ex, String path) throws Exception;

    private void dispatch(HttpExchange ex) {
        try {
            handle(ex, ex.getRequestURI().getRawPath());
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", e);
            } catch (IOException | RuntimeException alreadySent) {
                // the response had begun; closing the exchange below ends it
            }
        } finally {
            ex.close();
        }
    }

    /** A SSLContext over a self-signed certificate for 127.0.0.1, made once with the JDK's keytool in dir. */
    public static SSLContext selfSignedTls(Path dir) throws Exception {
        Path store = dir.resolve("stub-tls.p12");
        char[] password = "stubpass".toCharArray();
        if (!Files.exists(store)) {
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12", "-storepass", "stubpass",
                    "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "3650").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance(store.toFile(), password);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    static Map<String, String> params(String raw) {
        Map<String, String> result = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                result.put(decode(name), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return result;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static String bearer(HttpExchange ex) {
        String value = ex.getRequestHeaders().getFirst("Authorization");
        return value != null && value.regionMatches(true, 0, "Bearer ", 0, 7) ? value.substring(7).trim() : null;
    }

    /** Sends body, bytes or the UTF-8 of its toString() (JSON, text), typed type unless that is null. */
    static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A JSON object of name, value pairs; null values are left out. */
    static JSONObject obj(Object... pairs) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json;
    }

    /**
     * The one byte range a Range header asks for, as {first, last, partial ? 1 : 0}: the whole file when
     * the header is absent or unusable (several ranges, bad syntax), null when it cannot be satisfied.
     */
    static long[] range(String header, long size) {
        Matcher m = RANGE.matcher(String.valueOf(header).trim());
        if (!m.matches() || (m.group(1) + m.group(2)).isEmpty()
                || !m.group(1).isEmpty() && !m.group(2).isEmpty() && Long.parseLong(m.group(2)) < Long.parseLong(m.group(1))) {
            return new long[]{0, size - 1, 0};
        }
        long first = m.group(1).isEmpty() ? size - Long.parseLong(m.group(2)) : Long.parseLong(m.group(1));
        long last = m.group(1).isEmpty() || m.group(2).isEmpty() ? size - 1 : Math.min(Long.parseLong(m.group(2)), size - 1);
        return first >= size ? null : new long[]{Math.max(0, first), last, 1};
    }

    /** Sends the bytes of a range from range() with 206 and Content-Range, or the whole file with 200. */
    static void sendFile(HttpExchange ex, Path file, long[] range, String type) throws IOException {
        long size = Files.size(file);
        long length = range[1] - range[0] + 1;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range[2] == 1) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + range[0] + "-" + range[1] + "/" + size);
        }
        ex.sendResponseHeaders(range[2] == 1 ? 206 : 200, length == 0 ? -1 : length);
        try (FileChannel channel = FileChannel.open(file); OutputStream out = ex.getResponseBody()) {
            channel.transferTo(range[0], length, Channels.newChannel(out));
        }
    }

    /** Item id: the path below root, "/" for root itself, in unpadded base64url. */
    static String id(Path root, Path file) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(rel(root, file).getBytes(StandardCharsets.UTF_8));
    }

    /** The "/"-separated path of file below root, starting with "/". */
    static String rel(Path root, Path file) {
        return "/" + root.relativize(file).toString().replace('\\', '/');
    }

    /** The existing file or folder an id names, or null. */
    static Path file(Path root, String id) {
        try {
            return inside(root, new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The existing file or folder at a "/"-separated path below root, or null (also for ".." escapes). */
    static Path inside(Path root, String rel) {
        Path file = rel.startsWith("/") ? root.resolve(rel.substring(1)).normalize() : null;
        return file != null && file.startsWith(root) && Files.exists(file) ? file : null;
    }

    static List<Path> children(Path dir) throws IOException {
        try (Stream<Path> list = Files.list(dir)) {
            return list.sorted().collect(Collectors.toList());
        }
    }

    /** Modification time as UTC "yyyy-MM-ddTHH:mm:ssZ", with no fraction. */
    static String time(Path file) throws IOException {
        return Instant.ofEpochMilli(Files.getLastModifiedTime(file).toMillis()).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    /** Whether the name has an image extension that gets a thumbnail. */
    static boolean isImage(Path file) {
        String name = file.getFileName().toString();
        return IMAGE_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
    }

    /** The image scaled down (never up) to fit width x height, encoded as format; null if it cannot be read. */
    static byte[] thumbnail(Path file, int width, int height, String format) throws IOException {
        BufferedImage image = ImageIO.read(file.toFile());
        if (image == null) {
            return null;
        }
        double scale = Math.min(1.0, Math.min((double) width / image.getWidth(), (double) height / image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(scaled, format, out);
        return out.toByteArray();
    }
}
