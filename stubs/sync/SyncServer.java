// Stand-in for the sync server of ActivitySetAccountSync (the PHP scripts behind the URL's
// placeholder host), which cannot be had. A small HTTP server on this machine's loopback address:
// it keeps, per user_id, the JSON posted to simhof_sync_all_set_sqlite.php and returns it from
// simhof_sync_all_get_sqlite.php. The pref "pref_sync_server" points the screen at it, e.g.
// http://127.0.0.1:8080. Start it alone with: java -cp target/classes sync.SyncServer [port]
package sync;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SyncServer {

    /**
     * The posted JSON text, per user_id.
     */
    public final Map<String, String> store = new ConcurrentHashMap<>();

    public final HttpServer server;

    /**
     * Listens on 127.0.0.1 at this port (0: any free one).
     */
    public SyncServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/simhof_sync_all_set_sqlite.php", exchange -> {
            String userId = userId(exchange);
            if (userId.isEmpty() || !"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 400, "");
                return;
            }
            store.put(userId, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, 200, "");
        });
        server.createContext("/simhof_sync_all_get_sqlite.php", exchange -> {
            String saved = store.get(userId(exchange));
            if (saved == null) {
                answer(exchange, 404, "");
            } else {
                answer(exchange, 200, saved);
            }
        });
        server.start();
    }

    /**
     * The address that the pref "pref_sync_server" takes.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String userId(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("user_id=")) {
                    return URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        SyncServer sync = new SyncServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Sync server stand-in at " + sync.url());
    }
}
