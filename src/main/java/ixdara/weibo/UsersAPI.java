package ixdara.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;

/**
 * Weibo "users/show", answered locally for the signed-in stand-in account: screen_name from the
 * system property stub.weibo.name (default "weibo" + uid), avatar_large = GLOBALVALUE.DEFAULTLOGOURL.
 */
public class UsersAPI {

    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(long uid, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            listener.onWeiboException(new WeiboException());
            return;
        }
        try {
            listener.onComplete(new JSONObject()
                    .put("id", uid)
                    .put("screen_name", System.getProperty("stub.weibo.name", "weibo" + uid))
                    .put("avatar_large", GLOBALVALUE.DEFAULTLOGOURL)
                    .toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException());
        }
    }
}
