// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;

/** The profile of the signed-in account: nickname from the system property stub.qq.nickname (default the openid), no avatar. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onComplete(new JSONObject(Map.of("ret", 0,
                "nickname", System.getProperty("stub.qq.nickname", token.getOpenId()), "figureurl_qq_2", "")));
    }
}
