/*
 * Loads video cards through DPSdk.factory with ad code ids and checks what happens when the ad
 * loads get no fill. Card is both the ad listener given to the params and the collector of loaded
 * elements. load() waits until Card has heard the expected number of fill failures and has at
 * least one element. The fill-fail events are read back from the content server that the rule
 * runs. The second test loads ads straight through AdManager, using each card's params hash as its
 * widget hash, to reach one card's listener and not the other.
 */
package com.bytedance.sdk.dp.proguard.videocard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.adconfig.AdRequest;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The video card's ads (VideoCardController, VideoCardElement) against the ad SDK stand-in, which
 * fills nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardAdsTest {

    /**
     * Provides the content server whose recorded "/api/event" requests carry the fill-fail
     * reports.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Both ad loads of the card end in no fill; the host hears of each, each is reported,
     * and the card still loads.
     */
    @Test
    public void cardAdLoadsEndInFillFailAndCardLoads() throws Exception {
        Card card = load("801", "802");

        Set<Object> adIds = new HashSet<>();
        for (Map<String, Object> map : card.heard) {
            adIds.add(map.get("ad_id"));
        }
        // One callback for each code id: the outer id 801 and the inner id 802.
        assertEquals(2, card.heard.size());
        assertEquals(new HashSet<Object>(Arrays.asList("801", "802")), adIds);
        assertEquals(1, card.elements.size());

        final Set<String> reported = new HashSet<>();
        // Events may arrive after the callbacks, so each poll rebuilds the set from everything
        // recorded so far and stops once both ids are in.
        ServerRule.await(() -> {
            reported.clear();
            for (ContentServer.Recorded recorded : rule.server.getRecorded("/api/event")) {
                JSONObject event = recorded.json();
                if ("ad_fill_fail".equals(event.optString("event"))) {
                    reported.add(event.getJSONObject("params").getString("ad_id"));
                }
            }
            return reported.size() >= 2;
        });
        assertEquals(new HashSet<>(Arrays.asList("801", "802")), reported);
        // Releases the card's ads and listeners so they do not remain after the test.
        card.elements.get(0).destroy();
    }

    /**
     * Destroying one card releases its ads and listeners; another card with the same code
     * id keeps its own.
     */
    @Test
    public void destroyReleasesOnlyThatCard() throws Exception {
        // An empty inner code id means one ad load per card, so load waits for a single callback.
        Card first = load("701", "");
        Card second = load("701", "");

        first.elements.get(0).destroy();
        // Drops the callbacks from the initial loads, so only the two loads below are counted.
        first.heard.clear();
        second.heard.clear();
        // The widget hash ties the load to the destroyed first card; no listener of that card may
        // hear it. The trailing 0 is passed through as it stands.
        AdManager.getInstance().load(AdRequest.create("").setCodeId("701").setWidgetHash(first.params.hashCode()), 0);
        AdManager.getInstance().load(AdRequest.create("").setCodeId("701").setWidgetHash(second.params.hashCode()), 0);
        // Waits only for the second card; the first card's list is checked at that moment and must
        // still be empty.
        idleUntil(second, 1);

        assertEquals(1, second.heard.size());
        assertTrue(first.heard.isEmpty());
        second.elements.get(0).destroy();
    }

    private static Card load(String codeId, String innerCodeId) throws Exception {
        final Card card = new Card();
        card.params = DPWidgetVideoCardParams.obtain().adVideoCardCodeId(codeId)
                .adVideoCardInnerCodeId(innerCodeId).adListener(card);
        DPSdk.factory().loadVideoCard(card.params, new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(List<IDPElement> elements) {
                card.elements.addAll(elements);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // For example, load("801", "802") waits for 2 callbacks, while load("701", "") waits for
        // 1.
        idleUntil(card, innerCodeId.isEmpty() ? 1 : 2);
        return card;
    }

    private static void idleUntil(final Card card, final int heard) throws Exception {
        // The element must also be present, so the card has finished loading and is not just
        // reporting its ads.
        ServerRule.await(() -> card.heard.size() >= heard && !card.elements.isEmpty());
    }

    /**
     * Passed to adListener, so each onDPAdFillFail map lands in heard; params is kept so its
     * hashCode can address this card's ads later.
     */
    private static class Card extends IDPAdListener {
        final List<Map<String, Object>> heard = new ArrayList<>();
        final List<IDPElement> elements = new ArrayList<>();
        DPWidgetVideoCardParams params;

        @Override
        public void onDPAdFillFail(Map<String, Object> map) {
            heard.add(map);
        }
    }
}
