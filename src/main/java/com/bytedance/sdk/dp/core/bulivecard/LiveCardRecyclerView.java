package com.bytedance.sdk.dp.core.bulivecard;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

/**
 * The live-card list. While it is active its live rows show their preview state (the row view is
 * activated); a freshly filled list (setInit) becomes active once its rows are laid out.
 */
public class LiveCardRecyclerView extends RecyclerView {

    private boolean active = false;
    private boolean init = false;

    public LiveCardRecyclerView(Context context) {
        super(context);
    }

    public LiveCardRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveCardRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setActive(boolean active) {
        this.active = active;
        updateRows();
    }

    /**
     * True after a page replaced the list: the next layout makes the list active.
     */
    public void setInit(boolean init) {
        this.init = init;
        requestLayout();
    }

    /**
     * Back to the state before any page: inactive and not waiting for a layout.
     */
    public void reset() {
        init = false;
        setActive(false);
    }

    /**
     * Whether live rows show their preview now; LiveCardBinder asks when it binds a row.
     */
    public boolean isActive() {
        return active;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (init) {
            init = false;
            setActive(true);
        }
    }

    private void updateRows() {
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // Live rows carry their FeedItem as tag (LiveCardBinder).
            if (row.getTag() instanceof FeedItem && ((FeedItem) row.getTag()).isLive()) {
                row.setActivated(active);
            }
        }
    }
}
