/*
 * Stores small typed config values in one multi-process SharedPreferences file and serves them
 * across processes through a content provider, with an in-memory map mirroring the file inside the
 * provider's process. Callers in any process use ConfigWriter to batch values and send them in one
 * insert, and ConfigReader to fetch one value as a string through query. Both build their URIs
 * with buildKeyUri, which sets up the static matcher and base URI on first use in that process.
 * Writes update the map at once, persist changed entries with one asynchronous apply and notify a
 * per-key URI. Single-key queries are answered from the map, while an "all" query reads the file.
 */
package com.bytedance.sdk.adtnc.multiprocess;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.helper.Logger;
import com.bytedance.sdk.dp.proguard.helper.ProviderHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MultiProcessAdTNCSharedProvider extends ContentProvider {
    public static Uri contentUri;
    /**
     * Accepts only URIs with exactly two path segments under the authority, all mapped to code 1
     * << 16; delete, insert and query reject everything else.
     */
    private static UriMatcher uriMatcher;
    /**
     * Mirror of the preferences file in the provider's process. Insert compares against it to skip
     * unchanged values, and single-key queries read only from it.
     */
    private Map<String, Object> memoryCache = new ConcurrentHashMap<>();
    private SharedPreferences preferences;
    private static String cachedAuthority = null;


    /**
     * Finds the authority declared for this provider class, matched by its class name. The
     * result is cached only once a match is found. If nothing matches, null is returned and the
     * lookup runs again on the next call.
     */
    private static String getAuthority(Context context) {
        if (TextUtils.isEmpty(cachedAuthority)) {
            ProviderInfo[] providers = ProviderHelper.getProviders(context);
            if (providers != null && providers.length > 0) {
                for (ProviderInfo p : providers) {
                    if (MultiProcessAdTNCSharedProvider.class.getName().equals(p.name)) {
                        cachedAuthority = p.authority;
                        break;
                    }
                }
            }
        }
        return cachedAuthority;
    }

    private void notifyChange(Uri key) {
        // A null observer means no registered observer is excluded from the notification.
        getContext().getContentResolver().notifyChange(key, null);
    }

    /**
     * Opened once and reused; synchronized so concurrent provider calls do not open the file
     * twice.
     */
    private synchronized SharedPreferences getPreferences() {
        if (this.preferences == null) {
            int mode = Context.MODE_PRIVATE;
            // MODE_MULTI_PROCESS is added only on API 11 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mode |= Context.MODE_MULTI_PROCESS;
            }
            this.preferences = getContext().getApplicationContext().getSharedPreferences("ad_tnc_multi_process_config", mode);
        }
        return this.preferences;
    }

    private static void initUriMatcher(Context context) {
        String authority = getAuthority(context);
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "*/*", 1 << 16);
        contentUri = Uri.parse("content://" + authority);
    }

    @Override
    public boolean onCreate() {
        Logger.log("MultiProcessAdTNCSharedProvider","onCreate","init start");
        // Setup and cache loading happen only if the static matcher is not yet built in this
        // process. When buildKeyUri already built it here, memoryCache is not filled from the
        // file.
        if (uriMatcher == null) {
            try{
                initUriMatcher(getContext());
                loadMemoryCache();
                Logger.log("MultiProcessAdTNCSharedProvider","onCreate","init success");
            }catch (Exception e){
                Logger.log("MultiProcessAdTNCSharedProvider","onCreate","init error",e);
                // Returning false reports failed startup to the system.
                return false;
            }
        }else{
            Logger.log("MultiProcessAdTNCSharedProvider","onCreate","sMatcher is null");
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Same MIME type for every URI; the URI argument is not inspected.
        return "vnd.android.cursor.item/vnd." + getAuthority(getContext()) + ".item";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case 1 << 16:
                try {
                    // commit writes synchronously, so the file is empty before the cache is
                    // cleared and observers are told. The notification goes to the fixed key/type
                    // URI used by ConfigWriter, not to each removed key. Failures are ignored, and
                    // the result is 0 either way.
                    getPreferences().edit().clear().commit();
                    memoryCache.clear();
                    notifyChange(buildKeyUri(getContext(),"key","type"));
                } catch (Exception e) {
                }
                return 0;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }

    }

    @SuppressLint("NewApi")
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.log("MultiProcessAdTNCSharedProvider","insert","start");
        int matchCode = uriMatcher.match(uri);
        String key;
        switch (matchCode) {
            case 1 << 16:
                try {
                    SharedPreferences.Editor editor = null;
                    // Each entry is handled on its own. A null value removes the key, and a
                    // non-null one is persisted only if it differs from the cached value, so
                    // resending key a = "x" when the map already holds "x" writes and notifies
                    // nothing.
                    for (Map.Entry<String, Object> entry : values.valueSet()) {
                        Object value = entry.getValue();
                        key = entry.getKey();
                        Logger.log("MultiProcessAdTNCSharedProvider","insert","key =",key,"value =",value);
                        boolean persist = false;
                        if (value == null) {
                            persist = true;
                            memoryCache.remove(key);
                        } else {
                            Object old = memoryCache.get(key);
                            if (old == null || !old.equals(value)) {
                                persist = true;
                                memoryCache.put(key, value);
                            }
                        }
                        if (persist) {
                            // One editor is created lazily for the whole batch and applied once,
                            // asynchronously, after the loop. The map is already updated, so
                            // queries see new values before the file does.
                            if (editor == null) {
                                editor = getPreferences().edit();
                            }
                            if (value == null) {
                                // Removals send no change notification.
                                editor.remove(key);
                            } else if (value instanceof String) {
                                editor.putString(key, (String) value);
                                notifyChange(buildKeyUri(getContext(), key, "string"));
                            } else if (value instanceof Boolean) {
                                editor.putBoolean(key, (Boolean) value);
                                notifyChange(buildKeyUri(getContext(), key, "boolean"));
                            } else if (value instanceof Long) {
                                editor.putLong(key, (Long) value);
                                notifyChange(buildKeyUri(getContext(), key, "long"));
                            } else if (value instanceof Integer) {
                                editor.putInt(key, (Integer) value);
                                notifyChange(buildKeyUri(getContext(), key, "integer"));
                            } else if (value instanceof Float) {
                                editor.putFloat(key, (Float) value);
                                notifyChange(buildKeyUri(getContext(), key, "float"));
                            }else {
                                // Any other class, such as Double or Short, ends up in the catch
                                // below. The editor is never applied, so this batch reaches no
                                // file, while the map already holds this value and those of
                                // earlier entries.
                                throw new IllegalArgumentException("Unsupported type " + uri);
                            }
                        }
                    }
                    if (editor != null) {
                        editor.apply();
                    }
                } catch (Exception e) {
                    Logger.log("MultiProcessAdTNCSharedProvider","insert","insert error",e);
                }
                // Always null, whether or not anything was stored.
                return null;
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Logger.log("MultiProcessAdTNCSharedProvider","query","start");
        MatrixCursor cursor = null;
        int matchCode = uriMatcher.match(uri);
        switch (matchCode) {
            case 1 << 16:
                try {
                    // The matcher guarantees two path segments, so get(1) exists. A second segment
                    // of "all" lists the whole file, read from the preferences rather than the
                    // map.
                    if ("all".equals(uri.getPathSegments().get(1))) {
                         Map<String, ?> result = getPreferences().getAll();
                        cursor = new MatrixCursor(new String[]{"key_column", "value_column","type_column"});
                        String type;
                        String key;
                        Object value;
                        for (Map.Entry<String, ?> entry : result.entrySet()) {
                            key = entry.getKey();
                            value = entry.getValue();
                            MatrixCursor.RowBuilder builder = cursor.newRow();
                            // Types other than the five handled below, such as a string set, are
                            // labelled "string".
                            type = "string";
                            if (value instanceof String) {
                                type = "string";
                            } else if (value instanceof Boolean) {
                                type = "boolean";
                                // Booleans leave as 1 or 0, here and in the single-key branch.
                                value = (Boolean) value ? 1 : 0;
                            } else if (value instanceof Integer) {
                                type = "integer";
                            } else if (value instanceof Long) {
                                type = "long";
                            } else if (value instanceof Float) {
                                type = "float";
                            }
                            builder.add(key);
                            builder.add(value);
                            builder.add(type);
                        }
                    } else {
                        // Any other URI is a single-key lookup on the first segment; the second
                        // segment is ignored. The one-column cursor is named after the key, and it
                        // stays null if the key is absent, which readers treat as a miss.
                        String key = uri.getPathSegments().get(0);
                        if (memoryCache.containsKey(key)) {
                            cursor = new MatrixCursor(new String[]{key});
                            Object value = memoryCache.get(key);
                            MatrixCursor.RowBuilder builder = cursor.newRow();
                            if (value instanceof Boolean) {
                                value = (Boolean) value ? 1 : 0;
                            }
                            builder.add(value);
                        }
                    }
                    return cursor;
                } catch (Exception e) {
                    Logger.log("MultiProcessAdTNCSharedProvider", "query", "query error", e);
                    // On a failure mid-build, the partly filled cursor, or null, is returned.
                    return cursor;
                }
            default:
                throw new IllegalArgumentException("Unsupported uri " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Copies every stored entry into the map; called once from onCreate.
     */
    private void loadMemoryCache() {
        SharedPreferences sp = getPreferences();
        if (sp==null){
            return;
        }
        Map<String, ?> result = sp.getAll();
        String key;
        Object value;
        for (Map.Entry<String, ?> entry : result.entrySet()) {
            key = entry.getKey();
            value = entry.getValue();
            memoryCache.put(key, value);
        }
    }

    /**
     * Returns column 0 of the first row as text, or defaultValue when the cursor is null, empty or
     * fails to read; the cursor is closed in every case. A boolean true comes back as "1", because
     * query stores it as the integer 1.
     */
    private static String readFirstString(Cursor cursor, String defaultValue) {
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    defaultValue = cursor.getString(0);
                }
                return defaultValue;
            }
        } catch (Throwable e) {
            // read failures fall back to the default value
        } finally {
            try {
                if (cursor != null) cursor.close();
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * Each call gets a fresh, empty batch.
     */
    public static ConfigWriter newEditor(Context context) {
        return new ConfigWriter(context);
    }

    private static ConfigReader reader;

    /**
     * One reader is shared per process, created on first use.
     */
    public static synchronized ConfigReader getReader(Context context) {
        if (reader == null)
            reader = new ConfigReader(context);
        return reader;
    }

    public final static synchronized Uri buildKeyUri(Context context, String key, String type) {
        if (contentUri == null) {
            try {
                initUriMatcher(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return contentUri.buildUpon().appendPath(key).appendPath(type).build();
    }

    /**
     * Collects typed values in one ContentValues until commit; the put methods are not
     * synchronized, only commit is.
     */
    public static class ConfigWriter {
        private ContentValues values = new ContentValues();
        Context context;

        private ConfigWriter(Context context) {
            this.context = context.getApplicationContext();
        }

        public synchronized  void commit() {
            try {
                // insert ignores the path beyond the pattern match, so the fixed key/type segments
                // only satisfy the two-segment rule. values is not cleared, so a later commit
                // resends earlier puts, which insert skips if unchanged. Any failure is silently
                // dropped.
                context.getContentResolver().insert(buildKeyUri(context, "key", "type"), values);
            } catch (Throwable e) {
            }
        }
        public ConfigWriter putString(String key, String value) {
            values.put(key, value);
            return this;
        }


        public ConfigWriter putLong(String key, long value) {
            values.put(key, value);
            return this;
        }

        public ConfigWriter putBoolean(String key, boolean value) {
            values.put(key, value);
            return this;
        }


        public ConfigWriter  putInt(String key, int value) {
            values.put(key, value);
            return this;
        }


        public ConfigWriter putFloat(String key, float value) {
            values.put(key, value);
            return this;
        }

    }

    public static class ConfigReader {
        private Context context;

        private ConfigReader(Context context) {
            this.context = context.getApplicationContext();
        }

        public String getString(String key, String defaultValue) {
            try {
                // The "string" segment only shapes the URI. Query reads the cached value for the
                // key whatever its type, and readFirstString turns it into text.
                return readFirstString(context.getContentResolver().query(buildKeyUri(context, key, "string"), null, null, null, null), defaultValue);
            } catch (Throwable e) {
                return defaultValue;
            }
        }
    }
}
