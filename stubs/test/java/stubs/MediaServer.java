package stubs;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the media server's HTTP calls (the wowza_server_record_url resource, on loopback
 * port 18086): starting a recording is remembered, and a live stream's thumbnail is an image made
 * for the stream, whose colour follows the stream's name.
 */
public class MediaServer {

    public static final int PORT = 18086;

    private final HttpServer server;
    /** The streams whose recording was started. */
    public final List<String> recordings = Collections.synchronizedList(new ArrayList<>());
    public final List<String> thumbnails = Collections.synchronizedList(new ArrayList<>());

    public MediaServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        AnalyticsApi.readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String stream = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("streamname=")) {
                stream = URLDecoder.decode(pair.substring(11), "UTF-8");
            }
        }
        byte[] answer;
        if (path.endsWith("/livestreamrecord")) {
            // A real record call starts recording the stream; here nothing is recorded, and the
            // name is only kept for a test to read.
            recordings.add(stream);
            answer = ("Recording started: " + stream).getBytes("UTF-8");
        } else if (path.endsWith("/transcoderthumbnail")) {
            thumbnails.add(stream);
            Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Not a frame of the stream: one opaque colour from the name's hash, low 24 bits.
            image.eraseColor(0xFF000000 | (stream.hashCode() & 0xFFFFFF));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            answer = png.toByteArray();
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
