package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend servers, which can't be reached here. It serves over HTTPS on
 * 127.0.0.1:443 the hosts that stubs/server/hosts points there, answering each request from the
 * data files in stubs/server/data by what it asks for: the category list and the promo splash in
 * the asked language (lang), the languages of the asked package, the course list, and images by
 * name. Every request it receives is appended as one JSON line to target/stand-in-requests.log.
 */
public class StandInServer {
    public static final File LOG = new File("target/stand-in-requests.log");
    private static final File DATA = new File("stubs/server/data");
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server/stand-in.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        } catch (BindException alreadyServing) {
            // another copy of this class (another Robolectric sandbox in this JVM) serves already
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(query);
        params.putAll(parse(body));
        record(exchange, host, path, params);

        String language = params.getOrDefault("lang", "en");
        byte[] answer = null;
        String type = "application/json";
        try {
            switch (host + path) {
                case "backend.example/otherapps/videoFeeds/makeup_json.php":
                    answer = new JSONObject().put("received", params.get("action")).toString().getBytes(StandardCharsets.UTF_8);
                    break;
                case "categories.example/home.php":
                    answer = inLanguage("categories.json", language);
                    break;
                case "vendor.example/splash.php":
                    answer = inLanguage("splash.json", language);
                    break;
                case "forking.vendor.example/app-console/get-learn-series-apps-list-api.php":
                    answer = inLanguage("courses.json", language);
                    break;
                default:
                    if (host.equals("languages.example") && path.startsWith("/languages/")) {
                        JSONObject all = new JSONObject(read("languages.json"));
                        JSONArray languages = all.optJSONArray(path.substring("/languages/".length()));
                        answer = new JSONObject().put("languages", languages == null ? new JSONArray() : languages)
                                .toString().getBytes(StandardCharsets.UTF_8);
                    } else if (host.equals("images.example")) {
                        File image = new File(DATA, "images" + path);
                        if (image.isFile()) {
                            answer = Files.readAllBytes(image.toPath());
                            type = "image/png";
                        }
                    }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    /** The data file's entry for the language, or its English one. */
    private static byte[] inLanguage(String file, String language) throws Exception {
        JSONObject all = new JSONObject(read(file));
        Object entry = all.has(language) ? all.get(language) : all.get("en");
        return entry.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, file).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return values;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static synchronized void record(HttpExchange exchange, String host, String path,
                                            Map<String, String> params) throws IOException {
        JSONObject line = new JSONObject();
        try {
            line.put("method", exchange.getRequestMethod()).put("host", host).put("path", path)
                    .put("params", new JSONObject(params))
                    .put("bolton", exchange.getRequestHeaders().getFirst("bolton"));
        } catch (Exception e) {
            throw new IOException(e);
        }
        LOG.getParentFile().mkdirs();
        Files.write(LOG.toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
