package com.bytedance.sdk.dp.proguard.net;

import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.response.ListResponse;
import com.bytedance.sdk.dp.proguard.response.SearchWordResponse;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Job 8: related news and search words of an item come back parsed. */
@RunWith(RobolectricTestRunner.class)
public class RelatedAndSearchWordsTest {
    private static final long GID = 7000000000000000006L;

    @Rule
    public ServerRule rule = new ServerRule();

    private ListResponse related;
    private SearchWordResponse words;

    @Test
    public void relatedAndSearchWords() throws Exception {
        RequestManager.getInstance().requestRelated("news_sports", GID, GID + 500, new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse data) {
                related = data;
            }
        });
        RequestManager.getInstance().requestSearchWords("news_sports", GID, new RequestCallback<SearchWordResponse>() {
            @Override
            public void onSuccess(SearchWordResponse data) {
                words = data;
            }
        });
        ServerRule.await(() -> related != null && words != null);

        JSONObject item = rule.server.findItem(GID);
        int sameCategory = rule.server.itemsOf(item.getString("category")).size();
        assertEquals(sameCategory - 1, related.getList().size());
        for (FeedItem other : related.getList()) {
            assertNotEquals(GID, other.getGroupId());
        }
        assertEquals(Arrays.asList(item.getJSONArray("keywords").getString(0), item.getJSONArray("keywords").getString(1)),
                words.getWords());
        assertEquals(words.getWords().size(), words.getHints().size());
    }
}
