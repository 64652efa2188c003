/*
 * Builds one bottom-bar slot as a vertical column holding an icon above an 11sp dark label, with
 * the column centred inside the slot. After construction, callers set the label, the icon resource
 * and, when needed, a fixed icon size, and each setter acts on the views made in the constructor.
 */
package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One slot of the detail page's bottom bar (like, favor, share): an icon with its label under it,
 * centred in the slot.
 */
public class NewsActionView extends FrameLayout {

    private ImageView iconView;
    private TextView textView;

    public NewsActionView(@NonNull Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        column.addView(iconView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setTextColor(Color.parseColor("#222222"));
        column.addView(textView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The column wraps its content and is centred by gravity, so a slot wider or taller than
        // its content leaves the icon and label unstretched in the middle.
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setIcon(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconSize(int width, int height) {
        // The cast holds because the icon was added to the LinearLayout column with LinearLayout
        // params. Sizes are in pixels, and setting the params again makes the column re-measure.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        params.width = width;
        params.height = height;
        iconView.setLayoutParams(params);
    }
}
