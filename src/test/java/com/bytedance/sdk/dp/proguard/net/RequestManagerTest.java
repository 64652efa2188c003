package com.bytedance.sdk.dp.proguard.net;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Paging of list requests, and the failure when no server address is set. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Rule
    public ServerRule rule = new ServerRule();

    private final List<Object> results = new ArrayList<>();

    private void page(String action) throws Exception {
        final int before = results.size();
        RequestManager.getInstance().request(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse data) {
                results.add(data);
            }

            @Override
            public void onError(int code, String message, ListResponse data) {
                results.add(code);
            }
        }, EventRequestBuilder.newBuilder().setEventType("__all__").setAction(action));
        ServerRule.await(() -> results.size() > before);
    }

    @Test
    public void loadMoreContinuesAndRefreshStartsAgain() throws Exception {
        page("open");
        page("loadmore");
        page("refresh");
        ListResponse first = (ListResponse) results.get(0);
        ListResponse more = (ListResponse) results.get(1);
        long eleventh = rule.server.itemsOf("__all__").get(first.getList().size()).getLong("group_id");
        assertEquals(eleventh, more.getList().get(0).getGroupId());
        assertEquals(first.getList().get(0).getGroupId(), ((ListResponse) results.get(2)).getList().get(0).getGroupId());
    }

    @Test
    public void noServerAddressFails() throws Exception {
        AppConfig.config = new DPSdkConfig.Builder().build();
        page("open");
        assertEquals(ErrorMessages.NO_SERVER, results.get(0));
    }
}
