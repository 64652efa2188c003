package com.bytedance.sdk.dp.core.view.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The dislike panel: arrows and the page flipper. While the clip animation is on, only part of the
 * panel is drawn. From the top, the first clip px are drawn; from the bottom, everything below
 * clip is drawn, so a clip going from the height to 0 reveals the panel upwards.
 */
public class DPNewDPDislikeRelativeLayout extends DPDislikeRelativeLayout {

    private DPPageFlipper pageFlipper;
    private boolean clipAnimationEnable;
    private boolean fromBottomToTop;
    private int drawingClip;

    public DPNewDPDislikeRelativeLayout(Context context) {
        super(context);
    }

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DPNewDPDislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindPageFlipper(DPPageFlipper pageFlipper) {
        this.pageFlipper = pageFlipper;
    }

    public void setClipAnimationEnable(boolean enable) {
        this.clipAnimationEnable = enable;
        invalidate();
    }

    public void setFromBottomToTop(boolean fromBottomToTop) {
        this.fromBottomToTop = fromBottomToTop;
    }

    public void setDrawingClip(int clip) {
        this.drawingClip = clip;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!clipAnimationEnable) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        if (fromBottomToTop) {
            canvas.clipRect(0, drawingClip, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, getWidth(), drawingClip);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
