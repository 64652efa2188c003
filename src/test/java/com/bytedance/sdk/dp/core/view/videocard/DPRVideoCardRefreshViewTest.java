/*
 * Draws a DPRVideoCardRefreshView that has no background, inside a 40 by 40 FrameLayout, into a
 * bitmap and expects at least one pixel to be painted.
 */
package com.bytedance.sdk.dp.core.view.videocard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DPRVideoCardRefreshViewTest {

    /** Without a background the bar is still drawn when its parent draws. */
    @Test
    public void drawsBarWithoutBackground() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(new DPRVideoCardRefreshView(RuntimeEnvironment.getApplication()),
                new FrameLayout.LayoutParams(40, 40));
        // Both measure specs are 0, that is unspecified; the layout call then fixes the parent and
        // child at 40 by 40.
        parent.measure(0, 0);
        parent.layout(0, 0, 40, 40);
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        parent.draw(new Canvas(bitmap));
        int drawn = 0;
        // A new ARGB_8888 bitmap starts fully transparent, every pixel 0, so any pixel that is not
        // 0 was painted by the draw.
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                drawn += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 0);
    }
}
