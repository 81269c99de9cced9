// Stand-in for the summoner lookup server (port 8090) and the store's version page (port 80),
// answering where stubs/hosts points those host names, from the data file named by -Dstandin.server.file.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandInServer {
    private static final String STARTED = "standin.server.started";

    /** Binds both ports once per JVM (a system property marks it, so every class loader agrees). */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            // Listens where the hosts setting points the app's host names (127.0.0.1 in stubs/hosts).
            HttpServer summoners = HttpServer.create(new InetSocketAddress(InetAddress.getByName("summoner-api.example"), 8090), 0);
            HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getByName("play.google.com"), 80), 0);
            summoners.createContext("/summoner/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String[] parts = exchange.getRequestURI().getPath().split("/", 4);
                    JsonObject notFound = new JsonObject();
                    notFound.addProperty("error", "not found");
                    notFound.addProperty("n", parts.length < 4 ? "" : parts[3]);
                    String answer = notFound.toString();
                    JsonElement region = parts.length < 4 ? null : data().getAsJsonObject("summoners").get(parts[2]);
                    if (region != null) {
                        for (JsonElement summoner : region.getAsJsonArray()) {
                            if (summoner.getAsJsonObject().get("n").getAsString().equalsIgnoreCase(parts[3])) {
                                answer = summoner.toString();
                            }
                        }
                    }
                    send(exchange, 200, "application/json", answer);
                }
            });
            store.createContext("/store/apps/details", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String id = null;
                    String query = exchange.getRequestURI().getRawQuery();
                    for (String pair : query == null ? new String[0] : query.split("&")) {
                        if (pair.startsWith("id=")) {
                            id = URLDecoder.decode(pair.substring(3), "UTF-8");
                        }
                    }
                    JsonElement version = id == null ? null : data().getAsJsonObject("store").get(id);
                    if (version == null) {
                        send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
                    } else {
                        send(exchange, 200, "text/html", "<html><body><div><span itemprop=\"softwareVersion\">"
                                + version.getAsString() + "</span></div></body></html>");
                    }
                }
            });
            summoners.start();
            store.start();
            System.setProperty(STARTED, "true");
        }
    }

    private static JsonObject data() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(System.getProperty("standin.server.file", "stubs/data/server.json")), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on ports 8090 and 80");
    }
}
