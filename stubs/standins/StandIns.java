package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * No service of its own: starts the stand-in servers for services that can't be had here (Wikipedia's
 * API, the cloud functions) on 127.0.0.1 and routes the app's https requests for their hosts to them.
 * Every other https host is refused, as this machine has no network.
 */
public final class StandIns {

    static final String WIKIPEDIA_PORT = "standins.wikipedia.port";
    static final String FUNCTIONS_PORT = "standins.functions.port";

    /** This class loader's servers (Robolectric may load this class again in a new sandbox). */
    private static HttpServer wikipedia, functions;

    private StandIns() {
    }

    /**
     * Starts the servers for the current class loader if not yet started there, points the routing
     * at them through system properties, and installs the routing once per JVM.
     */
    public static synchronized void start() throws IOException {
        if (wikipedia == null) {
            wikipedia = serve();
            wikipedia.createContext("/w/api.php", new WikipediaApi());
            functions = serve();
            functions.createContext("/setRaceStarted", new CloudFunctions("race_rooms", "raceID"));
            functions.createContext("/setGroupStarted", new CloudFunctions("group_rooms", "groupID"));
        }
        System.setProperty(WIKIPEDIA_PORT, String.valueOf(wikipedia.getAddress().getPort()));
        System.setProperty(FUNCTIONS_PORT, String.valueOf(functions.getAddress().getPort()));
        if (System.getProperty("standins.routed") == null) {
            URL.setURLStreamHandlerFactory(new Routing());
            System.setProperty("standins.routed", "true");
        }
    }

    private static HttpServer serve() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        return server;
    }

    /** Decodes a query string or form body into its fields. */
    static Map<String, String> fields(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return fields;
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * https for {lang}.wikipedia.org and cloud-functions.example goes to the stand-in as plain http,
     * with the stand-in as its proxy: the same path and query, and the original Host header. The
     * ports are read on each request, so the servers of the sandbox that started last answer.
     */
    private static final class Routing extends URLStreamHandler implements URLStreamHandlerFactory {

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            return "https".equals(protocol) ? this : null;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            String host = url.getHost();
            String port = host.matches("[a-z-]+\\.wikipedia\\.org") ? System.getProperty(WIKIPEDIA_PORT)
                    : host.equals("cloud-functions.example") ? System.getProperty(FUNCTIONS_PORT) : null;
            if (port == null) {
                throw new IOException("No network: cannot reach " + host);
            }
            // The JDK's server refuses a raw '|' in the request line (Wikipedia takes it), so it goes encoded.
            URL plain = new URL("http", host, url.getFile().replace("|", "%7C"));
            // The connection is a plain HttpURLConnection, not the HttpsURLConnection the JDK
            // gives for https, so a cast to HttpsURLConnection or any TLS setting fails here.
            return plain.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port))));
        }
    }
}
