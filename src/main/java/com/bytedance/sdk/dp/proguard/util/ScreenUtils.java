/*
 * Caches display metrics from the app context in static fields and provides unit conversion,
 * screen size, status-bar height, touch-area, visibility and color helpers. The metric fields
 * start at -1 to mean "not loaded". initDisplayInfo fills them while any is missing, and on every
 * call it swaps width and height to match the current orientation. The dp/sp conversions read the
 * system resources directly and do not use the cached fields.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import java.lang.reflect.Field;

public final class ScreenUtils {
    /**
     * A value of -1 marks a metric as not yet read. statusBarHeight is cached separately by
     * getStatusBarHeight.
     */
    private static float density = -1;
    private static int densityDpi = -1;
    private static float scaledDensity = -1;
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int statusBarHeight = -1;
    private static int navBarHeight = -1;

    static {
        // Runs when the class is first used. If there is no app context yet, the fields stay -1
        // and the next getter retries.
        initDisplayInfo(AppContext.getContext());
    }

    private static boolean isDisplayInfoMissing() {
        return density < 0 || densityDpi < 0 || scaledDensity < 0
                || screenWidth < 0 || screenHeight < 0;
    }

    private static void initDisplayInfo(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        if (context == null) {
            return;
        }

        // Metrics are loaded only while any of them is missing, so later calls reuse the first
        // reading.
        if (isDisplayInfoMissing()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            density = dm.density;
            densityDpi = dm.densityDpi;
            scaledDensity = dm.scaledDensity;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }

        if (context.getResources() != null
                && context.getResources().getConfiguration() != null) {
            // Makes width the shorter side in portrait and the longer side in landscape. For
            // example, a cached 1080x2340 read in landscape becomes 2340x1080.
            if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                if (screenWidth > screenHeight) {
                    int w = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = w;
                }
            } else {
                if (screenWidth < screenHeight) {
                    int w = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = w;
                }
            }
        }
    }

    public static int dpToPx(float dpVal) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(float pxVal) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        // A zero density falls back to 1, so the division never divides by zero.
        return (int) (pxVal / (density == 0.0f ? 1.0f : density) + 0.5f);
    }

    public static int spToPx(float spVal) {
        return (int) (spVal * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Get the exact width of the device screen
     *
     * @param context if it is null , will reload the default param
     */
    public static int getScreenWidth(Context context) {
        initDisplayInfo(context);
        return screenWidth;
    }

    /**
     * Get the exact height of the device screen
     *
     * @param context if it is null , will reload the default param
     */
    public static int getScreenHeight(Context context) {
        initDisplayInfo(context);
        return screenHeight;
    }

    /**
     * Get the adjusted width of the device screen by orientation
     */
    public static int getOrientedWidth(Context context) {
        // The context must be non-null here, because its configuration is read directly below.
        initDisplayInfo(context);
        // After the swap, the shorter side is the width in portrait and the height in landscape,
        // so this returns the shorter screen side.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            return screenWidth;
        }
        return screenHeight;
    }

    public static void expandTouchArea(View view, int bigger) {
        expandTouchArea(view, bigger, bigger, bigger, bigger);
    }

    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        Rect rect = new Rect();
        // The hit rect is in the parent's coordinates and only means something after layout.
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;

        // The parent must be a View. Setting the delegate replaces any delegate the parent already
        // had, so only the last child expanded under a parent gets the larger area.
        View parentView = (View) view.getParent();
        ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(rect, view);
        parentView.setTouchDelegate(touchDelegate);
    }

    private static boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    public static void setVisibilitySafe(View view, int visibility) {
        if (view == null) {
            return;
        }
        // Skips null views, calls that would change nothing, and values other than the three
        // visibility constants.
        if (view.getVisibility() == visibility) {
            return;
        }
        if (!isValidVisibility(visibility)) {
            return;
        }
        view.setVisibility(visibility);
    }

    public static int getStatusBarHeight(Context context) {
        // Only positive heights short-circuit here, so a 0 result is looked up again on the next
        // call.
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        if (context == null) {
            return 0;
        }

        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            height = context.getResources().getDimensionPixelSize(id);
        }

        if (height <= 0) {
            // Falls back to reading the resource id through reflection on the internal dimen
            // class. Any failure leaves the height at 0.
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(obj).toString());
                height = context.getResources().getDimensionPixelSize(resId);
            } catch (Throwable e) {
                // ignore
            }
        }

        statusBarHeight = height;
        return height;
    }

    /**
     * Consumes long clicks on the given web view so they have no effect.
     */
    public static void disableLongClick(WebView webView) {
        if (webView != null) {
            webView.setLongClickable(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }

    public static int parseColor(String colorStr) {
        int color;
        // A null or empty string returns white. Any other invalid string makes Color.parseColor
        // throw IllegalArgumentException.
        if (TextUtils.isEmpty(colorStr)) {
            return Color.WHITE;
        }

        color = Color.parseColor(colorStr);
        /**
         * #RRGGBBAA to ARGB
         */
        if (colorStr.length() == 9) {
            // Color.parseColor reads nine characters as #AARRGGBB, so the int holds the string's
            // RRGGBBAA bytes, and the shifts move the last byte to the top. "#FF000080" parses to
            // 0xFF000080, which becomes 0x80000000 | 0x00FF0000 = 0x80FF0000, a half-transparent
            // red.
            color = (color << 24) | (color >>> 8);
        }
        return color;
    }

    /**
     * Only validates the string. Returns the original string, or defaultValue when the input is
     * null or unparsable.
     */
    public static String parseColorOrDefault(String colorStr, String defaultValue) {
        try {
            Color.parseColor(colorStr);
            return colorStr;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

}
