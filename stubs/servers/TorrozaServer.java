/*
 * Stand-in for the Torroza ad server, which can't be had here. It answers each path with what a run
 * or test puts for it: the rules at /adRules, ad markup at the paths the tags' URLs name; reports
 * posted to /adReport are accepted. Other paths answer 404. Every request is kept, with its query
 * and body, so that a test can see what the SDK sent.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TorrozaServer {
    private final HttpServer server;
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();
    private final Map<String, String> bodies = new HashMap<String, String>();
    private final Map<String, List<String>> received = new HashMap<String, List<String>>();

    /** Serves on this machine's loopback at the port of the SDK's URLs. */
    public TorrozaServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        put("/adReport", 200, "");
        server.createContext("/", this::handle);
        server.start();
    }

    /** Answers the path with the status and body. */
    public synchronized void put(String path, int status, String body) {
        statuses.put(path, status);
        bodies.put(path, body);
    }

    /** The requests made to the path so far: each its query and its body, joined by "&". */
    public synchronized List<String> received(String path) {
        List<String> requests = received.get(path);
        return requests == null ? new ArrayList<String>() : new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 404;
        byte[] answer = new byte[0];
        synchronized (this) {
            List<String> requests = received.get(path);
            if (requests == null) {
                received.put(path, requests = new ArrayList<String>());
            }
            requests.add(query == null ? body : body.isEmpty() ? query : query + "&" + body);
            if (statuses.containsKey(path)) {
                status = statuses.get(path);
                answer = bodies.get(path).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
