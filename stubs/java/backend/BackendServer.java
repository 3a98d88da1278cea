// Stand-in for the app's backend (its API endpoints, addReport.php and the files they link), which
// can't be had here: a small HTTP server on a loopback port, serving the data files in stubs/data
// with real paging, filters and counters. "{base}" in the data stands for the server's own URL.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    static final int PAGE_SIZE = 10;
    private final HttpServer server;
    private final File dataDir;
    private final String apiKey;
    private final JsonArray templates;
    private final List<Map<String, String>> reports = new ArrayList<>();

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.apiKey = read("api_key.txt").trim();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.templates = JsonParser.parseString(data("templates.json")).getAsJsonArray();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 for any free one) with the data in dataDir. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports addReport.php received, oldest first. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("backend on " + backend.baseUrl());
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private String data(String name) throws IOException {
        return read(name).replace("{base}", baseUrlOrPlaceholder());
    }

    private String baseUrlOrPlaceholder() {
        return server == null ? "{base}" : baseUrl();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> q = query(exchange);
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            }
            if (path.equals("addReport.php")) {
                report(exchange, q);
                return;
            }
            if (!apiKey.equals(q.get("api_key"))) {
                send(exchange, 401, "{\"code\":\"401\",\"msg\":\"Invalid api key\"}");
                return;
            }
            JsonElement body = answer(path, q);
            if (body == null) {
                send(exchange, 404, "{\"code\":\"404\",\"msg\":\"Not found\"}");
            } else {
                send(exchange, 200, new Gson().toJson(body));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"code\":\"400\",\"msg\":\"" + e.getMessage() + "\"}");
        }
    }

    private synchronized JsonElement answer(String path, Map<String, String> q) throws IOException {
        switch (path) {
            case "getAllTemplates":
                return templatePage(Integer.parseInt(q.getOrDefault("page", "1")), Integer.parseInt(q.getOrDefault("category_id", "-1")), q.get("search"));
            case "getTemplateByID":
                return template(q.get("template_id"));
            case "addViews":
            case "addCreated": {
                JsonObject template = template(q.get("id"));
                if (template != null) {
                    String field = path.equals("addViews") ? "views" : "created";
                    template.addProperty(field, template.get(field).getAsInt() + 1);
                }
                return template;
            }
            case "getAllCategory": {
                JsonObject all = JsonParser.parseString(data("categories.json")).getAsJsonObject();
                JsonObject response = new JsonObject();
                response.addProperty("code", "200");
                response.add("msg", all.has(q.getOrDefault("type", "")) ? all.get(q.get("type")) : new JsonArray());
                return response;
            }
            case "getAllBanners":
                return JsonParser.parseString(data("banners.json"));
            case "getPosterBG":
                return JsonParser.parseString(data("backgrounds.json"));
            case "getAppInfo":
                return JsonParser.parseString(data("appinfo.json"));
            case "getQuotes":
                return page(filter(JsonParser.parseString(data("quotes.json")).getAsJsonArray(), "category_id", q.get("category_id")),
                        Integer.parseInt(q.getOrDefault("page", "1")));
            case "getAllMusicList":
                return page(filter(JsonParser.parseString(data("music.json")).getAsJsonArray(), "cat_id", q.get("cat_id")),
                        Integer.parseInt(q.getOrDefault("page", "1")));
            default:
                return null;
        }
    }

    private JsonObject template(String id) {
        for (JsonElement element : templates) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Items whose field equals value; a missing value, or "-1", keeps them all. */
    private static JsonArray filter(JsonArray items, String field, String value) {
        if (value == null || value.equals("-1")) {
            return items;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            if (value.equals(item.getAsJsonObject().get(field).getAsString())) {
                kept.add(item);
            }
        }
        return kept;
    }

    /** Page (1-based) of PAGE_SIZE items; a page past the end is empty. */
    static JsonArray page(JsonArray items, int page) {
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < items.size() && i < page * PAGE_SIZE; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    private JsonObject templatePage(int page, int categoryId, String search) {
        JsonArray matching = new JsonArray();
        for (JsonElement element : templates) {
            JsonObject template = element.getAsJsonObject();
            boolean inCategory = categoryId == -1 || template.get("category_id").getAsString().equals(String.valueOf(categoryId));
            boolean found = search == null || search.isEmpty()
                    || (template.get("title").getAsString() + " " + template.get("category").getAsString()).toLowerCase().contains(search.toLowerCase());
            if (inCategory && found) {
                matching.add(template);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("code", "200");
        response.addProperty("have_next_page", String.valueOf(page * PAGE_SIZE < matching.size()));
        response.add("msg", page(matching, page));
        return response;
    }

    private synchronized void report(HttpExchange exchange, Map<String, String> q) throws IOException {
        if (template(q.get("id")) == null || q.getOrDefault("reason", "").isEmpty()) {
            send(exchange, 400, "{\"response\":\"A template and a reason are required\"}");
            return;
        }
        reports.add(q);
        send(exchange, 200, "{\"response\":\"Report submitted\"}");
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] bytes;
        if (name.startsWith("template/") && name.endsWith(".zip")) {
            String code = name.substring("template/".length(), name.length() - 4);
            bytes = templateZip(code);
        } else {
            File file = new File(dataDir, "files/" + name);
            bytes = file.isFile() && !name.contains("..") ? Files.readAllBytes(file.toPath()) : null;
        }
        if (bytes == null) {
            send(exchange, 404, "{\"code\":\"404\",\"msg\":\"Not found\"}");
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A template's archive: its slot images under a folder named after its code. */
    private byte[] templateZip(String code) throws IOException {
        for (JsonElement element : templates) {
            JsonObject template = element.getAsJsonObject();
            if (template.get("code").getAsString().equals(code)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    JsonArray elements = JsonParser.parseString(template.get("template_json").getAsString()).getAsJsonObject().getAsJsonArray("elements");
                    for (JsonElement slot : elements) {
                        String image = slot.getAsJsonObject().get("image").getAsString();
                        zip.putNextEntry(new ZipEntry(code + "/" + image));
                        zip.write(Files.readAllBytes(new File(dataDir, "files/" + image).toPath()));
                        zip.closeEntry();
                    }
                }
                return bytes.toByteArray();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
