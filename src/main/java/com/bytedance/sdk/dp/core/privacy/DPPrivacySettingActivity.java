/*
 * Shows the personalized-recommendation switch of AdDataManager, starting from the stored state
 * and writing 1 or 0 back on every toggle, with a back button that closes the page. launch needs
 * no activity, because it starts the page from the application context.
 */
package com.bytedance.sdk.dp.core.privacy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.act.BaseActivity;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

/**
 * Privacy settings: the personalized-recommendation switch of the settings store (1 = on). Pages
 * that opened it compare the state when they come back.
 */
public class DPPrivacySettingActivity extends BaseActivity {

    /**
     * Started from the application context, so it needs a new task.
     */
    public static void launch() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, DPPrivacySettingActivity.class);
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.ttdp_privacy_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Switch personalSwitch = findViewById(R.id.ttdp_privacy_switch);
        // Only a stored state of exactly 1 shows as on, and any other value shows as off.
        // setChecked runs before the listener is attached, so the initial state is not written
        // back.
        personalSwitch.setChecked(AdDataManager.getInstance().getPersonalizationState() == 1);
        personalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AdDataManager.getInstance().setPersonalRec(isChecked ? 1 : 0);
            }
        });
    }

    @Override
    protected void setupWindow(@Nullable Window window) {
    }

    @Override
    protected Object getContentLayout() {
        return R.layout.ttdp_act_privacy_setting;
    }
}
