/*
 * Checks that AdCodeApplier copies ad ids from the global SDK config into widget params. A config
 * with some ids set is placed in AppConfig.config. Params carrying host ids then go through
 * applyDrawCodeIds and applyVideoSingleCardCodeIds, and each id is checked to be either the
 * configured one or the host's.
 */
package com.bytedance.sdk.dp.proguard.adconfig;

import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.proguard.core.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdCodeApplierTest {

    /**
     * Configured ids replace the host's; an id not configured leaves the host's in place.
     */
    @Test
    public void configuredIdsAreCopiedAndOthersKept() {
        DPSdkConfig config = new DPSdkConfig.Builder().build();
        config.drawCodeId = "d1";
        config.drawNativeCodeId = "";
        config.videoCardInnerCodeId = "i1";
        // The applier reads this static field, so it must be set before the apply calls.
        AppConfig.config = config;

        DPWidgetDrawParams draw = DPWidgetDrawParams.obtain().adCodeId("host").nativeAdCodeId("hostNative");
        AdCodeApplier.applyDrawCodeIds(draw);
        assertEquals("d1", draw.mAdCodeId);
        // drawNativeCodeId was set empty, and the host's native id is expected to survive.
        assertEquals("hostNative", draw.mNativeAdCodeId);

        DPWidgetVideoSingleCardParams single = DPWidgetVideoSingleCardParams.obtain()
                .nativeAdVideoCardInnerCodeId("hostInnerNative");
        AdCodeApplier.applyVideoSingleCardCodeIds(single);
        assertEquals("i1", single.mVideoCardInnerAdCodeId);
        // Only the non-native inner id was configured, so the native inner id keeps the host's
        // value.
        assertEquals("hostInnerNative", single.mVideoCardInnerNativeAdCodeId);
    }
}
