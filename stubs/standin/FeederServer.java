package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers around the app: the status page on a feeder's access point
 * (/get_status.cgi, for the feeder named by feeder.onap), the firmware server
 * (/firmware/<version>/<lang>: the version named by feeder.firmware.latest, errcode 333 without
 * one) and the push server (/bind, /unbind). Run: java standin.FeederServer <port>; in a test,
 * start(0) and read getAddress().getPort().
 */
public class FeederServer {
    /**
     * Push bindings: feeder id -> push tokens of the phones bound to it.
     */
    public static final Map<String, Set<String>> PUSH = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0])).getAddress().getPort());
    }

    /**
     * Starts on port (0: a free one) and points this JVM's feeder.ap, feeder.firmware and
     * feeder.push at it.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/get_status.cgi", x -> {
            Feeder f = Feeder.onAp();
            if (f == null) {
                x.close(); // the phone is on no feeder's access point: the connection just drops
                return;
            }
            String q = x.getRequestURI().getQuery() + "&";
            send(x, q.contains("loginpas=" + f.pwd + "&") ? f.statusText() : "var result=\"Auth Failed\";\r\n");
        });
        server.createContext("/firmware/", x -> {
            String v = System.getProperty("feeder.firmware.latest");
            send(x, v == null ? "{\"errcode\":333}" : "{\"name\":\"" + v + "\",\"download_file\":\"/fw/" + v
                    + ".bin\",\"download_server\":\"http://" + x.getRequestHeaders().getFirst("Host") + "\"}");
        });
        server.createContext("/bind", x -> send(x, PUSH.computeIfAbsent(body(x), k -> ConcurrentHashMap.newKeySet())
                .add(x.getRequestHeaders().getFirst("accesskey")) + ""));
        server.createContext("/unbind", x -> send(x, PUSH.getOrDefault(body(x), ConcurrentHashMap.newKeySet())
                .remove(x.getRequestHeaders().getFirst("accesskey")) + ""));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("feeder.ap", url);
        System.setProperty("feeder.firmware", url);
        System.setProperty("feeder.push", url);
        return server;
    }

    /**
     * The feeder id ("did") of a push request's JSON body.
     */
    private static String body(HttpExchange x) {
        return String.valueOf(new Gson().fromJson(new InputStreamReader(x.getRequestBody(), StandardCharsets.UTF_8), Map.class).get("did"));
    }

    private static void send(HttpExchange x, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }
}
