package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app reads and that can't be had here: WordPress sites (REST API and
 * post pages), the Blogger API v3, the YouTube Data API v3, RSS/Atom sites with their article pages,
 * and the IP lookup. It listens on the loopback address only and serves the data files in
 * stubs/standin/data. The app's shipped settings (assets/remote_config_defaults.json and the
 * module_*.json assets) point at http://127.0.0.1:8089/:
 *   /wp/{site}/wp-json/wp/v2/posts[/{id}], /wp/{site}/{slug}/          WordPress (WordPressAndBlogger)
 *   /blogger/v3/blogs/{blogId}/posts[/search|/bypath|/{id}], /blogs/..  Blogger (WordPressAndBlogger)
 *   /youtube/v3/{search|playlistItems|videos|playlists|channels}        YouTube (YoutubeDataApi)
 *   /rss/{name}.xml, /articles/{name}/{slug}.html, /feeds/{blogId}/..   feeds (FeedSites)
 *   /ip-api/json, /img/{name}.png                                       IP lookup, images
 *   any other path: the WordPress site WordPressAndBlogger.ROOT_SITE at the root (another site)
 *
 * Run for a session of the program, from the project folder after a build (mvn -B compile):
 * java -cp "target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar" standin.StandInServer
 * (arguments: [port] [data folder], default 8089 and stubs/standin/data). Tests start it in-process.
 */
public class StandInServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA_DIR = "stubs/standin/data";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;
    private final WordPressAndBlogger posts;
    private final YoutubeDataApi youtube;
    private final FeedSites feeds;

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.posts = new WordPressAndBlogger(new File(dataDir, "sites"));
        this.youtube = new YoutubeDataApi(new File(dataDir, "youtube.json"));
        this.feeds = new FeedSites(new File(dataDir, "feeds"), posts);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /**
     * Starts a server on the loopback address. Port 0 takes any free port.
     */
    public static StandInServer start(int port, File dataDir) throws IOException {
        StandInServer s = new StandInServer(port, dataDir);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        StandInServer s = start(port, data);
        System.out.println("Stand-in server on " + s.getBaseUrl() + " serving " + data.getAbsolutePath());
    }

    // ------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Response response = route(request);
            send(exchange, response);
        } catch (RuntimeException e) {
            send(exchange, Response.text(500, "text/plain", String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private Response route(Request r) throws IOException {
        String path = r.path;
        if (path.startsWith("/wp/")) return posts.wordPress(r);
        if (path.startsWith("/blogger/v3/")) return posts.blogger(r);
        if (path.startsWith("/blogs/")) return posts.bloggerPage(r);
        if (path.startsWith("/youtube/v3/")) return youtube.handle(r);
        if (path.startsWith("/rss/") || path.startsWith("/articles/") || path.startsWith("/feeds/")) return feeds.handle(r);
        if (path.equals("/ip-api/json")) return ipLookup(r);
        if (path.startsWith("/img/")) return image(path.substring("/img/".length()));
        return posts.wordPressAtRoot(r);
    }

    /**
     * IP lookup: the caller's address as "query", the rest from data/ip.json.
     */
    private Response ipLookup(Request r) throws IOException {
        JsonObject o = readJson(new File(dataDir, "ip.json")).getAsJsonObject();
        o.addProperty("query", r.remoteAddress);
        return Response.json(200, o);
    }

    private Response image(String name) throws IOException {
        File f = new File(new File(dataDir, "img"), name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) return Response.notFound();
        return new Response(200, "image/png", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
    }

    static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------------

    /**
     * One request: path, decoded query parameters (last value wins, as the APIs take them), and
     * the base URL the caller reached the server under (used for the links in the answers).
     */
    static final class Request {
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final String base;
        final String remoteAddress;

        Request(HttpExchange exchange) {
            this.path = exchange.getRequestURI().getRawPath() == null ? "/" : decode(exchange.getRequestURI().getRawPath());
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                    query.put(key, value);
                }
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                InetSocketAddress local = exchange.getLocalAddress();
                host = local.getAddress().getHostAddress() + ":" + local.getPort();
            }
            this.base = "http://" + host + "/";
            this.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
        }

        String param(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? null : v;
        }

        /**
         * An integer parameter; a missing one gives the fallback, a malformed one null.
         */
        Integer intParam(String name, int fallback) {
            String v = param(name);
            if (v == null) return fallback;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(int status, JsonElement body) {
            return text(status, "application/json; charset=UTF-8", GSON.toJson(body));
        }

        static Response notFound() {
            return text(404, "text/html; charset=UTF-8", "<html><body><h1>404 Not Found</h1></body></html>");
        }

        Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    // ------------------------------------------------------------------------------------------

    /**
     * Page tokens (Blogger, YouTube): opaque to the caller, they carry the offset of the next item.
     */
    static String pageToken(int offset) {
        return Base64.getUrlEncoder().withoutPadding()
                .encodeToString(("standin:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The offset a token carries, 0 for no token, or -1 for a token this server didn't give.
     */
    static int tokenOffset(String token) {
        if (token == null) return 0;
        try {
            String s = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return s.startsWith("standin:") ? Integer.parseInt(s.substring("standin:".length())) : -1;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Partial responses, as the Google APIs' "fields" and WordPress's "_fields" take them:
     * "a,b/c,d(e,f/g)" keeps a, b.c, d.e and d.f.g; arrays are trimmed item by item.
     */
    static JsonElement applyFields(JsonElement element, String fields) {
        if (fields == null) return element;
        return trim(element, parseFields(fields));
    }

    private static Map<String, Map> parseFields(String fields) {
        Map<String, Map> tree = new LinkedHashMap<>();
        for (String part : splitTop(fields)) {
            int paren = part.indexOf('(');
            String path = paren < 0 ? part : part.substring(0, paren);
            String inner = paren < 0 ? null : part.substring(paren + 1, part.lastIndexOf(')'));
            Map<String, Map> node = tree;
            String[] names = path.trim().split("/");
            for (int i = 0; i < names.length; i++) {
                boolean last = i == names.length - 1;
                Map<String, Map> child = node.get(names[i]);
                if (last && inner == null) {
                    node.put(names[i], null);
                    break;
                }
                if (child == null) {
                    if (node.containsKey(names[i])) break;
                    child = new LinkedHashMap<>();
                    node.put(names[i], child);
                }
                if (last) child.putAll(parseFields(inner));
                node = child;
            }
        }
        return tree;
    }

    private static List<String> splitTop(String s) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        parts.removeIf(p -> p.trim().isEmpty());
        return parts;
    }

    @SuppressWarnings("unchecked")
    private static JsonElement trim(JsonElement element, Map<String, Map> tree) {
        if (tree == null || element == null || element.isJsonPrimitive() || element.isJsonNull()) return element;
        if (element.isJsonArray()) {
            com.google.gson.JsonArray out = new com.google.gson.JsonArray();
            for (JsonElement e : element.getAsJsonArray()) out.add(trim(e, tree));
            return out;
        }
        JsonObject in = element.getAsJsonObject();
        JsonObject out = new JsonObject();
        for (Map.Entry<String, Map> f : tree.entrySet()) {
            if (in.has(f.getKey())) out.add(f.getKey(), trim(in.get(f.getKey()), f.getValue()));
        }
        return out;
    }
}
