/*
 * Stand-in for the app's remote services, which can't be had here: the update check, the geocoding
 * service, the recommended-apps list and its icons, the server notices, the activation count and
 * Umeng's online parameters. JDK only; every answer is computed from the request and the data files
 * beside this file. The hosts file points the services' names at this machine; https uses
 * server.p12, whose certificate trust.p12 holds.
 * Run: java stubs/server/StubServer.java stubs/server
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static Path dir;
    static final Map<String, Integer> activations = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        dir = Path.of(args.length > 0 ? args[0] : ".");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        char[] pass = "stubstub".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stub server on 127.0.0.1:80 and :443");
    }

    static void handle(HttpExchange ex) throws IOException {
        byte[] body;
        int code = 200;
        try {
            body = answer(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()));
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            code = 404;
            body = new byte[0];
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] answer(String path, Map<String, String> q) throws Exception {
        String pkg = q.getOrDefault("package", "");
        switch (path) {
            case "/checkversion.php":
                for (String[] r : rows("versions.txt"))
                    if (r[0].equals(pkg))
                        return utf8("{\"verCode\":\"" + r[1] + "\",\"verName\":\"" + r[2] + "\"}");
                return utf8("{}");
            // Replies with a single country component, matched by a latitude/longitude box from
            // countries.txt, whereas Google's Geocoding API returns the full address of the point.
            case "/maps/api/geocode/json": {
                String[] ll = q.get("latlng").split(",");
                double lat = Double.parseDouble(ll[0]), lng = Double.parseDouble(ll[1]);
                for (String[] r : rows("countries.txt"))
                    if (lat >= num(r[2]) && lat <= num(r[3]) && lng >= num(r[4]) && lng <= num(r[5]))
                        return utf8("{\"status\":\"OK\",\"results\":[{\"address_components\":[{\"long_name\":\""
                                + r[1] + "\",\"short_name\":\"" + r[0] + "\",\"types\":[\"country\",\"political\"]}]}]}");
                return utf8("{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
            }
            case "/recommendapps.php": {
                List<String> apps = new ArrayList<>();
                for (String[] r : rows("apps.txt"))
                    apps.add("{\"package\":\"" + r[0] + "\",\"name\":\"" + r[1] + "\",\"details\":\"" + r[2]
                            + "\",\"iconurl\":\"" + enc("https://apps.example/icon.png?package=" + r[0])
                            + "\",\"url\":\"" + enc(r[3]) + "\",\"directdownload\":\"" + r[4] + "\"}");
                return utf8("[" + String.join(",", apps) + "]");
            }
            case "/icon.png":
                return Files.readAllBytes(dir.resolve("icon.png"));
            case "/notifications/aircall.php": {
                List<String> notices = new ArrayList<>();
                for (String[] r : rows("notices.txt"))
                    notices.add("{\"id\":\"" + r[0] + "\",\"startdate\":\"" + r[1] + "\",\"starttime\":\"" + r[2]
                            + "\",\"keep\":\"" + r[3] + "\",\"click\":\"" + r[4] + "\",\"title\":\"" + r[5]
                            + "\",\"content\":\"" + r[6] + "\",\"url\":\"" + enc(r[7]) + "\"}");
                return utf8("[" + String.join(",", notices) + "]");
            }
            case "/active.php":
                return utf8(String.valueOf(activations.merge(pkg, 1, Integer::sum)));
            case "/onlineconfig":
                for (String[] r : rows("onlineconfig.txt"))
                    if (r[0].equals(pkg))
                        return utf8("{\"umeng_online_config_v2\":\"" + r[1].replace("\"", "\\\"") + "\"}");
                return utf8("{}");
            default:
                return null;
        }
    }

    /** The tab-separated rows of a data file, without blank lines and # comments. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(file)))
            if (!line.isBlank() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        return rows;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    static double num(String s) {
        return Double.parseDouble(s);
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
