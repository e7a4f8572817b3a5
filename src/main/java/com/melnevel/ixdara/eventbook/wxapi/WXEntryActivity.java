/*
 * Receives WeChat authorization results: onCreate hands the launching intent to the WeChat API,
 * which calls back onResp. A failed or cancelled result just closes the screen. On success the
 * returned code either binds WeChat to the signed-in account through a background POST, or starts
 * a third-party login through ThridpartyRegisterTask, chosen by the global IS_BIND_WECHAT flag.
 */
package com.melnevel.ixdara.eventbook.wxapi;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;
import ixdara.myclass.ThridpartyRegisterTask;

/** 微信授权结果：AccountBindActivity 发起的(IS_BIND_WECHAT=1)绑定微信，否则用微信登录。 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The flag is read and cleared before branching, so it covers this one response and the
        // next authorization defaults to login.
        boolean isBind = GLOBALVALUE.IS_BIND_WECHAT == 1;
        GLOBALVALUE.IS_BIND_WECHAT = 0;
        // The authorization code from SendAuth.Resp is what the server receives as openId.
        String openId = ((SendAuth.Resp) resp).code;
        if (resp.errCode != 0)
            finish();
        else if (isBind)
            new bindWechatTask().execute(openId, getSharedPreferences("userdata", MODE_PRIVATE).getString("Password", ""));
        else {
            new ThridpartyRegisterTask(this, "weixin", openId, "", "").execute();
            // The login path finishes at once without waiting for the task; the bind path finishes
            // in onPostExecute instead.
            finish();
        }
    }

    private class bindWechatTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String resultStr = "error";
            try {
                resultStr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/bindthridparty",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("openId", params[0]),
                        new OkHttpClientManager.Param("thridparty", "weixin"),
                        new OkHttpClientManager.Param("password", params[1]));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Stays "error" when the request throws; that text fails JSON parsing below and shows
            // the network-error toast.
            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Any status other than 88, 103 or 201 shows no toast, and the activity still
                // finishes afterwards.
                switch (new JSONObject(s).getInt("responseStatus")) {
                    case 88: //执行成功
                        Toast.makeText(WXEntryActivity.this, R.string.success_bind, Toast.LENGTH_SHORT).show();
                        break;
                    case 103: //已经绑定了第三方
                        Toast.makeText(WXEntryActivity.this, R.string.error_hasbing_thridparty, Toast.LENGTH_SHORT).show();
                        break;
                    case 201: //第三方账号已绑定其他账户
                        Toast.makeText(WXEntryActivity.this, R.string.error_hasbing_thridparty_otheraccount, Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                Toast.makeText(WXEntryActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
