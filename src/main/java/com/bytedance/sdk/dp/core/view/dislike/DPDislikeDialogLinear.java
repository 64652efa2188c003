package com.bytedance.sdk.dp.core.view.dislike;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Full-screen root of the dislike dialog. A touch that starts outside the listener view (the
 * panel) goes to the outside-touch listener and no further.
 */
public class DPDislikeDialogLinear extends LinearLayout {

    private View listenerView;
    private OnOutsideTouchListener listener;
    private final Rect rect = new Rect();

    public DPDislikeDialogLinear(Context context) {
        super(context);
    }

    public DPDislikeDialogLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPDislikeDialogLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListenerView(View view) {
        this.listenerView = view;
    }

    public void setListener(OnOutsideTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null && listenerView != null
                && !isInside(listenerView, ev)) {
            listener.onOutsideTouch();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The panel is moved with setX/setY, so its translated bounds are used.
     */
    private boolean isInside(View view, MotionEvent ev) {
        int left = (int) view.getX();
        int top = (int) view.getY();
        rect.set(left, top, left + view.getWidth(), top + view.getHeight());
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }
}
