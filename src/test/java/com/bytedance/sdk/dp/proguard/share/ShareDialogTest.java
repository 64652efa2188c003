/*
 * Opens the share sheet on a plain Activity with share_types set through AdDataManager. It checks
 * which channel rows the RecyclerView shows and that a tap on a channel reaches the listener once
 * and closes the sheet. AppContext is set up before the settings and the dialog are used.
 */
package com.bytedance.sdk.dp.proguard.share;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * The sheet lists the configured channels (unsupported and repeated ones dropped,
     * copy link hidden) and a tap reaches the listener and closes the sheet.
     */
    @Test
    public void listsConfiguredChannelsAndTapReachesListener() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Five entries become two rows. The repeated "dislike" is dropped, "weibo" is left out as
        // unsupported, and "copy_link" is hidden by setCopyLinkVisible(false), which leaves
        // dislike and report.
        AdDataManager.getInstance().update(new JSONObject(
                "{\"share_types\":[\"dislike\",\"weibo\",\"copy_link\",\"report\",\"dislike\"]}"));
        Activity activity = Robolectric.setupActivity(Activity.class);

        final List<String> taps = new ArrayList<>();
        ShareDialog dialog = ShareDialog.create(activity);
        dialog.setListener(new ShareDialog.OnShareListener() {
            @Override
            public void onItemClick(String type) {
                taps.add(type);
            }
        });
        // This has to be set before show for the copy link entry to be missing from the list that
        // is checked.
        dialog.setCopyLinkVisible(false);
        dialog.show();
        // Runs posted work so the RecyclerView lays out its rows.
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.ttdp_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // The child count matches the item count, so both rows exist as views and can be clicked.
        assertEquals(2, list.getChildCount());
        assertEquals(activity.getString(R.string.ttdp_dislike_index_dislike_text),
                ((TextView) list.getChildAt(0).findViewById(R.id.ttdp_tv_title)).getText().toString());

        // The click goes to the channel layout inside row 1, the report row, and not to the row
        // view itself.
        list.getChildAt(1).findViewById(R.id.ttdp_ll_channel).performClick();
        assertEquals(1, taps.size());
        assertEquals(ShareHelper.REPORT, taps.get(0));
        // One tap both reports the type and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }
}
