package com.bytedance.sdk.dp.proguard.util;

import android.util.Base64;

import com.bytedance.sdk.dp.proguard.core.AppConfig;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.net.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 1: the encrypted common params, and awake data built the same way. */
@RunWith(RobolectricTestRunner.class)
public class ApiParamsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void paramsAndAwakeData() throws Exception {
        AppConfig.keySalt = "salt";
        String params = ApiParams.getInstance().getParams();
        int len = Integer.parseInt(params.substring(0, 2));
        String header = params.substring(2, 2 + len);
        assertTrue(header.startsWith("00"));
        assertEquals(AppConfig.sdkId, header.substring(8, len - 10));
        String key = CryptoUtils.buildCacheKey(header.substring(2, 8));
        String query = new String(AesUtils.decrypt(Base64.decode(params.substring(2 + len), Base64.DEFAULT), key));
        assertTrue(query, query.contains("sdk_version=2.8.1.3") && query.contains("app_id=" + AppConfig.appId));

        // awake data: a feed reply of the server, encrypted with an expiry in the header
        String reply;
        try (InputStream in = new URL(rule.server.getUrl() + "/api/feed?category=hotsoon_video&count=3").openStream()) {
            reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        long now = System.currentTimeMillis() / 1000;
        List<FeedItem> items = ApiParams.getInstance().parseApiData(awake(reply, now + 600));
        assertEquals(3, items.size());
        long first = new JSONObject(reply).getJSONArray("data").getJSONObject(0).getLong("group_id");
        assertEquals(first, items.get(0).getGroupId());
        assertNull(ApiParams.getInstance().parseApiData(awake(reply, now - 1)));
    }

    private static String awake(String json, long expire) {
        String header = "00" + "k3y9ab" + AppConfig.sdkId + expire;
        byte[] body = AesUtils.encrypt(json, CryptoUtils.buildCacheKey("k3y9ab"));
        return header.length() + header + Base64.encodeToString(body, Base64.DEFAULT);
    }
}
