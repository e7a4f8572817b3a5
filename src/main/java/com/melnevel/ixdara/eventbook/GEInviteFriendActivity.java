package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ixdara.global.GLOBALVALUE;

/**
 * Invites people to the app itself: sends the app's site link to a WeChat chat, then closes.
 */
public class GEInviteFriendActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GLOBALVALUE.isWeixinAvailable(this)) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = GLOBALVALUE.HTTPURL;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = GLOBALVALUE.USERNAME + getString(R.string.title_invite_you) + getString(R.string.appname);
            msg.description = msg.title;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).sendReq(req);
        } else {
            Toast.makeText(this, R.string.warn_nowechat, Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
