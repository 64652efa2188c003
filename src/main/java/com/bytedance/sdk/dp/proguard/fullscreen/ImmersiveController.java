/*
 * Switches an activity between a landscape fullscreen mode and portrait. Entering saves the
 * window's cutout mode and decor view visibility, adds the fullscreen and no-limits window flags,
 * requests landscape, and posts a delayed message on a main-looper handler. That message then
 * reaches onMessage, which applies FullScreenUtils to the same activity. Exiting drops that
 * message, writes back the saved values, clears the flags if they took, and requests portrait. The
 * activity is looked up again on each call from the target view or the stored context.
 */
package com.bytedance.sdk.dp.proguard.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.sdk.dp.proguard.util.WeakHandler;

/**
 * 沉浸模式管理
 * <p>
 * Enters and leaves fullscreen on the activity found from a view or the stored context. On
 * exit it restores the cutout mode and UI visibility saved on entry.
 */
public class ImmersiveController implements WeakHandler.Callback {

    /**
     * This is the what code of the delayed message that applies the system UI flags after
     * enterFullscreen.
     */
    private final static int EVENT_FULL_SCREEN = 100;
    private Context context;
    private boolean fullscreen;
    /**
     * This is true only if FLAG_FULLSCREEN was read back from the attributes after it was added,
     * and it decides whether exit clears the two window flags.
     */
    private boolean flagsApplied = false;
    /**
     * These hold the values captured by the last enterFullscreen that found a window, and exit
     * writes them back as they stand.
     */
    private int originalCutoutMode = 0;
    private int originalUiVisibility = -1;

    private WeakHandler handler;

    public static ImmersiveController create(Context context) {
        return new ImmersiveController(context);
    }

    private ImmersiveController(Context context) {
        this.context = context;
        // A main looper means onMessage touches the window on the UI thread, even if the
        // controller is built on another thread.
        this.handler = new WeakHandler(Looper.getMainLooper(), this);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * The choice follows the fullscreen field and not the window's real state, so changes made by
     * other code are not seen here.
     */
    public void toggle(View target) {
        if (isFullscreen()) {
            exitFullscreen(target);
        } else {
            enterFullscreen(target);
        }
    }

    public void exitFullscreen(View target) {
        // The field is cleared before the activity lookup, so isFullscreen is false even when no
        // activity is found and the method returns early.
        fullscreen = false;
        // A fullscreen message still pending from a quick toggle must not apply after exit.
        handler.removeMessages(EVENT_FULL_SCREEN);
        Activity activity = findActivity(target);
        if (activity == null) {
            return;
        }
        if (activity.getWindow() != null) {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = originalCutoutMode;
                window.setAttributes(attributes);
            }
            window.getDecorView().setSystemUiVisibility(originalUiVisibility);
        }
        // The flags are only cleared if enter saw them take effect.
        if (flagsApplied && activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Portrait is always requested, whatever the orientation was before entry.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void enterFullscreen(View target) {
        // The state flips and the delayed message is posted even when no activity or window is
        // found.
        fullscreen = true;
        flagsApplied = false;
        Activity activity = findActivity(target);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    originalCutoutMode = attributes.layoutInDisplayCutoutMode;
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(attributes);
                }
                if (window.getDecorView() != null) {
                    originalUiVisibility = window.getDecorView().getSystemUiVisibility();
                }

                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // The flags are read back instead of assumed, so that exit clears only what really
                // took.
                flagsApplied = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Message msg = handler.obtainMessage(EVENT_FULL_SCREEN, target);
        // The system UI flags are applied 100 ms later, after the window flags and the landscape
        // request above.
        handler.sendMessageDelayed(msg, 100);
    }

    /**
     * The lookup order is the target's context, then the stored context, then the base context of
     * each of these when it is a ContextWrapper. Only one wrapper level is unwrapped, and the
     * result is null if none of these is an Activity.
     */
    private Activity findActivity(View target) {
        Activity activity = null;
        if (target != null && target.getContext() instanceof Activity) {
            activity = (Activity) target.getContext();
        }
        if (activity == null && context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null && target != null && target.getContext() instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) target.getContext();
            if (contextWrapper.getBaseContext() != null && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }
        if (activity == null && context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() != null && contextWrapper.getBaseContext() instanceof Activity) {
                activity = (Activity) contextWrapper.getBaseContext();
            }
        }
        return activity;
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == EVENT_FULL_SCREEN) {
            // Any Throwable is swallowed, so a failure leaves only the window flags from
            // enterFullscreen in place.
            try {
                View target = null;
                if (msg.obj instanceof View) {
                    target = (View) msg.obj;
                }
                Activity activity = findActivity(target);
                FullScreenUtils.setFullScreen(activity);
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Pending messages are dropped, but the handler stays usable, so a later enterFullscreen posts
     * again.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
