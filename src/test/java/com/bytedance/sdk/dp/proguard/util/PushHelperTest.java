package com.bytedance.sdk.dp.proguard.util;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.core.bunewsdetail.DPNewsStatusView;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bytedance.sdk.dp.act.DPNewsDetailActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Job 6: a pushed group id is loaded from the server and shown; an unknown id shows the error. */
    @Test
    public void pushOpensLoadedItemOrError() throws Exception {
        long gid = 7000000000000000012L;
        final DPNewsDetailActivity shown = push(String.valueOf(gid));
        await(() -> shown.findViewById(R.id.ttdp_detail_text_title) != null);
        assertEquals(rule.server.findItem(gid).getString("title"),
                ((TextView) shown.findViewById(R.id.ttdp_detail_text_title)).getText().toString());

        final DPNewsDetailActivity failed = push("42");
        final DPNewsStatusView status = failed.findViewById(R.id.ttdp_news_detail_status_view);
        await(() -> status.getErrorView().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.ttdp_news_detail_close).getVisibility());
    }

    private static DPNewsDetailActivity push(String groupId) {
        PushHelper.openNewsFromPush(DPWidgetNewsParams.obtain().pushGroupId(groupId, "news_finance"));
        return Robolectric.buildActivity(DPNewsDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }
}
