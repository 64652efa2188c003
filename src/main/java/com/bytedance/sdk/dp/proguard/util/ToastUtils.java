/*
 * Shows short toasts, either the platform's text toast or a caller's view whose first TextView
 * gets the text. Each show goes through runOnMain and then through replace, which cancels the
 * toast held in current before showing the new one and keeping it. A null context falls back to
 * the application context, and if that is also null nothing is shown.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.dp.proguard.app.AppContext;

/**
 * Short toasts. A new toast replaces the one showing; calls from other threads run on the main
 * thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Holds the last toast shown. It is only read or written inside runnables that run on the main
     * thread, so no lock is needed.
     */
    private static Toast current;

    private ToastUtils() {
    }

    public static void show(Context context, final String text) {
        final Context ctx = context != null ? context : AppContext.getContext();
        // An empty or null text shows nothing here, while showCustom still shows its view with
        // null text.
        if (ctx == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                replace(Toast.makeText(ctx, text, Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * Shows the given view as the toast, with the text in its first TextView.
     */
    public static void showCustom(Context context, final View view, final String text) {
        final Context ctx = context != null ? context : AppContext.getContext();
        if (ctx == null || view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                TextView textView = findTextView(view);
                if (textView != null) {
                    textView.setText(text);
                }
                Toast toast = new Toast(ctx);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                replace(toast);
            }
        });
    }

    /**
     * Cancels the toast showing.
     */
    public static void cancelAll(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }

    private static void replace(Toast toast) {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }

    /**
     * Searches depth-first in child order and returns the view itself if it is a TextView,
     * otherwise the first TextView found under the first child that has one. It returns null when
     * the tree holds no TextView.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void runOnMain(Runnable runnable) {
        // Compares loopers so that a call already on the main thread runs at once, in order with
        // the caller's other work, instead of waiting for the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
