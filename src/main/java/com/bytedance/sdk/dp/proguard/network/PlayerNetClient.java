/*
 * Carries the video engine's network requests over OkHttp. startTask builds a request from the
 * URL, the headers and, for method 1, a JSON body, resets the state and hands the request to
 * sendRequest, which enqueues it. The callbacks parse the body as JSON and report either the
 * result or an Error to the listener. The state field is changed only under a class-wide lock, and
 * its cancelled value stops callbacks from reaching the listener after cancel. One OkHttpClient is
 * shared by all instances.
 */
package com.bytedance.sdk.dp.proguard.network;

import com.bytedance.sdk.dp.proguard.http.HttpManager;
import com.bytedance.sdk.dp.proguard.util.LogUtils;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PlayerNetClient extends TTVNetClient {

    private static final MediaType JSON_TYPE = MediaType.parse("application/json");
    /**
     * This is built once on first construction from HttpManager's client, keeping its settings but
     * with 10-second connect, write and read timeouts.
     */
    private static OkHttpClient client = null;
    private Call call;
    private int state = 0 ;  //0:默认 1:执行中 2:回调 3:取消

    public PlayerNetClient() {
        super();
        if (client == null) {
            synchronized (PlayerNetClient.class) {
                if (client == null) {
                    client = HttpManager.getInstance().getClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    @Override
    public void startTask(String url, Map<String, String> header, JSONObject body, int method, CompletionListener listener) {
        Request.Builder builder = new Request.Builder().url(url);
        if (header != null && header.size() > 0) {
            for (String key : header.keySet()) {
                builder.addHeader(key, header.get(key));
            }
        }
        // Method 1 sends a POST, and any other value keeps the builder's default GET. A null body
        // is sent as the text "null", because String.valueOf returns that for null.
        if (method == 1) {
            builder.post(RequestBody.create(JSON_TYPE, String.valueOf(body)));
        }
        synchronized (PlayerNetClient.class) {
            // The reset lets an instance that was cancelled or has completed send again.
            state = 0;
        }
        sendRequest(builder.build(), listener);
    }

    private void sendRequest(Request request, CompletionListener listener) {
        synchronized (PlayerNetClient.class) {
            //没有执行的才执行 执行中才不重复调用
            if (state == 3 || state == 1) {
                return;
            }
            state = 1;
        }

        // Each send overwrites call, so cancel acts only on the latest request.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug("TTPlayerNetwork", "onFailure:", e);
                synchronized (PlayerNetClient.class) {
                    //已经被取消 不进行下一步处理
                    if (state == 3) {
                        return;
                    }
                    state = 2;
                }
                if (listener != null) {
                    // Transport failures give no JSON, and the error carries -9994 with the
                    // exception text.
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994, e.toString()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                synchronized (PlayerNetClient.class) {
                    //已经被取消 不进行下一步处理
                    if (state == 3) {
                        return;
                    }
                    state = 2;
                }
                ResponseBody body = null;
                String reason = null;
                JSONObject result = null;
                int code = -1;
                try {
                    body = response.body();
                    String json = null;
                    try {
                        // The whole body is read as one string; if reading or JSON parsing fails,
                        // the reason is the exception text and the code is -9994.
                        json = body.string();
                        result = new JSONObject(json);
                    } catch (Exception e) {
                        LogUtils.error("TTPlayerNetwork", "onResponse1: ", e);
                        reason = e.toString();
                        code = -9994;
                    }
                    // When isSuccessful() is false, the values from message() and code() replace any
                    // parse-error reason and code. result keeps whatever JSON was parsed.
                    if (!response.isSuccessful()) {
                        reason = response.message();
                        code = response.code();
                    }
                } finally {
                    if (body != null) {
                        // The body is closed in finally, so it is released even when parsing
                        // throws.
                        body.close();
                    }
                }
                // Success needs both a parsed body and a 2xx status; a 404 with a JSON body still
                // hands over the parsed result, but together with an Error holding code 404.
                if (reason == null) {
                    if (listener != null) {
                        listener.onCompletion(result, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onCompletion(result, new com.ss.ttvideoengine.utils.Error("", -9994, code, reason));
                    }
                }
            }
        });
    }

    @Override
    public void cancel() {
        synchronized (PlayerNetClient.class) {
            // The state is set before the call is cancelled, so a callback racing with cancel,
            // including OkHttp's onFailure for the cancelled call, sees 3 and returns without
            // notifying the listener.
            state = 3;
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }
}
