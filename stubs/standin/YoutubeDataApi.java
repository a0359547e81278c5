/*
 * Answers YouTube Data API v3 list calls from one JSON file; search and playlistItems are paged
 * through page(), while videos, playlists and channels come back whole through list().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * The YouTube Data API v3 calls the app makes (search, playlistItems, videos, playlists, channels)
 * over the channels, playlists and videos of data/youtube.json. Any key is taken; page tokens,
 * maxResults and the fields mask work as the service's do.
 */
class YoutubeDataApi {

    static final class Channel {
        String id;
        String title;
    }

    static final class Playlist {
        String id;
        String title;
        List<String> videos = new ArrayList<>();
    }

    static final class Video {
        String id;
        String channelId;
        String title;
        String description;
        String publishedAt;
        String duration;
        String viewCount;
        String thumbnail;
    }

    static final class Data {
        List<Channel> channels = new ArrayList<>();
        List<Playlist> playlists = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
    }

    private final Data data;

    YoutubeDataApi(File file) throws IOException {
        this.data = file.isFile() ? StandInServer.GSON.fromJson(StandInServer.readJson(file), Data.class) : new Data();
    }

    Response handle(Request r) {
        String resource = r.path.substring("/youtube/v3/".length());
        switch (resource) {
            case "search":
                return search(r);
            case "playlistItems":
                return playlistItems(r);
            case "videos":
                return videos(r);
            case "playlists":
                return kinds(r, "youtube#playlist", true);
            case "channels":
                return kinds(r, "youtube#channel", false);
            default:
                return error(404, "notFound", "Not Found");
        }
    }

