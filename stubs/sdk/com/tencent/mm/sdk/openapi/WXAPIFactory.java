// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    /**
     * Touches no method of the context: callers run this in field initialisers. Every request succeeds: a context that
     * is an IWXAPIEventHandler gets onResp with errCode 0 at once.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean sendReq(BaseReq req) {
                if (context instanceof IWXAPIEventHandler) {
                    ((IWXAPIEventHandler) context).onResp(new BaseResp() {
                    });
                }
                return true;
            }
        };
    }
}
