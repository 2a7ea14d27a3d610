package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's content server (its API), for tests and the start command. It serves the
 * JSON data under stubs/data on 127.0.0.1, at the app's paths: apiBaseURL + appId + "/tabs" and
 * so on.
 */
public class ContentServer {
    private final HttpServer server;
    private final String appId;
    private final Path dataDir = Paths.get("stubs", "data");

    private ContentServer(String appId) throws IOException {
        this.appId = appId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // starts a server for that app on a free port
    public static ContentServer start(String appId) throws IOException {
        return new ContentServer(appId);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            if (path.length < 3 || !path[1].equals(appId)) {
                send(exchange, 404, error("Unknown app"));
                return;
            }
            switch (path[2]) {
                case "tabs":
                    send(exchange, 200, read("tabs.json"));
                    break;
                case "videos":
                    send(exchange, 200, read("videos.json"));
                    break;
                default:
                    send(exchange, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8);
    }

    private static String error(String message) {
        return "{\"error\":\"" + message.replace("\"", "'") + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
