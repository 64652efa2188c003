/*
 * Tracks showing dislike dialogs in one process-wide instance and closes those owned by an
 * Activity when that Activity is destroyed. add puts a dialog in a weak set and registers a single
 * lifecycle callback on the Application. remove takes the dialog out. onActivityDestroyed collects
 * the dialogs whose getOwnerActivity is that Activity, drops them from the set and dismisses them.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the dislike dialogs that are showing. When an Activity is destroyed, the dialogs it owns
 * are dismissed (a DislikeDialog then leaves its window to the dying Activity and only lets go of
 * it). Adding a dialog twice keeps one entry; dialogs are held weakly.
 */
public class DislikeSafeDismissHandler {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DislikeSafeDismissHandler instance;

    /**
     * Backed by a WeakHashMap, so a dialog that nothing else references can leave the set without
     * remove being called.
     */
    private final Set<Dialog> dialogs = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());
    /**
     * Set only after a successful registration; while the application context is missing, each add
     * tries again.
     */
    private boolean registered;

    private DislikeSafeDismissHandler() {
    }

    public static DislikeSafeDismissHandler getInstance() {
        if (instance == null) {
            synchronized (DislikeSafeDismissHandler.class) {
                if (instance == null) {
                    instance = new DislikeSafeDismissHandler();
                }
            }
        }
        return instance;
    }

    public void add(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.add(dialog);
        register();
    }

    public void remove(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        dialogs.remove(dialog);
    }

    private void register() {
        if (registered) {
            return;
        }
        Context context = AppContext.getContext();
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycle);
            registered = true;
        }
    }

    private void dismissOwnedBy(Activity activity) {
        // Copied out first because removing from the set while iterating over it would throw
        // ConcurrentModificationException.
        List<Dialog> owned = new ArrayList<>();
        for (Dialog dialog : dialogs) {
            // Matched by identity with the dialog's owner Activity, which DislikeDialogBase sets
            // in its constructor.
            if (dialog != null && dialog.getOwnerActivity() == activity) {
                owned.add(dialog);
            }
        }
        for (Dialog dialog : owned) {
            dialogs.remove(dialog);
            // A failure in one dismiss is swallowed, so the other owned dialogs are still
            // dismissed.
            try {
                dialog.dismiss();
            } catch (Throwable ignore) {
            }
        }
    }

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dismissOwnedBy(activity);
        }
    };
}
