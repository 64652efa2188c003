/*
 * Loads single video cards through DPSdk.factory() in two variants and checks each delivered
 * element against the first open_sv_daoliu_card item on the content server. The checks cover its
 * fields, the title in its view, and that a click opens the draw player on its group id. setUp
 * empties ListCache and sets a connected wifi network before each test, and initSdk runs before
 * any load.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.bytedance.sdk.dp.act.DPDrawPlayActivityTest.assertOpensOn;
import static org.junit.Assert.assertEquals;

/**
 * Single video cards loaded as DPWidgetFactoryProxy.loadVideoSingleCard / loadVideoSingleCard4News
 * load them, against the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSingleCardControllerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        // The cards must come from this test's server, so any list cached earlier is dropped
        // first.
        ListCache.getInstance().clear();
        ServerRule.wifi();
    }

    /** Variants 0 and 1 each deliver one video element that opens the player on it. */
    @Test
    public void deliversOneVideoElementPerVariant() throws Exception {
        rule.initSdk();
        JSONObject first = rule.server.itemsOf("open_sv_daoliu_card").get(0);
        // Variant 0 uses loadVideoSingleCard and variant 1 uses loadVideoSingleCard4News. Both
        // must yield the same first server item.
        for (int variant = 0; variant <= 1; variant++) {
            // A new list for each variant makes the size check count only the load just made.
            final List<IDPElement> elements = new ArrayList<>();
            DPWidgetVideoSingleCardParams params = DPWidgetVideoSingleCardParams.obtain();
            if (variant == 0) {
                DPSdk.factory().loadVideoSingleCard(params, ServerRule.collect(elements));
            } else {
                DPSdk.factory().loadVideoSingleCard4News(params, ServerRule.collect(elements));
            }
            // No clock advance is needed here; posted work runs until an element arrives, failing
            // after 10 s.
            ServerRule.await(() -> !elements.isEmpty());
            assertEquals(1, elements.size());
            IDPElement element = elements.get(0);
            assertEquals(first.getString("title"), element.getTitle());
            assertEquals(first.getJSONObject("user_info").getString("name"), element.getUserName());
            assertEquals(first.getInt("comment_count"), element.getCommentCount());
            // publish_time is compared as a long, so the element keeps the server value unchanged.
            assertEquals(first.getLong("publish_time"), element.getPublishTime());

            View view = element.getView();
            assertEquals(first.getString("title"),
                    ((TextView) view.findViewById(R.id.ttdp_single_card_title)).getText().toString());
            // A click on the card's view must start the player on the card's group_id, which
            // assertOpensOn checks.
            view.performClick();
            assertOpensOn(first.getLong("group_id"));
        }
    }
}
