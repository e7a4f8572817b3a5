// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    /** Every share succeeds: an activity that is an IWeiboHandler.Response gets errCode 0 at once. */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            public boolean isWeiboAppSupportAPI() {
                return true;
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
                                       String token, WeiboAuthListener listener) {
                if (activity instanceof IWeiboHandler.Response) {
                    ((IWeiboHandler.Response) activity).onResponse(new BaseResponse());
                }
                return true;
            }
        };
    }
}
