/*
 * Stand-in for com.bytedance.applog.AppLog, the analytics / device-registration SDK, which can't
 * be had here. Called members only, plus init, which the host calls to start it. Instead of
 * registering with a server it makes a device id on the device (a random id kept in its own
 * preferences, so it stays the same across launches), a fresh install id per start and a local
 * OAID, and then calls its observers.
 */
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLog {

    /**
     * The AppLog version this stand-in stands for.
     */
    public static final String SDK_VERSION_NAME = "6.2.2";

    private static final String PREFS = "applog_stand_in";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final CopyOnWriteArrayList<IDataObserver> DATA_OBSERVERS = new CopyOnWriteArrayList<>();

    private static volatile String did;
    private static volatile String iid;
    private static volatile String oaid;
    private static volatile JSONObject header;
    private static volatile IOaidObserver oaidObserver;

    private AppLog() {
    }

    /**
     * Starts AppLog: loads or makes the ids, fills the header and tells the observers.
     */
    public static void init(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String storedDid = sp.getString("device_id", null);
        String storedOaid = sp.getString("oaid", null);
        if (storedDid == null) {
            storedDid = randomDigits(16);
            storedOaid = randomHex(32);
            sp.edit().putString("device_id", storedDid).putString("oaid", storedOaid).apply();
        }
        iid = randomDigits(16);
        oaid = storedOaid;
        JSONObject h = new JSONObject();
        try {
            h.put("sdk_version_name", SDK_VERSION_NAME);
            h.put("device_id", storedDid);
            h.put("install_id", iid);
        } catch (JSONException ignore) {
            // plain strings cannot fail
        }
        header = h;
        did = storedDid;
        for (IDataObserver observer : DATA_OBSERVERS) {
            observer.onIdLoaded(did, iid, "");
        }
        IOaidObserver o = oaidObserver;
        if (o != null) {
            o.onOaidLoaded(new IOaidObserver.Oaid(oaid));
        }
    }

    /**
     * @return the device id, or null before init
     */
    public static String getDid() {
        return did;
    }

    /**
     * @return the install id, or null before init
     */
    public static String getIid() {
        return iid;
    }

    /**
     * @return the header (sdk_version_name, device_id, install_id), or null before init
     */
    public static JSONObject getHeader() {
        return header;
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) {
            DATA_OBSERVERS.addIfAbsent(observer);
        }
    }

    /**
     * Keeps one observer; when the OAID is known already it hears it at once.
     */
    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
        String id = oaid;
        if (observer != null && id != null) {
            observer.onOaidLoaded(new IOaidObserver.Oaid(id));
        }
    }

    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        sb.append((char) ('1' + RANDOM.nextInt(9)));
        while (sb.length() < length) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    private static String randomHex(int length) {
        StringBuilder sb = new StringBuilder(length);
        while (sb.length() < length) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}
