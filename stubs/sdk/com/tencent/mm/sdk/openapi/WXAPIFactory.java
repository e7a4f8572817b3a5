// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String ERR_CODE = "_wxapi_baseresp_errcode", CODE = "_wxapi_sendauth_resp_token";

    /**
     * Touches no method of the context until a request: callers run this in field initialisers. A sign-in request
     * answers at the app's activity <package>.wxapi.WXEntryActivity: signed in as the system property
     * stub.wechat.openid, cancelled (errCode -2) when it is unset. Every other request succeeds: a context that is an
     * IWXAPIEventHandler gets onResp with errCode 0 at once.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendAuth.Req) {
                    String id = System.getProperty("stub.wechat.openid");
                    // No WeChat server here to trade a code for an openid: the code handed back is the account id.
                    context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ERR_CODE, id == null ? -2 : 0).putExtra(CODE, id));
                } else if (context instanceof IWXAPIEventHandler) {
                    ((IWXAPIEventHandler) context).onResp(new BaseResp() {
                    });
                }
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -2);
                resp.code = intent.getStringExtra(CODE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
