/*
 * Shows the signed-in user's phone and email rows and four third-party account rows, and binds or
 * unbinds the third-party accounts through the app server. thirdPartyList rows are indexed 0–3 as
 * WeChat, Weibo, QQ, Facebook, and that index is shared by the click handler, the unbind dialog's
 * switch, the status task and onActivityResult. A row with type 0 is unbound: tapping it starts
 * that provider's login, and tapping a bound row records clickPosition and opens cancelBindDialog,
 * which runs cancelThridPartyTask. Weibo, QQ and Facebook login results come back through
 * onActivityResult, which uses tpPosition to pick the SDK that started the login. Each SDK
 * callback then runs bindThridPartyTask with the provider's user id and the stored password, and a
 * successful bind re-runs checkThridPartyStatusTask to refresh the rows.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import commonadapter.CommonAdapter;
import commonadapter.MyViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MySettingInfo;
import ixdara.myclass.OkHttpClientManager;
import ixdara.weibo.UsersAPI;
import ixdara.weibo.models.User;

public class AccountBindActivity extends AppCompatActivity {

    /**
     * lvInfo holds the phone and email rows; lvThirdParty holds the four provider rows in the
     * order used by every position switch below.
     */
    ListView lvInfo,lvThirdParty;
    /**
     * The "userdata" preferences supply phoneNumber, userMail and the Password sent with each bind
     * request.
     */
    SharedPreferences mysp;
    /**
     * infoList is rebuilt on every onStart. thirdPartyList is built once in onCreate, and the
     * tasks change the types of its items in place, so the adapter only needs
     * notifyDataSetChanged.
     */
    private List<MySettingInfo> infoList,thirdPartyList;
    private Intent loginIntent;
    /**
     * The same id is passed to both QQAuth.createInstance and Tencent.createInstance in onCreate.
     */
    public String mAppid = "YOUR_QQ_APP_ID";
    private UserInfo mInfo;
    public QQAuth mQQAuth;
    private Tencent mTencent;
    LoginManager loginManager;
    CallbackManager callbackManager;
    Collection<String> permissions;
    String facebookId,facebookName,facebookLogoPath;
    MaterialDialog cancelBindDialog;
    /**
     * Kept as a field because onActivityResult must pass this same listener to
     * Tencent.onActivityResultData; only then does its onComplete reach the bind code.
     */
    IUiListener authListener;
    /**
     * Row index of the provider whose login is pending, read by onActivityResult. Only the Weibo,
     * QQ and Facebook branches set it, so it stays 0 (no routing) until one of them runs.
     */
    private int tpPosition;
    /**
     * Created while the activity is constructed, with this activity as context. Its only use is
     * sending the WeChat auth request.
     */
    private IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    /** 认证后得到的 AccessToken */
    private Oauth2AccessToken mAccessToken;
    /**
     * Stays null until the Weibo row is tapped. It is kept so onActivityResult can hand the Weibo
     * result back through authorizeCallBack.
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    Dialog dialog;
    /**
     * The unbind reply reads this again to reset the type of that same row to 0.
     */
    private int clickPosition=0;//设定 点击的是哪个第三方，用来取消绑定
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bind);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_bindaccount);//设置Toolbar标题
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //获取组件
        lvInfo = (ListView)findViewById(R.id.lv_bind_info);
        lvThirdParty = (ListView)findViewById(R.id.lv_bind_thridparty);
        //获取存储文件
        mysp = getSharedPreferences("userdata", MODE_PRIVATE);
        //绑定点击事件
        lvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow initInfoList: 0 is the phone row and 1 is the email row.
                switch (position){
                    //修改绑定邮箱与手机号
                    case 0:
                        // When no email and no phone are stored, FillInfoActivity opens first.
                        // Otherwise the reset screen opens in mobile mode with the current number.
                        // A missing number is passed as the string "null", the same default
                        // initInfoList uses.
                        if(mysp.getString("userMail", "").length()==0&&mysp.getString("phoneNumber", "").length()==0){//都为空---绑定
                            Intent fillInfoIntent = new Intent(AccountBindActivity.this,FillInfoActivity.class);
                            startActivity(fillInfoIntent);
                        }
                        else{//绑定邮箱或
                            Intent intentResetPhoneNumber = new Intent(AccountBindActivity.this,FindPasswordByMobileActivity.class);
                            intentResetPhoneNumber.putExtra("isMobile", 1);
                            intentResetPhoneNumber.putExtra("isReset", 1);
                            intentResetPhoneNumber.putExtra("curPhonenumber",mysp.getString("phoneNumber", "null"));
                            startActivity(intentResetPhoneNumber);
                        }
                        break;
                    case 1: //修改邮箱
                        // Same empty check as the phone row. The fill screen gets isMobile 0 here,
                        // while the phone row passes no such extra.
                        if(mysp.getString("userMail", "").length()==0&&mysp.getString("phoneNumber", "").length()==0){//都为空---绑定
                            Intent fillInfoIntent = new Intent(AccountBindActivity.this,FillInfoActivity.class);
                            fillInfoIntent.putExtra("isMobile", 0);
                            startActivity(fillInfoIntent);
                        }
                        else{//绑定邮箱或
                            Intent intentResetEmail = new Intent(AccountBindActivity.this,FindPasswordByMobileActivity.class);
                            intentResetEmail.putExtra("isMobile", 0);
                            intentResetEmail.putExtra("isReset", 1);
                            intentResetEmail.putExtra("curEmail",mysp.getString("userMail", "null"));
                            startActivity(intentResetEmail);
                        }
                        break;
                }

            }
        });
        //初始化qq
        mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
        mTencent = Tencent.createInstance(mAppid, this);
        //绑定第三方点击事件
        lvThirdParty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow initThridList. Each branch reads the row's type: 0 starts the
                // provider login, and any other value stores clickPosition and shows the unbind
                // confirmation.
                switch (position){
                    case 0: //微信绑定
                        if(thirdPartyList.get(position).getType()==0){
                            if(GLOBALVALUE.isWeixinAvailable(AccountBindActivity.this)){
                                final SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "wechat_sdk_demo_test";
                                // Sets the global IS_BIND_WECHAT flag to 1 before sending.
                                // tpPosition is left unchanged, so onActivityResult does nothing
                                // for WeChat.
                                GLOBALVALUE.IS_BIND_WECHAT=1;
                                api.sendReq(req);
                            }
                            else{
                                Toast.makeText(AccountBindActivity.this,R.string.warn_nowechat,Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            clickPosition = position;
                            cancelBindDialog.show();
                        }
                        break;
                    case 1://微博绑定
                        if(thirdPartyList.get(1).getType()==0){
                            // Each tap builds a fresh AuthInfo with the app key, redirect URL and
                            // "email" scope, and a fresh SsoHandler around it.
                            mAuthInfo = new AuthInfo(AccountBindActivity.this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "email");
                            mSsoHandler = new SsoHandler(AccountBindActivity.this,mAuthInfo);
                            //执行授权操作，授权结果监听在AuthListener中
                            mSsoHandler.authorize(new AuthListener());
                            // The result arrives later through onActivityResult, so tpPosition is
                            // already 1 when routing reads it.
                            tpPosition = position;
                        }
                        else{
                            clickPosition = position;
                            cancelBindDialog.show();
                        }
                        break;
                    case 2://QQ绑定
                        if(thirdPartyList.get(position).getType()==0){
                            if (mQQAuth != null) {
                                // "login" is the only scope on which BaseUiListener.onComplete
                                // does any work.
                                authListener = new BaseUiListener("login");
                                mTencent.login(AccountBindActivity.this, "get_simple_userinfo,get_user_info", authListener);
                                tpPosition=position;
                            } else {
                                Toast.makeText(AccountBindActivity.this, R.string.warn_noqq, Toast.LENGTH_LONG).show();
                            }
                        }
                        else{
                            clickPosition = position;
                            cancelBindDialog.show();
                        }
                        break;
                    case 3://facebook绑定
                        if(thirdPartyList.get(position).getType()==0){
                            tpPosition=position;
                            // Each tap initialises the SDK and creates a new CallbackManager.
                            // Registering the callback after logInWithReadPermissions still comes
                            // before the result, which only arrives later through
                            // onActivityResult.
                            FacebookSdk.sdkInitialize(getApplicationContext());
                            callbackManager = CallbackManager.Factory.create();
                            permissions = Arrays.asList("public_profile");
                            LoginManager.getInstance().logInWithReadPermissions(AccountBindActivity.this, permissions);
                            LoginManager.getInstance().registerCallback(callbackManager,
                                    new FacebookCallback<LoginResult>() {
                                        @Override
                                        public void onSuccess(LoginResult loginResults) {
                                            // The Graph "me" request answers with a JSON object.
                                            // Only its name and id are read, and the id is sent to
                                            // the server as the openId.
                                            GraphRequest request = GraphRequest.newMeRequest(
                                                    loginResults.getAccessToken(),
                                                    new GraphRequest.GraphJSONObjectCallback() {
                                                        @Override
                                                        public void onCompleted(JSONObject object, GraphResponse response) {
                                                            System.out.println("response "+object.toString());
                                                            try {
                                                                // If the response has no "name" or no "id", the
                                                                // JSONException is caught and no bind request is
                                                                // sent.
                                                                facebookName = object.getString("name");
                                                                facebookId = object.getString("id");
                                                                //绑定facebook
                                                                new bindThridPartyTask("facebook",facebookId,mysp.getString("Password","")).execute();
                                                            }
                                                            catch (JSONException e){
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                            Bundle parameters = new Bundle();
                                            // Email, gender and birthday are also requested, but
                                            // the callback does not read them.
                                            parameters.putString("fields", "id,name,email,gender, birthday");
                                            request.setParameters(parameters);
                                            request.executeAsync();
                                        }

                                        @Override
                                        public void onCancel() {
                                            Log.e("dd", "facebook login canceled");
                                        }

                                        @Override
                                        public void onError(FacebookException error) {
                                            Log.e("dd", "facebook login failed error");
                                        }
                                    });
                        }
                        else{
                            clickPosition = position;
                            cancelBindDialog.show();
                        }
                        break;
                }
            }
        });
        // Built here so the list exists before onStart's status task writes types into it.
        initThridList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initInfoList();
        initDialog();
        new checkThridPartyStatusTask().execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new checkThridPartyStatusTask().execute();
    }
    //网络请求监听
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                //绑定微博
                new bindThridPartyTask("weibo",user.id,mysp.getString("Password","")).execute();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            Toast.makeText(AccountBindActivity.this, "weibo:"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    //ToolBar返回事件的处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The SsoHandler delivers the Weibo authorisation result here, after onActivityResult passes
     * it on.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {

            CookieSyncManager.createInstance(AccountBindActivity.this);
            CookieManager.getInstance();
            // A valid session goes on to a user lookup whose reply reaches mListener.
            // Long.parseLong throws NumberFormatException if the uid is not numeric.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
            if (mAccessToken.isSessionValid()) {
                System.out.println("dev +weibo"+String.valueOf(mAccessToken.getUid()));
                UsersAPI mUsersAPI = new UsersAPI(AccountBindActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);
            } else {
                // For an invalid session, a toast shows the failure and appends the returned code
                // when there is one.
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(AccountBindActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(AccountBindActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(AccountBindActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //初始化个人信息列表
    private  void initInfoList(){
        // Each row is title, value, type 1. Missing values default to the string "null", which the
        // adapter displays as warn_noset.
        infoList = new ArrayList<MySettingInfo>();
        infoList.add(new MySettingInfo(getString(R.string.titie_bind_phonenumber), mysp.getString("phoneNumber", "null"),1));
        infoList.add(new MySettingInfo(getString(R.string.titie_bind_email), mysp.getString("userMail", "null"),1));
        lvInfo.setAdapter(new CommonAdapter<MySettingInfo>(getApplicationContext(),infoList,R.layout.item_settinginfo) {
            @Override
            public void convert(MyViewHolder helper, MySettingInfo item) {
                //设置标题
                helper.setText(R.id.tv_settingtitle, item.getTitle());
                //设置文本内容
                //不显示右侧箭头
                helper.setVisibilityImage(R.id.img_icon_right,false);
                helper.setVisibilityText(R.id.tv_settinginfo,true);
                // The check compares against the literal "null" default, so a stored value that is
                // literally "null" also displays as unset.
                if(item.getInfo().equals("null"))
                    helper.setText(R.id.tv_settinginfo,getString(R.string.warn_noset));
                else
                    helper.setText(R.id.tv_settinginfo,item.getInfo());
            }
        });
    }
    //初始化第三方绑定列表
    private void initThridList(){
        // Every row starts at type 0 (unbound) until checkThridPartyStatusTask copies the server's
        // values in.
        thirdPartyList = new ArrayList<MySettingInfo>();
        thirdPartyList.add(new MySettingInfo(getString(R.string.title_wechat_bind),"",0));
        thirdPartyList.add(new MySettingInfo(getString(R.string.title_weibo_bind),"",0));
        thirdPartyList.add(new MySettingInfo(getString(R.string.title_qq_bind),"",0));
        thirdPartyList.add(new MySettingInfo(getString(R.string.title_facebook_bind),"",0));
        lvThirdParty.setAdapter(new CommonAdapter<MySettingInfo>(getApplicationContext(),thirdPartyList,R.layout.item_settinginfo) {
            @Override
            public void convert(MyViewHolder helper, MySettingInfo item) {
                //设置标题
                helper.setText(R.id.tv_settingtitle, item.getTitle());
                //设置被否绑定第三方状态
                //显示右侧箭头
                helper.setVisibilityImage(R.id.img_icon_right,true);
                //显示绑定状态文本标签
                helper.setVisibilityText(R.id.tv_settinginfo,true);
                // Any nonzero type displays as bound, because the status task copies the server's
                // integers without checking them.
                if(item.getType()==0)//type=0表示未绑定
                    helper.setText(R.id.tv_settinginfo,getString(R.string.title_unbind));
                else
                    helper.setText(R.id.tv_settinginfo,getString(R.string.title_hasbind));

            }
        });
    }
    //初始化对话框
    private  void initDialog(){
        // A new dialog is built on every onStart and replaces the previous one.
        cancelBindDialog = new MaterialDialog(this);
        cancelBindDialog.setTitle(R.string.title_warn);
        cancelBindDialog.setMessage(R.string.title_cancel_bind);// 消息内容
        cancelBindDialog.setNegativeButton(R.string.title_cancel,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancelBindDialog.dismiss();
            }
        });
        cancelBindDialog.setPositiveButton(R.string.title_ok,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                cancelBindDialog.dismiss();
                String curTP = "";
                // Maps the row index to the provider name the server expects; the order must match
                // initThridList. Any other index sends an empty name.
                switch (clickPosition){
                    case 0:
                        curTP = "weixin";
                        break;
                    case 1:
                        curTP = "weibo";
                        break;
                    case 2:
                        curTP = "qq";
                        break;
                    case 3:
                        curTP = "facebook";
                        break;
                }
                new cancelThridPartyTask(curTP).execute();
            }
        });
    }
    //把授权结果交给对应的第三方SDK处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing uses tpPosition rather than requestCode, so only the most recently started
        // provider's SDK sees the result. With the default 0, nothing is forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("dev resultCode--:>" + resultCode);
        switch (tpPosition){
            case 1: //微博授权
                if(mSsoHandler!=null)
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
            case 2: //QQ授权
                // The same authListener given to mTencent.login is passed here, so
                // BaseUiListener.onComplete runs with the login JSON.
                if (requestCode == 11101) {
                    Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
                }
                break;
            case 3://facebook授权
                // Only the Facebook SDK's own login request code is forwarded to the
                // CallbackManager created when the row was tapped.
                if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode) {
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * Reads access_token, expires_in and openid, and sets them on mTencent only when all three are
     * non-empty. A missing key throws inside the try and is ignored, so mTencent keeps whatever
     * token and openid it had before.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);

            }
        } catch(Exception e) {
        }
    }
    /**
     * 自定义监听器实现IUiListener接口后，需要实现的3个方法
     * onComplete完成 onError错误 onCancel取消
     *
     */
    class BaseUiListener implements IUiListener {

        /**
         * Only "login" makes onComplete act; the QQ row always passes "login".
         */
        private String scope;
        public BaseUiListener(String scope) {
            this.scope = scope;
        }

        /**
         * A cancelled QQ login shows nothing and starts no request.
         */
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(AccountBindActivity.this, R.string.error_qq_auth, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(final Object arg0) {
            // arg0 is cast to JSONObject and must carry the login fields. The openId sent to the
            // server comes from mTencent after initOpenidAndToken has stored it.
            if (scope.equals("login")) {
                initOpenidAndToken((JSONObject) arg0);
                new bindThridPartyTask("qq",mTencent.getOpenId(),mysp.getString("Password","")).execute();
            }
        }

    }

    /**
     * Posts userId, openId, provider name and password to app/bindthridparty off the main thread,
     * then parses the reply on the main thread.
     */
    private class bindThridPartyTask extends AsyncTask<String,String ,String>{
        private String thridParty,password,openId;
        public bindThridPartyTask(String thridParty,String openId,String password){
            this.thridParty = thridParty;
            this.password = password;
            this.openId = openId;
        }
        @Override
        protected String doInBackground(String... params) {
            // Stays "error" when the post throws IOException. new JSONObject("error") then throws
            // JSONException, so a network failure ends in the error_network toast.
            String resultStr ="error";
            try {
                resultStr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/bindthridparty",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("openId", openId),
                        new OkHttpClientManager.Param("thridparty",thridParty),
                        new OkHttpClientManager.Param("password",password));

            }
            catch (IOException e){
                e.printStackTrace();
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                // Only 88, 103 and 201 get a message; any other status does nothing.
                switch (responseStatus){
                    case 88: //执行成功
                        Toast.makeText(AccountBindActivity.this,R.string.success_bind,Toast.LENGTH_SHORT).show();
                        // On success the code asks the server for the status again instead of
                        // setting the row locally, so the rows match what the server reports.
                        new checkThridPartyStatusTask().execute();
                        break;
                    case 103: //已经绑定了第三方
                        Toast.makeText(AccountBindActivity.this,R.string.error_hasbing_thridparty,Toast.LENGTH_SHORT).show();
                        break;
                    case 201://第三方账号已绑定其他账户
                        Toast.makeText(AccountBindActivity.this,R.string.error_hasbing_thridparty_otheraccount,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(AccountBindActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts userId to app/getthirdpartystatus and expects a "datas" object holding integers keyed
     * weixin, weibo, qq and facebook.
     */
    private class checkThridPartyStatusTask extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... params) {
            String resultStr ="error";
            try {
                resultStr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getthirdpartystatus",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));

            }
            catch (IOException e){
                e.printStackTrace();
            }
            return resultStr;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                // A status other than 88 shows the network error. A key missing from datas throws
                // JSONException after the earlier rows were already updated, and the adapter is
                // not refreshed in that case.
                if(responseStatus==88){
                    JSONObject dataJson = jsonObject.getJSONObject("datas");
                    // The index order must match initThridList. Each server integer is stored as
                    // the row type, where 0 means unbound.
                    thirdPartyList.get(0).setType(dataJson.getInt("weixin"));
                    thirdPartyList.get(1).setType(dataJson.getInt("weibo"));
                    thirdPartyList.get(2).setType(dataJson.getInt("qq"));
                    thirdPartyList.get(3).setType(dataJson.getInt("facebook"));
                    ((CommonAdapter)lvThirdParty.getAdapter()).notifyDataSetChanged();
                }
                else
                    Toast.makeText(AccountBindActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
            catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(AccountBindActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the provider name and userId to app/cancelbindthridparty.
     */
    private class cancelThridPartyTask extends AsyncTask<String,String,String>{
        String thridparty;
        public cancelThridPartyTask(String thridparty){
            this.thridparty = thridparty;
        }
        @Override
        protected String doInBackground(String... params) {
            String resultStr ="error";
            try {
                resultStr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/cancelbindthridparty",
                        new OkHttpClientManager.Param("thridparty", thridparty),
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            }
            catch (IOException e){
            }
            // An IOException leaves "error", which fails JSON parsing and ends in the
            // error_network toast.
            return resultStr;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                if(responseStatus==88){//执行成功
                   Toast.makeText(AccountBindActivity.this,R.string.success_unbind,Toast.LENGTH_SHORT).show();
                    // A successful unbind resets only the clickPosition row to 0 locally, with no
                    // second status request.
                    thirdPartyList.get(clickPosition).setType(0);
                    ((CommonAdapter)lvThirdParty.getAdapter()).notifyDataSetChanged();
                }
                else if(responseStatus==103){ //没绑定该平台账号
                    // For status 103 the server's own msg text is shown instead of a resource
                    // string.
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(AccountBindActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(AccountBindActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
            catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(AccountBindActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
