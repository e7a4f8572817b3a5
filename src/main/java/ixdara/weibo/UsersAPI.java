/*
 * Sends the Weibo users/show request for one uid, signed with the app key and the access token
 * held since construction; the SDK's runner performs it asynchronously and reports the answer to
 * the given listener.
 */
package ixdara.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo open API "users/show": the user's JSON (id, screen_name, avatar_large) is answered to the
 * listener.
 */
public class UsersAPI {
    private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

    private final Context context;
    private final String appKey;
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        // The token is read at call time, so accessToken must be non-null when show runs.
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(SHOW_URL, params, "GET", listener);
    }
}
