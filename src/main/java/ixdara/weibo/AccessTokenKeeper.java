/*
 * Persists a Weibo OAuth token across launches: writeAccessToken saves its uid and token string to
 * private preferences, and readAccessToken rebuilds an Oauth2AccessToken from those two strings
 * through the SDK's own parser.
 */
package ixdara.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo token (uid, access_token) in SharedPreferences "weibo_token". */
public class AccessTokenKeeper {

    private static final String PREFS = "weibo_token", KEY_UID = "uid", KEY_TOKEN = "access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null token is ignored, so any token stored earlier stays in place.
        if (token == null)
            return;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .commit();
    }

    /** The stored token, or null when none is stored. */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the token key decides whether a token exists; if the uid key is absent, the uid
        // reads back as an empty string.
        if (!sp.contains(KEY_TOKEN))
            return null;
        Bundle values = new Bundle();
        values.putString(KEY_UID, sp.getString(KEY_UID, ""));
        values.putString(KEY_TOKEN, sp.getString(KEY_TOKEN, ""));
        return Oauth2AccessToken.parseAccessToken(values);
    }
}
