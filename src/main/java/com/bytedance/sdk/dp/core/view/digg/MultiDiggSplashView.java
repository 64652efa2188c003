/*
 * Draws bursts of drawables that fly upward from a touch point, one burst per setNumber call.
 * setNumber asks the LikeResourceManager for the drawables for a count, gives each one an angle
 * and a travel height, and starts an animator for that burst. A shared repeating animator only
 * calls postInvalidate, so the view redraws while any burst is alive. onDraw asks each FlyingItem
 * for its bounds and alpha at its burst's current fraction. setLikeResourceManager must be called
 * first, or setNumber does nothing, and setTouchPosition should come before setNumber because
 * bursts start at touchX/touchY.
 */
package com.bytedance.sdk.dp.core.view.digg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 点赞View
 */
public class MultiDiggSplashView extends View {
    /**
     * Default burst length in milliseconds; setDuration changes only bursts created after the
     * call.
     */
    private long duration = 550;
    /**
     * Both distances are in pixels, converted from 350dp and 200dp. Math.nextInt(maxDistance -
     * minDistance) requires maxDistance to stay larger. At density 2 they are 700 and 400, so each
     * height falls in [400, 700).
     */
    private int maxDistance;
    private int minDistance;
    private int touchX, touchY;
    private double angle = 0;
    private int screenWidth;
    private int dirX = 0, dirY = 0;
    /**
     * Repeats forever and only triggers redraws; the first burst to start runs it and the last
     * burst to end cancels it.
     */
    private ValueAnimator animator;
    /**
     * Maps each live burst's animator to its items; entries leave on animation end, so onDraw
     * draws only running bursts.
     */
    private ArrayMap<ValueAnimator, List<FlyingItem>> animatorDrawables = new ArrayMap<>();

    private LikeResourceManager resourceManager;

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            postInvalidate();
        }
    };

    public MultiDiggSplashView(Context context) {
        this(context, null);
    }

    public MultiDiggSplashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiDiggSplashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxDistance = (int) dpToPx(context,350);
        minDistance = (int) dpToPx(context,200);
        screenWidth = ScreenUtils.getScreenWidth(context);
        animator = ValueAnimator.ofFloat(0,1).setDuration(duration);
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void setDuration(long duration) {
        if (duration > 0) {
            this.duration = duration;
        }
    }

    /**
     * Chooses a quadrant from which half of the screen the point is in and whether there is room
     * above it. If no branch matches, the previous angle and directions stay: for example x
     * exactly at half width, or (at density 2) y between 300 and 400.
     */
    public void setTouchPosition(int x, int y) {
        touchX = x;
        touchY = y;
        if (touchX < screenWidth/2 && touchY > minDistance) {
            angle = 0;
            dirX = 1;
            dirY = -1;
        } else if (touchX < screenWidth/2 && touchY < maxDistance - minDistance) {
            angle = -1 * Math.PI / 2;
            dirX = 1;
            dirY = 1;
        } else if (touchX > screenWidth/2 && touchY > minDistance) {
            angle = Math.PI / 2;
            dirX = -1;
            dirY = -1;
        } else if (touchX > screenWidth/2 && touchY < maxDistance - minDistance) {
            angle = Math.PI;
            dirX = -1;
            dirY = 1;
        }
    }

    public void setNumber(int number) {
        if (resourceManager != null) {
            List<Drawable> drawables = resourceManager.getDrawables(getContext(), number);
            Random random = new Random();
            List<FlyingItem> flyingItems = new ArrayList<>();
            int distance = minDistance + random.nextInt(maxDistance - minDistance);
            Rect bounds = new Rect();
            bounds.left = 0;
            bounds.right = getMeasuredWidth();
            bounds.top = touchY - distance;
            bounds.bottom = touchY;
            // Angle from the touch point to the right edge at this height. Example: width 1080,
            // touchX 540, distance 540 gives atan(1) = π/4. minAngle is then π/4 minus a random
            // part of π/4, so it lands in [0, π/4].
            double edgeAngle = Math.atan(1.0 * distance / (bounds.right - touchX));
            double minAngle = Math.max(0, edgeAngle - random.nextDouble() * (Math.PI/2 - edgeAngle));
            // The same for the left edge, measured from the other side. With the numbers above
            // this gives 3π/4, and maxAngle lands in [3π/4, π].
            edgeAngle = Math.atan(-1.0 * distance / touchX) + Math.PI;
            double maxAngle = Math.min(Math.PI, edgeAngle + random.nextDouble() * (edgeAngle - Math.PI/2));
            // Splits the range into equal slices and puts each item at a random point in its own
            // slice, so items spread out without lining up. With no drawables the loop is skipped.
            double step = (maxAngle - minAngle) / drawables.size();
            for (int i = 0; i < drawables.size(); i++) {
                double itemAngle = minAngle + random.nextDouble() * step;
                minAngle += step;
                Drawable drawable = drawables.get(i);
                // Each item draws its own height, so the items in one burst travel different
                // distances.
                distance = minDistance + random.nextInt(maxDistance - minDistance);
                bounds = new Rect();
                bounds.left = 0;
                bounds.right = getMeasuredWidth();
                bounds.top = touchY - distance;
                bounds.bottom = touchY;
                flyingItems.add(new FlyingItem(drawable, touchX, touchY, bounds, itemAngle));
            }
            ValueAnimator animator = ValueAnimator.ofFloat(0,1).setDuration(duration);
            animatorDrawables.put(animator, flyingItems);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorDrawables.remove(animation);
                    // The last burst to finish stops the shared redraw animator.
                    if (animatorDrawables.size() == 0) {
                        MultiDiggSplashView.this.animator.cancel();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // Each new burst makes sure the shared redraw animator is running.
                    if (!MultiDiggSplashView.this.animator.isRunning()) {
                        MultiDiggSplashView.this.animator.start();
                    }
                }
            });
            animator.start();
        }
    }

    public void setLikeResourceManager(LikeResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<ValueAnimator, List<FlyingItem>> entry : animatorDrawables.entrySet()) {
            ValueAnimator animator = entry.getKey();
            List<FlyingItem> flyingItems = entry.getValue();
            for (int i = 0; i < flyingItems.size(); i++) {
                FlyingItem flyingItem = flyingItems.get(i);
                Drawable drawable = flyingItem.getDrawable();
                // Fraction from 0 to 1 of this item's burst animator; it drives both position and
                // fade.
                float value = (Float) animator.getAnimatedValue();
                Rect bounds = flyingItem.getBounds(value);
                drawable.setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
                drawable.setAlpha(flyingItem.getAlpha(value));
                drawable.draw(canvas);
            }
        }
    }

    private float dpToPx(Context context, float dp) {
        // Adding 0.5 makes the later int cast round to the nearest pixel instead of truncating.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
