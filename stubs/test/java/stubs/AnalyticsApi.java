package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the analytics API that io.draveza's ApiEndpoints name: a loopback HTTP server that
 * stores the body each path receives and answers 200 with an empty json object. A run or test
 * points ApiEndpoints.baseUrl at url().
 */
public class AnalyticsApi {

    private final HttpServer server;
    private final Map<String, List<byte[]>> received = new ConcurrentHashMap<String, List<byte[]>>();

    public AnalyticsApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        synchronized (received) {
            received.computeIfAbsent(path, p -> new ArrayList<byte[]>()).add(body);
            received.notifyAll();
        }
        // Unlike a real API, which acts on what it is sent, every path and body gets the same 200
        // with an empty object; the body is only kept for await.
        byte[] answer = "{}".getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The bodies received so far at paths ending with the suffix, waiting up to the timeout for
     * the first.
     */
    public List<byte[]> await(String pathSuffix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                List<byte[]> bodies = new ArrayList<byte[]>();
                for (Map.Entry<String, List<byte[]>> entry : received.entrySet()) {
                    if (entry.getKey().endsWith(pathSuffix)) {
                        bodies.addAll(entry.getValue());
                    }
                }
                long left = end - System.currentTimeMillis();
                if (!bodies.isEmpty() || left <= 0) {
                    return bodies;
                }
                received.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
