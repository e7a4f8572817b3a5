// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Map;

/** Signs in the account whose openid is the system property stub.qq.openid; cancels when it is unset. */
public class Tencent {
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Answers the listener at once with openid, access_token and expires_in. */
    public int login(Activity activity, String scope, IUiListener listener) {
        String id = System.getProperty("stub.qq.openid");
        if (id == null) {
            listener.onCancel();
            return 0;
        }
        listener.onComplete(new JSONObject(Map.of("openid", id, "access_token", "qq-token-" + id, "expires_in", "7776000")));
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener);
    }

    public void setAccessToken(String token, String expiresIn) {
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(openId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onComplete(new JSONObject());
    }

    /** login and shareToQQ answer at once, so there is nothing left to deliver here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
