package com.bytedance.sdk.dp.proguard.news;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bytedance.sdk.dp.act.DPNewsDetailActivityTest.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedListViewTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /** A failed first page shows the error view, retry loads it, load more appends the next page. */
    @Test
    public void errorRetryAndLoadMore() throws Exception {
        String url = AppConfig.config.serverUrl;
        AppConfig.config.serverUrl = url + "/down";
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain();
        FeedListView list = new FeedListView(RuntimeEnvironment.getApplication(), "__all__", null, null,
                new LinearLayoutManager(RuntimeEnvironment.getApplication()),
                new NewsItemBinder(false, "__all__", params), new NewsItemBinder(true, "__all__", params));
        final View error = list.findViewById(R.id.ttdp_feed_error_view);
        final RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.ttdp_feed_rv)).getAdapter();
        list.open();
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(0, adapter.getItemCount());

        AppConfig.config.serverUrl = url;
        error.findViewById(R.id.ttdp_news_error_retry).performClick();
        await(() -> adapter.getItemCount() == 10);
        assertEquals(View.GONE, error.getVisibility());
        list.loadMore();
        await(() -> adapter.getItemCount() == Math.min(20, rule.server.itemsOf("__all__").size()));
    }
}
