/*
 * Checks BaseRecyclerAdapter.addItems notifications through a subclass whose one binder accepts
 * String items and shows them in a TextView. Three items are added before an observer is
 * registered and two after. The test expects a single insert event covering only the new rows, and
 * a count of five.
 */
package com.bytedance.sdk.dp.proguard.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bytedance.sdk.dp.proguard.binder.ItemBinder;
import com.bytedance.sdk.dp.proguard.binder.ItemViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    /** Shows String items only, under the name ShareItemBinder uses. */
    static class TextBinder extends ItemBinder {
        @Override
        public Object getLayoutId() {
            return new TextView(RuntimeEnvironment.getApplication());
        }

        @Override
        public boolean matchesItem(Object item, int position) {
            // Every item the tests add is a String, so this binder is picked for each of them.
            return item instanceof String;
        }

        @Override
        public void bindView(ItemViewHolder holder, Object item, int position) {
            ((TextView) holder.getItemView()).setText((String) item);
        }
    }

    static class TextAdapter extends BaseRecyclerAdapter {
        TextAdapter(Context context) {
            super(context);
        }

        @Override
        protected List<ItemBinder> createBinders() {
            // With one binder, every row resolves to TextBinder and no choice between view types
            // arises.
            return Collections.<ItemBinder>singletonList(new TextBinder());
        }
    }

    @Test
    public void addItemsReportsAnInsertOfTheAddedRows() {
        TextAdapter adapter = new TextAdapter(RuntimeEnvironment.getApplication());
        adapter.addItems(new ArrayList<Object>(Arrays.asList("a", "b", "c")));
        final List<String> events = new ArrayList<>();
        // Registered after the first add, so the three initial rows produce no event and only the
        // second call is observed.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                events.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("changed " + positionStart + "+" + itemCount);
            }
        });

        adapter.addItems(new ArrayList<Object>(Arrays.asList("d", "e")));

        // Three rows were present, so the two new rows start at position 3, giving "inserted 3+2";
        // a changed event would also be recorded, so the single entry shows existing rows were not
        // reported as changed.
        assertEquals(Collections.singletonList("inserted 3+2"), events);
        assertEquals(5, adapter.getItemCount());
    }
}
