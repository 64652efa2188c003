package com.bytedance.sdk.dp.core.view.digg;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * One drawable of a like burst. It flies in a straight line from the start point at its angle
 * (0 right, PI/2 up, PI left) until the edge of its flight area, grows in the first part of the
 * flight and fades in the last part.
 */
public class FlyingItem {

    private static final int DEFAULT_SIZE = 60;

    private final Drawable drawable;
    private final int startX;
    private final int startY;
    private final double angle;
    private final double distance;
    private final int halfWidth;
    private final int halfHeight;
    private final Rect bounds = new Rect();

    public FlyingItem(Drawable drawable, int startX, int startY, Rect flightArea, double angle) {
        this.drawable = drawable;
        this.startX = startX;
        this.startY = startY;
        this.angle = angle;
        this.distance = distanceToEdge(startX, startY, flightArea, angle);
        int w = drawable != null ? drawable.getIntrinsicWidth() : -1;
        int h = drawable != null ? drawable.getIntrinsicHeight() : -1;
        halfWidth = (w > 0 ? w : DEFAULT_SIZE) / 2;
        halfHeight = (h > 0 ? h : DEFAULT_SIZE) / 2;
    }

    /**
     * Length of the ray from the start point to the area's left, right or top edge.
     */
    private static double distanceToEdge(int x, int y, Rect area, double angle) {
        if (area == null) {
            return 0;
        }
        double dx = Math.cos(angle);
        double dy = -Math.sin(angle);
        double d = Double.MAX_VALUE;
        if (dx > 1e-6) {
            d = Math.min(d, (area.right - x) / dx);
        } else if (dx < -1e-6) {
            d = Math.min(d, (area.left - x) / dx);
        }
        if (dy < -1e-6) {
            d = Math.min(d, (area.top - y) / dy);
        }
        if (d == Double.MAX_VALUE || d < 0) {
            return 0;
        }
        return d;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Rect getBounds(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        double travelled = distance * f;
        int cx = (int) (startX + Math.cos(angle) * travelled);
        int cy = (int) (startY - Math.sin(angle) * travelled);
        // From 60% to full size over the first 30% of the flight.
        float scale = 0.6f + 0.4f * Math.min(1f, f / 0.3f);
        int hw = (int) (halfWidth * scale);
        int hh = (int) (halfHeight * scale);
        bounds.set(cx - hw, cy - hh, cx + hw, cy + hh);
        return bounds;
    }

    /**
     * Opaque for the first 60% of the flight, then fading to 0.
     */
    public int getAlpha(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        if (f <= 0.6f) {
            return 255;
        }
        return (int) (255 * (1f - (f - 0.6f) / 0.4f));
    }
}
