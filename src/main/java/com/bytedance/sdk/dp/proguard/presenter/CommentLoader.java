/*
 * Fetches comment data for one item. The constructor copies params and category, which is used as
 * the id, from a DetailInfoBuilder. load sends one request through RequestManager and hands the
 * first FeedItem of the reply, or null, to LoadCallback. release drops the references so that late
 * replies reach no one.
 */
package com.bytedance.sdk.dp.proguard.presenter;

import android.support.annotation.Nullable;

import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.core.bunewsdetail.DetailInfoBuilder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestCallback;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

public class CommentLoader {
    private DPWidgetNewsParams params;
    private DetailInfoBuilder detail;
    private LoadCallback listener;
    private String newsId;
    /**
     * Set before a request and cleared in both callbacks, so a second load while one is pending
     * does nothing.
     */
    private boolean loading = false;

    public CommentLoader(DetailInfoBuilder detail, LoadCallback listener) {
        this.detail = detail;
        this.listener = listener;
        if (this.detail != null) {
            this.params = detail.params;
            this.newsId = detail.category;
        }
    }

    public void load() {
        if (loading) {
            return;
        }

        loading = true;
        // The request reads detail.channel, so detail must be non-null when load runs; after
        // release it is null.
        RequestManager.getInstance().loadComment(new RequestCallback<ListResponse>() {
            @Override
            public void onSuccess(ListResponse response) {
                loading = false;
                if (listener != null) {
                    FeedItem item = null;
                    // A missing or empty list gives null, the same value a failure reports, so the
                    // callback cannot tell the two apart.
                    if (response != null && response.getList() != null && !response.getList().isEmpty()) {
                        item = response.getList().get(0);
                    }

                    listener.onLoaded(item);
                }
            }

            @Override
            public void onFailure(int code, String message, @Nullable ListResponse response) {
                loading = false;
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }
        }, EventRequestBuilder.create().category(newsId).channel(detail.channel));
    }

    public void release() {
        this.listener = null;
        this.params = null;
        this.detail = null;
    }

    public interface LoadCallback {
        /**
         * 评论加载完成
         *
         * @param data 评论信息
         */
        void onLoaded(FeedItem data);
    }
}
