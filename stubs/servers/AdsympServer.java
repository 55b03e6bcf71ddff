/*
 * Stand-in for the Adsymp ad server (ASConstants.AD_SERVER_URL), an ad service that is not part of
 * this project. It listens on this machine at the port that URL names (runs map its host here)
 * and answers each ad request ("ad") with the markup it was given, from a string or a file; with
 * none it has no fill. A request without a partner or an app id (_pid, _aid) is a bad request.
 * The requests and the click reports ("click") it receives are kept, each as its parameters
 * (query and form body).
 */
package servers;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.android.adsymp.core.ASConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdsympServer {
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> clicks = new CopyOnWriteArrayList<>();
    private final String markup;
    private final HttpServer server;

    /** Starts the server with the markup of its ad (null: no fill). */
    public AdsympServer(String markup) throws IOException {
        this.markup = markup;
        server = HttpServer.create(new InetSocketAddress(new URL(ASConstants.AD_SERVER_URL).getPort()), 0);
        server.createContext("/ad", exchange -> answer(exchange, requests));
        server.createContext("/click", exchange -> answer(exchange, clicks));
        server.start();
    }

    /** Starts the server with the markup of a file. */
    public static AdsympServer serving(String markupFile) throws IOException {
        return new AdsympServer(new String(Files.readAllBytes(Paths.get(markupFile)), UTF_8));
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, List<Map<String, String>> kept) throws IOException {
        Map<String, String> parameters = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), parameters);
        parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), parameters);
        kept.add(parameters);
        byte[] body = new byte[0];
        int status = 200;
        if (kept == requests) {
            if (isEmpty(parameters.get("_pid")) || isEmpty(parameters.get("_aid"))) {
                status = 400;
            } else if (markup != null) {
                body = markup.getBytes(UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> parameters) {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), UTF_8));
            }
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
