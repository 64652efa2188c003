/*
 * onCreate starts the content server, initialises the SDK with its URL, installs an empty
 * FrameLayout and calls show with the intent's name. show either creates a widget whose fragment
 * replaces the frame's content, or loads cards that arrive later through a callback and are
 * stacked into the frame. calls and server are public so ExampleRun can read them after setup.
 * onDestroy releases the widget, each card and then the server.
 */
package com.bytedance.sdk.dp.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.bytedance.sdk.dp.stubs.server.ContentServer;

import java.util.ArrayList;
import java.util.List;

/**
 * The example host app's one screen. It starts the replacement content server, starts the SDK
 * with the server's address and shows the widget or card named by the intent extra "widget"
 * through DPSdk.factory(). Every SDK call it makes is written down in {@link #calls}.
 */
public class HostActivity extends FragmentActivity {

    /**
     * Key under which ExampleRun puts the widget name.
     */
    public static final String EXTRA_WIDGET = "widget";
    public static final String APP_ID = "5001121";

    /**
     * Plain-text record of each SDK call and callback, in the order they happen.
     */
    public final List<String> calls = new ArrayList<>();
    public ContentServer server;

    /**
     * Cards received in onSuccess are kept here so that onDestroy can destroy each one.
     */
    private final List<IDPElement> elements = new ArrayList<>();
    /**
     * Set only for the create* names and left null for card names; show and onDestroy use this to
     * tell the two kinds apart.
     */
    private IDPWidget widget;
    private FrameLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
        // The server must be running before DPSdk.init, because its URL goes into the config.
        server = new ContentServer().start();
        DPSdk.init(getApplicationContext(), APP_ID,
                new DPSdkConfig.Builder().serverUrl(server.getUrl()).build());
        calls.add("DPSdk.init(context, \"" + APP_ID + "\", serverUrl=" + server.getUrl() + ")");
        frame = new FrameLayout(this);
        // A generated id is needed because the fragment transaction in show finds its container by
        // id.
        frame.setId(View.generateViewId());
        setContentView(frame);
        show(getIntent().getStringExtra(EXTRA_WIDGET));
    }

    private void show(String name) {
        IDPWidgetFactory factory = DPSdk.factory();
        // Shared by all three card loaders. onSuccess stacks each card's view at full width in a
        // vertical list and adds the list to the frame; onError only records the call.
        IDPWidgetFactory.Callback cardCallback = new IDPWidgetFactory.Callback() {
            @Override
            public void onSuccess(List<IDPElement> list) {
                calls.add("Callback.onSuccess(" + list.size() + " card)");
                LinearLayout cards = new LinearLayout(HostActivity.this);
                cards.setOrientation(LinearLayout.VERTICAL);
                for (IDPElement element : list) {
                    elements.add(element);
                    cards.addView(element.getView(), new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                frame.addView(cards);
            }

            @Override
            public void onError(int code, String msg) {
                calls.add("Callback.onError(" + code + ", " + msg + ")");
            }
        };
        if ("draw".equals(name)) {
            widget = factory.createDraw(null);
        } else if ("grid".equals(name)) {
            widget = factory.createGrid(null);
        } else if ("news tabs".equals(name)) {
            widget = factory.createNewsTabs(null);
        } else if ("news one tab".equals(name)) {
            widget = factory.createNewsOneTab(null);
        } else if ("live card".equals(name)) {
            widget = factory.createLiveCard(null);
        } else if ("video card".equals(name)) {
            factory.loadVideoCard(null, cardCallback);
        } else if ("small video card".equals(name)) {
            factory.loadSmallVideoCard(null, cardCallback);
        } else if ("single card".equals(name)) {
            factory.loadVideoSingleCard(null, cardCallback);
        } else {
            // A null or unknown name throws out of onCreate, so activity setup fails.
            throw new IllegalArgumentException("unknown widget: " + name);
        }
        // The verb depends on whether a widget was set; for example, "video card" records
        // "DPSdk.factory().load(video card, null params)".
        calls.add("DPSdk.factory()." + (widget != null ? "create" : "load") + "(" + name + ", null params)");
        if (widget != null) {
            // commitNow attaches the fragment synchronously, so its view is in the frame when
            // onCreate returns.
            getSupportFragmentManager().beginTransaction().replace(frame.getId(), widget.getFragment()).commitNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (widget != null) {
            widget.destroy();
        }
        for (IDPElement element : elements) {
            element.destroy();
        }
        // The server is stopped last, after the widget and the cards are destroyed.
        server.stop();
    }
}
