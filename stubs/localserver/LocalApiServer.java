// Stands in for the app's own API server (https://api.keyboard.example/v1/), which can't be had here.
package localserver;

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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1 and a free port that answers the paths of the app's Retrofit
 * interfaces (ApiService, KikaApiService, PullMsgApi) and the remote config (config) under /v1/,
 * from a data folder: config.json, categories.json, themes.json, designers.json, stickers.json,
 * dicts.json, pull_messages.json, big_emoji.json (JSON records; the big emoji of a word are those
 * tagged with it) and images/
 * (served as they are). Each answer is computed from the request: pages of a list (page, size),
 * records filtered by the query, the client's dictionary version compared with the stored one.
 * Uploads (stickers, sticker configs, user info, push tokens) are stored under the data folder.
 * "${base}" in a record becomes the server's base URL. A data file that can't be read or parsed
 * gives HTTP 500.
 */
public class LocalApiServer {
    public static final String PREFIX = "/v1/";
    static final int DEFAULT_PAGE_SIZE = 3;

    private final File dataDir;
    private final Gson gson = new Gson();
    private HttpServer server;

    public LocalApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public synchronized LocalApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PREFIX, this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The base URL the app's API services take: http://127.0.0.1:PORT/v1/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** Runs the server on a data folder (default stubs/localserver/data) until the process ends. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/localserver/data");
        LocalApiServer server = new LocalApiServer(data).start();
        System.out.println("API server on " + server.baseUrl() + " serving " + data.getAbsolutePath());
        System.out.println("point the app at it: -Dkeyboard.api.baseUrl=" + server.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            if (method.equals("GET") && (path.startsWith("images/") || path.startsWith("uploads/")
                    || path.startsWith("files/"))) {
                sendFile(exchange, path);
            } else if (method.equals("GET") && path.equals("categories")) {
                JsonObject data = new JsonObject();
                data.add("layoutList", page(readArray("categories.json"), query));
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("categories/themes")) {
                JsonObject data = new JsonObject();
                data.add("theme_list", page(filter(readArray("themes.json"), "category", query.get("key")), query));
                data.addProperty("guess_you_like", 0);
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("stickers/list")) {
                JsonObject data = new JsonObject();
                data.add("stickers", filter(readArray("stickers.json"), "group", query.get("key")));
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("designers/info")) {
                JsonArray found = filter(readArray("designers.json"), "key", query.get("key"));
                if (found.size() == 0) {
                    sendError(exchange, 404, "no designer " + query.get("key"));
                } else {
                    sendResult(exchange, found.get(0), null);
                }
            } else if (method.equals("GET") && path.equals("designers/themes")) {
                JsonObject data = new JsonObject();
                data.add("theme_list", filter(readArray("themes.json"), "designer", query.get("key")));
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("stickers/groups")) {
                JsonObject data = new JsonObject();
                data.add("groups", page(sortGroups(readArray("sticker_groups.json"), query.get("category")), query));
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("emoji/big")) {
                JsonObject data = new JsonObject();
                data.add("data", bigEmoji(readArray("big_emoji.json"), query.get("q")));
                sendResult(exchange, data, null);
            } else if (method.equals("GET") && path.equals("dict/update")) {
                sendResult(exchange, checkDict(query), "max-age=3600");
            } else if (method.equals("GET") && path.equals("config")) {
                // the remote config as RemoteConfig keeps it: {"values": {...}, "experiments": [...]}
                send(exchange, 200, "application/json", gson.toJson(readJson("config.json")).getBytes(StandardCharsets.UTF_8), "no-cache");
            } else if (method.equals("GET") && path.equals("push/pull")) {
                sendResult(exchange, pullMessages(query), null);
            } else if (method.equals("POST") && path.equals("stickers/upload")) {
                sendResult(exchange, storeStickers(exchange), null);
            } else if (method.equals("POST") && path.equals("stickers/config")) {
                JsonArray configs = JsonParser.parseString(readBody(exchange)).getAsJsonArray();
                JsonArray stored = appendRecords("uploads/configs.json", configs);
                JsonObject data = new JsonObject();
                data.addProperty("stored", stored.size());
                sendResult(exchange, data, null);
            } else if (method.equals("POST") && (path.equals("user/info") || path.equals("push/token"))) {
                JsonObject record = new JsonObject();
                parseForm(readBody(exchange)).forEach(record::addProperty);
                record.addProperty("time", System.currentTimeMillis());
                JsonArray one = new JsonArray();
                one.add(record);
                appendRecords(path.equals("user/info") ? "uploads/users.json" : "uploads/tokens.json", one);
                sendResult(exchange, null, null);
            } else {
                sendError(exchange, 404, "no such path: " + path);
            }
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The big emoji whose tags hold the word (any case); all of them for no word. */
    private static JsonArray bigEmoji(JsonArray all, String word) {
        String wanted = word == null ? "" : word.trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray out = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject emoji = all.get(i).getAsJsonObject();
            boolean match = wanted.isEmpty();
            for (int t = 0; !match && emoji.has("tags") && t < emoji.getAsJsonArray("tags").size(); t++) {
                match = emoji.getAsJsonArray("tags").get(t).getAsString().equals(wanted);
            }
            if (match) {
                JsonObject copy = new JsonObject();
                copy.addProperty("emoji", emoji.get("emoji").getAsString());
                copy.addProperty("url", emoji.get("url").getAsString());
                out.add(copy);
            }
        }
        return out;
    }