    private Response search(Request r) {
        if (r.param("part") == null) return error(400, "required", "Required parameter: part");
        String channelId = r.param("channelId");
        String q = r.param("q");
        List<Video> found = new ArrayList<>();
        // The type parameter is ignored, so results are always videos; YouTube's search also
        // returns channels and playlists unless type=video is given.
        for (Video v : data.videos) {
            if (channelId != null && !channelId.equals(v.channelId)) continue;
            if (q != null && !matches(v, q)) continue;
            found.add(v);
        }
        // order=date: newest first; the default (relevance) puts the most viewed first.
        if ("date".equals(r.param("order"))) {
            found.sort(Comparator.comparing((Video v) -> v.publishedAt).reversed());
        } else {
            found.sort(Comparator.comparingLong((Video v) -> Long.parseLong(v.viewCount)).reversed());
        }
        List<JsonObject> items = new ArrayList<>();
        for (Video v : found) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", v.id);
            item.add("id", id);
            item.add("snippet", snippet(r.base, v));
            items.add(item);
        }
        return page(r, "youtube#searchListResponse", items);
    }

    private Response playlistItems(Request r) {
        String playlistId = r.param("playlistId");
        if (playlistId == null) return error(400, "required", "Required parameter: playlistId");
        Playlist playlist = null;
        for (Playlist p : data.playlists) if (p.id.equals(playlistId)) playlist = p;
        if (playlist == null) return error(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
        List<JsonObject> items = new ArrayList<>();
        for (String videoId : playlist.videos) {
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            JsonObject details = new JsonObject();
            details.addProperty("videoId", videoId);
            item.add("contentDetails", details);
            items.add(item);
        }
        return page(r, "youtube#playlistItemListResponse", items);
    }

    private Response videos(Request r) {
        String ids = r.param("id");
        if (ids == null) return error(400, "missingRequiredParameter", "No filter selected.");
        // part is neither required nor used here, and every video carries snippet, contentDetails
        // and statistics; YouTube requires part and returns only the parts it names.
        JsonArray items = new JsonArray();
        for (String id : ids.split(",")) {
            for (Video v : data.videos) {
                if (!v.id.equals(id.trim())) continue;
                JsonObject item = new JsonObject();
                item.addProperty("kind", "youtube#video");
                item.addProperty("id", v.id);
                item.add("snippet", snippet(r.base, v));
                JsonObject details = new JsonObject();
                details.addProperty("duration", v.duration);
                item.add("contentDetails", details);
                JsonObject statistics = new JsonObject();
                statistics.addProperty("viewCount", v.viewCount);
                item.add("statistics", statistics);
                items.add(item);
            }
        }
        return list(r, "youtube#videoListResponse", items);
    }

    private Response kinds(Request r, String kind, boolean playlists) {
        String ids = r.param("id");
        if (ids == null) return error(400, "missingRequiredParameter", "No filter selected.");
        JsonArray items = new JsonArray();
        for (String id : ids.split(",")) {
            String title = null;
            if (playlists) {
                for (Playlist p : data.playlists) if (p.id.equals(id.trim())) title = p.title;
            } else {
                for (Channel c : data.channels) if (c.id.equals(id.trim())) title = c.title;
            }
            if (title == null) continue;
            JsonObject item = new JsonObject();
            item.addProperty("kind", kind);
            item.addProperty("id", id.trim());
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", title);
            item.add("snippet", snippet);
            items.add(item);
        }
        return list(r, playlists ? "youtube#playlistListResponse" : "youtube#channelListResponse", items);
    }

    private Response page(Request r, String kind, List<JsonObject> all) {
        Integer maxResults = r.intParam("maxResults", 5);
        if (maxResults == null || maxResults < 0 || maxResults > 50) return error(400, "invalidParameter", "Invalid value for: maxResults");
        int offset = StandInServer.tokenOffset(r.param("pageToken"));
        if (offset < 0 || offset > all.size()) return error(400, "invalidPageToken", "The request specifies an invalid page token.");
        int end = Math.min(all.size(), offset + maxResults);
        JsonArray items = new JsonArray();
        for (JsonObject o : all.subList(offset, end)) items.add(o);
        JsonObject body = new JsonObject();
        body.addProperty("kind", kind);
        if (end < all.size()) body.addProperty("nextPageToken", StandInServer.pageToken(end));
        if (offset > 0) body.addProperty("prevPageToken", StandInServer.pageToken(Math.max(0, offset - maxResults)));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        pageInfo.addProperty("resultsPerPage", maxResults);
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        return Response.json(200, StandInServer.applyFields(body, r.param("fields")));
    }

    private static Response list(Request r, String kind, JsonArray items) {
        JsonObject body = new JsonObject();
        body.addProperty("kind", kind);
        body.add("items", items);
        return Response.json(200, StandInServer.applyFields(body, r.param("fields")));
    }

    private JsonObject snippet(String base, Video v) {
        JsonObject s = new JsonObject();
        s.addProperty("publishedAt", v.publishedAt);
        s.addProperty("channelId", v.channelId);
        s.addProperty("title", v.title);
        s.addProperty("description", v.description);
        for (Channel c : data.channels) if (c.id.equals(v.channelId)) s.addProperty("channelTitle", c.title);
        // All three sizes share one URL, and default and medium are absent; YouTube gives those
        // two as well, with a different image per size.
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("high", thumbnail(base, v, 480, 360));
        thumbnails.add("standard", thumbnail(base, v, 640, 480));
        thumbnails.add("maxres", thumbnail(base, v, 1280, 720));
        s.add("thumbnails", thumbnails);
        return s;
    }

    private static JsonObject thumbnail(String base, Video v, int width, int height) {
        JsonObject t = new JsonObject();
        t.addProperty("url", base + v.thumbnail);
        t.addProperty("width", width);
        t.addProperty("height", height);
        return t;
    }

    private static boolean matches(Video v, String q) {
        String haystack = (v.title + " " + v.description).toLowerCase(Locale.ROOT);
        for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    private static Response error(int status, String reason, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        JsonObject e = new JsonObject();
        e.addProperty("domain", "youtube.parameter");
        e.addProperty("reason", reason);
        e.addProperty("message", message);
        errors.add(e);
        error.add("errors", errors);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return Response.json(status, o);
    }
}
