/*
 * Checks a write-then-read round trip through the provider: values put with the editor and
 * committed come back from the reader as strings, and an absent key yields the caller's default.
 * The test initialises AppContext with the Robolectric application before it writes.
 */
package com.bytedance.sdk.adtnc.multiprocess;

import android.app.Application;

import com.bytedance.sdk.dp.proguard.app.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MultiProcessAdTNCSharedProviderTest {

    @Test
    public void writtenValueIsReadBackThroughDeclaredProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);

        MultiProcessAdTNCSharedProvider.newEditor(app).putString("tnc_host", "a.example").putInt("tnc_ttl", 7).commit();

        MultiProcessAdTNCSharedProvider.ConfigReader reader = MultiProcessAdTNCSharedProvider.getReader(app);
        assertEquals("a.example", reader.getString("tnc_host", "none"));
        // The int put with putInt is read back through getString as its decimal text, so 7 comes
        // out as "7".
        assertEquals("7", reader.getString("tnc_ttl", "none"));
        assertEquals("none", reader.getString("missing", "none"));
    }
}
