package com.bytedance.sdk.dp.proguard.card;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description: 卡片插件门面，创建并绑定直播/视频卡片视图与加载视图
 * <p>
 * No card plug-in is part of this build, so {@link #isReady()} is false, nothing restricts the
 * feed, and the cards are plain views built here: a title line and a score line.
 */
public class CardViewFactory {

    public static boolean isReady() {
        return false;
    }

    /**
     * Starts the card plug-in; without one there is nothing to start.
     */
    public static void init() {
    }

    /**
     * True when the card plug-in forbids reusing the cached feed.
     */
    public static boolean isRestricted() {
        return false;
    }

    public static View createView(Context context, int viewType, int styleType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.addView(new TextView(context));
        card.addView(new TextView(context));
        return card;
    }

    /**
     * Shows the title and score; the group id and video url are kept as the view's tag. A plain
     * card plays no video, so the video flags change nothing.
     */
    public static void bindCardView(View view, String title, String groupId, String score, String videoUrl,
                                    boolean disableClick, boolean disableVideo, boolean smallVideo) {
        if (!(view instanceof LinearLayout)) {
            return;
        }
        LinearLayout card = (LinearLayout) view;
        ((TextView) card.getChildAt(0)).setText(title);
        ((TextView) card.getChildAt(1)).setText(score);
        card.setTag(new String[]{groupId, videoUrl});
        card.setClickable(!disableClick);
    }

    /**
     * Clears what bindCardView put on the card, so it can be bound again.
     */
    public static void recycleCardView(View view) {
        bindCardView(view, null, null, null, null, false, false, false);
        if (view != null) {
            view.setTag(null);
        }
    }

    public static void setCardVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A loading view of the given size (px) and margin showing the text; hidden until shown.
     */
    public static View createLoadingView(Context context, String text, int width, int height, int margin) {
        TextView view = new TextView(context);
        view.setText(text);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        view.setTag(new LoadingState());
        return view;
    }

    public static void showLoading(View view) {
        LoadingState state = stateOf(view);
        if (state == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        state.loading.setValue(true);
        state.empty.setValue(false);
    }

    public static LiveData<Boolean> isLoading(View view) {
        LoadingState state = stateOf(view);
        return state == null ? null : state.loading;
    }

    public static LiveData<Boolean> isEmpty(View view) {
        LoadingState state = stateOf(view);
        return state == null ? null : state.empty;
    }

    private static LoadingState stateOf(View view) {
        return view != null && view.getTag() instanceof LoadingState ? (LoadingState) view.getTag() : null;
    }

    private static class LoadingState {
        final MutableLiveData<Boolean> loading = new MutableLiveData<>();
        final MutableLiveData<Boolean> empty = new MutableLiveData<>();
    }
}
