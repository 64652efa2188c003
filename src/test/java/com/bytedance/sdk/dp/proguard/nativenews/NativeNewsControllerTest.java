/*
 * Loads native news through DPSdk.factory() after initSdk and compares the delivered items with
 * the server's first page of "__all__". It then enters the detail of the first item and checks the
 * title that DPNewsDetailActivity shows. The listener only collects items, and any error fails the
 * test.
 */
package com.bytedance.sdk.dp.proguard.nativenews;

import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPNewsDetailActivity;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.proguard.net.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class NativeNewsControllerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** Native news delivers the server's first page; entering an item opens its detail. */
    @Test
    public void loadDeliversItemsAndEnterOpensDetail() throws Exception {
        rule.initSdk();
        final List<IDPNativeData> news = new ArrayList<>();
        DPSdk.factory().loadNativeNews(DPWidgetNewsParams.obtain(), new IDPNativeData.DPNativeDataListener() {
            @Override
            public void onDPSuccess(List<IDPNativeData> data) {
                // Fills the shared list that the await below polls.
                news.addAll(data);
            }

            @Override
            public void onDPError(int code, String msg) {
                fail(code + " " + msg);
            }
        });
        // The clock advances 100 ms each round so delayed loading work runs.
        await(100, () -> !news.isEmpty());
        List<JSONObject> expected = rule.server.itemsOf("__all__");
        // At most 10 items are delivered, or fewer when the server has fewer.
        assertEquals(Math.min(10, expected.size()), news.size());
        // Items are compared by index, so the delivered order must match the server's order.
        for (int i = 0; i < news.size(); i++) {
            assertEquals(expected.get(i).getLong("group_id"), news.get(i).getGroupId());
            assertEquals(expected.get(i).getString("title"), news.get(i).getTitle());
        }

        IDPNativeData first = news.get(0);
        // ServerRule.opened then checks that the next started intent targets DPNewsDetailActivity
        // and builds that activity from it.
        DPSdk.factory().enterNewsDetail(DPWidgetNewsParams.obtain(), first.getGroupId(), first.getCategory());
        final DPNewsDetailActivity detail = ServerRule.opened(DPNewsDetailActivity.class).get();
        // The title view may not exist until the detail content has loaded, so the test waits for
        // it before reading it.
        await(100, () -> detail.findViewById(R.id.ttdp_detail_text_title) != null);
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.ttdp_detail_text_title)).getText().toString());
    }
}
