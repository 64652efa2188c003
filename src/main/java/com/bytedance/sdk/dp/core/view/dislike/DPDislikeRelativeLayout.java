package com.bytedance.sdk.dp.core.view.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Base of the dislike panel. A tap on the panel that no item takes goes to the callback.
 */
public class DPDislikeRelativeLayout extends RelativeLayout {

    private OnDislikeListener callback;

    public DPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPDislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(OnDislikeListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) {
            callback.onDislike();
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Told when the user dislikes the content the panel was opened for.
     */
    public interface OnDislikeListener {
        void onDislike();
    }
}
