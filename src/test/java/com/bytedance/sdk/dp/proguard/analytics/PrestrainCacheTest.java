package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.net.ServerRule;
import com.bytedance.sdk.dp.proguard.util.KeyValueStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The draw preload keeps one item, hands it out once, and drops an expired one. */
@RunWith(RobolectricTestRunner.class)
public class PrestrainCacheTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void fetchStoresOneItemHandedOutOnce() throws Exception {
        final KeyValueStore store = SpStore.getPrestrainStore();
        store.clear();
        PrestrainCache cache = fresh();
        cache.fetchPrestrain();
        ServerRule.await(() -> store.getLong("time") > 0);
        long expected = rule.server.itemsOf(RequestManager.DRAW_CATEGORY).get(0).getLong("group_id");
        assertEquals(1, rule.server.getRecorded(RequestManager.PATH_FEED).size());

        // a new process restores the stored item, then hands it out once
        FeedItem item = fresh().takeCachedItem();
        assertEquals(expected, item.getGroupId());
        assertNull(PrestrainCache.getInstance().takeCachedItem());

        // an expired stored item is dropped when the cache starts
        cache = fresh();
        cache.fetchPrestrain();
        ServerRule.await(() -> store.getLong("time") > 0);
        store.putLong("time", System.currentTimeMillis() - 1);
        assertNull(fresh().takeCachedItem());
        assertTrue(store.getLong("time") <= 0);
    }

    /** A cache as a new process would build it from the store. */
    private static PrestrainCache fresh() throws Exception {
        Field field = PrestrainCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        return PrestrainCache.getInstance();
    }
}
