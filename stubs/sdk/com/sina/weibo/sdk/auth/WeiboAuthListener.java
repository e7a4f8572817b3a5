// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
