/*
 * Checks that DeviceInfo.getDid returns a locally kept fallback id (starting "ouid_" or "uuid_")
 * while AppLog has not started, and that the fallback stays the same across a simulated restart.
 * After AppLog.init and a passing DidChecker check, it checks that getDid returns AppLog's id and
 * stores it under "did" in the default SpStore. Restarts are simulated by resetting DeviceInfo's
 * static fields through reflection, so the test depends on those field names.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.app.Application;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void didComesFromAppLogOnceItHasOneElseFromTheStoredFallback() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // Clears whatever an earlier test left cached, so the first getDid below really asks for
        // an id.
        newProcess();

        // AppLog not started: the fallback id, the same on the next start.
        String fallback = DeviceInfo.getDid();
        assertTrue(fallback, fallback.startsWith("ouid_") || fallback.startsWith("uuid_"));
        newProcess();
        assertEquals(fallback, DeviceInfo.getDid());

        AppLog.init(app);
        final AtomicReference<Boolean> result = new AtomicReference<>();
        DidChecker.getInstance().checkDid(new DidChecker.DidCallback() {
            @Override
            public void onResult(boolean valid) {
                result.set(valid);
            }
        });
        // Runs the work queued on the main looper, so the callback has set the result before it is
        // read; without this the result would still be null.
        idleMainLooper();
        assertNotNull(result.get());
        assertTrue(result.get());

        // Without this reset getDid would return the cached fallback instead of asking AppLog
        // again.
        newProcess();
        assertEquals(AppLog.getDid(), DeviceInfo.getDid());
        assertEquals(AppLog.getDid(), SpStore.getDefault().getString("did", null));
    }

    // DeviceInfo asks AppLog once per process; this starts that over.
    private static void newProcess() throws Exception {
        set("didInitialized", false);
        set("did", null);
    }

    /**
     * The fields are static, so set gets a null target; a renamed field fails here with
     * NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = DeviceInfo.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
