/*
 * Answers HTTP requests from an in-memory copy of content.json, which is read once at
 * construction. Each request becomes a Recorded whose params are filled from the query and then
 * from a form or JSON body, so body keys override query keys. Requests under /api/ and /vod/ are
 * recorded before they are answered, and recording wakes awaitRecorded waiters. Handlers that
 * count recorded requests therefore include the current request; for example, the first settings
 * request without a device id gets "srv_1". start sets baseUrl, and every URL placed in a reply is
 * built from it.
 */
package com.bytedance.sdk.dp.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SDK's content server, which can't be had here. A small HTTP server on a free
 * loopback port: it reads its data set (news, video and live items, channels, report reasons,
 * settings) from content.json beside this class, pages through the items, filters them by
 * category, finds one by group id, serves the article/comment/share pages and the placeholder
 * image the item URLs point at, and records every report, dislike, log, event and settings
 * request so a test can read them back. Every JSON reply uses the envelope BaseResponse.parse
 * reads: ret, msg, req_id, extra, data.
 */
public class ContentServer {
    /** Reply codes besides 0 (success). */
    public static final int RET_BAD_PARAM = 1;
    public static final int RET_NOT_FOUND = 2;

    private static final int DEFAULT_COUNT = 10;
    private static final int MAX_COUNT = 20;

    private final JSONObject dataSet;
    private final List<JSONObject> items = new ArrayList<>();
    private final Map<String, List<Recorded>> recorded = new HashMap<>();
    private final AtomicLong requestCounter = new AtomicLong();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    /**
     * One request the server received: path, the merged parameters (query, form body and the
     * top-level keys of a JSON body) and the raw body.
     */
    public static class Recorded {
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Recorded(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }

        /** The body as JSON, or null when it is not a JSON object. */
        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public ContentServer() {
        try (InputStream in = ContentServer.class.getResourceAsStream("content.json")) {
            if (in == null) {
                throw new IllegalStateException("content.json is missing from the class path");
            }
            dataSet = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            JSONArray array = dataSet.getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read content.json", e);
        }
    }

    /** Starts on a free loopback port; returns this for chaining. */
    public synchronized ContentServer start() {
        if (server != null) {
            return this;
        }
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            executor = Executors.newFixedThreadPool(2);
            server.setExecutor(executor);
            server.createContext("/", new Handler());
            server.start();
            baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the content server", e);
        }
        return this;
    }

