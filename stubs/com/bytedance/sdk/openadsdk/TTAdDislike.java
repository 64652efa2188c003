/*
 * Stand-in for the ad SDK's (com.bytedance.sdk.openadsdk) ad dislike dialog, which
 * cannot be had here. Only the callback the content SDK implements.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
