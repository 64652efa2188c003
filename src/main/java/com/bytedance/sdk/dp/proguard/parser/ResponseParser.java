/*
 * Converts JSON replies into typed responses. Each public method first lets the response read the
 * common reply fields through its own parse method, then reads its own keys. A null reply or a
 * missing key leaves defaults or empty lists. Feed replies pass each entry through parseFeedItem,
 * which uses parseImages and parseArticleGroup for the nested parts, while the search-word and
 * status replies read flat arrays. The class holds no state and cannot be instantiated, so every
 * call is static and independent of the others.
 */
package com.bytedance.sdk.dp.proguard.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.proguard.model.Article;
import com.bytedance.sdk.dp.proguard.model.ArticleGroup;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ImageInfo;
import com.bytedance.sdk.dp.proguard.model.VideoInfo;
import com.bytedance.sdk.dp.proguard.model.StatusResult;
import com.bytedance.sdk.dp.proguard.model.UserInfo;
import com.bytedance.sdk.dp.proguard.response.DislikeResponse;
import com.bytedance.sdk.dp.proguard.response.ItemListResponse;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.response.SearchWordResponse;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's JSON replies into responses and models. Every reply is parsed through
 * BaseResponse.parse first, so a reply with an error code still gives a response whose isSuccess()
 * is false; a null reply gives one with code -1.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    /**
     * A feed list reply: the items of "data", "has_more" and the raw "data" array. Entries that are
     * not objects or have no group id are skipped.
     */
    @NonNull
    public static ListResponse parse(@Nullable JSONObject json) {
        ListResponse response = new ListResponse();
        response.parse(json);
        // A null reply stops after the common fields, so has_more, the data array and the item
        // list keep whatever ListResponse starts with.
        if (json == null) {
            return response;
        }
        // Without a has_more key, the list assumes more pages exist, so a reply that omits it
        // keeps load more active.
        response.setHasMore(json.optBoolean("has_more", true));
        JSONArray array = json.optJSONArray("data");
        response.setDataArray(array);
        List<FeedItem> items = new ArrayList<>();
        // Checking array != null in the loop condition lets a missing or non-array "data" end the
        // loop at once, giving an empty item list.
        for (int i = 0; array != null && i < array.length(); i++) {
            FeedItem item = parseFeedItem(array.optJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
        response.setData(items);
        return response;
    }

    /**
     * One feed item; null when the object is null or carries no group id, which everything keys on.
     */
    @Nullable
    public static FeedItem parseFeedItem(@Nullable JSONObject json) {
        // A missing group_id and a zero one both read as 0 here, so both are dropped; for example,
        // {"title":"x"} returns null.
        if (json == null || json.optLong("group_id", 0) == 0) {
            return null;
        }
        FeedItem item = new FeedItem();
        item.setGroupId(json.optLong("group_id", 0));
        item.setItemId(json.optLong("item_id", 0));
        item.setGroupSource(json.optInt("group_source", 0));
        item.setCategory(JsonUtils.getString(json, "category"));
        item.setType(JsonUtils.getString(json, "type"));
        item.setVideo(json.optBoolean("has_video", false));
        item.setTitle(JsonUtils.getString(json, "title"));
        item.setSource(JsonUtils.getString(json, "source"));
        item.setPublishTime(json.optLong("publish_time", 0));
        item.setDiggCount(json.optInt("digg_count", 0));
        item.setCommentCount(json.optInt("comment_count", 0));
        // user_digg and user_repin count as set only when exactly 1; any other number, or a
        // missing key, gives false.
        item.setLiked(json.optInt("user_digg", 0) == 1);
        item.setFavored(json.optInt("user_repin", 0) == 1);
        item.setFromSearch(json.optBoolean("is_from_search", false));
        item.setNewsUrl(JsonUtils.getString(json, "article_url"));
        item.setCommentUrl(JsonUtils.getString(json, "comment_url"));
        item.setShareUrl(JsonUtils.getString(json, "share_url"));
        item.setImages(parseImages(json));

        JSONObject user = json.optJSONObject("user_info");
        if (user != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(JsonUtils.getString(user, "user_id"));
            userInfo.setName(JsonUtils.getString(user, "name"));
            userInfo.setAvatar(JsonUtils.getString(user, "avatar_url"));
            item.setUserInfo(userInfo);
        }

        // The video fields are filled only when a video_info object is present; has_video alone
        // sets the flag but not the id, size or duration.
        JSONObject video = json.optJSONObject("video_info");
        if (video != null) {
            item.setMedia(new VideoInfo(video));
            item.setVideoId(JsonUtils.getString(video, "video_id"));
            // The duration may come as a fraction and is rounded to the nearest whole number: 12.6
            // becomes 13 and 12.4 becomes 12.
            item.setVideoDuration((int) Math.round(video.optDouble("video_duration", 0)));
            item.setVideoSize(video.optLong("size", 0));
        }

        JSONObject stats = json.optJSONObject("stats");
        if (stats != null) {
            item.setStats(parseArticleGroup(stats));
        }
        return item;
    }

    /**
     * Search words, hints and search-page urls of "data", string lists paired by index.
     */
    @NonNull
    public static SearchWordResponse parseSearchWords(@Nullable JSONObject json) {
        SearchWordResponse response = new SearchWordResponse();
        response.parse(json);
        // The three lists are replaced only when the reply has a data object; without one they
        // keep the response's initial empty lists.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            response.setWords(toStrings(data.optJSONArray("words")));
            response.setHints(toStrings(data.optJSONArray("hints")));
            response.setUrls(toStrings(data.optJSONArray("urls")));
        }
        return response;
    }

    /**
     * A dislike reply; its data is the "data" object as is.
     */
    @NonNull
    public static DislikeResponse parseDislike(@Nullable JSONObject json) {
        DislikeResponse response = new DislikeResponse();
        response.parse(json);
        if (json != null) {
            response.setData(json.optJSONObject("data"));
        }
        return response;
    }

    /**
     * A list of codes with their text in "data" (the report reply): [{code, text}].
     */
    @NonNull
    public static ItemListResponse parseStatusList(@Nullable JSONObject json) {
        ItemListResponse response = new ItemListResponse();
        response.parse(json);
        JSONArray array = json == null ? null : json.optJSONArray("data");
        List<StatusResult> results = new ArrayList<>();
        // Entries that are not objects are skipped, so the result can be shorter than the array;
        // an entry missing its code reads as 0.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject one = array.optJSONObject(i);
            if (one != null) {
                results.add(new StatusResult(one.optInt("code", 0), JsonUtils.getString(one, "text")));
            }
        }
        response.setData(results);
        return response;
    }

    /**
     * The "image_list" URLs; without any, the "cover_image" alone. Null when the item has neither.
     */
    private static List<ImageInfo> parseImages(JSONObject json) {
        List<ImageInfo> images = new ArrayList<>();
        JSONArray array = json.optJSONArray("image_list");
        // Only urls that JsonUtils.getString returns as non-null are kept; cover_image is
        // consulted only when the list gave none.
        for (int i = 0; array != null && i < array.length(); i++) {
            String url = JsonUtils.getString(array.optJSONObject(i), "url");
            if (url != null) {
                images.add(new ImageInfo(url));
            }
        }
        if (images.isEmpty()) {
            String cover = JsonUtils.getString(json.optJSONObject("cover_image"), "url");
            if (cover != null) {
                images.add(new ImageInfo(cover));
            }
        }
        // The item's images are set to null, not to an empty list, when neither source gave a url.
        return images.isEmpty() ? null : images;
    }

    private static ArticleGroup parseArticleGroup(JSONObject json) {
        ArticleGroup group = new ArticleGroup();
        group.setLabel(JsonUtils.getString(json, "label"));
        group.setSummary(JsonUtils.getString(json, "summary"));
        // A missing ratio reads as 0, and the double is narrowed to float.
        group.setRatio((float) json.optDouble("ratio", 0));
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject one = array.optJSONObject(i);
            if (one != null) {
                Article article = new Article();
                article.setTitle(JsonUtils.getString(one, "title"));
                article.setImageUrl(JsonUtils.getString(one, "image_url"));
                article.setWidth(one.optInt("width", 0));
                article.setHeight(one.optInt("height", 0));
                article.setDuration(one.optInt("duration", 0));
                group.addItem(article);
            }
        }
        return group;
    }

    /**
     * Every index yields exactly one string and none is skipped, so each result position stays
     * aligned with the array it came from.
     */
    private static List<String> toStrings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
