// Stand-in for the app's own server, which cannot be had here: a small working replacement on the
// loopback address that AppUrlConfig names. It serves the notification list page by page, the
// notification pages, keeps registered push tokens and reported donations, and serves images.
// Its data lives in stubs/server/data. Tests start it in-process; `main` starts it beside the app.
package com.dranevia.mudras.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    public static final int PORT = 8089;
    public static final int PAGE_SIZE = 5;

    private final Path dataDir;
    private HttpServer http;
    /** The notification list, in the order it is served. */
    public final List<JSONObject> notifications = new CopyOnWriteArrayList<>();
    /** The form fields of every token registration and donation report received. */
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> donations = new CopyOnWriteArrayList<>();

    public StandInServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(Paths.get("stubs/server/data")).start();
        System.out.println("Stand-in server on http://127.0.0.1:" + PORT);
    }

    public StandInServer start() throws IOException, JSONException {
        JSONArray list = new JSONArray(read("notifications.json"));
        for (int i = 0; i < list.length(); i++) notifications.add(list.getJSONObject(i));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/apps/api/get_notification_list.php", this::notificationList);
        http.createContext("/apps/api/get_notify_content.php", this::notifyContent);
        http.createContext("/apps/api/send_registerToken.php", this::registerToken);
        http.createContext("/apps/api/get_post_donation.php", this::postDonation);
        http.createContext("/images/", exchange -> file(exchange, "images"));
        http.createContext("/pages/", exchange -> file(exchange, "pages"));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    /** startIndex: where the page starts; the answer's endIndex is where the next one does. */
    private void notificationList(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        int start = Integer.parseInt(form.getOrDefault("startIndex", "0"));
        int end = Math.min(notifications.size(), start + PAGE_SIZE);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(notifications.get(i));
        answer(exchange, json("list", page, "loadMore", end < notifications.size() ? "Y" : "N", "endIndex", end));
    }

    /** The page that a notification's cDetails names, or an empty page. */
    private void notifyContent(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        try {
            JSONObject pages = new JSONObject(read("notify_content.json"));
            JSONObject page = pages.optJSONObject(form.getOrDefault("cDetails", ""));
            answer(exchange, page == null ? json("data", json("shareText", "", "list", new JSONArray())) : page);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Keeps the token; the install id is the one the app sent, or a new one. */
    private void registerToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        tokens.add(form);
        String installId = form.getOrDefault("appInstallId", "0");
        if (installId.equals("0")) installId = String.valueOf(1000 + tokens.size());
        answer(exchange, json("status", "S", "appInstallId", installId));
    }

    private void postDonation(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        boolean complete = !form.getOrDefault("purchaseDetails", "").isEmpty();
        if (complete) donations.add(form);
        answer(exchange, json("status", complete ? "S" : "F"));
    }

    /** A file of the data folder: images under the app's IMG address, and web pages. */
    private void file(HttpExchange exchange, String folder) throws IOException {
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = dataDir.resolve(folder).resolve(name);
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "image/webp");
        send(exchange, body);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) object.put((String) keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static void answer(HttpExchange exchange, JSONObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
