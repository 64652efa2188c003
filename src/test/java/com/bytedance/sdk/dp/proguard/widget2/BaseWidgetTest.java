/*
 * Adds a BaseWidget subclass that records its hooks to an activity through each of its two
 * fragment paths. One test uses getFragment() in a support FragmentActivity and the other uses
 * getFragment2() in a platform Activity. Each test commits the fragment synchronously, pauses the
 * activity, and then checks three things: the added fragment is the widget's own, the view from
 * createContent is in the hierarchy, and the hooks ran in the expected order.
 */
package com.bytedance.sdk.dp.proguard.widget2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A BaseWidget shows its content through getFragment() in a FragmentActivity and through
 * getFragment2() in a platform Activity, with its hooks called in order.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetTest {

    /**
     * A fixed id lets both findViewById and initView recognise the TextView that createContent
     * made; it only needs to be unused elsewhere in the activity.
     */
    private static final int CONTENT_ID = 0x7f7f0001;

    /**
     * Each hook appends its name to calls; initView also records whether it got the content view.
     */
    static class RecordingWidget extends BaseWidget {
        final List<String> calls = new ArrayList<>();

        @Override
        protected Object createContent() {
            TextView text = new TextView(getContext());
            text.setId(CONTENT_ID);
            text.setText("widget content");
            return text;
        }

        @Override
        protected void initData(@Nullable Bundle savedInstanceState) {
            calls.add("initData");
        }

        @Override
        protected void initView(View view) {
            calls.add("initView:" + (view.getId() == CONTENT_ID));
        }

        @Override
        protected void bindData() {
            calls.add("bindData");
        }

        @Override
        protected void onVisible() {
            calls.add("onVisible");
        }

        @Override
        protected void onInvisible() {
            calls.add("onInvisible");
        }
    }

    @Test
    public void showsThroughSupportFragment() {
        // setup() takes the activity through create, start and resume, so the widget becomes
        // visible as soon as it is added.
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        RecordingWidget widget = new RecordingWidget();

        // commitNow adds the fragment immediately, so initData through onVisible have run before
        // the pause below.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment()).commitNow();
        // Pausing the host makes the widget call onInvisible, the last entry expected in calls.
        controller.pause();

        // assertSame also shows that getFragment() returned the same instance on both calls.
        assertSame(widget.getFragment(), activity.getSupportFragmentManager().getFragments().get(0));
        assertEquals("widget content", ((TextView) activity.findViewById(CONTENT_ID)).getText().toString());
        assertSame(activity, widget.getActivity());
        assertEquals(Arrays.asList("initData", "initView:true", "bindData", "onVisible", "onInvisible"),
                widget.calls);
    }

    @Test
    public void showsThroughPlatformFragment() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        RecordingWidget widget = new RecordingWidget();

        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, widget.getFragment2()).commitNow();
        controller.pause();

        // The platform fragment is looked up by its container id rather than by list position.
        assertSame(widget.getFragment2(), activity.getFragmentManager().findFragmentById(android.R.id.content));
        assertEquals("widget content", ((TextView) activity.findViewById(CONTENT_ID)).getText().toString());
        assertEquals(Arrays.asList("initData", "initView:true", "bindData", "onVisible", "onInvisible"),
                widget.calls);
    }
}
