/*
 * Sizes and places a video view from the stored video size and the screen size. measure turns the
 * parent's measure specs into a width and height that keep the video's aspect ratio, often
 * overflowing one side so the view is covered. applyLayoutParams picks the gravity for a
 * FrameLayout child. needsFullscreenLayout, used by both, reads DrawFragment's static screen size
 * and a device model check. setVideoSize must run first, or the video-specific branches are
 * skipped.
 */
package com.bytedance.sdk.dp.proguard.layout;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.proguard.analytics.DrawFragment;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;
import com.bytedance.sdk.dp.proguard.util.DeviceInfo;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.bytedance.sdk.dp.proguard.util.ScreenUtils;

/**
 * 视频View适配 测量 布局
 **/
public class MeasureHelper {
    /**
     * Both values are zero until setVideoSize, and zero turns off every aspect-based branch.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * 设置视频大小
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public ViewGroup.LayoutParams applyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return layoutParams;
        }
        // Params of any other type come back unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
            int screenHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
            //屏幕高宽比
            float screenDimensionsRatio = screenHeight / (float) screenWidth;
            FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
            params.gravity = Gravity.CENTER;
            //屏幕高宽比大于等于2，且视频竖向 底部展示
            if (screenDimensionsRatio >= 2 && videoWidth < videoHeight) {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
            //特定机型：按宽度适配后的视频高度小于屏幕高度则居中，否则顶部对齐
            if (MeasureHelper.needsFullscreenLayout() && videoWidth > 0 && videoHeight > 0) {
                //高适配
                int dimensionHeight = videoHeight * screenWidth / videoWidth;
                // For a 1080x1920 video on a 1080x1920 screen, dimensionHeight is 1920, which is
                // not less, so the result is top-aligned; this check runs last and overrides the
                // bottom gravity chosen above.
                if (dimensionHeight < screenHeight) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
            }
            return params;
        }
        return layoutParams;
    }

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size for UNSPECIFIED specs and the spec size for AT_MOST
        // or EXACTLY.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);

        int screenWidth = ScreenUtils.getScreenWidth(AppContext.getContext());
        int screenHeight = ScreenUtils.getScreenHeight(AppContext.getContext());
        //屏幕高宽比
        float screenDimensionsRatio = screenHeight / (float) screenWidth;

        // If either video dimension is zero, the default sizes are returned unchanged, which also
        // avoids dividing by zero below.
        if (videoWidth > 0 && videoHeight > 0) {
            //横屏视频
            if (videoWidth >= videoHeight) {
                LogUtils.debug("MeasureHelper", "videoWidth>videoHeight: " + videoWidth + "," + videoHeight);
                // On a landscape screen the height is kept and the width is derived: height 1080
                // and a 1280x720 video give width 1920; otherwise width 1080 gives height 607.
                if (screenDimensionsRatio < 1) {
                    width = (int) ((float) height / videoHeight * videoWidth);
                } else {
                    height = (int) ((float) width / videoWidth * videoHeight);
                }
            } else {
                // Portrait videos on screens of ratio 2 or more use the status-bar branch only
                // when AdDataManager enables the layout.
                if (screenDimensionsRatio < 2 || !AdDataManager.getInstance().isLayoutEnabled()) {
                    LogUtils.debug("MeasureHelper", "screen<2: " + screenWidth + "," + screenHeight);
                    //高宽比小于2的手机 或者配置未开启
                    if (screenDimensionsRatio < 1) {
                        width = (int) ((float) height / videoHeight * videoWidth);
                    } else {
                        width = width - 1;
                        int scaledHeight = width * videoHeight / videoWidth - 1;
                        // Example: width 1080 becomes 1079, and a 720x1280 video gives
                        // scaledHeight 1917. With height 2000, the width grows to 1079*2000/1917 =
                        // 1125, so the view covers the full height and overflows the sides.
                        if (scaledHeight < height && !MeasureHelper.needsFullscreenLayout()) {
                            //按照视频比例 高度覆盖满
                            width = width * height / scaledHeight;
                        } else {
                            //按照视频比例 宽度覆盖满
                            height = scaledHeight;
                        }
                    }
                } else if (screenDimensionsRatio >= 2) {
                    // The status bar height is subtracted first, then the same cover rule applies,
                    // here without the needsFullscreenLayout exception.
                    int barBottom = ScreenUtils.getStatusBarHeight(AppContext.getContext());
                    LogUtils.debug("MeasureHelper", "screen>=2: " + screenWidth + "," + screenHeight + ", bar: " + barBottom);
                    //高宽比 >= 2 时先减去栏高度
                    width = width - 1;
                    height = height - barBottom;
                    int scaledHeight = width * videoHeight / videoWidth - 1;
                    if (scaledHeight < height) {
                        //按照视频比例 高度覆盖满 宽度随之放大
                        width = width * height / scaledHeight;
                    } else {
                        height = scaledHeight;
                    }
                }
            }
        }
        // The result may be larger than the spec allows, which is how the view covers the other
        // side.
        return new int[]{width, height};
    }

    /**
     * This is true for the model matched by DeviceInfo, or when DrawFragment's stored size is
     * exactly 1080 wide and 1920 high.
     */
    public static boolean needsFullscreenLayout() {
        int screenWidth = DrawFragment.screenWidth;
        int screenHeight = DrawFragment.screenHeight;

        return DeviceInfo.isStfAl00Model() || (screenHeight == 1920 && screenWidth == 1080);
    }
}
