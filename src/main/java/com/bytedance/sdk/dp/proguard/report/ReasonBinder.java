/*
 * Binds each StatusResult to a radio button that shows its message. On a tap, it reports the
 * position, the reason, the previously tapped position and whether a link is needed to the
 * listener, then checks the tapped button.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.view.View;
import android.widget.RadioButton;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.StatusResult;

class ReasonBinder extends ItemBinder {
    private ReasonAdapter.ReasonListener listener;
    /**
     * Position of the last tapped reason, -1 before any tap; it is passed as lastPosition and
     * updated only after the listener returns.
     */
    private int selectedIndex = -1;

    public void setListener(ReasonAdapter.ReasonListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getLayoutId() {
        return R.layout.ttdp_item_report_list;
    }

    @Override
    public boolean matchesItem(Object data, int position) {
        return data instanceof StatusResult;
    }

    @Override
    public void bindView(final ItemViewHolder holder, Object data, final int position) {
        if (holder == null || !(data instanceof StatusResult)) {
            return;
        }

        final StatusResult reason = (StatusResult) data;
        holder.setText(R.id.ttdp_item_radio_btn, reason.getMessage());
        holder.setOnClickListener(R.id.ttdp_item_radio_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean needInput = false;
                if (reason.getCode() == 321) {
                    // 抄袭，需要输入原作链接
                    needInput = true;
                }

                // The listener unchecks lastPosition first and this button is checked afterwards.
                // Tapping the same reason twice, say position 2 then 2 again, unchecks and then
                // rechecks it, so it stays selected.
                listener.onReasonClick(position, reason, selectedIndex, needInput);
                selectedIndex = position;
                RadioButton button = holder.findView(R.id.ttdp_item_radio_btn);
                button.setChecked(true);
            }
        });
    }
}
