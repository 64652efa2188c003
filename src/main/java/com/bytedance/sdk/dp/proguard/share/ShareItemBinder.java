/*
 * Binds one share action string to the item layout, choosing the icon and title by matching the
 * string against the ShareHelper constants. A tap on the channel area reports the string to the
 * listener that the adapter set.
 */
package com.bytedance.sdk.dp.proguard.share;

import android.view.View;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;

public class ShareItemBinder extends ItemBinder {

    private ShareAdapter.OnItemClickListener listener;

    public void setListener(ShareAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_share_dialog;
    }

    @Override
    public boolean matchesItem(Object item, int position) {
        // Accepts any String, so this binder handles every entry in the share list.
        return item instanceof String;
    }

    @Override
    public void bindView(ItemViewHolder holder, Object item, int position) {
        String type = (String) item;
        holder.setImageResource(R.id.ttdp_iv_icon, getIconRes(type));
        holder.setText(R.id.ttdp_tv_title, getTitleRes(type));
        // The listener sits on the ttdp_ll_channel child view, separate from the item-view click
        // handler the base adapter installs.
        holder.setOnClickListener(R.id.ttdp_ll_channel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(type);
                }
            }
        });
    }

    public int getIconRes(String channel) {
        // Returns -1 for any other value; a switch on a String throws NullPointerException when
        // channel is null, so callers must pass a non-null type.
        switch (channel) {
            case ShareHelper.REPORT:
                return R.drawable.ttdp_share_report;
            case ShareHelper.COPY_LINK:
                return R.drawable.ttdp_share_copylink;
            case ShareHelper.PRIVACY_SETTING:
                return R.drawable.ttdp_share_privacy_setting;
            case ShareHelper.DISLIKE:
                return R.drawable.ttdp_share_dislike;
            default:
                return -1;
        }
    }

    public int getTitleRes(String channel) {
        // Follows the same matching as getIconRes but yields a string resource instead of a
        // drawable.
        switch (channel) {
            case ShareHelper.REPORT:
                return R.string.ttdp_str_report;
            case ShareHelper.COPY_LINK:
                return R.string.ttdp_str_copylink;
            case ShareHelper.PRIVACY_SETTING:
                return R.string.ttdp_str_privacy_setting;
            case ShareHelper.DISLIKE:
                return R.string.ttdp_dislike_index_dislike_text;
            default:
                return -1;
        }
    }
}
