package com.bytedance.sdk.dp.core.view.dislike;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;

/**
 * Dialog that remembers the Activity it belongs to, so dismissal can check whether that Activity
 * is still alive.
 */
public class DislikeDialogBase extends Dialog {

    /**
     * The owning Activity; subclasses clear it once the dialog is dismissed.
     */
    protected Activity ownerContext;

    public DislikeDialogBase(@NonNull Activity context, int themeResId) {
        super(context, themeResId);
        setOwnerActivity(context);
        this.ownerContext = context;
    }
}
