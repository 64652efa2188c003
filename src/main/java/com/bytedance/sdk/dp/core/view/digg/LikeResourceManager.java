package com.bytedance.sdk.dp.core.view.digg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bytedance.sdk.dp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the drawables of a like burst and the colour of the combo count. Longer combos give
 * bigger bursts.
 */
public class LikeResourceManager {

    private static final int[] BURST_RES = {
            R.drawable.ttdp_digg_burst_1,
            R.drawable.ttdp_digg_burst_2,
            R.drawable.ttdp_digg_burst_3,
            R.drawable.ttdp_digg_burst_4
    };

    private static final int MIN_ITEMS = 6;
    private static final int MAX_ITEMS = 9;

    /**
     * One new drawable per item, so items of one burst never share bounds or alpha. For example,
     * a count of 1 gives 6 items and a count of 15 or more gives 9.
     */
    public List<Drawable> getDrawables(Context context, int number) {
        List<Drawable> drawables = new ArrayList<>();
        if (context == null || number <= 0) {
            return drawables;
        }
        int count = Math.min(MAX_ITEMS, MIN_ITEMS + number / 5);
        for (int i = 0; i < count; i++) {
            Drawable drawable = ContextCompat.getDrawable(context, BURST_RES[(number + i) % BURST_RES.length]);
            if (drawable != null) {
                drawables.add(drawable.mutate());
            }
        }
        return drawables;
    }

    public int getNumberColor(Context context) {
        return ContextCompat.getColor(context, R.color.ttdp_digg_number_color);
    }
}
