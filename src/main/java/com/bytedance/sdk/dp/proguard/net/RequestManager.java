package com.bytedance.sdk.dp.proguard.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.http.HttpManager;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;
import com.bytedance.sdk.dp.proguard.response.BaseResponse;
import com.bytedance.sdk.dp.proguard.response.ItemListResponse;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.response.SearchWordResponse;
import com.bytedance.sdk.dp.proguard.util.DeviceInfo;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.SceneUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * The SDK's requests to its content server. Every URL is the configured server address
 * (DPSdkConfig.serverUrl, copied into AppConfig.config at init) plus an API path. Requests run on
 * OkHttp's threads; callbacks are posted to the main thread. A reply whose "ret" is not 0 goes to
 * onFailure with that code and the server's message.
 */
public class RequestManager {
    private static final String TAG = "RequestManager";

    public static final String PATH_FEED = "/api/feed";
    public static final String PATH_ITEM = "/api/item";
    public static final String PATH_RELATED = "/api/related";
    public static final String PATH_SEARCH_WORDS = "/api/search_words";
    public static final String PATH_REPORT = "/api/report";

    /** Category of the draw (full-screen video) feed, also used for the preloads. */
    public static final String DRAW_CATEGORY = "hotsoon_video_detail_draw";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static volatile RequestManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Next offset of each category, moved on by each successful page and reset by a refresh. */
    private final Map<String, Integer> offsets = new HashMap<>();

    /**
     * Turns a reply JSON into the typed response the callback gets.
     */
    public interface ReplyParser<T> {
        T parse(JSONObject reply);
    }

    /** Envelope plus the "data" object, for replies that carry one object. */
    public static final ReplyParser<BaseResponse<JSONObject>> OBJECT_PARSER = new ReplyParser<BaseResponse<JSONObject>>() {
        @Override
        public BaseResponse<JSONObject> parse(JSONObject reply) {
            BaseResponse<JSONObject> response = new BaseResponse<>();
            response.parse(reply);
            response.setData(reply.optJSONObject("data"));
            return response;
        }
    };

    public static final ReplyParser<ListResponse> LIST_PARSER = new ReplyParser<ListResponse>() {
        @Override
        public ListResponse parse(JSONObject reply) {
            return ResponseParser.parse(reply);
        }
    };

    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    private RequestManager() {
    }

