/*
 * Installs a process-wide uncaught exception handler that counts crashes whose printed stack trace
 * contains the SDK's package name, then hands every exception to the handler that was the default
 * before it. Counts live in a properties file in the crash cache directory, holding a count and
 * the time the current window began. When a third such crash lands within five minutes of the
 * window start, the file is deleted and cleanCache wipes the SDK cache root and resets SpStore.
 * The crash directory is resolved at construction and resolved again at record time if no app
 * context was available then.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

/**
 * <pre>
 * 捕获SDK产生的crash
 *
 * </pre>
 **/
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Previous default handler, kept so existing crash handling still runs after a crash is
     * recorded.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Each call builds a new instance that becomes the default handler and chains to the one
     * before it, so two calls would make a matching crash pass through recordCrash twice.
     */
    public static CrashHandler install() {
        return new CrashHandler();
    }

    /**
     * The previous default must be read before this instance is registered, otherwise it would
     * point at itself; uncaughtException also skips forwarding when it equals this.
     */
    private CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        resolveCrashDir();
    }

    /**
     * Absolute path of the crash subdirectory; stays null when no context was available or
     * resolution threw.
     */
    private String crashDir;

    /**
     * Leaves crashDir unchanged on a null context or any exception, so callers must check it again
     * afterwards.
     */
    private void resolveCrashDir() {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }

        try {
            File dir = FileUtils.getCrashDir(context);
            crashDir = dir.getAbsolutePath();
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // The decision uses the whole printed trace, causes included, so a matching package name
        // in any frame or message records the crash; a trace made only of app frames is not
        // recorded.
        boolean record;
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            String crash = writer.toString();
            if (crash == null) {
                record = false;
            } else {
                String sdkPackage = DPSdk.class.getPackage().getName();
                record = crash.contains(sdkPackage);
            }
        } catch (Throwable err) {
            // Any failure while printing the trace means no record, so forwarding below still
            // runs.
            record = false;
        }

        if (record) {
            recordCrash(thread, e);
        }

        // Forwarding happens whether or not the crash was recorded.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, e);
        }
    }

    private void recordCrash(Thread thread, Throwable e) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(crashDir)) {
                resolveCrashDir();
            }
            if (TextUtils.isEmpty(crashDir)) {
                return;
            }

            // Properties file holding "count" and "last_time", the latter in epoch milliseconds.
            File crashFile = new File(crashDir, "dp_crash.pro");
            int crashCount = 0;
            long crashTime = 0L;

            // A missing, non-regular or unreadable file starts a fresh window with count 1 and the
            // current time, and returns before any threshold check.
            if (!crashFile.exists() || !crashFile.isFile()
                    || !crashFile.canRead()) {
                Properties properties = new Properties();
                crashCount = 1;
                crashTime = System.currentTimeMillis();
                properties.setProperty("count", String.valueOf(crashCount));
                properties.setProperty("last_time", String.valueOf(crashTime));
                fos = new FileOutputStream(crashFile);
                properties.store(fos, "dp_crash_info");
                LogUtils.debug("DPCrash", "==first");
                return;
            }

            Properties properties = new Properties();
            fis = new FileInputStream(crashFile);
            properties.load(fis);
            String countStr = properties.getProperty("count", "0");
            String timeStr = properties.getProperty("last_time", "0");
            // A non-numeric value throws here; the outer catch only logs it and the file is left
            // as it is.
            int count = Integer.parseInt(countStr);
            long time = Long.parseLong(timeStr);

            // crashes within 5 minutes of the recorded time are counted together;
            // a later crash restarts the count and the time
            boolean update = true;
            // Example: with last_time T, a crash at T+120000 ms makes count 2 and keeps T; a crash
            // at T+400000 ms, past 300000, resets count to 1 and last_time to now.
            if (System.currentTimeMillis() - time < 5 * 60 * 1000) {
                count++;
                update = false;
            } else {
                count = 1;
            }

            // Reaching three deletes the file instead of rewriting it, so the next crash starts
            // over through the first-crash branch.
            boolean reachThreshold = count >= 3;
            if (reachThreshold) {
                count = 0;
            }

            LogUtils.debug("DPCrash", "==" + count + ", " + reachThreshold + ", " + update);
            if (reachThreshold) {
                try {
                    crashFile.delete();
                } catch (Throwable sub) {
                }
            } else {
                properties.setProperty("count", String.valueOf(count));
                // last_time is rewritten only when a window restarts, so the five minutes run from
                // the window's first crash, not the latest one.
                if (update) {
                    properties.setProperty("last_time", String.valueOf(System.currentTimeMillis()));
                }
                fos = new FileOutputStream(crashFile);
                properties.store(fos, "dp_crash_info");
            }

            if (reachThreshold) {
                cleanCache();
            }
        } catch (Throwable ignore) {
            LogUtils.debug("DPCrash", "crash count error", ignore);
        } finally {
            IoUtils.closeQuietly(fis, fos);
        }
    }

    /**
     * Each step catches its own errors, so a failed delete of the cache root, which also holds the
     * crash directory, does not stop the SpStore reset.
     */
    private void cleanCache() {
        LogUtils.debug("DPCrash", "clean1");
        try {
            String cacheRoot = FileUtils.getCacheRoot(AppContext.getContext());
            if (!TextUtils.isEmpty(cacheRoot)) {
                FileUtils.deleteRecursively(new File(cacheRoot));
            }
        } catch (Throwable ignore) {
        }

        LogUtils.debug("DPCrash", "clean2");
        try {
            SpStore.reset();
        } catch (Throwable ignore) {
        }
    }
}
