package com.bytedance.sdk.dp.core.view.digg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * The combo count ("x3") shown above the like anchor. The count to show is the one last passed to
 * {@link #measureWidth(int)}; {@link #showAt(int, int)} then centres it horizontally on x with its
 * bottom on y.
 */
public class MultiDiggNumberView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LikeResourceManager resourceManager;
    private int count;
    private String text = "";

    public MultiDiggNumberView(Context context) {
        super(context);
        paint.setTextSize(28 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        setVisibility(GONE);
    }

    public void setLikeResourceManager(LikeResourceManager manager) {
        this.resourceManager = manager;
        if (manager != null) {
            paint.setColor(manager.getNumberColor(getContext()));
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Remembers the count to show and returns the width it needs in px.
     */
    public int measureWidth(int count) {
        this.count = count;
        this.text = "x" + count;
        return (int) Math.ceil(paint.measureText(text));
    }

    public int getExpectedHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.bottom - fm.top);
    }

    public void showAt(int x, int y) {
        int width = measureWidth(count);
        int height = getExpectedHeight();
        setTranslationX(x - width / 2f);
        setTranslationY(Math.max(0, y - height));
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) Math.ceil(paint.measureText(text)), getExpectedHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, -fm.top, paint);
    }
}
