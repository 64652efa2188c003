package com.bytedance.sdk.dp.core.vod;

import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.dp.proguard.event.BaseEvent;
import com.bytedance.sdk.dp.proguard.event.EventDispatcher;
import com.bytedance.sdk.dp.proguard.network.VideoPlayer;

/**
 * The interface implemented by video player child view.
 */
public interface VodItemView extends PlayerListener {

    /**
     * Bind video player and event dispatcher
     *
     * @param player video player
     * @param dispatcher event dispatcher
     */
    void bind(@NonNull VideoPlayer player, @NonNull EventDispatcher dispatcher);

    /**
     * Get current view.
     *
     * @return the current view
     */
    View getView();

    /**
     * Receive an event.
     *
     * @param event the base event
     */
    void onEvent(BaseEvent event);
}
