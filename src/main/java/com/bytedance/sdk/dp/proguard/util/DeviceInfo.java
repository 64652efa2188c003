/*
 * Static, lazily cached device identifiers and screen facts. Android ID, IMEI and IMSI come from
 * AppConfig's privacy controller whenever it forbids access, and otherwise are read from the
 * system and cached. did and oaid are loaded from SpStore when the class loads and written back
 * when they change; getDid falls back from AppLog to the Android ID to a stored random UUID.
 * Screen helpers read the resource configuration, the real display size and a framework resource
 * plus a system property.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.app.AppContext;
import com.bytedance.sdk.dp.proguard.core.SpStore;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * <pre>
 *  设备相关信息
 *
 * </pre>
 **/
public class DeviceInfo {

    private static String androidId;
    private static String deviceModel;
    /**
     * Loaded from the persisted store at class load.
     */
    private static String did = SpStore.getDefault().getString("did", null);
    private static String oaid = SpStore.getDefault().getString("oaid", null);
    private static String osVersion;

    private static String brand;
    /**
     * Limits the AppLog lookup to once per process; it is set before the lookup, so an empty
     * AppLog result is not asked for again.
     */
    private static boolean didInitialized = false;

    private static String imsi;
    private static String imei;
    /**
     * 0 means not yet known; only 3 is ever stored.
     */
    private static int deviceType = 0;

    /**
     * When the controller forbids access its value is returned and nothing is cached; an empty or
     * failed system read is tried again on the next call.
     */
    public static String getAndroidId() {
        if (!AppConfig.getPrivacyController().isCanUseAndroidId()) {
            return AppConfig.getPrivacyController().getAndroidId();
        }

        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(
                        AppContext.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable ignore) {
            }
        }
        return androidId;
    }

    /**
     * One lookup fills both imei and imsi, so a later getImsi can use the cached imsi. Any
     * exception, such as a missing permission, is swallowed and the cached value, possibly null,
     * is returned.
     */
    @SuppressLint("MissingPermission")
    public static String getImei() {
        if (!AppConfig.getPrivacyController().isCanUsePhoneState()) {
            return AppConfig.getPrivacyController().getImei();
        }

        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                    imsi = tm.getSubscriberId();
                }
            } catch (Throwable ignore) {
            }
        }
        return imei;
    }

    /**
     * Same shared lookup as getImei; whichever runs first fills both caches.
     */
    @SuppressLint("MissingPermission")
    public static String getImsi() {
        if (!AppConfig.getPrivacyController().isCanUsePhoneState()) {
            return AppConfig.getPrivacyController().getImsi();
        }

        if (TextUtils.isEmpty(imsi)) {
            try {
                TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = tm.getDeviceId();
                    imsi = tm.getSubscriberId();
                }
            } catch (Throwable ignore) {
            }
        }
        return imsi;
    }

    public static String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND;
        }
        return brand;
    }

    public static String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public static String getModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.MODEL;
        }
        return deviceModel;
    }

    /**
     * Codes: 3 for TV ui mode, 2 for a large or bigger screen layout, 1 otherwise. TV is tested
     * first, so a TV with a large layout reports 3.
     */
    public static int getDeviceType(Context context) {
        if (deviceType <= 0) {
            // only the TV result is cached
            if (isUiModeTv(context)) {
                deviceType = 3;
            } else if (isLargeScreen(context)) {
                return 2;
            } else {
                return 1;
            }
        }
        return deviceType;
    }

    /**
     * Any failure, including a null context, reads as false.
     */
    public static boolean isUiModeTv(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            return (config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static boolean isLargeScreen(Context context) {
        try {
            Configuration config = context.getResources().getConfiguration();
            // Size buckets compare numerically, so both LARGE and XLARGE count.
            return (config.screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Order: AppLog's did, persisted when non-empty; then the value from SpStore or setDid; then
     * "ouid_" plus the Android ID, e.g. "ouid_abc"; then "uuid_" plus a random UUID that is
     * persisted under "uuid" so it survives restarts. Fallback results are kept in memory only,
     * not under "did", and once set they stop further fallback.
     */
    public static String getDid() {
        if (!didInitialized) {
            didInitialized = true;
            String appLogDid = AppLog.getDid();
            if (!TextUtils.isEmpty(appLogDid)) {
                did = appLogDid;
                SpStore.getDefault().putString("did", did);
            }
        }

        // getAndroidId may return the privacy controller's value here.
        if (TextUtils.isEmpty(did)) {
            did = getAndroidId();
            if (!TextUtils.isEmpty(did)) {
                did = "ouid_" + did;
            }
        }

        if (TextUtils.isEmpty(did)) {
            String uuid = SpStore.getDefault().getString("uuid", null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpStore.getDefault().putString("uuid", uuid);
            }
            did = uuid;
            if (!TextUtils.isEmpty(did)) {
                did = "uuid_" + did;
            }
        }
        return did;
    }

    /**
     * Empty or unchanged values are ignored, so no redundant store write happens.
     */
    public static void setDid(String did) {
        if (!TextUtils.isEmpty(did) && !did.equals(DeviceInfo.did)) {
            DeviceInfo.did = did;
            SpStore.getDefault().putString("did", DeviceInfo.did);
        }
    }

    public static String getIid() {
        return AppLog.getIid();
    }

    /**
     * Same rules as setDid.
     */
    static void setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid) && !oaid.equals(DeviceInfo.oaid)) {
            DeviceInfo.oaid = oaid;
            SpStore.getDefault().putString("oaid", DeviceInfo.oaid);
        }
    }

    /**
     * Reads the store again while empty and never returns null.
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = SpStore.getDefault().getString("oaid", null);
        }
        return oaid == null ? "" : oaid;
    }

    /**
     * Uses the real display size, and the ratio is long side over short side so orientation does
     * not matter: 1080x2160 gives 2.0, true; 1080x1920 gives about 1.78, false. Below Lollipop it
     * is always false.
     */
    public static boolean isLongScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager wm = (WindowManager) AppContext.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        float shortSide;
        float longSide;
        display.getRealSize(size);
        if (size.x < size.y) {
            shortSide = size.x;
            longSide = size.y;
        } else {
            shortSide = size.y;
            longSide = size.x;
        }
        return (longSide / shortSide >= 1.97f);
    }

    /**
     * Starts from the framework bool resource, then the "qemu.hw.mainkeys" property overrides it:
     * "1" forces false, "0" forces true, anything else or a reflection failure keeps the resource
     * value.
     */
    public static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources rs = AppContext.getContext().getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }

        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Exact match against the cached model string.
     */
    public static boolean isStfAl00Model() {
        return "STF-AL00".equals(getModel());
    }
}
