package com.bytedance.sdk.dp.proguard.adconfig;

import android.os.SystemClock;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

/**
 * Description: 列表首次加载是否需要等待广告 SDK 初始化完成
 * <p>
 * AdManager marks the wait while it starts the ad SDK and posts an AdEvent when the start ends;
 * a list that found the wait on replays its load on that event.
 */
public class LoadWaitManager {
    private static final String TAG = "LoadWaitManager";
    private static final LoadWaitManager INSTANCE = new LoadWaitManager();

    private volatile boolean sdkStarting;
    /**
     * elapsedRealtime of the first load held back in the current wait, 0 when none is held.
     */
    private long waitStart;

    private LoadWaitManager() {
    }

    public static LoadWaitManager getInstance() {
        return INSTANCE;
    }

    public boolean isWaiting() {
        return sdkStarting;
    }

    /**
     * @param now SystemClock.elapsedRealtime() when a load was held back
     */
    public synchronized void startWait(long now) {
        if (waitStart == 0) {
            waitStart = now;
        }
    }

    /**
     * Called when a load goes ahead; logs how long it was held back.
     */
    public synchronized void finishWait() {
        if (waitStart > 0) {
            LogUtils.debug(TAG, "load waited " + (SystemClock.elapsedRealtime() - waitStart) + " ms for the ad sdk");
            waitStart = 0;
        }
    }

    void setSdkStarting(boolean starting) {
        sdkStarting = starting;
    }
}
