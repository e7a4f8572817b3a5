// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answers "users/show" for the account SsoHandler signed in (stub.weibo.uid, its name stub.weibo.name, default
 * "weibo" + uid, no avatar) on the main thread, after the caller returns; any other request fails.
 */
public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String uid = System.getProperty("stub.weibo.uid");
            if (!url.endsWith("/users/show.json") || uid == null || !uid.equals(params.get("uid"))
                    || !("weibo-token-" + uid).equals(params.get("access_token"))) {
                listener.onWeiboException(new WeiboException("not answered: " + url));
                return;
            }
            listener.onComplete(new JSONObject(Map.of("id", Long.parseLong(uid),
                    "screen_name", System.getProperty("stub.weibo.name", "weibo" + uid), "avatar_large", "")).toString());
        });
    }
}
