package com.bytedance.sdk.dp.core.view.refresh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Header of a DPRefreshLayout. The layout calls these hooks as the user pulls, releases, and the
 * refresh runs and ends.
 */
public abstract class DPBaseRefreshView extends View {

    public DPBaseRefreshView(Context context) {
        super(context);
    }

    public DPBaseRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** A pull down has started. */
    public abstract void onPullStart();

    /** The finger was lifted. */
    public abstract void onPullEnd();

    /**
     * @param pullDownY   how far the content is pulled down, in pixels
     * @param headerHeight the header's height
     * @param finalOffset the offset the content rests at while refreshing
     */
    public abstract void onPullProgress(float pullDownY, float headerHeight, float finalOffset);

    /** The refresh has started. */
    public abstract void onRefresh();

    /** The refresh has ended; the header goes back up next. */
    public abstract void onRefreshComplete();

    /** The header is back out of sight. */
    public abstract void onReset();
}
