/*
 * Stand-in for the Facebook SDK's graph request: see FacebookSdk. The graph server can't be
 * reached, so a request is answered from the stand-in graph: the JSON object that was put in for
 * its path. With no access token, or nothing put in for the path, the response has no JSON.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final Map<String, JSONObject> graph = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * Parameters and HTTP method are ignored; the real request sends them to the graph server.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Puts the object that the stand-in graph answers for a path; null takes it out. */
    public static void putGraphObject(String graphPath, JSONObject object) {
        graph.put(graphPath, object);
    }

    public void executeAsync() {
        final JSONObject answer = accessToken == null ? null : graph.get(graphPath);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new GraphResponse(answer));
            }
        });
    }
}
