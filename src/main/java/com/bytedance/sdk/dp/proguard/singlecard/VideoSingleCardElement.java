/*
 * Wraps a fetched video item as the element handed to the host. getView inflates a new card, fills
 * it from the item, and makes a tap call openDrawPlay, which starts the player with the ad ids,
 * scene and listeners from the params and then reports the click to the host listener. The getters
 * read straight from the item, and destroy frees ad state keyed by the params hash. The item is
 * taken as non-null, since the controller only builds an element once it has found a video.
 */
package com.bytedance.sdk.dp.proguard.singlecard;

import android.view.LayoutInflater;
import android.view.View;

import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.DPDrawPlayActivity;
import com.bytedance.sdk.dp.proguard.adconfig.AdManager;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One video as an element: its view shows the cover, title and source, and a tap opens the player
 * on this video (variant 1, inside news, uses the news launch of the player).
 */
class VideoSingleCardElement implements IDPElement {

    private final FeedItem item;
    private final DPWidgetVideoSingleCardParams params;
    private final int variant;

    VideoSingleCardElement(FeedItem item, DPWidgetVideoSingleCardParams params, int variant) {
        this.item = item;
        this.params = params;
        this.variant = variant;
    }

    /**
     * Each call builds a new view.
     */
    @Override
    public View getView() {
        // With a null root, the layout's own root LayoutParams are not applied; the host's
        // container supplies them when it adds the view.
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ttdp_video_single_card_view, null);
        ItemViewHolder holder = ItemViewHolder.fromView(AppContext.getContext(), view);
        holder.setText(R.id.ttdp_single_card_title, item.getTitle());
        holder.setText(R.id.ttdp_single_card_source, item.getSource());
        holder.setImage(R.id.ttdp_single_card_cover, item.getCoverUrl(), 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawPlay();
            }
        });
        return view;
    }

    private void openDrawPlay() {
        String innerCodeId = params == null ? "" : params.mVideoCardInnerAdCodeId;
        String innerNativeCodeId = params == null ? "" : params.mVideoCardInnerNativeAdCodeId;
        String scene = params == null ? "" : params.mScene;
        // Any variant other than 1, including 0, takes the plain start. Both starts get the same
        // raw ids; they are not reduced to one as in the controller's inner ad request.
        if (variant == 1) {
            DPDrawPlayActivity.startFromSingleCardForNews(item, innerCodeId, innerNativeCodeId, scene,
                    params == null ? null : params.mListener, params == null ? null : params.mAdListener, 64);
        } else {
            DPDrawPlayActivity.startFromSingleCard(item, innerCodeId, innerNativeCodeId, scene,
                    params == null ? null : params.mListener, params == null ? null : params.mAdListener, 64);
        }
        // The click is reported after the player start, and only when a host listener exists; the
        // map carries just the item's group id.
        if (params != null && params.mListener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", item.getGroupId());
            params.mListener.onDPItemClick(map);
        }
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getUserName() {
        // Falls back to the source text when the item has no user info, so a card without an
        // author still returns a name.
        return item.getUserInfo() == null ? item.getSource() : item.getUserInfo().getName();
    }

    @Override
    public int getCommentCount() {
        return item.getCommentCount();
    }

    @Override
    public long getPublishTime() {
        return item.getPublishTime();
    }

    @Override
    public void destroy() {
        // The inner ad was requested under the params hash.
        if (params != null) {
            // An element built with null params releases nothing.
            AdManager.getInstance().release(params.hashCode());
        }
    }
}