    /** The page-th slice (from 1) of size records; no page or size asks for the first page. */
    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int page = Math.max(1, intParam(query, "page", 1));
        int size = Math.max(1, intParam(query, "size", DEFAULT_PAGE_SIZE));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Sticker groups of a store tab: popular by downloads, trending by last update (newest first), all as stored. */
    private static JsonArray sortGroups(JsonArray all, String category) {
        final String field = "popular".equals(category) ? "downloads" : "trending".equals(category) ? "updated" : null;
        List<JsonElement> groups = new ArrayList<>();
        for (JsonElement e : all) {
            groups.add(e);
        }
        if (field != null) {
            groups.sort((a, b) -> Long.compare(b.getAsJsonObject().get(field).getAsLong(),
                    a.getAsJsonObject().get(field).getAsLong()));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : groups) {
            out.add(e);
        }
        return out;
    }

    private static JsonArray filter(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (value == null || (v != null && value.equals(v.getAsString()))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The stored dictionary for the client's locale (its using_locale first), engine and type;
     * needDown is 1 when the stored version is above the client's.
     */
    private JsonObject checkDict(Map<String, String> query) throws IOException {
        int version = intParam(query, "version", 0);
        JsonObject found = null;
        for (String locale : new String[]{query.get("using_locale"), query.get("locale")}) {
            for (JsonElement e : readArray("dicts.json")) {
                JsonObject dict = e.getAsJsonObject();
                if (found == null && locale != null && locale.equals(dict.get("locale").getAsString())
                        && dict.get("engineType").getAsInt() == intParam(query, "engine_type", 0)
                        && dict.get("dictType").getAsInt() == intParam(query, "dict_type", 0)) {
                    found = dict;
                }
            }
        }
        JsonObject data = new JsonObject();
        boolean newer = found != null && found.get("version").getAsInt() > version;
        data.addProperty("needDown", newer ? 1 : 0);
        if (found != null) {
            data.addProperty("toDownLocale", found.get("locale").getAsString());
            data.add("dictInfo", found);
        }
        return data;
    }

    /** The messages whose startDate..endDate (yyyyMMdd) holds the asked date; test ones only for test clients. */
    private JsonArray pullMessages(Map<String, String> query) throws IOException {
        String date = query.get("date");
        boolean test = Boolean.parseBoolean(query.get("test"));
        JsonArray out = new JsonArray();
        for (JsonElement e : readArray("pull_messages.json")) {
            JsonObject msg = e.getAsJsonObject();
            boolean testOnly = msg.has("test") && msg.get("test").getAsBoolean();
            if (date != null && date.compareTo(msg.get("startDate").getAsString()) >= 0
                    && date.compareTo(msg.get("endDate").getAsString()) <= 0 && (test || !testOnly)) {
                out.add(msg);
            }
        }
        return out;
    }

    /** Stores each "pics" part under uploads/ by its MD5 and answers its URL, size, MD5 and image size. */
    private JsonObject storeStickers(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] body = readBytes(exchange.getRequestBody());
        JsonArray infos = new JsonArray();
        int at = indexOf(body, boundary.getBytes(StandardCharsets.ISO_8859_1), 0);
        while (at >= 0) {
            int headersStart = at + boundary.length() + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"pics\"")) {
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                String name = md5(content) + extension(content);
                File file = new File(dataDir, "uploads/" + name);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), content);
                int[] wh = imageSize(content);
                JsonObject info = new JsonObject();
                info.addProperty("url", baseUrl() + "uploads/" + name);
                info.addProperty("size", content.length);
                info.addProperty("width", wh[0]);
                info.addProperty("height", wh[1]);
                info.addProperty("md5", md5(content));
                infos.add(info);
            }
            at = next + 2;
        }
        JsonObject data = new JsonObject();
        data.add("uploadStickerInfos", infos);
        return data;
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return ".png";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') {
            return ".gif";
        }
        return b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? ".jpg" : "";
    }

    /** Width and height from a PNG, GIF or JPEG header; 0 x 0 for anything else. */
    static int[] imageSize(byte[] b) {
        if (b.length > 24 && (b[0] & 0xff) == 0x89 && b[1] == 'P') {
            return new int[]{readInt(b, 16, 4), readInt(b, 20, 4)};
        }
        if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        for (int i = 2; b.length > 4 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && i + 9 < b.length; ) {
            int marker = b[i + 1] & 0xff;
            if (marker >= 0xc0 && marker <= 0xc3) {
                return new int[]{readInt(b, i + 7, 2), readInt(b, i + 5, 2)};
            }
            i += 2 + readInt(b, i + 2, 2);
        }
        return new int[]{0, 0};
    }

    private static int readInt(byte[] b, int at, int length) {
        int v = 0;
        for (int i = 0; i < length; i++) {
            v = v << 8 | (b[at + i] & 0xff);
        }
        return v;
    }

    private synchronized JsonArray appendRecords(String name, JsonArray records) throws IOException {
        File file = new File(dataDir, name);
        JsonArray all = file.exists() ? readArray(name) : new JsonArray();
        all.addAll(records);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), gson.toJson(all).getBytes(StandardCharsets.UTF_8));
        return all;
    }

    private JsonArray readArray(String name) throws IOException {
        return readJson(name).getAsJsonArray();
    }

    private JsonElement readJson(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${base}", baseUrl()));
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            sendError(exchange, 404, "no such file: " + path);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()), "max-age=86400");
    }

    private void sendResult(HttpExchange exchange, JsonElement data, String cacheControl) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", 0);
        result.addProperty("errorMsg", "");
        if (data != null) {
            result.add("data", data);
        }
        send(exchange, 200, "application/json", gson.toJson(result).getBytes(StandardCharsets.UTF_8),
                cacheControl != null ? cacheControl : "no-cache");
    }

    private void sendError(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", code);
        result.addProperty("errorMsg", message);
        send(exchange, code, "application/json", gson.toJson(result).getBytes(StandardCharsets.UTF_8), "no-cache");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body, String cacheControl) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", cacheControl);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readBytes(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
