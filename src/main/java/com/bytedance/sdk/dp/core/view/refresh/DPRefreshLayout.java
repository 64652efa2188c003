/*
 * Moves one content child up or down by translation to reveal a header above it or a footer below
 * it. dispatchTouchEvent picks a drag direction once the touch slop is passed, then drives
 * setOffset directly. On release, finishDrag compares the offset with the header or footer height
 * and either starts refreshing or loading, or animates back to 0. offset is the single shared
 * state: positive shows the header, negative shows the footer, and setOffset keeps the content,
 * header and footer translations in step with it.
 */
package com.bytedance.sdk.dp.core.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh and pull-to-load container around one content view. Pulling down while the
 * content is at its top starts a refresh, pulling up while it is at its bottom starts a load,
 * each once the pull passes the header's (or footer's) height. The content stays moved aside
 * until setRefreshing(false) or setLoading(false).
 */
public class DPRefreshLayout extends ViewGroup {

    /**
     * Drag state of the current gesture: none until the slop is passed, then down (refresh) or up
     * (load) for the rest of it.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;
    /** The content moves half as far as the finger. */
    private static final float DRAG_RATE = 0.5f;

    /**
     * Found by target() as the first child that is neither header nor footer, then kept.
     */
    private View target;
    private DPBaseRefreshView refreshView;
    private View loadView;

    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    /** Only stored: this layout offers no second-floor pull. */
    private boolean canSecondFloor = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private RefreshListener refreshListener;
    private LoadListener loadListener;

    /**
     * Finger travel in px needed before a drag is recognised.
     */
    private final int touchSlop;
    /**
     * Trigger distance of 50dp, used when the header or footer has no measured height; for example
     * 150 px at density 3.
     */
    private final int defaultTrigger;
    private float downY;
    private float startY;
    private int dragMode = DRAG_NONE;
    /**
     * Current translation of the content in px: positive pulls the header into view, negative the
     * footer, 0 at rest.
     */
    private int offset = 0;
    /**
     * Running offset animation, cleared when it ends; a new drag or another animateTo cancels it.
     */
    private ValueAnimator animator;

    public DPRefreshLayout(Context context) {
        this(context, null);
    }

