/*
 * Loads each site file into a Site and answers WordPress REST and Blogger v3 post requests, plus
 * HTML post pages, all from the same posts. List calls filter, sort and page in memory, and every
 * post body comes from content(). Only the fields, filters and errors built here exist, which is
 * less than either real service gives.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * The post sites of data/sites/*.json. Each site is served two ways: as a WordPress site under
 * /wp/{name}/ (REST API wp-json/wp/v2/posts and post pages carrying the post id) and as a Blogger
 * blog under /blogger/v3/blogs/{bloggerId}/ (posts, posts/search, posts/bypath, posts/{id}) with
 * its post pages under /blogs/{name}/. ROOT_SITE is also served as a WordPress site at the
 * server's root, as another site would be. WordPress categories and tags are numeric ids; on
 * Blogger their names are the post's labels.
 */
class WordPressAndBlogger {

    /**
     * One post of a site file. "text" is the post's HTML; "stream" (optional) is the stream JSON a
     * video post carries, put into the content as the text of a pre element of class stream-data.
     */
    static final class Post {
        int id;
        String slug;
        String date;
        String modified;
        String title;
        String author;
        String format;
        List<Integer> categories = new ArrayList<>();
        List<Integer> tags = new ArrayList<>();
        String image;
        String text;
        JsonObject stream;
    }

    static final class Site {
        String name;
        String title;
        String bloggerId;
        Map<String, String> categories = new LinkedHashMap<>();
        Map<String, String> tags = new LinkedHashMap<>();
        List<Post> posts = new ArrayList<>();

        Post byId(String id) {
            for (Post p : posts) if (String.valueOf(p.id).equals(id)) return p;
            return null;
        }

        List<String> labels(Post p) {
            List<String> labels = new ArrayList<>();
            for (Integer c : p.categories) labels.add(categories.get(String.valueOf(c)));
            for (Integer t : p.tags) labels.add(tags.get(String.valueOf(t)));
            labels.removeIf(l -> l == null);
            return labels;
        }

        /** The site's home: /wp/{name}/, or the server's root for the site served there too. */
        String wpHome(String base, boolean atRoot) {
            return atRoot ? base : base + "wp/" + name + "/";
        }

        String bloggerUrl(String base, Post p) {
            return base + "blogs/" + name + "/" + p.date.substring(0, 4) + "/" + p.date.substring(5, 7) + "/" + p.slug + ".html";
        }
    }

    /** The WordPress site also served at the server's root, for paths no other route takes. */
    static final String ROOT_SITE = "video";

    private final Map<String, Site> sites = new LinkedHashMap<>();