    /**
     * Parameters every request carries, plus the list parameters of the builder when one is given.
     */
    public Map<String, String> getCommonParams(@Nullable EventRequestBuilder builder) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("sdk_version", DPSdk.getVersion());
        params.put("app_id", AppConfig.appId == null ? "" : AppConfig.appId);
        params.put("device_id", DeviceInfo.getDid());
        params.put("os", "android");
        String osVersion = DeviceInfo.getOsVersion();
        params.put("os_version", osVersion == null ? "" : osVersion);
        String model = DeviceInfo.getModel();
        params.put("device_model", model == null ? "" : model);
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (builder != null) {
            putIfNotEmpty(params, "category", builder.getCategory());
            putIfNotEmpty(params, "channel", builder.getChannel());
            putIfNotEmpty(params, "scene", builder.getScene());
            putIfNotEmpty(params, "action", builder.getAction());
            putIfNotEmpty(params, "ad_key", builder.getExtra());
        }
        return params;
    }

    /**
     * One page of a category. The action "loadmore" asks for the page after the last one received;
     * any other action starts again from the first page. The open scene and partner type of the
     * reply are kept for the analytics events of the category and scene.
     */
    public void request(final RequestCallback<ListResponse> callback, final EventRequestBuilder builder) {
        final String category = builder.getCategory() == null ? "" : builder.getCategory();
        Map<String, String> params = getCommonParams(builder);
        synchronized (offsets) {
            Integer offset = offsets.get(category);
            if ("loadmore".equals(builder.getAction()) && offset != null) {
                params.put("offset", String.valueOf(offset));
            } else {
                offsets.remove(category);
            }
        }
        send(PATH_FEED, params, false, null, pageParser(category, builder), callback);
    }

    /**
     * The first page of the draw feed, one item, for the prefetch cache. Its offset is kept like a
     * feed page's, so the draw feed's load more goes on after the item.
     */
    public void fetchPrestrain(RequestCallback<ListResponse> callback) {
        EventRequestBuilder builder = EventRequestBuilder.create().category(DRAW_CATEGORY);
        Map<String, String> params = getCommonParams(builder);
        params.put("count", "1");
        send(PATH_FEED, params, false, null, pageParser(DRAW_CATEGORY, builder), callback);
    }

    /**
     * Parses a page of the category, keeping the next offset and the reply's open scene and partner type.
     */
    private ReplyParser<ListResponse> pageParser(final String category, final EventRequestBuilder builder) {
        return new ReplyParser<ListResponse>() {
            @Override
            public ListResponse parse(JSONObject reply) {
                ListResponse response = ResponseParser.parse(reply);
                if (response != null && response.isSuccess()) {
                    if (reply.has("offset")) {
                        synchronized (offsets) {
                            offsets.put(category, reply.optInt("offset"));
                        }
                    }
                    JSONObject extra = reply.optJSONObject("extra");
                    if (extra != null) {
                        SceneUtils.update(category, builder.getScene(), JsonUtils.optString(extra, "open_scene", null),
                                JsonUtils.optString(extra, "partner_type", null));
                    }
                }
                return response;
            }
        };
    }

    /**
     * The news item whose group id the builder carries as its category (see CommentLoader).
     */
    public void loadComment(RequestCallback<ListResponse> callback, EventRequestBuilder builder) {
        Map<String, String> params = getCommonParams(builder);
        putIfNotEmpty(params, "group_id", builder.getCategory());
        send(PATH_ITEM, params, false, null, LIST_PARSER, callback);
    }

    /**
     * News related to an item.
     */
    public void requestRelated(String channel, long groupId, long updateTime, RequestCallback<ListResponse> callback) {
        Map<String, String> params = getCommonParams(EventRequestBuilder.create().channel(channel));
        params.put("group_id", String.valueOf(groupId));
        params.put("update_time", String.valueOf(updateTime));
        send(PATH_RELATED, params, false, null, LIST_PARSER, callback);
    }

    /**
     * Search words for an item.
     */
    public void requestSearchWords(String channel, long groupId, RequestCallback<SearchWordResponse> callback) {
        Map<String, String> params = getCommonParams(EventRequestBuilder.create().channel(channel));
        params.put("group_id", String.valueOf(groupId));
        send(PATH_SEARCH_WORDS, params, false, null, new ReplyParser<SearchWordResponse>() {
            @Override
            public SearchWordResponse parse(JSONObject reply) {
                return ResponseParser.parseSearchWords(reply);
            }
        }, callback);
    }

    /**
     * Reports an item for a reason; description and link may be empty.
     */
    public void report(String itemId, int reasonCode, long groupId, String description, String link,
                       RequestCallback<ItemListResponse> callback) {
        Map<String, String> params = getCommonParams(null);
        putIfNotEmpty(params, "item_id", itemId);
        params.put("reason", String.valueOf(reasonCode));
        params.put("group_id", String.valueOf(groupId));
        putIfNotEmpty(params, "description", description);
        putIfNotEmpty(params, "link", link);
        send(PATH_REPORT, params, true, null, new ReplyParser<ItemListResponse>() {
            @Override
            public ItemListResponse parse(JSONObject reply) {
                return ResponseParser.parseStatusList(reply);
            }
        }, callback);
    }

    /**
     * Sends a request to the server: a GET with the params as query, or a POST with the params as a
     * form, or with a JSON body when one is given. The callback may be null.
     */
    public <T extends BaseResponse> void send(String path, @Nullable Map<String, String> params, boolean post,
                                              @Nullable JSONObject jsonBody, final ReplyParser<T> parser,
                                              @Nullable final RequestCallback<T> callback) {
        HttpUrl url = buildUrl(path);
        if (url == null) {
            fail(callback, ErrorMessages.NO_SERVER, ErrorMessages.getMessage(ErrorMessages.NO_SERVER), null);
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (post && jsonBody == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build());
            if (jsonBody != null) {
                builder.post(RequestBody.create(JSON_TYPE, jsonBody.toString()));
            } else {
                builder.get();
            }
        }
        HttpManager.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug(TAG, "request failed: " + call.request().url(), e);
                fail(callback, ErrorMessages.NETWORK_ERROR, ErrorMessages.getMessage(ErrorMessages.NETWORK_ERROR), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                handleReply(response, parser, callback);
            }
        });
    }

    private <T extends BaseResponse> void handleReply(Response response, ReplyParser<T> parser,
                                                      final RequestCallback<T> callback) {
        JSONObject json = null;
        ResponseBody body = response.body();
        try {
            if (body != null) {
                json = new JSONObject(body.string());
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "reply is not json: " + response.request().url(), e);
        } finally {
            response.close();
        }
        if (json == null || !json.has("ret")) {
            int code = response.isSuccessful() ? ErrorMessages.PARSE_ERROR : ErrorMessages.HTTP_ERROR;
            fail(callback, code, ErrorMessages.getMessage(code), null);
            return;
        }
        final T result;
        try {
            result = parser.parse(json);
        } catch (Exception e) {
            LogUtils.debug(TAG, "reply parse error: " + response.request().url(), e);
            fail(callback, ErrorMessages.PARSE_ERROR, ErrorMessages.getMessage(ErrorMessages.PARSE_ERROR), null);
            return;
        }
        if (result == null) {
            fail(callback, ErrorMessages.PARSE_ERROR, ErrorMessages.getMessage(ErrorMessages.PARSE_ERROR), null);
        } else if (!result.isSuccess()) {
            fail(callback, result.getCode(), result.getMessage(), result);
        } else if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }

    private <T> void fail(@Nullable final RequestCallback<T> callback, final int code, final String message,
                          @Nullable final T response) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(code, message, response);
            }
        });
    }

    /**
     * The server address from the SDK config plus the path, or null when no address is set.
     */
    @Nullable
    private static HttpUrl buildUrl(String path) {
        DPSdkConfig config = AppConfig.config;
        String base = config == null ? null : config.serverUrl;
        if (TextUtils.isEmpty(base)) {
            LogUtils.warn(TAG, "no server url in DPSdkConfig, request dropped: " + path);
            return null;
        }
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return HttpUrl.parse(base + path);
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
