/*
 * Stand-in for the app's form backend, which can't be had here: a small HTTP server on the JDK's
 * own com.sun.net.httpserver, with no other dependency. It takes the JSON that the screens post to
 * CallUrls.PFURL1 (path /api/form/submit), answers {"code":200,...} when name and mobile are given
 * and {"code":400,...} when not, and prints each request it took as one line.
 *
 * Start: java stubs/formserver/FormServer.java [port]   (port 8080 by default)
 */
package formserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormServer {

    /** Starts the server on port (0: a free one) and prints each request it took to log. */
    public static HttpServer start(int port, final PrintStream log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/form/submit", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean taken = "POST".equals(exchange.getRequestMethod())
                    && !field(body, "name").isEmpty() && !field(body, "mobile").isEmpty();
            if (taken) {
                log.println(body.replace('\n', ' '));
            }
            byte[] answer = (taken ? "{\"code\":200,\"msg\":\"ok\"}"
                    : "{\"code\":400,\"msg\":\"name and mobile are required\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    /** The string value of a top-level key of a flat JSON object, or "" when it is missing. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        System.out.println("FormServer listening on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
