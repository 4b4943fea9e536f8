/*
 * Stand-in for the app's card server, which can't be had here. A small HTTP server on 127.0.0.1
 * that answers every endpoint the app calls, under /app/, from the data file cards.json beside it:
 * category.php, recent.php (&cat=), popular.php, random.php, search.php (&s=), createcard.php
 * (&cid=, names[]=), requestcard.php (POST name, email, request), and the PNG images that its
 * answers name. It answers only when the user and key parameters are present. The card designs'
 * art is missing, so each design is a plain image of one solid colour; createcard.php draws the
 * given names onto it.
 */
package cardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class CardServer {
    public static final Path DATA = Paths.get("stubs", "cardserver", "cards.json");
    private static final int CARD_WIDTH = 480, CARD_HEIGHT = 320, THUMB_WIDTH = 160, THUMB_HEIGHT = 107;
    private static CardServer running;

    private final HttpServer server;
    private final Map<String, JSONObject> categories = new LinkedHashMap<>();
    private final List<JSONObject> cards = new ArrayList<>();
    private final Map<String, Integer> madeCount = new HashMap<>();
    private final Map<String, byte[]> madeImages = new HashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts the server once in this class loader and points the .example hosts at it. */
    public static synchronized CardServer start() throws IOException {
        if (running == null) {
            running = new CardServer(DATA);
        }
        Redirect.install(running.port());
        return running;
    }

    private CardServer(Path data) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try {
            JSONObject root = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
            JSONArray cats = root.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                categories.put(cats.getJSONObject(i).getString("id"), cats.getJSONObject(i));
            }
            JSONArray all = root.getJSONArray("cards");
            for (int i = 0; i < all.length(); i++) {
                cards.add(all.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The greeting requests received so far, each with its name, email and request. */
    public synchronized List<Map<String, String>> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/app/".length());
            if (path.startsWith("img/") || path.startsWith("made/")) {
                byte[] png = image(path);
                send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
                return;
            }
            Map<String, List<String>> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    params.putAll(parse(new String(readAll(in), StandardCharsets.UTF_8)));
                }
            }
            if (first(params, "user").isEmpty() || first(params, "key").isEmpty()) {
                send(exchange, 403, "text/plain", bytes("user and key are required"));
                return;
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/app/";
            String body = answer(path, params, base);
            if (body == null) {
                send(exchange, 404, "text/plain", bytes("no such page"));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", bytes(body));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        }
    }

    private synchronized String answer(String page, Map<String, List<String>> params, String base) {
        switch (page) {
            case "category.php": {
                JSONArray out = new JSONArray();
                for (JSONObject cat : categories.values()) {
                    JSONObject icon = new JSONObject();
                    for (String size : new String[]{"30x30", "60x60", "90x90"}) {
                        put(icon, size, base + "img/icon-" + cat.optString("id") + "-" + size + ".png");
                    }
                    JSONObject item = new JSONObject();
                    put(item, "id", cat.optString("id"));
                    put(item, "name", cat.optString("name"));
                    put(item, "icon", icon);
                    out.put(item);
                }
                return out.toString();
            }
            case "recent.php": {
                String cat = first(params, "cat");
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject card : newestFirst()) {
                    if (cat.isEmpty() || cat.equals(card.optString("cat"))) {
                        out.add(card);
                    }
                }
                return toJson(out, base).toString();
            }
            case "popular.php":
                return toJson(mostMadeFirst(), base).toString();
            case "random.php": {
                List<JSONObject> out = new ArrayList<>(cards);
                Collections.shuffle(out);
                return toJson(out, base).toString();
            }
            case "search.php": {
                String text = first(params, "s").toLowerCase(Locale.ROOT);
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject card : newestFirst()) {
                    String catName = categories.get(card.optString("cat")).optString("name");
                    if (card.optString("name").toLowerCase(Locale.ROOT).contains(text)
                            || catName.toLowerCase(Locale.ROOT).contains(text)) {
                        out.add(card);
                    }
                }
                if (!out.isEmpty()) {
                    return toJson(out, base).toString();
                }
                JSONObject none = new JSONObject();
                put(none, "youmaylike", toJson(mostMadeFirst().subList(0, Math.min(4, cards.size())), base));
                return none.toString();
            }
            case "createcard.php":
                return createCard(first(params, "cid"), params.get("names[]"), base).toString();
            case "requestcard.php": {
                Map<String, String> request = new LinkedHashMap<>();
                for (String field : new String[]{"name", "email", "request"}) {
                    request.put(field, first(params, field));
                }
                requests.add(request);
                return "Thank you, " + request.get("name") + ": your request is saved.";
            }
            default:
                return null;
        }
    }

    private JSONObject createCard(String cid, List<String> names, String base) {
        JSONObject out = new JSONObject();
        JSONObject card = card(cid);
        boolean anyName = false;
        for (String name : names == null ? Collections.<String>emptyList() : names) {
            anyName |= !name.trim().isEmpty();
        }
        if (card == null) {
            put(out, "msg", "unknown card");
            return out;
        }
        if (!anyName) {
            put(out, "msg", "names missing");
            return out;
        }
        BufferedImage image = solid(card.optString("color"), CARD_WIDTH, CARD_HEIGHT);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < names.size(); i++) {
            g.drawString(names.get(i), 24, (i + 1) * CARD_HEIGHT / (names.size() + 1));
        }
        g.dispose();
        String file = "made/" + cid + "-" + (madeImages.size() + 1) + ".png";
        madeImages.put(file, png(image));
        madeCount.put(cid, madeCount.getOrDefault(cid, 0) + 1);
        put(out, "msg", "done");
        put(out, "displayads", card.optString("displayads", "0"));
        put(out, "file", base + file);
        return out;
    }

    /** img/card-ID.png, img/thumb-ID.png, img/icon-CATID-SIZE.png, made/NAME.png */
    private synchronized byte[] image(String path) {
        if (path.startsWith("made/")) {
            return madeImages.get(path);
        }
        String[] parts = path.substring("img/".length(), path.length() - ".png".length()).split("-");
        if (parts[0].equals("icon") && parts.length == 3 && categories.containsKey(parts[1])) {
            int size = Integer.parseInt(parts[2].substring(0, parts[2].indexOf('x')));
            return png(solid(categories.get(parts[1]).optString("color"), size, size));
        }
        JSONObject card = parts.length == 2 ? card(parts[1]) : null;
        if (card == null) {
            return null;
        }
        boolean thumb = parts[0].equals("thumb");
        return png(solid(card.optString("color"), thumb ? THUMB_WIDTH : CARD_WIDTH, thumb ? THUMB_HEIGHT : CARD_HEIGHT));
    }

    private JSONObject card(String id) {
        for (JSONObject card : cards) {
            if (card.optString("id").equals(id)) {
                return card;
            }
        }
        return null;
    }

    private List<JSONObject> newestFirst() {
        List<JSONObject> out = new ArrayList<>(cards);
        out.sort((a, b) -> Integer.parseInt(b.optString("id")) - Integer.parseInt(a.optString("id")));
        return out;
    }

    private List<JSONObject> mostMadeFirst() {
        List<JSONObject> out = newestFirst();
        out.sort((a, b) -> madeCount.getOrDefault(b.optString("id"), 0) - madeCount.getOrDefault(a.optString("id"), 0));
        return out;
    }

    /** A card as the app reads it: id, name, catname, totalname {"1": {label, maxchr}, ...}, images. */
    private JSONArray toJson(List<JSONObject> list, String base) {
        JSONArray out = new JSONArray();
        for (JSONObject card : list) {
            JSONObject item = new JSONObject();
            put(item, "id", card.optString("id"));
            put(item, "name", card.optString("name"));
            put(item, "catname", categories.get(card.optString("cat")).optString("name"));
            JSONObject totalName = new JSONObject();
            JSONArray labels = card.optJSONArray("labels");
            for (int i = 0; i < labels.length(); i++) {
                put(totalName, String.valueOf(i + 1), labels.optJSONObject(i));
            }
            put(item, "totalname", totalName);
            JSONObject images = new JSONObject();
            put(images, "original", base + "img/card-" + card.optString("id") + ".png");
            put(images, "thumb", base + "img/thumb-" + card.optString("id") + ".png");
            put(item, "images", images);
            out.put(item);
        }
        return out;
    }

    private static BufferedImage solid(String color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    private static byte[] png(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void put(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, List<String>> parse(String query) throws IOException {
        Map<String, List<String>> out = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return out;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            out.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
