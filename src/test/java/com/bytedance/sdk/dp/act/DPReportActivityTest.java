/*
 * Robolectric tests of the report flow, run against the rule's content server: a DPReportActivity
 * launched through its static start() with draw params, a feed item and a result callback, and a
 * ReportFragment hosted on its own. Each test picks reasons by clicking radio buttons, presses
 * commit, and then checks several things: the requests recorded at /api/report, the latest toast,
 * the host listener and callback results, and whether the activity is finishing. The second test
 * nulls the static sParams field by reflection, so a bare activity build finds none of the inputs
 * that start() hands over.
 */
package com.bytedance.sdk.dp.act;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.report.ReportFragment;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DPReportActivityTest {

    /**
     * Group id of the reported feed. start() receives GROUP_ID + 500 as its string argument, so
     * the assertion on the recorded group_id shows the report carries the feed's id and not that
     * string.
     */
    private static final long GROUP_ID = 7000000000000000001L;
    /** Positions in the reason list: 319 (playback problem) and 321 (plagiarism). */
    private static final int PLAYBACK = 6;
    private static final int PLAGIARISM = 7;

    /**
     * Gives each test a content server, rule.server, whose recorded requests the assertions read.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * The form shows the reasons; plagiarism without a valid link is refused; a picked
     * reason reaches the server, the result reaches the host listener and the callback, and the
     * activity closes.
     */
    @Test
    public void submitsPickedReasonAndClosesWithResult() throws Exception {
        // The host listener appends the success flag and then the map's group_id, so indexes 0 and
        // 1 are read back at the end.
        final List<Object> hostResults = new ArrayList<>();
        final List<Boolean> callbackResults = new ArrayList<>();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
                hostResults.add(isSucceed);
                hostResults.add(map.get("group_id"));
            }
        });
        FeedItem feed = new FeedItem();
        feed.setGroupId(GROUP_ID);
        DPReportActivity.start(params, 0, String.valueOf(GROUP_ID + 500), feed,
                new DPReportActivity.ReportResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        callbackResults.add(result);
                    }
                });
        // The activity is taken from the launch that start() requested; idling the main looper
        // runs posted work so the reason list is bound before its adapter is counted.
        DPReportActivity activity = ServerRule.opened(DPReportActivity.class).get();
        ShadowLooper.idleMainLooper();

        RecyclerView list = activity.findViewById(R.id.ttdp_report_list);
        // Nine reason rows, and commit stays disabled until a reason is picked.
        assertEquals(9, list.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.ttdp_btn_report_commit).isEnabled());

        // Plagiarism needs a valid link to the original.
        pick(list, PLAGIARISM);
        ((EditText) activity.findViewById(R.id.ttdp_report_original_link)).setText("not a link");
        activity.findViewById(R.id.ttdp_btn_report_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.ttdp_report_original_correct_link_tip),
                ShadowToast.getTextOfLatestToast());
        // The refusal happens locally: nothing is sent and the activity stays open.
        assertTrue(rule.server.getRecorded("/api/report").isEmpty());
        assertFalse(activity.isFinishing());

        // Picking another reason replaces plagiarism, so the invalid link text no longer blocks
        // the commit.
        pick(list, PLAYBACK);
        activity.findViewById(R.id.ttdp_btn_report_commit).performClick();
        // Waits up to 5000 ms for one request, because the report need not have arrived when
        // performClick returns.
        List<ContentServer.Recorded> reports = rule.server.awaitRecorded("/api/report", 1, 5000);
        assertEquals("319", reports.get(0).params.get("reason"));
        assertEquals(String.valueOf(GROUP_ID), reports.get(0).params.get("group_id"));

        // The callback can come after the server's response, so the test polls for it and then
        // expects exactly one true result.
        ServerRule.await(() -> !callbackResults.isEmpty());
        assertEquals(1, callbackResults.size());
        assertTrue(callbackResults.get(0));
        assertEquals(true, hostResults.get(0));
        assertEquals(GROUP_ID, hostResults.get(1));
        assertTrue(activity.isFinishing());
    }

    /** Recreated by the system in a new process, without what start() handed over: it closes. */
    @Test
    public void closesWhenRecreatedWithoutItsInputs() throws Exception {
        // sParams is static; setting it to null leaves a freshly built activity without the inputs
        // it needs.
        Field params = DPReportActivity.class.getDeclaredField("sParams");
        params.setAccessible(true);
        params.set(null, null);
        // setup() runs the activity through create, start and resume, and by then it must already
        // be finishing.
        assertTrue(Robolectric.buildActivity(DPReportActivity.class).setup().get().isFinishing());
    }

    /** The form hosted with draw params and their listener but no report listener still reports. */
    @Test
    public void formWithoutReportListenerTellsTheHost() throws Exception {
        final List<Boolean> hostResults = new ArrayList<>();
        DPWidgetDrawParams params = DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPReportResult(boolean isSucceed) {
                hostResults.add(isSucceed);
            }
        });
        // newInstance(true) puts the form in a plain FragmentActivity; the result is expected
        // through the one-argument onDPReportResult of the draw listener.
        FragmentActivity host = ServerRule.show(ReportFragment.newInstance(true).setDrawParams(params)).get();
        ShadowLooper.idleMainLooper();
        pick((RecyclerView) host.findViewById(R.id.ttdp_report_list), PLAYBACK);
        host.findViewById(R.id.ttdp_btn_report_commit).performClick();
        // Checked right after the click with no wait, and exactly one true is expected.
        assertEquals(Collections.singletonList(true), hostResults);
    }

    /**
     * Clicks the radio button of the row at an adapter position. The row must already be laid out,
     * or holder is null, and performClick must return true, which needs a click listener on the
     * button.
     */
    private static void pick(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue(holder.itemView.findViewById(R.id.ttdp_item_radio_btn).performClick());
    }
}
