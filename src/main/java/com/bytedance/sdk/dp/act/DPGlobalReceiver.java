/*
 * Watches connectivity broadcasts for the whole app through a single receiver instance. register
 * records the current network type and subscribes that instance. onReceive compares each new type
 * with the stored one. When a positive type arrives after the first event, it refreshes settings,
 * ad data and the list cache. When the type has changed, it notifies every registered callback.
 */
package com.bytedance.sdk.dp.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.app.SettingsManager;
import com.bytedance.sdk.dp.proguard.util.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广播接收器，用于做一些全局配置监听
 */
public class DPGlobalReceiver extends BroadcastReceiver {
    private static List<GlobalReceiverCallback> sListeners = new CopyOnWriteArrayList<>();
    private static DPGlobalReceiver sInstance = new DPGlobalReceiver();
    private static int sNetworkType = 0;
    /**
     * True until the first onReceive call finishes, so the first broadcast received never triggers
     * the refresh.
     */
    private static AtomicBoolean sInitialEvent = new AtomicBoolean(true);

    public static void register() {
        sNetworkType = NetworkUtils.getNetworkType(AppContext.getContext());
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppContext.getContext().registerReceiver(sInstance, filter);
        } catch (Throwable ignored) {
        }
    }

    public static void addListener(GlobalReceiverCallback callback) {
        // Null callbacks and callbacks already in the list are ignored.
        if (callback != null && !sListeners.contains(callback)) {
            sListeners.add(callback);
        }
    }

    public static void removeListener(GlobalReceiverCallback callback) {
        if (callback != null) {
            sListeners.remove(callback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int oldNetwork = sNetworkType;
            int newNetwork = NetworkUtils.getNetworkType(AppContext.getContext());
            // Example: stored type 0, new type 4, not the first event. Settings are fetched if
            // there is no cached id, ad data is refreshed, the list cache is cleared, and
            // listeners then get (0, 4). A repeat broadcast with type 4 refreshes again but
            // notifies no one.
            if (newNetwork > 0 && !sInitialEvent.get()) {
                if (TextUtils.isEmpty(SettingsManager.getInstance().getCachedId())) {
                    SettingsManager.getInstance().fetch();
                }
                AdDataManager.getInstance().refresh();
                ListCache.getInstance().clear();
            }
            if (newNetwork != oldNetwork) {
                sNetworkType = newNetwork;
                if (sListeners != null) {
                    for (GlobalReceiverCallback listener : sListeners) {
                        // Exceptions are caught per listener, so one failing callback does not
                        // stop the others.
                        try {
                            if (listener != null) {
                                listener.onNetworkChanged(oldNetwork, newNetwork);
                            }
                        } catch (Throwable ignored) {}
                    }
                }
            }
        }
        sInitialEvent.set(false);
    }
}
