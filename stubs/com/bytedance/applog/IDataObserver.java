/*
 * Stand-in for com.bytedance.applog.IDataObserver of the AppLog analytics / device-registration
 * SDK, which can't be had here. Called members only.
 */
package com.bytedance.applog;

import org.json.JSONObject;

/**
 * Hears AppLog's ids and remote config. The stand-in calls only onIdLoaded.
 */
public interface IDataObserver {

    void onIdLoaded(String did, String iid, String ssid);

    void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid,
                       String oldSsid, String newSsid);

    void onRemoteConfigGet(boolean changed, JSONObject config);

    void onRemoteAbConfigGet(boolean changed, JSONObject abConfig);

    void onAbVidsChange(String vids, String extVids);
}
