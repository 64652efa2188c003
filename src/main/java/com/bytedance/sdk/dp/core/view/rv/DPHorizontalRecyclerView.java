/*
 * Makes a RecyclerView that keeps horizontal drags from being taken by its parent. On touch down
 * it claims the gesture. On each move it hands the gesture back only when the finger has travelled
 * further vertically than horizontally since the down event. An IllegalArgumentException from
 * normal dispatch is logged, and the event is then reported as unhandled.
 */
package com.bytedance.sdk.dp.core.view.rv;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bytedance.sdk.dp.proguard.util.LogUtils;

public class DPHorizontalRecyclerView extends RecyclerView {
    private int touchDownX;
    private int touchDownY;

    public DPHorizontalRecyclerView(Context context) {
        super(context);
    }

    public DPHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DPHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                // Claiming at touch down stops an ancestor from intercepting before any movement
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (ev.getX() - touchDownX);
                int moveY = (int) (ev.getY() - touchDownY);
                // Offsets are measured from the down point, not from the previous move. For
                // example, down at (100,100) and a move to (110,140) gives 10 < 40, so the parent
                // may intercept.
                if (Math.abs(moveX) < Math.abs(moveY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        boolean result = false;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            LogUtils.error("DPHorizontalRecyclerView", "dispatchTouchEvent error ", e);
        }
        return result;
    }
}
