/*
 * Both callbacks ask hasDividerAfter whether a row needs a line: getItemOffsets reserves that many
 * pixels after the row, and onDraw paints a rectangle into the reserved gap. Size, color and
 * insets come from the setters and are read on each layout or draw pass.
 */
package com.bytedance.sdk.dp.proguard.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Line between the rows of a linear list. In a vertical list (LinearLayout.VERTICAL) it is a
 * line dividerHeight high under each row but the last, inset by the start and end paddings; in a
 * horizontal list it is a bar dividerWidth wide after each item but the last.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dividerHeight = 1;
    private int dividerWidth = 1;
    private int startPadding = 0;
    private int endPadding = 0;

    public DividerDecoration(int orientation) {
        this.orientation = orientation;
        paint.setStyle(Paint.Style.FILL);
        // Transparent until setDividerColor is called, so by default the offsets leave an empty
        // gap of the same size.
        paint.setColor(Color.TRANSPARENT);
    }

    public void setDividerHeight(int px) {
        dividerHeight = px;
    }

    public void setDividerWidth(int px) {
        dividerWidth = px;
    }

    public void setDividerColor(int color) {
        paint.setColor(color);
    }

    public void setStartPadding(int px) {
        startPadding = px;
    }

    public void setEndPadding(int px) {
        endPadding = px;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Zeroed explicitly because outRect may hold values from an earlier pass.
        if (!hasDividerAfter(view, parent, state)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayout.VERTICAL) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerWidth, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDividerAfter(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayout.VERTICAL) {
                // Adding the translation keeps the line under a row while it animates; e.g. bottom
                // 200, bottomMargin 8, translation 0 and dividerHeight 1 paint rows 208 to 209.
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                // The paddings shorten the line across the list, not along it.
                c.drawRect(parent.getPaddingLeft() + startPadding, top,
                        parent.getWidth() - parent.getPaddingRight() - endPadding, top + dividerHeight, paint);
            } else {
                int left = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop() + startPadding, left + dividerWidth,
                        parent.getHeight() - parent.getPaddingBottom() - endPadding, paint);
            }
        }
    }

    private boolean hasDividerAfter(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get a divider and 4 does not; a view with no adapter
        // position gets none.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }
}
