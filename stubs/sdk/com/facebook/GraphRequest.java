// Stand-in for the Facebook Android SDK 4.x (com.facebook): a plain local replacement so the app runs; nothing leaves the machine.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

/** The "me" request: answers the token's account, its id and its name (system property stub.facebook.name). */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
    }

    /** Answers on the main thread, after the caller returns. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new JSONObject(Map.of("id", token.getUserId(),
                "name", System.getProperty("stub.facebook.name", "facebook" + token.getUserId()))), new GraphResponse()));
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
