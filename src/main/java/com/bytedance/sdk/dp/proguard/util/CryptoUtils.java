/*
 * Hashing, random ID and string encryption helpers. MD5 and SHA-1 both go through one digest
 * helper that returns null on empty input or failure, and toHex turns digests into uppercase hex;
 * the public string wrappers map null or empty input to "". encrypt and decrypt derive a
 * 16-character key with buildCacheKey from AppConfig's salt plus the caller's key, then apply
 * AesUtils and Base64 in opposite orders.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.util.Base64;

import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.core.PageCounterFactory;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * <pre>
 * 加解密相关工具类
 *
 * </pre>
 **/
public class CryptoUtils {
    /**
     * Seeded once at class load; only used to pick the length in randomHashId.
     */
    private static Random random = new Random(System.nanoTime());

    /**
     * Returns "" while the page counter state is disabled. Otherwise length is 6 to 12 (nextInt(7)
     * gives 0..6) and the result is that many leading characters of the 32-character MD5 hex of a
     * random UUID. On failure the length itself is returned as text, e.g. "9".
     */
    public static String randomHashId() {
        if (!PageCounterFactory.state.isEnabled()) {
            return "";
        }
        int length = 6 + random.nextInt(7);
        try {
            UUID uuid = UUID.randomUUID();
            String id = md5Hex(uuid.toString());
            if (id.length() <= length) {
                return id;
            } else {
                return id.substring(0, length);
            }
        } catch (Throwable e) {
            return length + "";
        }
    }

    /**
     * Joins characters 1 to 3 and the last four of a UUID string into 7 characters:
     * "123e4567-e89b-12d3-a456-426614174000" gives "23e4000". Failure falls back to the current
     * time in milliseconds.
     */
    public static String randomShortId() {
        try {
            UUID uuid = UUID.randomUUID();
            String id = uuid.toString();
            return id.substring(1, 4) + id.substring(id.length() - 4);
        } catch (Throwable e) {
            return System.currentTimeMillis() + "";
        }
    }

    /**
     * Nulls are dropped and the rest sorted before joining, so argument order does not matter:
     * ("b","a") and ("a","b") both hash "ab". Result is 40 hex characters, or "" when there are no
     * items, all are null or empty, or an error occurs.
     */
    public static String sortedDigest(String... items) {
        if (items == null || items.length <= 0) {
            return "";
        }

        try {
            List<String> src = new ArrayList<>();
            for (String item : items) {
                if (item != null) {
                    src.add(item);
                }
            }

            Collections.sort(src);
            StringBuilder builder = new StringBuilder();
            for (String child : src) {
                builder.append(child);
            }
            byte[] dig = sha1(builder.toString().getBytes());
            return toHex(dig);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Null for null or empty input and also when the digest fails.
     */
    public static byte[] sha1(byte[] data) {
        if (data == null || data.length <= 0) {
            return null;
        }
        return digest(data, "SHA1");
    }

    public static String md5Hex(String data) {
        if (data == null || data.length() <= 0) {
            return "";
        }
        // Uses the platform default charset for the bytes.
        return md5HexOf(data.getBytes());
    }

    public static String md5HexOf(byte[] data) {
        if (data == null || data.length <= 0) {
            return "";
        }

        try {
            byte[] dig = md5(data);
            return toHex(dig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] md5(byte[] data) {
        return digest(data, "MD5");
    }

    private static byte[] digest(byte[] data, String algo) {
        if (data == null || data.length <= 0) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance(algo);
            digest.update(data);
            return digest.digest();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Uppercase digits, so every string from toHex is uppercase.
     */
    private static final char[] hexChars = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = bytes.length;
        if (len <= 0) {
            return "";
        }

        // Two characters per byte, high nibble first. Example: byte 0xA3 (-93) >> 4 is -6, & 0x0F
        // gives 10, 'A'; -93 & 0x0F gives 3, so "A3". The mask removes sign extension.
        char[] chars = new char[len << 1];
        int cur = -1;
        for (int i = 0; i < len; i++) {
            chars[++cur] = hexChars[(bytes[i] >> 4) & 0x0F];
            chars[++cur] = hexChars[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Salt is prefixed, the MD5 hex is lowercased and cut to 16 characters, giving a 16-character
     * key; a null data is formatted as the text "null".
     */
    public static String buildCacheKey(String data) {
        String source = String.format(Locale.getDefault(), "%s%s", AppConfig.keySalt, data);
        return md5Hex(source).toLowerCase().substring(0, 16);
    }

    /**
     * Base64.DEFAULT wraps lines; decrypt must receive the same key string to derive the same AES
     * key.
     */
    public static String encrypt(String origin, String key) {
        key = buildCacheKey(key);
        byte[] data = AesUtils.encrypt(origin, key);
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String decrypt(String target, String key) {
        key = buildCacheKey(key);
        byte[] encoded = Base64.decode(target, Base64.DEFAULT);
        byte[] decoded = AesUtils.decrypt(encoded, key);
        // Decrypted bytes are read in the platform default charset.
        return new String(decoded);
    }
}
