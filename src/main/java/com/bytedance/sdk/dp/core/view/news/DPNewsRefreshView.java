/*
 * Draws a small pull-to-refresh indicator: a four-point outline whose corners move as a progress
 * value goes from 0 to 1. While the user pulls, onPullProgress sets progress from the pull
 * distance over the header height and redraws. On refresh, an ObjectAnimator drives setProgress
 * through the "progress" property, repeating the sweep. The stroke colour is read from
 * AdDataManager once, at construction.
 */
package com.bytedance.sdk.dp.core.view.news;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bytedance.sdk.dp.core.view.refresh.DPBaseRefreshView;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

public class DPNewsRefreshView extends DPBaseRefreshView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private Point topLeft = new Point(0, 0);
    private Point bottomLeft = new Point(0, 0);
    private Point bottomRight = new Point(0, 0);
    private Point topRight = new Point(0, 0);
    private Path path = new Path();
    private ObjectAnimator animator;

    public float getProgress() {
        return progress;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public DPNewsRefreshView(Context context) {
        super(context);
        initPaint();
    }

    public DPNewsRefreshView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint.setStrokeWidth(8F);
        paint.setStyle(Paint.Style.STROKE);
        // Color.parseColor throws IllegalArgumentException if the configured string is not a
        // recognised colour.
        paint.setColor(Color.parseColor(AdDataManager.getInstance().getRefreshColor()));
    }

    @Override
    public void onPullStart() {

    }

    @Override
    public void onPullEnd() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes 25 by 17 dp.
        setMeasuredDimension(ScreenUtils.dpToPx(25.0F), ScreenUtils.dpToPx(17.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    // Draws a quadrilateral outline whose corners move with the current progress
    private void drawProgress(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // First half moves only the right edge, second half only the left. With height 40: at
        // progress 0.25 bottomRight.y is 18 and topRight.y is 18; at 0.75 topLeft.y becomes 21 and
        // bottomLeft.y 21.
        if (progress > 0.5) {
            topLeft.set(0, (int) (3 + (height - 3) / 0.5 * (progress - 0.5)));
            bottomLeft.set(0, (int) (height - (height - 3) / 0.5 * (progress - 0.5)));
            bottomRight.set(width, (height - 3));
            topRight.set(width, 0);
        } else {
            topLeft.set(0, 3);
            bottomLeft.set(0, height);
            bottomRight.set(width, (int) (0 + (height - 3) / 0.5 * (progress)));
            topRight.set(width, (int) (height - 3 - (height - 3) / 0.5 * (progress)));
        }
        // Reset is needed so segments from earlier frames do not pile up in the reused path.
        path.reset();
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(topLeft.x, topLeft.y);
        // Clipping to the path cuts away the half of the stroke that falls outside the outline.
        canvas.clipPath(path);
        canvas.drawPath(path, paint);
    }

    @Override
    public void onPullProgress(float pullDownY, float headerHeight, float finalOffset) {
        // A pull beyond the header height is capped at 1.
        progress = (pullDownY / headerHeight);
        if (progress > 1) {
            progress = 1;
        }
        invalidate();
    }

    @Override
    public void onRefresh() {
        startAnimation();
    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onReset() {

    }

    public void startAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "progress", 0, 1);
        }
        // A repeat count of 5 plays the 600 ms sweep six times in all; the animator is built once
        // and restarted on each refresh.
        animator.setRepeatCount(5);
        animator.setDuration(600L);
        animator.start();
    }

}
