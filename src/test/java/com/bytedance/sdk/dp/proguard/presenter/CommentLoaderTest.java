package com.bytedance.sdk.dp.proguard.presenter;

import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 6: the detail page's item is loaded by group id; an unknown id gives onLoaded(null). */
@RunWith(RobolectricTestRunner.class)
public class CommentLoaderTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final List<FeedItem> loaded = new ArrayList<>();

    @Test
    public void loadsItemByGroupId() throws Exception {
        load("7000000000000000012");
        load("42");
        ServerRule.await(() -> loaded.size() == 2);
        assertEquals(7000000000000000012L, loaded.get(0).getGroupId());
        assertNull(loaded.get(1));
    }

    private void load(String groupId) throws Exception {
        final int before = loaded.size();
        new CommentLoader(DetailInfoBuilder.create().setCategory(groupId).setChannel("news_finance"),
                new CommentLoader.LoadCallback() {
                    @Override
                    public void onLoaded(FeedItem data) {
                        loaded.add(data);
                    }
                }).load();
        ServerRule.await(() -> loaded.size() > before);
    }
}
