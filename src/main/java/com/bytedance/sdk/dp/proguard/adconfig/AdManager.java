package com.bytedance.sdk.dp.proguard.adconfig;

import android.text.TextUtils;

import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.event.AdLoadedEvent;
import com.bytedance.sdk.dp.proguard.events.AdEvent;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 广告管理，按广告位加载、缓存并分发广告，组件销毁时按组件释放
 * <p>
 * An ad slot is keyed by its code id and the hash of the widget params it belongs to (see
 * {@link #getAdKey}). Ad types: 1 draw (full screen), 2 feed, 4 native draw.
 * The ad SDK is started on the first request; while it starts, LoadWaitManager holds list loads
 * back, and an AdEvent ends the wait.
 */
public class AdManager {
    private static final String TAG = "AdManager";
    private static volatile AdManager sInstance;

    private final Map<String, Slot> slots = new HashMap<>();
    private boolean sdkStarting;
    private boolean sdkReady;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registers the host's listener for the slot; it hears when the slot cannot be filled.
     */
    public synchronized void addListener(int adType, AdRequest request, IDPAdListener listener) {
        Slot slot = slotOf(request);
        if (slot == null) {
            return;
        }
        slot.adType = adType;
        if (listener != null && !slot.listeners.contains(listener)) {
            slot.listeners.add(listener);
        }
    }

    /**
     * Registers the listener and requests ads for the slot.
     */
    public synchronized void load(int adType, AdRequest request, IDPAdListener listener) {
        addListener(adType, request, listener);
        load(request, 0);
    }

    /**
     * Requests ads for the slot unless one is already loaded at {@code index} or a request is
     * under way. A slot without a code id requests nothing.
     */
    public synchronized void load(AdRequest request, int index) {
        Slot slot = slotOf(request);
        if (slot == null || TextUtils.isEmpty(request.getCodeId())
                || slot.loading || slot.ads.size() > index) {
            return;
        }
        slot.loading = true;
        if (sdkReady) {
            send(slot);
        } else {
            startSdk();
        }
    }

    public synchronized boolean isAdAvailable(AdRequest request, int index) {
        Slot slot = request == null ? null : slots.get(getAdKey(request));
        return slot != null && slot.ads.size() > index;
    }

    /**
     * Takes the next loaded ad of the slot, or null when none is loaded. The caller owns the ad
     * from then on and destroys it.
     */
    public synchronized AdView getAd(AdRequest request) {
        Slot slot = request == null ? null : slots.get(getAdKey(request));
        if (slot == null || slot.ads.isEmpty()) {
            return null;
        }
        return slot.ads.remove(0);
    }

    public String getAdKey(AdRequest request) {
        if (request == null) {
            return "";
        }
        return request.getCodeId() + "_" + request.getWidgetHash();
    }

    /**
     * Drops the slots of one widget: its loaded ads not taken yet are destroyed and its listeners
     * forgotten. Other widgets keep theirs.
     */
    public synchronized void release(int widgetHash) {
        Iterator<Slot> it = slots.values().iterator();
        while (it.hasNext()) {
            Slot slot = it.next();
            if (slot.request.getWidgetHash() != widgetHash) {
                continue;
            }
            it.remove();
            for (AdView adView : slot.ads) {
                adView.destroy();
            }
        }
    }

    private Slot slotOf(AdRequest request) {
        if (request == null) {
            return null;
        }
        String key = getAdKey(request);
        Slot slot = slots.get(key);
        if (slot == null) {
            slot = new Slot(request);
            slots.put(key, slot);
        }
        return slot;
    }

    private void startSdk() {
        if (sdkStarting) {
            return;
        }
        sdkStarting = true;
        LoadWaitManager.getInstance().setSdkStarting(true);
        TTAdSdk.init(AppContext.getContext(), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                onSdkStarted(true, 0, null);
            }

            @Override
            public void fail(int code, String message) {
                onSdkStarted(false, code, message);
            }
        });
    }

    /**
     * Sends the requests that waited for the start, or fails them when the start failed, then
     * ends the list wait.
     */
    private void onSdkStarted(boolean ok, int code, String message) {
        List<Slot> waiting = new ArrayList<>();
        synchronized (this) {
            sdkStarting = false;
            sdkReady = ok;
            for (Slot slot : slots.values()) {
                if (slot.loading) {
                    waiting.add(slot);
                }
            }
        }
        LogUtils.debug(TAG, "ad sdk start: " + ok + ", " + code + ", " + message);
        for (Slot slot : waiting) {
            if (ok) {
                send(slot);
            } else {
                onNoFill(slot, code, message);
            }
        }
        LoadWaitManager.getInstance().setSdkStarting(false);
        EventBus.getInstance().post(new AdEvent());
    }

    private void send(final Slot slot) {
        AdRequest request = slot.request;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(request.getCodeId())
                .setAdCount(request.getAdCount())
                .setExpressViewAcceptedSize(request.getWidth(), request.getHeight());
        if (AppConfig.user != null) {
            builder.setUserID(String.valueOf(AppConfig.user.getUserId()));
        }
        TTAdNative.NativeExpressAdListener listener = new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onNoFill(slot, code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                onLoaded(slot, ads);
            }
        };
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(AppContext.getContext());
        if (slot.adType == 2) {
            adNative.loadNativeExpressAd(builder.build(), listener);
        } else {
            adNative.loadExpressDrawFeedAd(builder.build(), listener);
        }
    }

    /**
     * Keeps the ads for the slot and tells the pages waiting for an ad of its code id.
     */
    private void onLoaded(Slot slot, List<TTNativeExpressAd> ads) {
        synchronized (this) {
            slot.loading = false;
            if (ads != null) {
                for (TTNativeExpressAd ad : ads) {
                    slot.ads.add(new AdView(ad));
                }
            }
        }
        EventBus.getInstance().post(new AdLoadedEvent(slot.request.getCodeId()));
    }

    /**
     * The widget goes on without the ad; the host's listeners hear of it and it is reported.
     * Nothing is told for a slot its widget has released meanwhile.
     */
    private void onNoFill(Slot slot, int code, String message) {
        List<IDPAdListener> listeners;
        synchronized (this) {
            slot.loading = false;
            if (slots.get(getAdKey(slot.request)) != slot) {
                return;
            }
            listeners = new ArrayList<>(slot.listeners);
        }
        LogUtils.debug(TAG, "no ad for " + slot.request.getCodeId() + ": " + code + ", " + message);
        AdReporter.getInstance().reportNoFill(slot.request, code, message);
        for (IDPAdListener listener : listeners) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("ad_id", slot.request.getCodeId());
            listener.onDPAdFillFail(extra);
        }
    }

    private static class Slot {
        final AdRequest request;
        final List<IDPAdListener> listeners = new ArrayList<>();
        final List<AdView> ads = new ArrayList<>();
        int adType = 2;
        boolean loading;

        Slot(AdRequest request) {
            this.request = request;
        }
    }
}
