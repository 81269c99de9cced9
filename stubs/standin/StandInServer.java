// Stand-in for the summoner lookup server (port 8090), the store's version page (port 80) and the game's
// CDN (ddragon.leagueoflegends.com: the realm file over TLS on port 443, profile icons on port 80),
// answering where stubs/hosts points those host names, from the data file named by -Dstandin.server.file
// (profile icons from the profileicon folder beside it; the TLS key and certificate from stubs/ddragon.p12).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    private static final String STARTED = "standin.server.started";
    private static final String KEYSTORE = "stubs/ddragon.p12", KEYSTORE_PASSWORD = "standin";

    /** Binds the ports once per JVM (a system property marks it, so every class loader agrees). */
    public static void start() throws IOException {
        synchronized (System.getProperties()) {
            if (System.getProperty(STARTED) != null) {
                return;
            }
            // Listens where the hosts setting points the app's host names (127.0.0.1 in stubs/hosts).
            HttpServer summoners = HttpServer.create(new InetSocketAddress(InetAddress.getByName("summoner-api.example"), 8090), 0);
            // stubs/hosts points the store and the CDN at the same address, so this port 80 server answers both.
            HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getByName("play.google.com"), 80), 0);
            HttpsServer realms = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("ddragon.leagueoflegends.com"), 443), 0);
            realms.setHttpsConfigurator(new HttpsConfigurator(tls()));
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
            // Answers plain HTTP on port 80 itself, whereas the real store redirects plain HTTP
            // requests to HTTPS.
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
                        // Only a one-line page holding the version span is sent, whereas the
                        // store's real details page carries the whole listing.
                        send(exchange, 200, "text/html", "<html><body><div><span itemprop=\"softwareVersion\">"
                                + version.getAsString() + "</span></div></body></html>");
                    }
                }
            });
            realms.createContext("/realms/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String file = exchange.getRequestURI().getPath().substring("/realms/".length());
                    JsonObject realm = data().getAsJsonObject("realm");
                    JsonElement answer = realm == null || !file.endsWith(".json") ? null : realm.get(file.substring(0, file.length() - 5));
                    if (answer == null) {
                        send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
                    } else {
                        send(exchange, 200, "application/json", answer.toString());
                    }
                }
            });
            store.createContext("/cdn/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    // /cdn/<version>/img/profileicon/<id>.png, for a version that a realm entry names
                    String path = exchange.getRequestURI().getPath();
                    String[] parts = path.split("/");
                    JsonObject realm = data().getAsJsonObject("realm");
                    Path icon = null;
                    // Icons are served only for versions named by some realm entry's "v", and all
                    // versions share one icon folder, whereas the CDN serves each released
                    // version's own icons.
                    if (realm != null && path.matches("/cdn/[^/]+/img/profileicon/[0-9]+\\.png")) {
                        for (Map.Entry<String, JsonElement> entry : realm.entrySet()) {
                            if (entry.getValue().getAsJsonObject().get("v").getAsString().equals(parts[2])) {
                                icon = dataFile().resolveSibling("profileicon").resolve(parts[5]);
                            }
                        }
                    }
                    if (icon == null || !Files.isRegularFile(icon)) {
                        send(exchange, 404, "text/plain", "Not found");
                    } else {
                        byte[] bytes = Files.readAllBytes(icon);
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        exchange.sendResponseHeaders(200, bytes.length);
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(bytes);
                        }
                    }
                }
            });
            summoners.start();
            store.start();
            realms.start();
            System.setProperty(STARTED, "true");
        }
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("standin.server.file", "stubs/data/server.json"));
    }

    private static JsonObject data() throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** TLS with the self-signed certificate for the CDN's host name (the test JVM trusts the same keystore). */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(KEYSTORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
        System.out.println("Stand-in server on ports 8090, 80 and 443");
    }
}
