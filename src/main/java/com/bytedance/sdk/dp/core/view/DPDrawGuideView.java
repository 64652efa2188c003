/*
 * Guide overlay for a parent view. show adds it at full size, starts an endless upward hand
 * animation and schedules end after SHOW_TIME. end is reached by a tap, by the timeout or by
 * show(false), and it stops the animation, detaches the view and calls the listener. The ended
 * flag lets end notify the listener at most once per show, and show resets the flag so a later
 * show can end again.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;

/**
 * First-video guide over the draw feed: a hand moving up with a "swipe up" hint. It goes away on
 * a tap or after a few seconds, and then tells its listener once.
 */
public class DPDrawGuideView extends FrameLayout {

    /**
     * Milliseconds before the guide ends by itself.
     */
    private static final long SHOW_TIME = 4000;

    private GuideListener listener;
    private View handView;
    private boolean ended = false;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            end();
        }
    };

    public DPDrawGuideView(Context context) {
        this(context, null);
    }

    public DPDrawGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ttdp_view_draw_guide, this, true);
        handView = findViewById(R.id.ttdp_draw_guide_hand);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                end();
            }
        });
    }

    public interface GuideListener {
        void onGuideEnd();
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    /**
     * Showing adds the guide over the whole parent; hiding removes it, which ends the guide.
     */
    public void show(boolean visible, ViewGroup parent) {
        if (!visible) {
            end();
            return;
        }
        // The view is added only when it is detached, because adding a view that already has a
        // parent throws.
        if (getParent() == null && parent != null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ended = false;
        setVisibility(VISIBLE);
        // The hand moves from half its own height below its place to half above it every 800ms,
        // repeating until end clears the animation.
        TranslateAnimation move = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, -0.5f);
        move.setDuration(800);
        move.setRepeatCount(Animation.INFINITE);
        handView.startAnimation(move);
        // Clears any timeout left from an earlier show, so the guide lasts the full SHOW_TIME from
        // now.
        removeCallbacks(endRunnable);
        postDelayed(endRunnable, SHOW_TIME);
    }

    private void end() {
        // The pending timeout is cancelled even on a repeated call, so it cannot fire after the
        // guide has gone.
        removeCallbacks(endRunnable);
        if (ended) {
            return;
        }
        ended = true;
        handView.clearAnimation();
        setVisibility(GONE);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onGuideEnd();
        }
    }
}
