/*
 * Checks that the host's personal-recommendation choice made through DPUpdate is stored in the
 * settings store and reflected in AdDataManager. It also checks that a later server settings
 * update keeps that choice while still applying other keys such as preload_count.
 */
package com.bytedance.sdk.dp;

import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DPUpdateTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // The settings are process-wide; later tests start from the defaults.
        AdDataManager.getInstance().update(new JSONObject());
    }

    @Test
    public void personalRecIsStoredAndOutlivesServerSettings() throws Exception {
        DPUpdate.setPersonalRec(false);

        assertFalse(DPUpdate.getPersonRec());
        // False is stored as the int 0 under personal_rec; the -1 default would show that nothing
        // had been written.
        assertEquals(0, SpStore.getSettingsStore().getInt("personal_rec", -1));
        assertEquals(0, AdDataManager.getInstance().getPersonalizationState());

        // A settings reply does not undo the host's choice.
        AdDataManager.getInstance().update(new JSONObject("{\"personal_rec\":1,\"preload_count\":3}"));
        assertFalse(DPUpdate.getPersonRec());
        assertEquals(3, AdDataManager.getInstance().getPreloadCount());

        // Setting true again flips the getter back, so the stored choice can still be changed
        // after the first call.
        DPUpdate.setPersonalRec(true);
        assertTrue(DPUpdate.getPersonRec());
    }
}
