package com.bytedance.sdk.dp.core.bunewsdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

/**
 * An empty slot of the detail page's bottom bar, standing where a disabled action would be.
 */
public class NewsActionSpace extends FrameLayout {

    public NewsActionSpace(@NonNull Context context) {
        super(context);
    }
}
