package com.bytedance.sdk.dp.core.vod;

import android.view.View;

import com.bytedance.sdk.dp.proguard.network.PlayerCallback;

/**
 * The interface of the video player controller.
 */
public interface VodController {

    /**
     * Set the callback to the player controller.
     *
     * @param callback callback interface
     */
    void setCallback(PlayerCallback callback);

    /**
     * Set the width and height to the controller.
     *
     * @param width  the width in pixels
     * @param height the height in pixels
     */
    void setSize(int width, int height);

    /**
     * Get the view of the controller.
     *
     * @return current view
     */
    View getView();

    /**
     * Release the resource of the controller.
     */
    void release();
}
