/*
 * Wraps one card view so callers hold a single object; each method forwards to CardViewFactory
 * with that view.
 */
package com.bytedance.sdk.dp.core.bulivecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.bytedance.sdk.dp.proguard.card.CardViewFactory;

public class LiveCardView {

    private View view;

    /**
     * Instances come only from create or wrap.
     */
    private LiveCardView(View view) {
        this.view = view;
    }

    public static LiveCardView create(Context context, int viewType, int styleType) {
        return new LiveCardView(CardViewFactory.createView(context, viewType, styleType));
    }

    public static LiveCardView wrap(View view) {
        return new LiveCardView(view);
    }

    public void bind(String title, String groupId, String score, String videoUrl, boolean disableClick, boolean disableVideo,
                     boolean smallVideo) {
        CardViewFactory.bindCardView(view, title, groupId, score, videoUrl, disableClick, disableVideo, smallVideo);
    }

    public void recycle() {
        CardViewFactory.recycleCardView(view);
    }

    public void setVisible(boolean visible) {
        CardViewFactory.setCardVisible(view, visible);
    }

    @Nullable
    public View getView() {
        return view;
    }
}
