/*
 * Stand-in for the game's servers and the SDKs' servers (every host in stubs/hosts). It is not the real
 * service: one small program that answers the reply formats the app's code parses, computed from each
 * request and from the data files in stubs/data. Runs reach it only through settings: the JVM's hosts file
 * (-Djdk.net.hosts.file=stubs/hosts) points the hosts at this machine, and the JVM trusts its certificate
 * (-Djavax.net.ssl.trustStore, made by the build) for the https hosts.
 * Started by the tests (testing.ServerRunner) and by the README's start command; `main` runs it alone.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** One host's answers. */
    public interface Host {
        Reply handle(Request request) throws IOException;
    }

    /** A request as the server received it. */
    public static final class Request {
        public final String host, method, path, query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String host, String method, String path, String query, Map<String, String> headers, byte[] body) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The query's and a form body's parameters. */
        public Map<String, String> params() {
            Map<String, String> map = new LinkedHashMap<String, String>();
            decode(query, map);
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(bodyText(), map);
            }
            return map;
        }

        private static void decode(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    /** What a host answers. */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(String contentType, String text) {
            return new Reply(200, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** Adds a response header. */
        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Host> HOSTS = new LinkedHashMap<String, Host>();
    /** Every request received, oldest first: the tests read what reached the servers here. */
    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private static boolean started;

    static {
        // The hosts of stubs/hosts, each with the stand-in that answers it.
        register("adserver.example", new NordelinHost());
        register("cloudfront-creative.s3.amazonaws.com", new NordelinHost());
        register("analytics.example", new AnalyticsHost());
        register("rankings.example", new RankingHost());
        register("reward.example", new RewardHost());
        register("mb.api.cloud.calralix.com", new BackendHost());
        register("api.zalteren.example", new ZalterenHost());
        register("ad.adnetwork.example", new AmoadHost());
        register("tr.adnetwork.example", new AmoadHost());
        register("www.adnetwork.example", new AmoadHost());
        register("asterisk.example", new AsteriskHost());
        register("www.gamefeat.net", new GameFeatHost());
        register("ads.example", new AdsHost());
        register("wallbutton.example", new WallButtonHost());
    }

    private StubServer() {
    }

    public static synchronized void register(String host, Host handler) {
        HOSTS.put(host, handler);
    }

    /** The requests received for a host whose path starts with the prefix. */
    public static List<Request> received(String host, String pathPrefix) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.host.equals(host) && r.path.startsWith(pathPrefix)) found.add(r);
            }
        }
        return found;
    }

    /** A data file of stubs/data (-Dstub.data). */
    public static byte[] data(String relativePath) throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stub.data", "stubs/data") + "/" + relativePath)) {
            return in.readAllBytes();
        }
    }

    /** A data file of stubs/data as UTF-8 text. */
    static String dataText(String relativePath) throws IOException {
        return new String(data(relativePath), StandardCharsets.UTF_8);
    }

    /** The tab-separated rows of a data file, less blank lines and # comments. */
    static List<String[]> rows(String relativePath) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : dataText(relativePath).split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) rows.add(line.split("\t"));
        }
        return rows;
    }

    /** A w x h PNG filled with one colour (hex RGB, e.g. "ff8800"). */
    static byte[] png(String colour, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(colour, 16)).getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The text as a JSON string. */
    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Binds port 80 and, with the stand-in certificate, 443; once per JVM. */
    public static synchronized void start() throws Exception {
        if (started) return;
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", StubServer::dispatch);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null) {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, "changeit".toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, "changeit".toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", StubServer::dispatch);
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();
            }
        } catch (BindException alreadyRunning) {
            // another run of this server holds the ports: it answers the same way
        }
        started = true;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
        }
        String host = headers.getOrDefault("host", "");
        int colon = host.indexOf(':');
        if (colon >= 0) host = host.substring(0, colon);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        Request request = new Request(host, exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                exchange.getRequestURI().getRawQuery(), headers, body.toByteArray());
        requests.add(request);
        Reply reply;
        Host handler;
        synchronized (StubServer.class) {
            handler = HOSTS.get(host);
        }
        try {
            reply = handler == null ? Reply.notFound() : handler.handle(request);
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) reply = Reply.notFound();
        System.out.println("stub server: " + request + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet())
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }
}
