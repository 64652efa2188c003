/*
 * Checks DislikeManager's popup. With AppContext initialised and an anchor button centred in a
 * laid-out activity, show() must open a showing DislikeDialog. The first window-focus change
 * places the panel, seen as getState().initial turning false. Clicking the no-dislike item must
 * then call onDislike once and dismiss the dialog.
 */
package com.bytedance.sdk.dp.core.view.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DislikeManagerTest {

    /**
     * The popup opens next to the anchor, and its item reports the dislike and closes.
     */
    @Test
    public void popupItemCallsOnDislike() {
        // AppContext is given the application before any dialog is built.
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        Button anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(120, 80, Gravity.CENTER));
        activity.setContentView(root);
        // Runs layout so the anchor has a position for the panel to be placed against.
        ShadowLooper.idleMainLooper();

        // A counter in an array so the anonymous listener can change it.
        final int[] dislikes = {0};
        DislikeManager.getInstance().show(activity, anchor, new DPDislikeRelativeLayout.OnDislikeListener() {
            @Override
            public void onDislike() {
                dislikes[0]++;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DislikeDialog);
        assertTrue(dialog.isShowing());
        // The first focus change places the panel next to the anchor.
        dialog.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper();
        assertFalse(((DislikeDialog) dialog).getState().initial);

        // performClick returns true only when a click listener handled the click.
        assertTrue(dialog.findViewById(R.id.ttdp_dislike_no_dislike_item).performClick());
        assertEquals(1, dislikes[0]);
        assertFalse(dialog.isShowing());
    }
}
