package com.bytedance.sdk.dp.proguard.core;

import com.bytedance.sdk.dp.DPWidgetFactoryProxy;
import com.bytedance.sdk.dp.IDPWidgetFactory;

/**
 * Holds the one widget factory that DPSdk.factory() hands to the host.
 */
public final class WidgetFactoryHolder {

    public static final IDPWidgetFactory INSTANCE = new DPWidgetFactoryProxy();

    private WidgetFactoryHolder() {
    }
}
