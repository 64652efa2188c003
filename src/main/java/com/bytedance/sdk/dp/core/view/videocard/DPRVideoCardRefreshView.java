/*
 * Draws a narrow slanted strip whose shape is set by a progress value. setProgress stores the
 * value and invalidates, and each onDraw rebuilds a closed path from three shared points shifted
 * by STEP_DP * progress. The top and bottom points move right while the middle point moves left,
 * so the strip bends into a chevron. The strip is then filled with the color from the resource.
 */
package com.bytedance.sdk.dp.core.view.videocard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

public class DPRVideoCardRefreshView extends FrameLayout {
    public static final int STEP_DP = ScreenUtils.dpToPx(3.0F);
    public static final int X_CENTER = ScreenUtils.dpToPx(5.0F);
    public static final int Y_TOP = ScreenUtils.dpToPx(0.0F);
    public static final int Y_MIDDLE = ScreenUtils.dpToPx(17.0F);
    public static final int Y_BOTTOM = ScreenUtils.dpToPx(34.0F);

    private Paint paint;
    private Path path;

    /**
     * These points are reused and overwritten on every draw, so onDraw allocates no new objects.
     */
    private Point topPoint = new Point(X_CENTER, Y_TOP);
    private Point middlePoint = new Point(X_CENTER, Y_MIDDLE);
    private Point bottomPoint = new Point(X_CENTER, Y_BOTTOM);

    private float progress;

    public float getProgress() {
        return progress;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public DPRVideoCardRefreshView(Context context) {
        super(context);
        initView();
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DPRVideoCardRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // A layout skips onDraw unless told otherwise, and the bar is drawn there.
        setWillNotDraw(false);
        path = new Path();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(8);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.ttdp_video_card_load_anim_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offset is STEP_DP * progress, truncated to int. For example, with STEP_DP = 6 px and
        // X_CENTER = 10 px, progress 1 puts the top point at x = 16, the middle at x = 4 and the
        // bottom at x = 16. Progress 0 gives a straight vertical strip, and a negative progress
        // bends it the other way.
        topPoint.set(X_CENTER + (int) (STEP_DP * progress), Y_TOP);
        middlePoint.set(X_CENTER - (int) (STEP_DP * progress), Y_MIDDLE);
        bottomPoint.set(X_CENTER + (int) (STEP_DP * progress), Y_BOTTOM);

        path.reset();

        path.moveTo(topPoint.x, topPoint.y);
        path.lineTo(middlePoint.x, middlePoint.y);
        path.lineTo(bottomPoint.x, bottomPoint.y);
        // Down the left edge, then an 8 px step right along the bottom, then back up a parallel
        // edge. This gives a closed strip 8 px wide that the FILL paint fills.
        path.lineTo(bottomPoint.x + 8, bottomPoint.y);
        path.lineTo(middlePoint.x + 8, middlePoint.y);
        path.lineTo(topPoint.x + 8, topPoint.y);

        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }
}
