/*
 * Packs the common request parameters into one encrypted string, and unpacks feed items from a
 * string in the same layout. Both sides use this layout: a two-digit header length, a two-digit
 * method code, a six-character random key, the sdk id and a ten-character seconds timestamp, then
 * an AES body in Base64. The AES key comes from CryptoUtils.buildCacheKey applied to the random
 * key, so the decoder can rebuild it from the header alone. Only method 00 is written or accepted.
 */
package com.bytedance.sdk.dp.proguard.util;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.RequestManager;
import com.bytedance.sdk.dp.proguard.api.EventRequestBuilder;
import com.bytedance.sdk.dp.proguard.parser.ResponseParser;
import com.bytedance.sdk.dp.proguard.response.ListResponse;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ApiParams {

    private static volatile ApiParams instance;

    public static ApiParams getInstance() {
        if (instance == null) {
            synchronized (ApiParams.class) {
                if (instance == null) {
                    instance = new ApiParams();
                }
            }
        }
        return instance;
    }

    private ApiParams() {

    }

    public String getParams() {
        return buildParams();
    }

    // Result: header length, then method, random key, sdk id and timestamp, then the encrypted query
    private String buildParams() {
        try {
            // A null builder asks for the plain common parameters, with nothing added for a
            // specific request.
            Map<String, String> params = RequestManager.getInstance().getCommonParams((EventRequestBuilder) null);
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    // Entries with empty keys are dropped, and values are appended raw, with no
                    // escaping.
                    sb.append(key).append("=").append(value).append("&");
                }
            }
            if (sb.length() > 0) {
                // Removes the trailing '&'. An empty builder means there were no usable
                // parameters, and the method returns null.
                sb.deleteCharAt(sb.length() - 1);
                String encMethod = zeroPad(0, 2);
                String randomKey = CryptoUtils.randomShortId().substring(0, 6);
                String sdkId = AppConfig.sdkId;
                long ts = System.currentTimeMillis() / 1000;
                // With a four-character sdk id, the header is 2+6+4+10 = 22 characters, so the
                // result starts with "22". The header is at least 18 characters, so its length
                // prints as two digits while the sdk id stays under 82 characters.
                String header = encMethod + randomKey + sdkId + ts;
                int len = header.length();
                String key = CryptoUtils.buildCacheKey(randomKey);
                byte[] body = AesUtils.encrypt(sb.toString(), key);
                String encodedBody = Base64.encodeToString(body, Base64.DEFAULT);
                return len + header + encodedBody;
            } else {
                LogUtils.debug("ApiParamsUtil", "params v0 is null");
                return null;
            }
        } catch (Throwable e) {
            LogUtils.debug("ApiParamsUtil", "params v0 error: ", e);
            return null;
        }
    }

    private String zeroPad(int value, int zero) {
        return String.format(Locale.US, "%0" + zero + "d", value);
    }

    public List<FeedItem> parseApiData(String apiData) {
        // Twenty is the two length digits plus the 18-character minimum header.
        if (TextUtils.isEmpty(apiData) || apiData.length() < 20) {
            LogUtils.debug("ApiParamsUtil", "parse api data error, data not valid");
            return null;
        }

        // Characters 2 and 3 hold the method code. An unparsable code counts as 0.
        int encMethod = parseIntOrDefault(apiData.substring(2, 4), 0);
        if (encMethod != 0) {
            return null;
        }

        return decodeApiData(apiData);
    }

    private List<FeedItem> decodeApiData(String data) {
        try {
            int len = parseIntOrDefault(data.substring(0, 2), 0);
            // The header keeps the two length digits, so offsets inside it match the whole string:
            // the key sits at 4–9 and the timestamp in the last ten characters.
            String header = data.substring(0, 2 + len);
            String key = header.substring(4, 10);
            String tsStr = header.substring(2 + len - 10);
            // The timestamp is read as an expiry, and data is rejected once the current seconds
            // pass it. An unparsable value becomes 0 and so always counts as expired.
            long expireTs = parseIntOrDefault(tsStr, 0);
            long currentTs = System.currentTimeMillis() / 1000;
            if (currentTs > expireTs) {
                LogUtils.debug("ApiParamsUtil", "parse v0 expire data: " + expireTs);
                return null;
            }

            // The body is everything after the header.
            byte[] body = data.substring(2 + len).getBytes();
            String aesKey = CryptoUtils.buildCacheKey(key);
            String result = new String(AesUtils.decrypt(Base64.decode(body, Base64.DEFAULT), aesKey));
            JSONObject json = JsonUtils.parse(result);
            if (json == null || json.length() <= 0) {
                LogUtils.debug("ApiParamsUtil", "parse v0 json is null");
                return null;
            }

            ListResponse response = ResponseParser.parse(json);
            if (!response.isSuccess()) {
                LogUtils.debug("ApiParamsUtil", "parse v0 rsp error: " + response.getCode() + ", " + response.getMessage());
                return null;
            }

            LogUtils.debug("ApiParamsUtil", "parse v0 result: " + response.getList());
            if (response.getList() != null && !response.getList().isEmpty()) {
                for (FeedItem item : response.getList()) {
                    if (item != null) {
                        // Marks each item as downloaded before the list is handed on. The returned
                        // list may still be null or empty.
                        item.setDownloaded(true);
                    }
                }
            }
            return response.getList();
        } catch (Throwable e) {
            LogUtils.debug("ApiParamsUtil", "parse v0 error: ", e);
        }
        return null;
    }

    private int parseIntOrDefault(String data, int defaultValue) {
        try {
            return Integer.parseInt(data);
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
