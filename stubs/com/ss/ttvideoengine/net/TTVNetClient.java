package com.ss.ttvideoengine.net;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the video engine's pluggable HTTP client (the engine is not available here). The
 * engine stand-in keeps the client it is given; it plays from the item's video info and has
 * nothing to fetch.
 */
public abstract class TTVNetClient {

    /**
     * method 1 posts the body as JSON; others GET.
     */
    public abstract void startTask(String url, Map<String, String> header, JSONObject body, int method,
            CompletionListener listener);

    public abstract void cancel();

    public interface CompletionListener {
        void onCompletion(JSONObject result, Error error);
    }
}
