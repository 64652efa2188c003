package com.bytedance.sdk.dp.proguard.videocard;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.core.view.VerticalViewPager;
import com.bytedance.sdk.dp.proguard.analytics.ListCache;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.events.CardInsertEvent;
import com.bytedance.sdk.dp.proguard.events.CardRemoveEvent;
import com.bytedance.sdk.dp.proguard.events.CardSelectEvent;
import com.bytedance.sdk.dp.proguard.model.EmptyCardModel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.bytedance.sdk.dp.act.DPDrawPlayActivityTest.currentItem;
import static com.bytedance.sdk.dp.act.DPDrawPlayActivityTest.openedPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Video cards loaded as DPWidgetFactoryProxy.loadVideoCard / loadSmallVideoCard load them, against
 * the replacement content server, shown in a host activity.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCardControllerTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final List<IDPElement> elements = new ArrayList<>();
    private final List<Object> clicked = new ArrayList<>();
    private List<JSONObject> videos;

    @Before
    public void setUp() {
        ListCache.getInstance().clear();
        ServerRule.wifi();
        videos = rule.server.itemsOf("open_sv_daoliu_card");
    }

    /** A strip of the server's videos; a tapped card opens the player on it; type 2 too. */
    @Test
    public void stripShowsVideosAndTapOpensPlayerAtItem() throws Exception {
        rule.initSdk();
        for (int type = 1; type <= 2; type++) {
            RecyclerView strip = showCard(type);
            assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) strip.getLayoutManager()).getOrientation());
            // header, the page of 10 videos, footer
            assertEquals(12, strip.getAdapter().getItemCount());
            View card = strip.findViewHolderForAdapterPosition(1).itemView;
            assertEquals(videos.get(0).getString("title"),
                    ((TextView) card.findViewById(R.id.ttdp_video_card_item_title)).getText().toString());
            assertEquals(ContentItemProvider.cardWidth(type), card.getWidth());

            strip.findViewHolderForAdapterPosition(2).itemView.performClick();
            assertEquals(videos.get(1).getLong("group_id"), clicked.get(clicked.size() - 1));
            assertEquals(videos.get(1).getLong("group_id"), currentItem(openedPlayer()).getGroupId());
        }
        assertTrue(ContentItemProvider.cardWidth(2) < ContentItemProvider.cardWidth(1));
    }

    /** A page change in the player moves the card's selection. */
    @Test
    public void playerPageChangeMovesCardSelection() throws Exception {
        RecyclerView strip = showCard(1);
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        DPDrawPlayActivity player = openedPlayer();
        ((VerticalViewPager) player.findViewById(R.id.ttdp_draw_pager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        assertEquals(videos.get(4).getLong("group_id"), currentItem(player).getGroupId());
        // slot 5 (after the header) is now the first whole card of the strip
        assertEquals(5, ((LinearLayoutManager) strip.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    /**
     * A video removed in the player leaves the strip, also after another card left its screen; no
     * empty card while videos remain.
     */
    @Test
    public void removedVideoLeavesStripWithoutEmptyCard() throws Exception {
        RecyclerView gone = showCard(1);
        RecyclerView strip = showCard(1);
        ((ViewGroup) gone.getRootView().findViewById(android.R.id.content)).removeAllViews();
        List<Object> shown = ((VideoCardAdapter) strip.getAdapter()).getItems();
        CardRemoveEvent event = new CardRemoveEvent();
        event.setRemovedItem((FeedItem) shown.get(1));
        EventBus.getInstance().post(event);
        assertEquals(11, shown.size());
        assertEquals(videos.get(1).getLong("group_id"), ((FeedItem) shown.get(1)).getGroupId());
    }

    /**
     * A card made from a list of its own: its unfilled ad card, a removed last video and an
     * inserted video change the list as they change the strip.
     */
    @Test
    public void cardListKeepsStripSlots() throws Exception {
        FeedItem ad = new FeedItem();
        ad.setType("ad");
        List<Object> items = new ArrayList<Object>(Arrays.asList(ad, video(1)));
        List<Object> shown = ((VideoCardAdapter) host(items).getAdapter()).getItems();
        assertEquals(3, shown.size());
        assertEquals(shown, items);

        CardRemoveEvent event = new CardRemoveEvent();
        event.setRemovedItem(video(1));
        event.send();
        assertTrue(shown.get(1) instanceof EmptyCardModel);
        assertEquals(shown, items);

        new CardInsertEvent(video(2)).send();
        assertEquals(2, ((FeedItem) shown.get(1)).getGroupId());
        assertEquals(3, shown.size());
        assertEquals(shown, items);
    }

    /** Cards made from an empty or no list take the player's events without failing. */
    @Test
    public void emptyCardsTakeEvents() throws Exception {
        assertEquals(0, host(new ArrayList<Object>()).getAdapter().getItemCount());
        host(null);
        new CardInsertEvent(video(1)).send();
        CardSelectEvent.obtain().setItem(video(1)).send();
    }

    private static FeedItem video(long groupId) {
        FeedItem item = new FeedItem();
        item.setGroupId(groupId);
        item.setVideo(true);
        return item;
    }

    /** Shows a card made from the list, as VideoCardElement makes it, in a host activity. */
    private static RecyclerView host(List<Object> items) {
        View card = new VideoCardElement(items, items, null, 1, null, "").getView();
        Robolectric.setupActivity(Activity.class).setContentView(card);
        ShadowLooper.idleMainLooper();
        return card.findViewById(R.id.ttdp_video_card_rv);
    }

    /** Loads the card as the factory does and shows its one element in a host activity. */
    private RecyclerView showCard(int type) throws Exception {
        elements.clear();
        DPWidgetVideoCardParams params = DPWidgetVideoCardParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPItemClick(Map<String, Object> map) {
                clicked.add(map.get("group_id"));
            }
        });
        if (type == 1) {
            DPSdk.factory().loadVideoCard(params, ServerRule.collect(elements));
        } else {
            DPSdk.factory().loadSmallVideoCard(params, ServerRule.collect(elements));
        }
        ServerRule.await(() -> !elements.isEmpty());
        assertEquals(1, elements.size());
        Activity host = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(host);
        root.addView(elements.get(0).getView());
        host.setContentView(root);
        ShadowLooper.idleMainLooper();
        return root.findViewById(R.id.ttdp_video_card_rv);
    }
}
