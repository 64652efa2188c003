/*
 * Calls the handler returned by CrashHandler.install directly and checks what it stores and what
 * it passes on. An exception with no stack frames counts as a host crash: it is passed on and
 * writes no dp_crash.pro. Exceptions raised here carry this test's frames in the sdk's package and
 * are counted under "count" in that properties file. The third one deletes the cache root with its
 * cached file and the stored "did". A counting stub is the default handler when install runs.
 * tearDown puts back the handler saved when JUnit created the test instance.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.Application;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * A field initialiser runs when JUnit creates the test instance, so this captures the handler
     * from before the test body.
     */
    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void thirdSdkCrashInWindowClearsCacheAndStores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        File root = new File(FileUtils.getCacheRoot(app));
        File cached = new File(FileUtils.getNetDir(app), "page.bin");
        // The file may already exist from an earlier run; either way it has to exist before the
        // crashes.
        assertTrue(cached.createNewFile() || cached.exists());
        SpStore.getDefault().putString("did", "keep-until-crash");

        final int[] passedOn = {0};
        // This stub is made the default before install runs, and passedOn counts every exception
        // that reaches it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn[0]++;
            }
        });
        CrashHandler handler = CrashHandler.install();

        // Not from the sdk: passed on, not counted.
        RuntimeException host = new RuntimeException("host");
        // An empty trace has no frame from the sdk's package, unlike the IllegalStateExceptions
        // below, which are created inside this test.
        host.setStackTrace(new StackTraceElement[0]);
        handler.uncaughtException(Thread.currentThread(), host);
        File crashFile = new File(FileUtils.getCrashDir(app), "dp_crash.pro");
        assertFalse(crashFile.exists());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("sdk 1"));
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("sdk 2"));
        // Two sdk crashes are recorded as "2", and nothing is cleared yet.
        assertEquals("2", count(crashFile));
        assertTrue(cached.exists());
        assertEquals("keep-until-crash", SpStore.getDefault().getString("did", null));

        // The third sdk crash is the one that deletes the cache root, including page.bin, and
        // clears "did" from SpStore.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("sdk 3"));
        assertFalse(cached.exists());
        assertFalse(root.exists());
        assertEquals(null, SpStore.getDefault().getString("did", null));
        // 4 = 1 host exception + 3 sdk exceptions, so every exception is passed on, whether or not
        // it was counted.
        assertEquals(4, passedOn[0]);
    }

    /**
     * Reads the crash file as Java properties and returns "count", or null when the key is absent.
     */
    private static String count(File file) throws Exception {
        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties.getProperty("count");
    }
}
