/*
 * Checks DPMarqueeView's pause and resume by reading where its text is drawn, under Robolectric's
 * native graphics so drawing really runs. The view is measured at an exact 300 px width, and the
 * system clock is advanced between draws. textX records the x of the first drawText call on a
 * Canvas subclass.
 */
package com.bytedance.sdk.dp.core.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DPMarqueeViewTest {

    /** A paused marquee holds its place through redraws and goes on from it on resume. */
    @Test
    public void pauseHoldsTextWhereItIs() {
        DPMarqueeView view = new DPMarqueeView(RuntimeEnvironment.getApplication());
        view.setText("这是一条会滚动的很长的公告文字");
        // Exact 300 px width with a height spec of 0; the assertions below need the text to
        // overflow that width and scroll.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0);
        view.resume();
        float start = textX(view);
        // 200 ms on the clock must move the text.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        float paused = textX(view);
        assertNotEquals(start, paused, 0.01f);

        view.pause();
        // A full second passes while paused, and the drawn position must not change.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        assertEquals(paused, textX(view), 0.01f);
        view.resume();
        assertEquals(paused, textX(view), 0.01f);
    }

    /** Draws the view and gives where its first copy of the text starts. */
    private static float textX(DPMarqueeView view) {
        // A one-element array so the anonymous canvas can write to it. It stays NaN until the
        // first drawText, and stays NaN if nothing is drawn.
        final float[] x = {Float.NaN};
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, float textX, float y, Paint paint) {
                if (Float.isNaN(x[0])) {
                    x[0] = textX;
                }
            }
        });
        return x[0];
    }
}
