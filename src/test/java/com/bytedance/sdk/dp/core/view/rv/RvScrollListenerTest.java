/*
 * Checks that RvScrollListener reports visible items when told the list went idle. A one-item list
 * in a two-column vertical StaggeredGridLayoutManager is shown in an activity and laid out. A
 * subclass that records each onItemVisible call is then attached and called directly with
 * SCROLL_STATE_IDLE, and exactly one report is expected.
 */
package com.bytedance.sdk.dp.core.view.rv;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RvScrollListenerTest {

    /** A staggered grid holding one item goes idle and its last item is reported. */
    @Test
    public void idleOnStaggeredGridReportsLastItem() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // A fixed 100 by 100 size gives the single item an area, so the layout pass places
                // it as a child of the list.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        activity.setContentView(list);
        // Runs queued main-thread work so the pending layout happens and the item has a view
        // before the listener looks for visible items.
        ShadowLooper.idleMainLooper();
        final List<Boolean> reported = new ArrayList<>();
        RvScrollListener listener = new RvScrollListener() {
            @Override
            protected void onItemVisible(int left, boolean idle) {
                reported.add(idle);
            }
        };
        list.addOnScrollListener(listener);
        // Called directly rather than by scrolling, so exactly one idle transition reaches the
        // listener and any report comes from this call alone.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, reported.size());
    }
}
