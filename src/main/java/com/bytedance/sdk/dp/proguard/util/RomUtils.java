/*
 * Detects the phone's ROM vendor from Build fields, a MIUI class lookup or a system property. A
 * property is taken from the "rom_info" value in SpStore when one is present. Otherwise getprop
 * runs on a TaskExecutor thread, the caller waits up to one second, and a non-empty result is
 * stored in SpStore for later calls. Failures yield false or an empty string instead of an
 * exception.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.task.PriorityFutureTask;
import com.bytedance.sdk.dp.proguard.task.PriorityTask;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class RomUtils {

    private final static CharSequence funtouchTag = "funtouch";

    private final static CharSequence amigoTag = "amigo";

    private final static CharSequence sonyTag = "sony";

    /**
     * 是否为miui系统
     */
    public static boolean isMiui() {
        // The class lookup runs once; miuiChecked and miuiDetected hold the result, and because
        // they are public, setting them changes what isMiui returns.
        if (!miuiChecked) {
            try {
                Class c = Class.forName("miui.os.Build");
                if (c != null) {
                    miuiDetected = true;
                }
            } catch (Exception e) {
                //ignore
            }
            miuiChecked = true;
        }
        return miuiDetected;
    }

    public static boolean miuiDetected = false;
    public static boolean miuiChecked = false;

    /**
     * @return true if the manufacturer is OPPO
     */
    public static boolean isOppo() {
        String m = Build.MANUFACTURER;
        // Matches any manufacturer name containing "oppo", ignoring case.
        return !TextUtils.isEmpty(m) && m.toLowerCase().contains("oppo");
    }

    /**
     * 华为
     */
    public static boolean isHuawei() {
        boolean huawei = false;
        try {
            // True when either the brand or the manufacturer starts with "huawei", ignoring case.
            huawei = !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith("huawei")
                    || !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith("huawei");
        } catch (Throwable e) {
            // ignore
        }
        return huawei;
    }

    public static boolean isVivo() {
        // Matches when the property text contains "funtouch"; that text may come from the shared
        // rom_info cache.
        String m = getPropertySafe("ro.vivo.os.build.display.id");
        return !TextUtils.isEmpty(m) && m.toLowerCase().contains(funtouchTag);
    }

    /**
     * 360手机
     */
    public static boolean isQihoo() {
        // Brand and manufacturer are joined, so "360" or "qiku" in either one matches.
        String manufacturer = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        }
        String lower = manufacturer.toLowerCase();
        return lower.contains("360") || lower.contains("qiku");
    }

    private static String getSystemProperty(String propName) {
        String line = "";
        BufferedReader input = null;
        try {
            // Runs the getprop command and keeps only the first line of output; readLine gives
            // null when there is no output, and any failure leaves the empty string.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            p.destroy();
        } catch (Throwable ex) {
            LogUtils.error("RomUtils", "Unable to read sysprop " + propName, ex);
        } finally {
            IoUtils.close(input);
        }
        return line;
    }

    /**
     * Callable that reads one property off the calling thread, logs how long it took and caches a
     * non-empty result under "rom_info".
     */
    public static class SystemPropTask implements Callable {
        private String propName;

        public SystemPropTask(String propName) {
            this.propName = propName;
        }

        public String readSystemProperty() throws Exception {
            long startTime = System.currentTimeMillis();
            String line = getSystemProperty(propName);
            long useTime = (System.currentTimeMillis() - startTime);
            LogUtils.debug("RomUtils", "property:" + line + ",getSystemProperty use time :" + useTime);
            if (!TextUtils.isEmpty(line)) {
                try {
                    LogUtils.warn("RomUtils", "SP-getPropertyFromSP:" + line);
                    SpStore.getDefault().putString("rom_info", line);
                } catch (Throwable th) {
                    //ignore
                }
            }
            return line;
        }

        @Override
        public Object call() throws Exception {
            return readSystemProperty();
        }
    }

    private static String getCachedRomInfo() {
        try {
            // Returns "" when SpStore throws, so callers treat a failure like an empty cache.
            String romInfo = SpStore.getDefault().getString("rom_info", "");
            LogUtils.info("RomUtils", "get Property From SP...=" + romInfo);
            return romInfo;
        } catch (Throwable th) {
            return "";
        }
    }

    private static String getPropertySafe(String propName) {
        String line = "";
        try {
            // The cache is one value under "rom_info" and is used whatever propName is asked for.
            line = getCachedRomInfo();
            if (TextUtils.isEmpty(line)) {
                // 缓存为空时在线程池中读取，最多等待1秒
                final SystemPropTask systemPropTask = new SystemPropTask(propName);
                final PriorityFutureTask task = new PriorityFutureTask(systemPropTask, 5, 1);
                TaskExecutor.getInstance().execute(new PriorityTask() {
                    @Override
                    public void run() {
                        task.run();
                    }
                });
                // Waits at most one second; a timeout or other failure is caught and the empty
                // value is kept. Nothing here cancels the task, so a late result can still be
                // cached for the next call.
                line = (String) task.get(1L, TimeUnit.SECONDS);
            }
        } catch (Throwable tx) {
            // ignore...
        }
        // Turns a null from readLine into "", so callers never receive null.
        return line == null ? "" : line;
    }
}
