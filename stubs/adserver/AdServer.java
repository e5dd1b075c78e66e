// Stand-in for the ad SDK's ad server: on loopback, it serves the strategies, creatives and creative files it is given.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    /** The strategy (JSON) of each app id, served at policy/app/v3/<appId>. */
    public final Map<String, String> strategies = new ConcurrentHashMap<>();
    /** The creative (JSON) of each placement id, served at dsp/api/getCreative?placementId=. */
    public final Map<String, String> creatives = new ConcurrentHashMap<>();
    /** The files (the creatives' images and videos) of each name, served at files/<name>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Listens on port; another build on this machine may hold it for a while. */
    public AdServer(int port) throws IOException, InterruptedException {
        HttpServer bound = null;
        for (int tries = 0; bound == null; tries++) {
            try {
                bound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (tries == 120) throw e;
                Thread.sleep(500);
            }
        }
        server = bound;
        server.createContext("/policy/app/v3/", this::policy);
        server.createContext("/dsp/api/getCreative", this::creative);
        server.createContext("/files/", this::file);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** An unknown app id is not found. */
    private void policy(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String strategy = strategies.get(path.substring(path.lastIndexOf('/') + 1));
        if (strategy == null) {
            answer(exchange, 404, "{\"message\":\"no strategy for this app\"}");
        } else {
            answer(exchange, 200, "{\"data\":" + strategy + "}");
        }
    }

    /** An unknown placement gets code 1 and a message, as no ad to fill it. */
    private void creative(HttpExchange exchange) throws IOException {
        String placementId = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("placementId") && kv.length == 2) {
                placementId = URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        String creative = placementId == null ? null : creatives.get(placementId);
        if (creative == null) {
            answer(exchange, 200, "{\"code\":1,\"message\":\"no ad for placement " + placementId + "\"}");
        } else {
            answer(exchange, 200, "{\"code\":0,\"data\":" + creative + "}");
        }
    }

    /** An unknown file is not found. */
    private void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) {
            answer(exchange, 404, "{\"message\":\"no such file\"}");
        } else {
            answer(exchange, 200, bytes);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        answer(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
