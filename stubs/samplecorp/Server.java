// Stand-in for the app's web server (samplecorp.example and plugins.samplecorp.example), JDK only.
// Plugins and FAQ come from stubs/plugins.tsv and stubs/faq.tsv; download counts and reviews live in memory.
// Alone: `java stubs/samplecorp/Server.java` from the project root (listens on 127.0.0.1:80).
package samplecorp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {
    final List<Map<String, String>> plugins = load("stubs/plugins.tsv"), faq = load("stubs/faq.tsv");
    final Map<String, List<Map<String, String>>> reviews = new HashMap<>();
    HttpServer http;

    public static void main(String[] args) throws IOException {
        new Server().start();
    }

    public Server start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        switch (path) {
            case "/getplugins.php": send(ex, 200, json(plugins)); return;
            case "/getfaq.php": send(ex, 200, json(faq)); return;
            case "/reviews/getreviews.php":
                send(ex, 200, json(reviews.getOrDefault(form.get("plugin"), new ArrayList<>()))); return;
            case "/reviews/addreview.php":
                Map<String, String> review = new LinkedHashMap<>();
                for (String key : new String[]{"name", "rating", "message"}) review.put(key, form.get(key));
                reviews.computeIfAbsent(form.get("plugin"), k -> new ArrayList<>()).add(review);
                send(ex, 200, "OK".getBytes()); return;
            case "/reviews/newdownload.php":
                for (Map<String, String> p : plugins) {
                    if (p.get("name").equals(form.get("add"))) {
                        p.put("downloads", String.valueOf(Integer.parseInt(p.get("downloads")) + 1));
                    }
                }
                send(ex, 200, "OK".getBytes()); return;
        }
        Path file = Paths.get("stubs/files", path);
        if (Files.isRegularFile(file)) {
            send(ex, 200, Files.readAllBytes(file));
        } else {
            send(ex, 404, "Not found".getBytes());
        }
    }

    static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // A tab-separated file whose first line names the keys
    static List<Map<String, String>> load(String name) {
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(Paths.get(name));
            String[] keys = lines.get(0).split("\t");
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split("\t");
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; i++) row.put(keys[i], values[i]);
                rows.add(row);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    static byte[] json(List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, String> row : rows) {
            sb.append(sb.length() > 1 ? ",{" : "{");
            String sep = "";
            for (Map.Entry<String, String> e : row.entrySet()) {
                sb.append(sep).append(quote(e.getKey())).append(':').append(quote(e.getValue()));
                sep = ",";
            }
            sb.append('}');
        }
        return sb.append(']').toString().getBytes(StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
