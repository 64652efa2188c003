/*
 * Draws one line of text that scrolls sideways in an endless loop: leftward in left-to-right
 * layouts, rightward in right-to-left ones. resume, pause and stop set a state field that onDraw
 * reads. Only while that state is 0 does onDraw stamp the frame time and post the next invalidate,
 * so the view redraws itself frame after frame. Each frame moves the offset by elapsed time times
 * speed, wrapped by the measured text width.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

public class DPMarqueeView extends View {

    private TextPaint paint;

    /**
     * Scroll speed in pixels per second. The XML attribute is read as a pixel dimension and falls
     * back to 50.
     */
    private float speed = 50f;
    private long lastTime;
    /**
     * 0 animates. 1 comes from pause and keeps the offset when resumed. 2 comes from stop and from
     * construction, and its resume restarts from offset 0.
     */
    private int state;
    private float offset;
    private String text;
    private float textWidth;
    private boolean rtl;

    public DPMarqueeView(Context context) {
        this(context, null);
    }

    public DPMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        paint = new TextPaint();
        paint.setAntiAlias(true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DPMarqueeView);
        speed = ta.getDimensionPixelSize(R.styleable.DPMarqueeView_ttdp_speed, 50);
        int textColor = ta.getColor(R.styleable.DPMarqueeView_ttdp_text_color, Color.WHITE);
        int textSize = ta.getDimensionPixelSize(R.styleable.DPMarqueeView_ttdp_text_size, ScreenUtils.spToPx(12));
        int shadowColor = ta.getColor(R.styleable.DPMarqueeView_ttdp_text_shadow, Color.BLACK);
        ta.recycle();

        paint.setTextSize(textSize);
        paint.setShadowLayer(1, 1, 1, shadowColor);
        paint.setColor(textColor);

        state = 2;
    }

    public void setText(String text) {
        // The four trailing spaces become the gap between repeated copies. They also mean a text
        // set here is never empty.
        this.text = text + "    ";  // for interval
        textWidth = paint.measureText(this.text);
        lastTime = 0;
        offset = 0;
        requestLayout();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(ScreenUtils.spToPx(textSize));
        if (text != null) {
            textWidth = paint.measureText(text);
        }
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(text) || textWidth == 0) {
            return;
        }

        long now = SystemClock.uptimeMillis();
        // lastTime is 0 on the first frame after setText, pause, stop or resume, so that frame
        // only stamps the time and does not jump. Example: 16 ms at speed 50 moves 0.8 px.
        if (lastTime > 0) {
            float moved = ((now - lastTime) * speed / 1000f);
            // Move the offset to the right in rtl mode and to the left in ltr mode, wrapped by textWidth
            this.offset += moved * (rtl ? 1 : -1);
            // Float % keeps the dividend's sign, so in left-to-right mode offset stays in
            // (-textWidth, 0]. Example: width 300, textWidth 100, offset -40 draws copies at -40,
            // 60, 160 and 260, because the loop runs while x < 340.
            this.offset %= textWidth;
        }
        if (state == 0) {
            lastTime = now;
        }

        // Draw duplicate text for looping scroll
        for (float x = 0; x < (getMeasuredWidth() + this.offset * (rtl ? 1 : -1)); x+= textWidth) {
            // If in rtl mode, x needs to be negative
            canvas.drawText(text, this.offset + x * (rtl ? -1 : 1), -paint.ascent(), paint);
        }

        if (state == 0) {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height fits exactly one line, and drawing at baseline -ascent puts the top of the
        // text at y 0. The width takes the spec size whatever its mode.
        int height = (int) (paint.descent() - paint.ascent());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        // Layout direction is read only here, so a direction change applies after the next
        // measure.
        rtl = ViewCompat.getLayoutDirection(this) == LAYOUT_DIRECTION_RTL;
    }

    public void resume() {
        if (state == 0) {
            return;
        }
        if (state == 1) {
            state = 0;
            postInvalidate();
            return;
        }
        if (state == 2) {
            lastTime = 0;
            offset = 0;
            state = 0;
            postInvalidate();
        }
    }

    public void pause() {
        state = 1;
        lastTime = 0;
        postInvalidate();
    }

    public void stop() {
        state = 2;
        lastTime = 0;
        offset = 0;
        postInvalidate();
    }
}
