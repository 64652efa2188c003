/*
 * Holds at most one pre-fetched feed item and persists it in a key-value store, as Base64-encoded
 * JSON with its expiry time, so it outlives the process. The singleton constructor reloads an
 * unexpired item and starts its video preload. fetchPrestrain asks the server only when no valid
 * item is held and no request is in flight. takeCachedItem hands the item out once and then clears
 * both memory and storage. getCacheDuration picks the preload length from the current network
 * type.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.core.vod.VodManager;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.util.JsonUtils;
import com.bytedance.sdk.dp.proguard.util.KeyValueStore;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;

import org.json.JSONObject;

public class PrestrainCache {
    /**
     * The volatile field lets the double-checked creation in getInstance publish a fully built
     * instance to other threads.
     */
    private volatile static PrestrainCache instance;
    /**
     * cachedItem counts as usable only together with a positive expireTime that is still in the
     * future.
     */
    private FeedItem cachedItem;
    private long expireTime = 0L;
    private KeyValueStore storage;
    private boolean requesting = false;

    public static PrestrainCache getInstance() {
        if (instance == null) {
            synchronized (PrestrainCache.class) {
                if (instance == null) {
                    instance = new PrestrainCache();
                }
            }
        }
        return instance;
    }

    private PrestrainCache() {
        storage = SpStore.getPrestrainStore();
        // load exist cached data
        try {
            long expire = storage.getLong("time");
            // A stored expiry that is zero or less, or already past, discards whatever data was
            // saved with it.
            if (expire <= 0 || System.currentTimeMillis() >= expire) {
                storage.clear();
                expireTime = 0;
                return;
            }
            String data = storage.getString("data");
            if (!TextUtils.isEmpty(data)) {
                // Decodes the stored text back to JSON. If parsing gives null, nothing is loaded
                // and expireTime stays 0.
                JSONObject js = JsonUtils.parse(new String(Base64.decode(data, Base64.DEFAULT)));
                if (js != null) {
                    cachedItem = ResponseParser.parseFeedItem(js);
                    expireTime = expire;
                    VodManager.preload(cachedItem, getCacheDuration());
                }
            }
        } catch (Throwable ignore) {
            // A failure anywhere during the reload wipes the store, so bad data is not retried on
            // the next start.
            storage.clear();
            expireTime = 0;
        }
    }

    public void fetchPrestrain() {
        // Uses the same validity test as takeCachedItem, so an item still waiting to be taken
        // blocks any refetch.
        if (cachedItem != null && expireTime > 0 && System.currentTimeMillis() < expireTime) {
            return;
        }
        // This blocks overlapping requests. Both callbacks clear the flag, so a failure still
        // allows a later retry.
        if (requesting) {
            return;
        }
        requesting = true;
        RequestManager.getInstance().fetchPrestrain(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                requesting = false;
                if (response == null || !response.isSuccess() || response.getList() == null
                        || response.getList().isEmpty()) {
                    return;
                }
                try {
                    // The raw JSON of the first element is kept for persistence, while the parsed
                    // first list item is held in memory.
                    JSONObject data = response.getDataArray().optJSONObject(0);
                    if (data == null) {
                        return;
                    }
                    cachedItem = response.getList().get(0);
                    if (cachedItem == null) {
                        return;
                    }
                    long duration = AdDataManager.getInstance().getPrestrainExpireMinutes();
                    // The setting is in minutes. For example, 30 gives now plus 30 × 60 × 1000 =
                    // 1,800,000 ms.
                    expireTime = System.currentTimeMillis() + duration * 60L * 1000L;
                    storage.putString("data", Base64.encodeToString(data.toString().getBytes(), Base64.DEFAULT));
                    storage.putLong("time", expireTime);
                    VodManager.preload(cachedItem, getCacheDuration());
                } catch (Throwable ignore) {

                }
            }

            @Override
            public void onFailure(int code, String message, @Nullable ListResponse errResponse) {
                requesting = false;
            }
        });
    }

    /**
     * 获取预拉取的数据
     */
    @Nullable
    public FeedItem takeCachedItem() {
        // An expired item returns null here but is left in memory and storage until the next fetch
        // or restart replaces it.
        if (cachedItem != null && expireTime > 0 && System.currentTimeMillis() < expireTime) {
            FeedItem item = cachedItem;
            cachedItem = null;
            expireTime = 0L;
            storage.clear();
            return item;
        }
        return null;
    }

    /**
     * 根据网络类型获取缓存时长
     */
    public long getCacheDuration() {
        long duration;
        // Network types 1, 3, 4 and 5 each have their own setting, and every other type uses the
        // default duration.
        switch (NetworkUtils.getNetworkType(AppContext.getContext())) {
            case 1:
                duration = AdDataManager.getInstance().getCacheDurationNetType1();
                break;
            case 5:
                duration = AdDataManager.getInstance().getCacheDurationNetType5();
                break;
            case 4:
                duration = AdDataManager.getInstance().getCacheDurationNetType4();
                break;
            case 3:
                duration = AdDataManager.getInstance().getCacheDurationNetType3();
                break;
            default:
                duration = AdDataManager.getInstance().getCacheDurationDefault();
                break;
        }
        return duration;
    }
}
