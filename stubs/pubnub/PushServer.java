// Stand-in for PubNub's push service, a server that can't be had here: a small HTTP server on this
// machine that answers the push registration calls of the PubNub client (add channels, remove
// channels, remove all, for a device token and push type) and keeps each device's channels.
package pubnub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PushServer {

    private static HttpServer server;
    private static final Map<String, Set<String>> DEVICES = new HashMap<>();

    /**
     * Starts the service on 127.0.0.1 at the given port, once per process.
     */
    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/v1/push/sub-key/", PushServer::handle);
            server.start();
        }
    }

    /**
     * The channels registered for pushes of this type ("gcm", "apns"...) to this device token.
     */
    public static synchronized Set<String> channels(String pushType, String deviceToken) {
        return new LinkedHashSet<>(DEVICES.getOrDefault(pushType + "/" + deviceToken, Set.of()));
    }

    // GET /v1/push/sub-key/{subKey}/devices/{token}?type=..&add=a,b | &remove=a,b
    // GET /v1/push/sub-key/{subKey}/devices/{token}/remove?type=..
    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            query.put(nameAndValue[0], nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String body = "[1,\"Modified Channels\"]";
        if (path.length < 7 || !"devices".equals(path[5]) || !query.containsKey("type")) {
            status = 400;
            body = "{\"error\":\"Invalid request\"}";
        } else {
            synchronized (PushServer.class) {
                String device = query.get("type") + "/" + URLDecoder.decode(path[6], StandardCharsets.UTF_8);
                Set<String> channels = DEVICES.computeIfAbsent(device, key -> new LinkedHashSet<>());
                if (path.length == 8 && "remove".equals(path[7])) {
                    channels.clear();
                } else {
                    channels.addAll(list(query.get("add")));
                    channels.removeAll(list(query.get("remove")));
                }
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Set<String> list(String channels) {
        return channels == null || channels.isEmpty() ? Set.of() : new LinkedHashSet<>(Arrays.asList(channels.split(",")));
    }
}
