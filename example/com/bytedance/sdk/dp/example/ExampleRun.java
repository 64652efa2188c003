/*
 * Builds the host activity with the widget name as an extra, then polls the main looper until a
 * server item's title appears in a visible text view. It then renders the decor view to a bitmap
 * and writes a text report. Titles flow from the server's item lists through collectTitles into
 * the shown set, and the report adds host.calls and the server's recorded request counts. setup()
 * must run before host.server is read, because the server is created in onCreate. The final
 * destroy stops that server.
 */
package com.bytedance.sdk.dp.example;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Runs the example host under Robolectric for the widget named by -Dwidget=..., then writes what
 * it shows as example-&lt;widget&gt;.png and an account of it (items shown, calls made) as
 * example-&lt;widget&gt;.txt into the build directory (target/ unless -DbuildDir says otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExampleRun {

    /**
     * Only these paths are counted in the report, in this order; requests to any other path are
     * not listed.
     */
    private static final String[] API_PATHS = {"/api/settings", "/vod/settings", "/api/feed", "/api/item",
            "/api/related", "/api/search_words", "/api/event", "/api/log"};

    @Test
    public void run() throws Exception {
        // Defaults to "grid" when -Dwidget is absent. Any name that HostActivity.show does not
        // know makes setup throw IllegalArgumentException.
        String name = System.getProperty("widget", "grid");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_WIDGET, name);
        // setup() runs create, start and resume, so onCreate has already started the server and
        // requested the widget before the next lines read host.server.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HostActivity host = controller.get();
        View root = host.getWindow().getDecorView();
        List<String> titles = new ArrayList<>();
        // Titles come from both the "__all__" and the "saas_live_square_sati" item lists.
        List<JSONObject> items = new ArrayList<>(host.server.itemsOf("__all__"));
        items.addAll(host.server.itemsOf("saas_live_square_sati"));
        for (JSONObject item : items) {
            String title = item.optString("title");
            // Empty titles are skipped because every string contains "", which would mark every
            // visible text view as a match.
            if (!title.isEmpty()) {
                titles.add(title);
            }
        }

        // Items are shown once a server item's title is on screen; images get a second more.
        Set<String> shown = new LinkedHashSet<>();
        // At most 150 rounds, each advancing the looper clock 100 ms and sleeping 30 ms of real
        // time, so the wait ends after about 4.5 s of real time. If no title ever appears, the run
        // goes on with an empty set.
        for (int i = 0; i < 150 && shown.isEmpty(); i++) {
            idle();
            collectTitles(root, titles, shown);
        }
        // After these ten rounds the set is rebuilt from scratch, so it lists only titles visible
        // in the final frame.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        shown.clear();
        collectTitles(root, titles, shown);

        File dir = new File(System.getProperty("buildDir", "target"));
        // Spaces become dashes, so "news one tab" gives example-news-one-tab.png and
        // example-news-one-tab.txt.
        String file = "example-" + name.replace(' ', '-');
        // The bitmap is sized from the laid-out decor view. Painting it white first makes
        // transparent areas come out white in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        try (OutputStream out = new FileOutputStream(new File(dir, file + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        StringBuilder text = new StringBuilder("widget: ").append(name).append('\n');
        text.append("items shown (").append(shown.size()).append("):\n");
        for (String title : shown) {
            text.append("  ").append(title).append('\n');
        }
        text.append("calls made by the host:\n");
        for (String call : host.calls) {
            text.append("  ").append(call).append('\n');
        }
        text.append("requests the server received:\n");
        for (String path : API_PATHS) {
            // Paths the server never received have a count of 0 and are left out of the report.
            int count = host.server.getRecorded(path).size();
            if (count > 0) {
                text.append("  ").append(path).append(" x").append(count).append('\n');
            }
        }
        try (OutputStream out = new FileOutputStream(new File(dir, file + ".txt"))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.print(text);
        // Tearing down runs HostActivity.onDestroy, which destroys the widget and cards and stops
        // the content server.
        controller.pause().stop().destroy();
    }

    /** Runs the main looper for 100 ms of clock time and lets the server and image threads work. */
    private static void idle() throws InterruptedException {
        // Advances the looper clock 100 ms, running tasks that fall due. The real sleep gives
        // background threads time to post results, and the last call runs what they posted without
        // moving the clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(30);
        ShadowLooper.idleMainLooper();
    }

    /** Those of the server items' titles that text views on screen show. */
    private static void collectTitles(View view, List<String> titles, Set<String> shown) {
        // Hidden views, and views with no part visible on screen, are skipped together with their
        // whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            for (String title : titles) {
                // This is a substring match, so "Title A · 3 comments" counts for "Title A". One
                // text view can match several titles, and the set keeps each title once.
                if (text.contains(title)) {
                    shown.add(title);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTitles(group.getChildAt(i), titles, shown);
            }
        }
    }
}
