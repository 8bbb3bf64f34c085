package app.ad.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the ad server, which cannot be had here: a small HTTP server on loopback (the
 * JDK's com.sun.net.httpserver) on a free port.
 *
 * <p>Its starter gives an inventory file: a JSON object of slot id to that slot's ads. Where the
 * inventory writes {server}, this server's own address stands. It answers
 * {@code /ad?slot=..} with {@code {"ads":[..]}} (no ads for a slot it does not know), serves the
 * files beside the inventory under {@code /files/}, and keeps each exposure report
 * ({@code /exposure}) and event report ({@code /event}) it gets.
 */
public final class AdServer {
    private final HttpServer server;
    private final File folder;
    private final JSONObject inventory;
    /** The query of each exposure report, in the order they came. */
    public final List<String> exposures = new CopyOnWriteArrayList<>();
    /** The query of each event report, in the order they came. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public AdServer(File inventoryFile) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        folder = inventoryFile.getAbsoluteFile().getParentFile();
        String text = new String(Files.readAllBytes(inventoryFile.toPath()), StandardCharsets.UTF_8);
        inventory = new JSONObject(text.replace("{server}", getUrl()));
        server.createContext("/ad", this::answerAd);
        server.createContext("/files/", this::serveFile);
        server.createContext("/exposure", exchange -> keep(exchange, exposures));
        server.createContext("/event", exchange -> keep(exchange, events));
        server.start();
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answerAd(HttpExchange exchange) throws IOException {
        String slot = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("slot=")) {
                slot = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        JSONArray ads = inventory.optJSONArray(slot);
        String body = "{\"ads\":" + (ads == null ? "[]" : ads.toString()) + "}";
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private void keep(HttpExchange exchange, List<String> reports) throws IOException {
        reports.add(String.valueOf(exchange.getRequestURI().getQuery()));
        send(exchange, 200, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
