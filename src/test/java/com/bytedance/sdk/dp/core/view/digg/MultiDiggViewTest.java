package com.bytedance.sdk.dp.core.view.digg;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiDiggViewTest {

    /**
     * A tap on the like anchor bursts and shows the count; a quick second tap on a liked
     * item is taken by the combo and raises the count.
     */
    @Test
    public void tapShowsBurstAndCount() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(120, 120, Gravity.BOTTOM | Gravity.LEFT));
        activity.setContentView(root);
        MultiDiggView diggView = MultiDiggFactory.create(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(diggView.getMeasuredWidth() > 0);

        assertFalse(tap(diggView, anchor, false));
        MultiDiggNumberView number = findNumberView(diggView);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertEquals(1, number.getCount());

        // The combo window runs on the wall clock, so the second tap comes right away.
        assertTrue(tap(diggView, anchor, true));
        assertEquals(2, number.getCount());

        // The bursts' items start at the anchor.
        assertTrue(burstPixels(diggView) > 0);

        // After the burst is over nothing is drawn any more.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, burstPixels(diggView));
    }

    private static boolean tap(MultiDiggView view, View anchor, boolean liked) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0);
        view.onDiggTouch(anchor, liked, down);
        return view.onDiggTouch(anchor, liked, up);
    }

    private static MultiDiggNumberView findNumberView(MultiDiggView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof MultiDiggNumberView) {
                return (MultiDiggNumberView) view.getChildAt(i);
            }
        }
        throw new AssertionError("no number view");
    }

    /** Counts pixels of the splash layer (child 0) that are drawn. */
    private static int burstPixels(MultiDiggView view) {
        View splash = view.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(splash.getWidth(), splash.getHeight(), Bitmap.Config.ARGB_8888);
        splash.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    count++;
                }
            }
        }
        return count;
    }
}
