// Stand-in for the app's own API server, which can't be had here. JDK only; listens on 127.0.0.1.
// Run: java stubs/api/ApiServer.java PORT ACCESS_TOKEN REFRESH_TOKEN
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /api/v2/auth/refresh with the right {"refreshToken"} issues a new random access token and
 * accepts only that one from then on; POST /api/v2/tasks/{taskId}/locations with the current
 * Bearer token answers 200 and prints the task id and the body. Anything else gets 401.
 */
public class ApiServer {
    private static final Pattern REFRESH_TOKEN = Pattern.compile("\"refreshToken\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern LOCATIONS_PATH = Pattern.compile("/api/v2/tasks/([^/]+)/locations");

    private static volatile String accessToken;
    private static String refreshToken;

    public static void main(String[] args) throws IOException {
        accessToken = args[1];
        refreshToken = args[2];
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/api/v2/auth/refresh", ApiServer::refresh);
        server.createContext("/api/v2/tasks/", ApiServer::locations);
        server.start();
        System.out.println("API stand-in listening on 127.0.0.1:" + args[0]);
    }

    private static void refresh(HttpExchange exchange) throws IOException {
        Matcher matcher = REFRESH_TOKEN.matcher(body(exchange));
        if (!exchange.getRequestMethod().equals("POST") || !matcher.find() || !matcher.group(1).equals(refreshToken)) {
            System.out.println("refresh refused");
            answer(exchange, 401, "{}");
            return;
        }
        accessToken = UUID.randomUUID().toString();
        System.out.println("refresh: new access token issued");
        answer(exchange, 200, "{\"data\":{\"accessToken\":\"" + accessToken + "\"}}");
    }

    private static void locations(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        Matcher matcher = LOCATIONS_PATH.matcher(exchange.getRequestURI().getPath());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!exchange.getRequestMethod().equals("POST") || !matcher.matches()
                || !("Bearer " + accessToken).equals(authorization)) {
            System.out.println("locations refused: 401");
            answer(exchange, 401, "{}");
            return;
        }
        System.out.println("task " + matcher.group(1) + " locations: " + body);
        answer(exchange, 200, "{}");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
