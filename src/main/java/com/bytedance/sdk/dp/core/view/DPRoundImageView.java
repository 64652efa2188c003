/*
 * Clips an ImageView's drawing to a centered circle or a rounded rectangle, chosen by shape. It
 * then paints a cover colour over the image and, for rounded rectangles only, a stroked border.
 * readAttributes loads colours, border width and radii from XML and builds the paints and paths.
 * updateRadii turns the radius fields into the eight-value arrays that clipRoundRect and
 * drawBorder pass to Path.addRoundRect. Each setter changes its field, rebuilds the radii where
 * needed and invalidates, and onDraw applies the change.
 */
package com.bytedance.sdk.dp.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

import java.util.Arrays;

public class DPRoundImageView extends ImageView {
    /**
     * Under -1, or any value other than 0 or 1, the image is drawn unclipped and without a border.
     */
    private static final int SHAPE_RECT = -1;
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ROUND_RECT = 1;

    private int shape = SHAPE_RECT;

    private int coverColor;
    private int borderColor;
    private int borderWidth;
    /**
     * A uniform radius above 0 overrides all four per-corner radii.
     */
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;

    private Paint coverPaint;
    private Paint borderPaint;

    private Path clipPath;
    private Path borderPath;
    private float[] outerRadii;
    /**
     * Each array holds an x and y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects. updateRadii always fills both
     * arrays with the same numbers.
     */
    private float[] innerRadii;

    public DPRoundImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public DPRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public DPRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = null;
        // With null attrs, obtainStyledAttributes still returns the defaults given below. If
        // reading throws, any field not yet read keeps its Java default (shape stays SHAPE_RECT,
        // colours 0), and the paints and paths are still built.
        try {
            a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.DPRoundImageView);
            shape = a.getInt(R.styleable.DPRoundImageView_ttdp_shape, shape);
            coverColor = a.getColor(R.styleable.DPRoundImageView_ttdp_cover_color, getResources().getColor(R.color.ttdp_transparent_color));
            borderColor = a.getColor(R.styleable.DPRoundImageView_ttdp_border_color, getResources().getColor(R.color.ttdp_news_item_divider_color));
            borderWidth = a.getDimensionPixelOffset(R.styleable.DPRoundImageView_ttdp_border_width, ScreenUtils.dpToPx(0.5f));
            cornerRadius = a.getDimensionPixelOffset(R.styleable.DPRoundImageView_ttdp_corner_radius, ScreenUtils.dpToPx(0));
            cornerTopLeftRadius = a.getDimensionPixelSize(R.styleable.DPRoundImageView_ttdp_corner_top_left_radius, ScreenUtils.dpToPx(0));
            cornerTopRightRadius = a.getDimensionPixelSize(R.styleable.DPRoundImageView_ttdp_corner_top_right_radius, ScreenUtils.dpToPx(0));
            cornerBottomLeftRadius = a.getDimensionPixelSize(R.styleable.DPRoundImageView_ttdp_corner_bottom_left_radius, ScreenUtils.dpToPx(0));
            cornerBottomRightRadius = a.getDimensionPixelSize(R.styleable.DPRoundImageView_ttdp_corner_bottom_right_radius, ScreenUtils.dpToPx(0));
        } catch (Throwable e) {
            // ignore
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        outerRadii = new float[8];
        innerRadii = new float[8];
        coverPaint = new Paint();
        borderPaint = new Paint();
        coverPaint.setColor(coverColor);
        coverPaint.setAntiAlias(true);
        clipPath = new Path();
        borderPath = new Path();

        updateRadii();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is set before super.onDraw() so the image is drawn inside it. The cover colour
        // and then the border are drawn afterwards so they sit on top.
        switch (shape) {
            case SHAPE_CIRCLE:
                clipCircle(canvas);
                break;
            case SHAPE_ROUND_RECT:
                clipRoundRect(canvas);
                break;
        }
        // The clip is never restored in this method, so the cover fill covers only the clipped
        // shape and the border is clipped too.
        super.onDraw(canvas);
        canvas.drawPaint(coverPaint);
        switch (shape) {
            case SHAPE_ROUND_RECT:
                // The stroke is centered on the view edge, and the same rounded clip is still set,
                // so only the inner half of borderWidth shows.
                drawBorder(canvas);
                break;
        }
    }

    private void clipCircle(Canvas canvas) {
        // Example, 200x120: center (100, 60), radius 60. Integer division drops odd half pixels.
        int min = Math.min(getWidth(), getHeight());
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2, getHeight() / 2, min / 2, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    private void clipRoundRect(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rectF, outerRadii, Path.Direction.CW);
        canvas.clipPath(clipPath);
    }

    private void drawBorder(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        setupBorderPaint(borderWidth, borderColor);
        borderPath.reset();
        borderPath.addRoundRect(rectF, innerRadii, Path.Direction.CCW);
        canvas.drawPath(borderPath, borderPaint);
    }

    private void setupBorderPaint(int borderWidth, int borderColor) {
        // The paint is reset and rebuilt on every draw, so setBorderColor and setBorderWidth only
        // store the value and invalidate.
        borderPaint.reset();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    private void updateRadii() {
        if (cornerRadius > 0) {
            Arrays.fill(outerRadii, cornerRadius);
            Arrays.fill(innerRadii, cornerRadius);
        } else {
            innerRadii[0] = innerRadii[1] = cornerTopLeftRadius;
            innerRadii[2] = innerRadii[3] = cornerTopRightRadius;
            innerRadii[4] = innerRadii[5] = cornerBottomRightRadius;
            innerRadii[6] = innerRadii[7] = cornerBottomLeftRadius;
            outerRadii[0] = outerRadii[1] = cornerTopLeftRadius;
            outerRadii[2] = outerRadii[3] = cornerTopRightRadius;
            outerRadii[4] = outerRadii[5] = cornerBottomRightRadius;
            outerRadii[6] = outerRadii[7] = cornerBottomLeftRadius;
        }
    }

    /**
     * Setting a single corner clears the uniform radius; otherwise updateRadii would ignore the
     * per-corner values while cornerRadius is above 0.
     */
    private void applyCorners(boolean fromSingleCorner) {
        if (fromSingleCorner) {
            cornerRadius = 0;
        }
        updateRadii();
        invalidate();
    }

    /**
     * Takes -1, 0 or 1, as in the constants. The next draw applies it without a new layout.
     */
    public void setShape(int shape) {
        this.shape = shape;
        invalidate();
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
        coverPaint.setColor(this.coverColor);
        invalidate();
    }

    /**
     * The radius setters take dp and convert to pixels. setCornerRadius(0) falls back to the
     * per-corner values.
     */
    public void setCornerRadius(int dpRadius) {
        cornerRadius = ScreenUtils.dpToPx(dpRadius);
        applyCorners(false);
    }

    public void setCornerTopLeftRadius(int dpRadius) {
        cornerTopLeftRadius = ScreenUtils.dpToPx(dpRadius);
        applyCorners(true);
    }

    public void setCornerTopRightRadius(int dpRadius) {
        cornerTopRightRadius = ScreenUtils.dpToPx(dpRadius);
        applyCorners(true);
    }

    public void setCornerBottomLeftRadius(int dpRadius) {
        cornerBottomLeftRadius = ScreenUtils.dpToPx(dpRadius);
        applyCorners(true);
    }

    public void setCornerBottomRightRadius(int dpRadius) {
        cornerBottomRightRadius = ScreenUtils.dpToPx(dpRadius);
        applyCorners(true);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Takes pixels as given, unlike the radius setters.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }
}
