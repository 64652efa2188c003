/*
 * Draws a left-pointing chevron as a single stroke inside the padded content area. The paint is
 * set once in the constructor as a round-capped 2dp black stroke, setLineColor changes its colour
 * and redraws, and onDraw rebuilds the path from the current size on each pass.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Back button drawn as a left-pointing arrow head inside the view's padding.
 */
public class DPBackView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DPBackView(Context context) {
        this(context, null);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // 2dp converted to pixels by the screen density, for example 4px at density 2.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLACK);
    }

    /** Colour of the arrow. */
    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // When the padding leaves no room, nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        // The top and bottom ends are inset by half the stroke, so the round caps stay inside the
        // content area. Example: for a 100x100 area with a 4px stroke, the tip is at (20,50) and
        // the ends are at (70,2) and (70,98).
        float half = paint.getStrokeWidth() / 2;
        path.reset();
        path.moveTo(left + width * 0.7f, top + half);
        path.lineTo(left + width * 0.2f, top + height / 2);
        path.lineTo(left + width * 0.7f, top + height - half);
        canvas.drawPath(path, paint);
    }
}
