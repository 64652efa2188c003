/*
 * Checks MultiTypeAdapter with an ItemBinderProvider that gives a binder for String items and null
 * for anything else. The adapter is set on a laid-out RecyclerView, so rows are really created and
 * bound. Items without a binder are expected to be left out, both at construction and in
 * insertItems, and an out-of-range insert position is expected to be refused.
 */
package com.bytedance.sdk.dp.proguard.adapter2;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.proguard.item.ItemBinder;
import com.bytedance.sdk.dp.proguard.item.ItemBinderProvider;
import com.bytedance.sdk.dp.proguard.item.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeAdapterTest {

    /** Binds a String into the platform's one-line list row; other items get no binder. */
    private static final ItemBinderProvider TEXT_ROWS = new ItemBinderProvider() {
        @Override
        public ItemBinder getBinder(Object item) {
            if (!(item instanceof String)) {
                return null;
            }
            // A new binder is made for each item, holding that string as its data.
            return new ItemBinder<String>((String) item) {
                @Override
                public int getViewType() {
                    // The view type is a layout resource id, and the rows built from it are
                    // expected to contain the platform's text1 view.
                    return android.R.layout.simple_list_item_1;
                }

                @Override
                public void bind(ItemViewHolder holder, int position) {
                    holder.<TextView>findView(android.R.id.text1).setText(data);
                }
            };
        }
    };

    @Test
    public void bindsRowsInRecyclerViewAndDropsItemsWithoutBinder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<Object> items = Arrays.<Object>asList("first", 42, "second");
        MultiTypeAdapter adapter = new MultiTypeAdapter(TEXT_ROWS, items);
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        // An explicit 480 by 800 layout gives the list room for both rows, so children 0 and 1
        // exist when read below.
        list.layout(0, 0, 480, 800);

        // The Integer 42 has no binder, so only two of the three items are counted.
        assertEquals(2, adapter.getItemCount());
        assertEquals("first", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("second", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());

        // Inserting at 1 of two items keeps "middle" and drops 7, so 1 is returned; position 9 is
        // beyond the three items then held, and -1 is expected.
        assertEquals(1, adapter.insertItems(1, Arrays.<Object>asList("middle", 7)));
        assertEquals(-1, adapter.insertItems(9, Arrays.<Object>asList("late")));
        assertEquals(1, adapter.indexOf("middle"));
    }
}
