// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/** Signs in the account named by the system property stub.weibo.uid (a number); cancels when it is unset. */
public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String uid = System.getProperty("stub.weibo.uid");
        if (uid == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "weibo-token-" + uid);
        listener.onComplete(values);
    }

    /** authorize answers at once, so there is nothing left to deliver here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
