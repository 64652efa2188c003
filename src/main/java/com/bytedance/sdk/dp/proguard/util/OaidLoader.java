/*
 * Registers an AppLog observer so that each non-empty OAID it reports is handed to DeviceInfo on a
 * TaskExecutor thread, not on the callback thread. Exceptions from registration and from the
 * callback are swallowed.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.sdk.dp.proguard.task.PriorityTask;
import com.bytedance.sdk.dp.proguard.task.TaskExecutor;

public class OaidLoader {

    /**
     * 初始化oaid监听器
     */
    public static void init() {
        try {
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(@NonNull Oaid oaid) {
                    try {
                        if (!TextUtils.isEmpty(oaid.id)) {
                            saveOaid(oaid.id);
                        }
                    } catch (Throwable e) {
                        // ignore
                    }
                }
            });
        } catch (Throwable e) {
            // ignore
        }
    }

    private static void saveOaid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        // The value is stored on the executor, so DeviceInfo receives it after this method has
        // returned.
        TaskExecutor.getInstance().execute(new OaidTask(oaid));
    }

    private static class OaidTask extends PriorityTask {

        /**
         * Captured at construction and checked again before use on the executor thread.
         */
        String oaid;

        OaidTask(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(oaid)) {
                return;
            }
            DeviceInfo.setOaid(oaid);
        }
    }
}