    /** Base URL without a trailing slash, e.g. the value for DPSdkConfig.serverUrl. */
    public String getUrl() {
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Requests recorded under a path such as "/api/report", oldest first. */
    public List<Recorded> getRecorded(String path) {
        synchronized (recorded) {
            List<Recorded> list = recorded.get(path);
            return list == null ? new ArrayList<Recorded>() : new ArrayList<>(list);
        }
    }

    /**
     * Waits up to timeoutMs for at least count requests under path; returns what was recorded
     * (possibly fewer).
     */
    public List<Recorded> awaitRecorded(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (recorded) {
            while (sizeOf(path) < count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                recorded.wait(left);
            }
        }
        return getRecorded(path);
    }

    private int sizeOf(String path) {
        List<Recorded> list = recorded.get(path);
        return list == null ? 0 : list.size();
    }

    /** The data-set item with this group id, with its URLs filled in, or null. */
    public JSONObject findItem(long groupId) {
        JSONObject item = rawItem(groupId);
        return item == null ? null : withUrls(item);
    }

    private JSONObject rawItem(long groupId) {
        for (JSONObject item : items) {
            if (item.optLong("group_id") == groupId) {
                return item;
            }
        }
        return null;
    }

    /** Items of a category in data-set order; "__all__" or an empty category mean the "__all__" channel. */
    public List<JSONObject> itemsOf(String category) {
        if (category == null || category.isEmpty()) {
            category = "__all__";
        }
        List<String> included = new ArrayList<>();
        JSONArray channels = dataSet.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel != null && category.equals(channel.optString("category"))) {
                JSONArray includes = channel.optJSONArray("includes");
                for (int j = 0; includes != null && j < includes.length(); j++) {
                    included.add(includes.optString(j));
                }
            }
        }
        if (included.isEmpty()) {
            included.add(category);
        }
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            if (included.contains(item.optString("category"))) {
                result.add(item);
            }
        }
        return result;
    }

    /** The type (feed, sv, sv_draw) of the channel of a category, or "" for no channel. */
    private String channelType(String category) {
        JSONArray channels = dataSet.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel != null && channel.optString("category").equals(category)) {
                return channel.optString("type");
            }
        }
        return "";
    }

    // ---- request handling ----

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body, params);
                } else if (body.trim().startsWith("{")) {
                    try {
                        JSONObject json = new JSONObject(body);
                        Iterator<String> keys = json.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            params.put(key, String.valueOf(json.opt(key)));
                        }
                    } catch (JSONException ignored) {
                        // a body that is not JSON is kept only as raw text
                    }
                }
                Recorded request = new Recorded(path, params, body);
                route(exchange, request);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        }
    }

    private void route(HttpExchange exchange, Recorded r) throws Exception {
        String path = r.path;
        if (path.startsWith("/api/") || path.startsWith("/vod/")) {
            record(r);
            JSONObject reply;
            switch (path) {
                case "/api/feed":
                    reply = feed(r);
                    break;
                case "/api/item":
                    reply = item(r);
                    break;
                case "/api/related":
                    reply = related(r);
                    break;
                case "/api/search_words":
                    reply = searchWords(r);
                    break;
                case "/api/report":
                    reply = report(r);
                    break;
                case "/api/dislike":
                    reply = dislike(r);
                    break;
                case "/api/log":
                case "/api/event":
                    reply = received(r);
                    break;
                case "/api/settings":
                    reply = settings(r);
                    break;
                case "/vod/settings":
                    reply = vodSettings(r);
                    break;
                default:
                    send(exchange, 404, "application/json", envelope(RET_NOT_FOUND, "no such api: " + path, null, r)
                            .toString().getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/image/")) {
            try (InputStream in = ContentServer.class.getResourceAsStream("placeholder.png")) {
                send(exchange, 200, "image/png", readAll(in));
            }
        } else if (path.startsWith("/article/") || path.startsWith("/comment/") || path.startsWith("/share/")) {
            String page = page(path);
            if (page == null) {
                send(exchange, 404, "text/html; charset=utf-8", "<html><body>not found</body></html>"
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/search")) {
            String word = escape(firstNonEmpty(r.params.get("keyword"), ""));
            StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                    .append(word).append("</title></head><body><h1>").append(word).append("</h1><ul>");
            for (JSONObject item : items) {
                if (!word.isEmpty() && item.optString("title").contains(word)) {
                    sb.append("<li><a href=\"").append(baseUrl).append("/article/").append(item.optLong("group_id"))
                            .append("\">").append(escape(item.optString("title"))).append("</a></li>");
                }
            }
            send(exchange, 200, "text/html; charset=utf-8", sb.append("</ul></body></html>").toString()
                    .getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void record(Recorded r) {
        synchronized (recorded) {
            List<Recorded> list = recorded.get(r.path);
            if (list == null) {
                list = new ArrayList<>();
                recorded.put(r.path, list);
            }
            list.add(r);
            recorded.notifyAll();
        }
    }

    /** A page of a category: offset (default 0) and count (default 10, at most 20). */
    private JSONObject feed(Recorded r) throws JSONException {
        String category = r.params.get("category");
        List<JSONObject> all = itemsOf(category);
        int count = Math.min(MAX_COUNT, Math.max(1, parseInt(r.params.get("count"), DEFAULT_COUNT)));
        int offset = Math.max(0, parseInt(r.params.get("offset"), 0));
        JSONArray data = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            data.put(withUrls(all.get(i)));
        }
        JSONObject reply = envelope(0, "success", data, r);
        int next = offset + data.length();
        reply.put("has_more", next < all.size());
        reply.put("offset", next);
        reply.put("total", all.size());
        return reply;
    }

    /** The item of group_id (CommentLoader sends it as category); an unknown id gives an empty list. */
    private JSONObject item(Recorded r) throws JSONException {
        long groupId = parseLong(firstNonEmpty(r.params.get("group_id"), r.params.get("category")), -1);
        JSONArray data = new JSONArray();
        JSONObject item = findItem(groupId);
        if (item != null) {
            data.put(item);
        }
        JSONObject reply = envelope(0, "success", data, r);
        reply.put("has_more", false);
        return reply;
    }

    /** Other items of the same category as group_id, at most count (default 6). */
    private JSONObject related(Recorded r) throws JSONException {
        long groupId = parseLong(r.params.get("group_id"), -1);
        JSONObject item = rawItem(groupId);
        if (item == null) {
            return envelope(RET_NOT_FOUND, "group not found: " + groupId, null, r);
        }
        int count = Math.min(MAX_COUNT, Math.max(1, parseInt(r.params.get("count"), 6)));
        JSONArray data = new JSONArray();
        for (JSONObject other : itemsOf(item.optString("category"))) {
            if (other.optLong("group_id") != groupId && data.length() < count) {
                data.put(withUrls(other));
            }
        }
        JSONObject reply = envelope(0, "success", data, r);
        reply.put("has_more", false);
        return reply;
    }

    /**
     * The item's keywords as words; each hint counts the data-set titles that hold the word, each url
     * is the search page of the word.
     */
    private JSONObject searchWords(Recorded r) throws JSONException, IOException {
        long groupId = parseLong(r.params.get("group_id"), -1);
        JSONObject item = rawItem(groupId);
        if (item == null) {
            return envelope(RET_NOT_FOUND, "group not found: " + groupId, null, r);
        }
        JSONArray words = new JSONArray();
        JSONArray hints = new JSONArray();
        JSONArray urls = new JSONArray();
        JSONArray keywords = item.optJSONArray("keywords");
        for (int i = 0; keywords != null && i < keywords.length(); i++) {
            String word = keywords.optString(i);
            int hits = 0;
            for (JSONObject other : items) {
                if (other.optString("title").contains(word)) {
                    hits++;
                }
            }
            words.put(word);
            hints.put(hits + "条相关");
            urls.put(baseUrl + "/search?keyword=" + URLEncoder.encode(word, "UTF-8"));
        }
        JSONObject data = new JSONObject();
        data.put("words", words);
        data.put("hints", hints);
        data.put("urls", urls);
        return envelope(0, "success", data, r);
    }

    /** A report needs a known group_id and reason; reason 321 (plagiarism) needs a link as well. */
    private JSONObject report(Recorded r) throws JSONException {
        long groupId = parseLong(r.params.get("group_id"), -1);
        if (rawItem(groupId) == null) {
            return envelope(RET_NOT_FOUND, "group not found: " + groupId, null, r);
        }
        int reason = parseInt(r.params.get("reason"), -1);
        JSONObject reasonJson = null;
        JSONArray reasons = dataSet.optJSONArray("report_reasons");
        for (int i = 0; reasons != null && i < reasons.length(); i++) {
            if (reasons.optJSONObject(i).optInt("code") == reason) {
                reasonJson = reasons.optJSONObject(i);
            }
        }
        if (reasonJson == null) {
            return envelope(RET_BAD_PARAM, "unknown reason: " + reason, null, r);
        }
        if (reasonJson.optBoolean("needs_link") && firstNonEmpty(r.params.get("link"), "").isEmpty()) {
            return envelope(RET_BAD_PARAM, "reason " + reason + " needs a link", null, r);
        }
        JSONObject status = new JSONObject();
        status.put("code", reason);
        status.put("text", reasonJson.optString("text"));
        return envelope(0, "success", new JSONArray().put(status), r);
    }

    /** A dislike needs a known group_id; the reply counts the dislikes recorded for it. */
    private JSONObject dislike(Recorded r) throws JSONException {
        long groupId = parseLong(r.params.get("group_id"), -1);
        if (rawItem(groupId) == null) {
            return envelope(RET_NOT_FOUND, "group not found: " + groupId, null, r);
        }
        int count = 0;
        for (Recorded earlier : getRecorded(r.path)) {
            if (String.valueOf(groupId).equals(earlier.params.get("group_id"))) {
                count++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("group_id", groupId);
        data.put("dislike_count", count);
        return envelope(0, "success", data, r);
    }

    /** Logs and events: the reply tells how many requests arrived at this path so far. */
    private JSONObject received(Recorded r) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("received", getRecorded(r.path).size());
        return envelope(0, "success", data, r);
    }

    /**
     * SDK settings: the data set's settings, the channels, and a device id (the one the request
     * sent, or one made from the number of settings requests).
     */
    private JSONObject settings(Recorded r) throws JSONException {
        JSONObject data = new JSONObject(dataSet.getJSONObject("settings").toString());
        String did = firstNonEmpty(r.params.get("device_id"), r.params.get("did"));
        data.put("device_id", did.isEmpty() ? "srv_" + getRecorded(r.path).size() : did);
        data.put("channels", dataSet.optJSONArray("channels"));
        return envelope(0, "success", data, r);
    }

    /** Video-engine settings: the data set's vod settings plus the app id and region sent. */
    private JSONObject vodSettings(Recorded r) throws JSONException {
        JSONObject data = new JSONObject(dataSet.getJSONObject("vod_settings").toString());
        JSONObject sent = r.json();
        if (sent != null) {
            JSONObject block = sent;
            Iterator<String> keys = sent.keys();
            while (keys.hasNext()) {
                Object value = sent.opt(keys.next());
                if (value instanceof JSONObject && ((JSONObject) value).has("aid")) {
                    block = (JSONObject) value;
                }
            }
            data.put("aid", block.opt("aid"));
            data.put("region", block.opt("region"));
        }
        return envelope(0, "success", data, r);
    }

    private JSONObject envelope(int ret, String msg, Object data, Recorded r) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("ret", ret);
        reply.put("msg", msg);
        reply.put("req_id", "req_" + requestCounter.incrementAndGet());
        JSONObject extra = new JSONObject();
        extra.put("ad_mode", 0);
        extra.put("partner_type", firstNonEmpty(r.params.get("partner_type"), "open_sdk"));
        extra.put("open_scene", firstNonEmpty(r.params.get("scene"), channelType(r.params.get("category"))));
        extra.put("enable_search_suggest", 1);
        reply.put("extra", extra);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** A copy of the item with the URLs that point back at this server. */
    private JSONObject withUrls(JSONObject item) {
        try {
            JSONObject copy = new JSONObject(item.toString());
            long groupId = item.optLong("group_id");
            copy.put("article_url", baseUrl + "/article/" + groupId);
            copy.put("comment_url", baseUrl + "/comment/" + groupId);
            copy.put("share_url", baseUrl + "/share/" + groupId);
            JSONObject cover = new JSONObject();
            cover.put("url", baseUrl + "/image/cover_" + groupId + ".png");
            cover.put("width", 32);
            cover.put("height", 18);
            copy.put("cover_image", cover);
            JSONArray images = new JSONArray();
            for (int i = 0; i < item.optInt("image_count", 1); i++) {
                JSONObject image = new JSONObject(cover.toString());
                image.put("url", baseUrl + "/image/img_" + groupId + "_" + i + ".png");
                images.put(image);
            }
            copy.put("image_list", images);
            JSONObject user = copy.optJSONObject("user_info");
            if (user != null) {
                user.put("avatar_url", baseUrl + "/image/avatar_" + user.optLong("user_id") + ".png");
            }
            JSONObject video = copy.optJSONObject("video_info");
            if (video != null) {
                video.put("url", baseUrl + "/video/" + video.optString("video_id") + ".mp4");
                video.put("cover_url", cover.getString("url"));
            }
            return copy;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Article, comment and share pages of an item, or null for an unknown group id. */
    private String page(String path) {
        String[] parts = path.split("/");
        long groupId = parts.length > 2 ? parseLong(parts[2], -1) : -1;
        JSONObject item = rawItem(groupId);
        if (item == null) {
            return null;
        }
        String title = escape(item.optString("title"));
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>");
        if (path.startsWith("/comment/")) {
            sb.append("<h2>").append(item.optInt("comment_count")).append(" 条评论</h2><p>").append(title).append("</p>");
        } else {
            sb.append("<h1>").append(title).append("</h1><p>").append(escape(item.optString("source")))
                    .append("</p><img src=\"").append(baseUrl).append("/image/cover_").append(groupId)
                    .append(".png\"><p>").append(escape(item.optString("abstract"))).append("</p>");
        }
        return sb.append("</body></html>").toString();
    }

    // ---- helpers ----

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String firstNonEmpty(String a, String b) {
        if (a != null && !a.isEmpty()) {
            return a;
        }
        return b == null ? "" : b;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
