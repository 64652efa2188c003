/*
 * Checks FeedAdapter.removeItemsFrom, which is expected to return how many items it removed.
 */
package com.bytedance.sdk.dp.proguard.analytics;

import com.bytedance.sdk.dp.proguard.model.FeedItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    /** Cutting the cached list after the second-to-last page drops the last item too. */
    @Test
    public void removeItemsFromLastIndexRemovesLastItem() {
        FeedAdapter adapter = new FeedAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(new FeedItem(), new FeedItem(), new FeedItem()));
        // From index 2 of three items one item goes, leaving two; a second call at 2 now equals
        // the size and removes nothing.
        assertEquals(1, adapter.removeItemsFrom(2));
        assertEquals(2, adapter.getCount());
        assertEquals(0, adapter.removeItemsFrom(2));
    }
}
