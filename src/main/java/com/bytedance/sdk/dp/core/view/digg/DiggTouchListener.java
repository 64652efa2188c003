package com.bytedance.sdk.dp.core.view.digg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a like button. Every touch event goes to {@link #onMultiDigg} first; a release
 * inside the button that the combo did not take counts as a plain like tap ({@link #onDigg}).
 */
public abstract class DiggTouchListener implements View.OnTouchListener {

    public abstract void onDigg(View view);

    /**
     * Returns true when the combo overlay took the event.
     */
    public abstract boolean onMultiDigg(View view, MotionEvent event);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = onMultiDigg(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (!consumed && event.getX() >= 0 && event.getX() <= v.getWidth()
                        && event.getY() >= 0 && event.getY() <= v.getHeight()) {
                    onDigg(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }
}