    public DPRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultTrigger = (int) (50 * getResources().getDisplayMetrics().density);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadListener {
        void onLoadMore();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public void setIsCanSecondFloor(boolean can) {
        canSecondFloor = can;
    }

    /**
     * The old header is removed from the children, so target() cannot take it for the content.
     */
    public void setRefreshView(DPBaseRefreshView view) {
        if (refreshView != null) {
            removeView(refreshView);
        }
        refreshView = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setLoadView(View view) {
        if (loadView != null) {
            removeView(loadView);
        }
        loadView = view;
        if (view != null) {
            addView(view);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Starting shows the header and calls the refresh hook; ending moves the content back. */
    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same value does nothing, so the hooks and the animation run
        // once per change.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            // The content settles at the header's height, so the header stays fully shown while
            // refreshing.
            animateTo(refreshTrigger());
            if (refreshView != null) {
                refreshView.onRefresh();
            }
        } else {
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
            animateTo(0);
        }
    }

    public void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        // Without a footer, loading leaves the content at rest.
        animateTo(loading && loadView != null ? -loadTrigger() : 0);
    }

    private View target() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView && child != loadView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    private int refreshTrigger() {
        // The header's measured height, else defaultTrigger. For example, a 180 px header needs an
        // offset of 180, which is 360 px of finger travel at DRAG_RATE 0.5.
        int height = refreshView != null ? refreshView.getMeasuredHeight() : 0;
        return height > 0 ? height : defaultTrigger;
    }

    private int loadTrigger() {
        int height = loadView != null ? loadView.getMeasuredHeight() : 0;
        return height > 0 ? height : defaultTrigger;
    }

    /**
     * A pull can start only with a listener set and neither a refresh nor a load in progress;
     * canLoad applies the same rule to loads.
     */
    private boolean canRefresh() {
        return refreshEnable && refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoad() {
        return loadEnable && loadListener != null && !refreshing && !loading;
    }

    /**
     * Watches every gesture before the content does. Once a pull is recognised the content gets a
     * cancel and the rest of the gesture moves the content.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = target();
        if (!isEnabled() || content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float y = ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = y;
            dragMode = DRAG_NONE;
        } else if (action == MotionEvent.ACTION_MOVE && dragMode == DRAG_NONE) {
            float dy = y - downY;
            // Down needs the content at its top, unable to scroll further up; up needs it at its
            // bottom. Movement within the slop leaves the mode at none.
            if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
                dragMode = DRAG_DOWN;
            } else if (dy < -touchSlop && canLoad() && !content.canScrollVertically(1)) {
                dragMode = DRAG_UP;
            }
            if (dragMode != DRAG_NONE) {
                // The offset is measured from where the drag was recognised, not from the down
                // point, so the content does not jump by the slop.
                startY = y;
                // Stops a settle animation that is still running, so it does not fight the finger.
                if (animator != null) {
                    animator.cancel();
                }
                // The content has already received this gesture's down and moves; a synthetic
                // cancel ends its own handling, such as a pressed item or a scroll, before this
                // layout takes over.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (dragMode == DRAG_DOWN && refreshView != null) {
                    refreshView.onPullStart();
                }
            }
        }
        // With no drag recognised, the event passes to the children unchanged.
        if (dragMode == DRAG_NONE) {
            return super.dispatchTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Half the finger travel, clamped to the drag's direction. For example, startY 100 and
            // y 300 give an offset of 100; moving back above startY in a down drag holds the
            // offset at 0.
            int pulled = (int) ((y - startY) * DRAG_RATE);
            setOffset(dragMode == DRAG_DOWN ? Math.max(pulled, 0) : Math.min(pulled, 0));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            finishDrag();
        }
        // Once a drag is recognised, every later event of the gesture is consumed here and none
        // reaches the content.
        return true;
    }

    private void finishDrag() {
        int mode = dragMode;
        dragMode = DRAG_NONE;
        if (mode == DRAG_DOWN) {
            if (refreshView != null) {
                refreshView.onPullEnd();
            }
            // Released at or past the trigger, the refresh starts and the content settles at the
            // header height; released short of it, the content animates back to 0.
            if (offset >= refreshTrigger()) {
                setRefreshing(true);
                refreshListener.onRefresh();
            } else {
                animateTo(0);
            }
        } else if (mode == DRAG_UP) {
            // offset is negative in an up drag, so its negation is the distance pulled.
            if (-offset >= loadTrigger()) {
                setLoading(true);
                if (loadListener != null) {
                    loadListener.onLoadMore();
                }
            } else {
                animateTo(0);
            }
        }
    }

    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        // No animation when the offset is already there; setOffset still runs so the translations
        // and header hooks match the value.
        if (offset == to) {
            setOffset(to);
            return;
        }
        animator = ValueAnimator.ofInt(offset, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows cancel(), so the field is cleared either way.
                // animateTo cancels the old animator before assigning the new one, so this never
                // clears the new one.
                animator = null;
            }
        });
        animator.start();
    }

    private void setOffset(int value) {
        int old = offset;
        offset = value;
        View content = target();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (refreshView != null) {
            // The header moves only for positive offsets and the footer only for negative ones, so
            // each stays out of sight while the other shows.
            refreshView.setTranslationY(Math.max(value, 0));
            // Progress is reported for each positive offset. onReset fires when the offset drops
            // from above 0 to 0 or below, but not while a refresh is running.
            if (value > 0) {
                refreshView.onPullProgress(value, refreshView.getMeasuredHeight(), refreshTrigger());
            } else if (old > 0 && !refreshing) {
                refreshView.onReset();
            }
        }
        if (loadView != null) {
            loadView.setTranslationY(Math.min(value, 0));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this layout's own size; the children are then measured against that
        // size minus padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View content = target();
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // The header and footer get the full width and at most the padded height.
        int unbounded = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        if (refreshView != null) {
            measureChild(refreshView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unbounded);
        }
        if (loadView != null) {
            measureChild(loadView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), unbounded);
        }
    }

    /** The header sits just above the content and the footer just below, both out of sight. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = target();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (refreshView != null) {
            // The header's bottom sits on the content's top, so a translation equal to its height
            // brings it fully into view.
            refreshView.layout(left, top - refreshView.getMeasuredHeight(),
                    left + refreshView.getMeasuredWidth(), top);
        }
        if (loadView != null) {
            // The footer starts at the content's bottom, so a negative offset equal to its height
            // brings it fully into view.
            loadView.layout(left, bottom, left + loadView.getMeasuredWidth(),
                    bottom + loadView.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the width and wraps its height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