    WordPressAndBlogger(File dir) throws IOException {
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            Site site = StandInServer.GSON.fromJson(StandInServer.readJson(f), Site.class);
            sites.put(site.name, site);
        }
    }

    Site siteByName(String name) {
        return sites.get(name);
    }

    Site siteByBloggerId(String id) {
        for (Site s : sites.values()) if (s.bloggerId != null && s.bloggerId.equals(id)) return s;
        return null;
    }

    /**
     * The post's content as both APIs give it: text, then the image, then the stream JSON.
     */
    static String content(String base, Post p) {
        StringBuilder html = new StringBuilder(p.text == null ? "" : p.text);
        if (p.image != null) html.append("\n<p><img src=\"").append(base).append(p.image).append("\" alt=\"\"></p>");
        if (p.stream != null) {
            html.append("\n<pre class=\"stream-data\">")
                    .append(StandInServer.GSON.toJson(p.stream).replace("{base}", base))
                    .append("</pre>");
        }
        return html.toString();
    }

    /**
     * Search as both services do it: every word of the query in the title or text, ignoring case.
     */
    private static boolean matches(Post p, String query) {
        String haystack = ((p.title == null ? "" : p.title) + " " + (p.text == null ? "" : p.text.replaceAll("<[^>]*>", " ")))
                .toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) return false;
        }
        return true;
    }

    private static Set<Integer> idList(String value) {
        Set<Integer> ids = new HashSet<>();
        if (value == null) return ids;
        for (String s : value.split(",")) {
            if (s.trim().isEmpty()) continue;
            ids.add(Integer.parseInt(s.trim()));
        }
        return ids;
    }

    private static boolean anyOf(List<Integer> values, Set<Integer> wanted) {
        for (Integer v : values) if (wanted.contains(v)) return true;
        return false;
    }

    // ---------------------------------------------------------------- WordPress

    Response wordPress(Request r) {
        // /wp/{site}/wp-json/wp/v2/posts[/{id}] or /wp/{site}/{slug}/
        String[] parts = r.path.substring("/wp/".length()).split("/");
        Site site = parts.length > 0 ? sites.get(parts[0]) : null;
        if (site == null) return Response.notFound();
        return wordPress(r, site, r.path.substring(("/wp/" + site.name).length()), site.wpHome(r.base, false));
    }

    /** The ROOT_SITE at the server's root: /wp-json/wp/v2/posts[/{id}] and /{slug}/. */
    Response wordPressAtRoot(Request r) {
        Site site = sites.get(ROOT_SITE);
        return site == null ? Response.notFound() : wordPress(r, site, r.path, site.wpHome(r.base, true));
    }

    private Response wordPress(Request r, Site site, String rest, String home) {
        if (rest.equals("/wp-json/wp/v2/posts")) return wpList(r, site, home);
        if (rest.startsWith("/wp-json/wp/v2/posts/")) {
            Post p = site.byId(rest.substring("/wp-json/wp/v2/posts/".length()));
            if (p == null) return wpError(404, "rest_post_invalid_id", "Invalid post ID.");
            return Response.json(200, StandInServer.applyFields(wpPost(r.base, home, p), r.param("_fields")));
        }
        if (rest.startsWith("/wp-json/")) return wpError(404, "rest_no_route", "No route was found matching the URL and request method.");
        if (rest.equals("/") || rest.isEmpty()) {
            String p = r.param("p");
            Post post = p == null ? null : site.byId(p);
            return post == null ? Response.notFound() : postPage(r.base, home, site, post, true);
        }
        String slug = rest.replaceAll("^/|/$", "");
        for (Post p : site.posts) {
            if (p.slug.equals(slug)) return postPage(r.base, home, site, p, true);
        }
        return Response.notFound();
    }

    private Response wpList(Request r, Site site, String home) {
        Integer page = r.intParam("page", 1);
        Integer perPage = r.intParam("per_page", 10);
        if (page == null || page < 1) return wpError(400, "rest_invalid_param", "Invalid parameter(s): page");
        if (perPage == null || perPage < 1 || perPage > 100) return wpError(400, "rest_invalid_param", "Invalid parameter(s): per_page");
        Set<Integer> include, exclude, categories, categoriesExclude, tags;
        try {
            include = idList(r.param("include"));
            exclude = idList(r.param("exclude"));
            categories = idList(r.param("categories"));
            categoriesExclude = idList(r.param("categories_exclude"));
            tags = idList(r.param("tags"));
        } catch (NumberFormatException e) {
            return wpError(400, "rest_invalid_param", "Invalid parameter(s): " + e.getMessage());
        }
        String search = r.param("search");
        String orderBy = r.param("orderby") == null ? "date" : r.param("orderby");
        boolean ascending = "asc".equalsIgnoreCase(r.param("order"));

        // Only include, exclude, categories, categories_exclude, tags and search filter the list.
        // Other WordPress filters, such as slug, tags_exclude, author, before and after, are
        // ignored here, so a request using them gets posts that WordPress would leave out.
        List<Post> found = new ArrayList<>();
        for (Post p : site.posts) {
            if (!include.isEmpty() && !include.contains(p.id)) continue;
            if (exclude.contains(p.id)) continue;
            if (!categories.isEmpty() && !anyOf(p.categories, categories)) continue;
            if (anyOf(p.categories, categoriesExclude)) continue;
            if (!tags.isEmpty() && !anyOf(p.tags, tags)) continue;
            if (search != null && !matches(p, search)) continue;
            found.add(p);
        }

        Comparator<Post> order;
        switch (orderBy) {
            case "date":
            case "relevance":
                if (orderBy.equals("relevance") && search == null) {
                    return wpError(400, "rest_no_search_term_defined", "You need to define a search term to order by relevance.");
                }
                // With a search term, orderby=relevance sorts by date here, exactly as
                // orderby=date does; WordPress instead ranks search results by how well they
                // match.
                order = Comparator.comparing((Post p) -> p.date);
                break;
            case "modified":
                order = Comparator.comparing((Post p) -> p.modified != null ? p.modified : p.date);
                break;
            case "id":
                order = Comparator.comparingInt((Post p) -> p.id);
                break;
            case "title":
                order = Comparator.comparing((Post p) -> p.title.toLowerCase(Locale.ROOT));
                break;
            case "slug":
                order = Comparator.comparing((Post p) -> p.slug);
                break;
            case "include":
                List<String> wanted = Arrays.asList(r.param("include") == null ? new String[0] : r.param("include").split(","));
                order = Comparator.comparingInt((Post p) -> wanted.indexOf(String.valueOf(p.id)));
                ascending = true;
                break;
            default:
                return wpError(400, "rest_invalid_param", "Invalid parameter(s): orderby");
        }
        found.sort(ascending ? order : order.reversed());

        int total = found.size();
        int totalPages = (total + perPage - 1) / perPage;
        if (page > Math.max(totalPages, 1)) {
            return wpError(400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.");
        }
        JsonArray items = new JsonArray();
        for (Post p : found.subList(Math.min(total, (page - 1) * perPage), Math.min(total, page * perPage))) {
            items.add(StandInServer.applyFields(wpPost(r.base, home, p), r.param("_fields")));
        }
        return Response.json(200, items)
                .header("X-WP-Total", String.valueOf(total))
                .header("X-WP-TotalPages", String.valueOf(totalPages));
    }

    private static JsonObject wpPost(String base, String home, Post p) {
        // Every post reports status publish and type post, and only the fields built here appear.
        // WordPress also sends fields such as excerpt, author and guid.
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("date", p.date);
        o.addProperty("modified", p.modified != null ? p.modified : p.date);
        o.addProperty("slug", p.slug);
        o.addProperty("status", "publish");
        o.addProperty("type", "post");
        o.addProperty("link", home + p.slug + "/");
        o.add("title", rendered(p.title));
        o.add("content", rendered(content(base, p)));
        o.addProperty("format", p.format != null ? p.format : "standard");
        o.add("categories", StandInServer.GSON.toJsonTree(p.categories));
        o.add("tags", StandInServer.GSON.toJsonTree(p.tags));
        o.addProperty("jetpack_featured_media_url", p.image != null ? base + p.image : "");
        return o;
    }

    private static JsonObject rendered(String html) {
        JsonObject o = new JsonObject();
        o.addProperty("rendered", html);
        return o;
    }

    private static Response wpError(int status, String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        o.add("data", data);
        return Response.json(status, o);
    }

    // ---------------------------------------------------------------- Blogger

    Response blogger(Request r) {
        // /blogger/v3/blogs/{blogId}/posts[/search|/bypath|/{postId}]
        String[] parts = r.path.substring("/blogger/v3/".length()).split("/");
        if (parts.length < 3 || !parts[0].equals("blogs") || !parts[2].equals("posts")) {
            return bloggerError(404, "notFound", "Not Found");
        }
        Site site = siteByBloggerId(parts[1]);
        if (site == null) return bloggerError(404, "notFound", "Blog not found");
        String fields = r.param("fields");
        if (parts.length == 3) return bloggerList(r, site, r.param("q"));
        if (parts.length == 4 && parts[3].equals("search")) {
            if (r.param("q") == null) return bloggerError(400, "required", "Required parameter: q");
            return bloggerList(r, site, r.param("q"));
        }
        if (parts.length == 4 && parts[3].equals("bypath")) {
            String path = r.param("path");
            if (path == null) return bloggerError(400, "required", "Required parameter: path");
            for (Post p : site.posts) {
                // The path on the blog, with or without the blog's own folder in front.
                String url = site.bloggerUrl(r.base, p);
                String onBlog = url.substring((r.base + "blogs/" + site.name).length());
                if (path.equals(onBlog) || path.equals(url.substring(r.base.length() - 1))) {
                    return Response.json(200, StandInServer.applyFields(bloggerPost(r, site, p), fields));
                }
            }
            return bloggerError(404, "notFound", "Not Found");
        }
        if (parts.length == 4) {
            Post p = site.byId(parts[3]);
            if (p == null) return bloggerError(404, "notFound", "Not Found");
            return Response.json(200, StandInServer.applyFields(bloggerPost(r, site, p), fields));
        }
        return bloggerError(404, "notFound", "Not Found");
    }

    private Response bloggerList(Request r, Site site, String query) {
        Integer maxResults = r.intParam("maxResults", 10);
        if (maxResults == null || maxResults < 1 || maxResults > 500) return bloggerError(400, "invalid", "Invalid value for: maxResults");
        int offset = StandInServer.tokenOffset(r.param("pageToken"));
        if (offset < 0) return bloggerError(400, "invalid", "Invalid value for: pageToken");
        String orderBy = r.param("orderBy") == null ? "published" : r.param("orderBy").toLowerCase(Locale.ROOT);
        if (!orderBy.equals("published") && !orderBy.equals("updated")) return bloggerError(400, "invalid", "Invalid value for: orderBy");
        Set<String> labels = new HashSet<>();
        if (r.param("labels") != null) {
            for (String l : r.param("labels").split(",")) if (!l.trim().isEmpty()) labels.add(l.trim().toLowerCase(Locale.ROOT));
        }

        List<Post> found = new ArrayList<>();
        for (Post p : site.posts) {
            if (!labels.isEmpty()) {
                boolean any = false;
                for (String l : site.labels(p)) any |= labels.contains(l.toLowerCase(Locale.ROOT));
                if (!any) continue;
            }
            if (query != null && !matches(p, query)) continue;
            found.add(p);
        }
        found.sort(Comparator.comparing((Post p) -> orderBy.equals("updated") && p.modified != null ? p.modified : p.date).reversed());

        JsonObject list = new JsonObject();
        list.addProperty("kind", "blogger#postList");
        int end = Math.min(found.size(), offset + maxResults);
        if (end < found.size()) list.addProperty("nextPageToken", StandInServer.pageToken(end));
        if (offset < end) {
            JsonArray items = new JsonArray();
            for (Post p : found.subList(offset, end)) items.add(bloggerPost(r, site, p));
            list.add("items", items);
        }
        return Response.json(200, StandInServer.applyFields(list, r.param("fields")));
    }

    private static JsonObject bloggerPost(Request r, Site site, Post p) {
        String base = r.base;
        // Only these fields are built. Blogger's own posts also carry fields such as replies and
        // the author's id, url and image.
        JsonObject o = new JsonObject();
        o.addProperty("kind", "blogger#post");
        o.addProperty("id", String.valueOf(p.id));
        JsonObject blog = new JsonObject();
        blog.addProperty("id", site.bloggerId);
        o.add("blog", blog);
        o.addProperty("published", p.date + "+00:00");
        o.addProperty("updated", (p.modified != null ? p.modified : p.date) + "+00:00");
        o.addProperty("url", site.bloggerUrl(base, p));
        o.addProperty("selfLink", base + "blogger/v3/blogs/" + site.bloggerId + "/posts/" + p.id);
        o.addProperty("title", p.title);
        if (!"false".equals(r.param("fetchBodies"))) o.addProperty("content", content(base, p));
        JsonObject author = new JsonObject();
        author.addProperty("displayName", p.author != null ? p.author : site.title);
        o.add("author", author);
        if (p.image != null) {
            JsonArray images = new JsonArray();
            JsonObject image = new JsonObject();
            image.addProperty("url", base + p.image);
            images.add(image);
            o.add("images", images);
        }
        List<String> labels = site.labels(p);
        if (!labels.isEmpty()) o.add("labels", StandInServer.GSON.toJsonTree(labels));
        o.addProperty("status", "LIVE");
        return o;
    }

    private static Response bloggerError(int status, String reason, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        JsonObject e = new JsonObject();
        e.addProperty("reason", reason);
        e.addProperty("message", message);
        errors.add(e);
        error.add("errors", errors);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return Response.json(status, o);
    }

    /**
     * /blogs/{site}/{yyyy}/{mm}/{slug}.html: the Blogger post page.
     */
    Response bloggerPage(Request r) {
        String[] parts = r.path.substring("/blogs/".length()).split("/");
        Site site = parts.length > 0 ? sites.get(parts[0]) : null;
        if (site == null || site.bloggerId == null) return Response.notFound();
        for (Post p : site.posts) {
            if (site.bloggerUrl(r.base, p).equals(r.base + r.path.substring(1))) return postPage(r.base, null, site, p, false);
        }
        return Response.notFound();
    }

    // ---------------------------------------------------------------- pages

    /**
     * A post page: a WordPress page (of the site at home) names the post id in its shortlink and
     * body class, a Blogger page names the blog id in its service.post link.
     */
    private static Response postPage(String base, String home, Site site, Post p, boolean wordPress) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n<title>")
                .append(escape(p.title)).append(" - ").append(escape(site.title)).append("</title>\n");
        if (wordPress) {
            html.append("<link rel=\"shortlink\" href=\"").append(home).append("?p=").append(p.id).append("\">\n");
        } else {
            html.append("<link rel=\"service.post\" type=\"application/atom+xml\" href=\"").append(base)
                    .append("feeds/").append(site.bloggerId).append("/posts/default\">\n");
        }
        if (p.image != null) html.append("<meta property=\"og:image\" content=\"").append(base).append(p.image).append("\">\n");
        html.append("</head>\n<body class=\"").append(wordPress ? "post-template-default single single-post postid-" + p.id : "item-view")
                .append("\">\n<header class=\"site-header\"><a href=\"").append(base).append("\">").append(escape(site.title))
                .append("</a></header>\n<article class=\"post\">\n<h1 class=\"entry-title\">").append(escape(p.title))
                .append("</h1>\n<div class=\"entry-content\">\n").append(content(base, p))
                .append("\n</div>\n</article>\n<footer class=\"site-footer\">").append(escape(site.title))
                .append("</footer>\n</body></html>\n");
        return Response.text(200, "text/html; charset=UTF-8", html.toString());
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    Iterable<Site> sites() {
        return sites.values();
    }
}
