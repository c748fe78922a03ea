// Stand-in for the shop's API server: serves the app's two calls on this machine's loopback address.
// POST /devices {"deviceId": ..} registers a device for the bearer token; POST /logout drops the
// token's devices; a call without a bearer token gets 401.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ShopApiServer implements AutoCloseable {
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final HttpServer server;

    // Port 0 takes any free port.
    public ShopApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/devices", exchange -> {
            String token = bearer(exchange);
            if (token != null) {
                try {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    String deviceId = new JSONObject(body).getString("deviceId");
                    devices.computeIfAbsent(token, key -> ConcurrentHashMap.newKeySet()).add(deviceId);
                } catch (JSONException e) {
                    reply(exchange, 400);
                    return;
                }
            }
            reply(exchange, token == null ? 401 : 200);
        });
        server.createContext("/logout", exchange -> {
            String token = bearer(exchange);
            if (token != null) {
                devices.remove(token);
            }
            reply(exchange, token == null ? 401 : 200);
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public Set<String> devicesOf(String token) {
        return devices.getOrDefault(token, Collections.emptySet());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && header.length() > 7 ? header.substring(7) : null;
    }

    private static void reply(HttpExchange exchange, int code) throws IOException {
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }
}
