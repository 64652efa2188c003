/*
 * Maps the personal-recommendation switch to the ad data manager's integer form, 1 for on and 0
 * for off, and back.
 */
package com.bytedance.sdk.dp;

import com.bytedance.sdk.dp.proguard.settings.AdDataManager;

public class DPUpdate {

    public static void setPersonalRec(boolean personalRec) {
        AdDataManager.getInstance().setPersonalRec(personalRec ?1:0);
    }

    public static boolean getPersonRec(){
        return  AdDataManager.getInstance().getPersonalizationState()==1;
    }
}
