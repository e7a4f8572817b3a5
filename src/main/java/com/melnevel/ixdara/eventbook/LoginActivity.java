/*
 * Drives the app's sign-in screen. A user logs in either with an account and password posted to
 * the server's checklogin endpoint, or through the QQ, Weibo or Facebook SDKs; WeChat only sends
 * an auth request from here. onCreate configures the locale, builds the views and listeners,
 * starts the push SDK, and loads saved credentials from the "userdata" preferences, which may
 * start an automatic login. For third-party sign-in, the provider type is stored in TPType so that
 * onActivityResult hands the SDK result to the matching handler. Each identity then goes to
 * CheckOpenIdTask, which either gathers profile data for registration or logs in directly. A
 * successful password login saves the profile and replaces the task with MainActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.igexin.sdk.PushManager;
import com.rengwuxian.materialedittext.MaterialEditText;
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

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyGlobalTask;
import ixdara.myclass.MySpannableString;
import ixdara.myclass.NoUnderlineSpan;
import ixdara.myclass.OkHttpClientManager;
import ixdara.myclass.ThridpartyRegisterTask;
import ixdara.rosetta.LanguageSwitcher;
import ixdara.rosetta.LocalesUtils;
import ixdara.weibo.UsersAPI;
import ixdara.weibo.models.User;
import ixdara.xinclass.WebkitCookieManagerProxy;

/**
 * The shared fields carry state between callbacks: progressDialog is shown and dismissed by both
 * tasks, and the provider fields are filled by one callback and read by a later one.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Read from the "isThridpartyLogin" preference in initdata; it decides whether the saved
     * openId or the saved password drives auto-login.
     */
    private boolean isTPLogin;
    SharedPreferences mysp;
    /**
     * Comes from the launching intent and defaults to 1; any other value suppresses both
     * auto-login paths in initdata.
     */
    int autologin = 0;
    /**
     * Loaded from preferences, then refreshed from the edit texts in LoginAsyncTask.onPreExecute
     * so that doInBackground can read them off the UI thread.
     */
    String username, password;
    Toolbar mytoolbar;
    private AppCompatButton btnLogin;
    private MaterialEditText etUsername, etPassword;
    /**
     * Assigned only after a successful password login; showSplash starts it if it is set by the
     * time its delay expires.
     */
    private Intent loginIntent;
    private MaterialDialog mMaterialDialog;
    private ImageView imgTpWeibo, imgTpWechat, imgTpQQ, imgTpFacebook;
    // 当前第三方登录类型：1 QQ，2 微博，3 facebook
    private int TPType = 0;
    //微信
    private IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
    //新浪微博SDK
    private AuthInfo mAuthInfo;
    /**
     * Set by AuthListener.onComplete; CheckOpenIdTask later reads its uid for the Weibo profile
     * lookup, so it must already be set when that task's result arrives.
     */
    private Oauth2AccessToken mAccessToken;
    /**
     * Recreated on every Weibo tap; onActivityResult forwards results to it only while TPType is
     * 2.
     */
    private SsoHandler mSsoHandler;
    //QQ
    private Tencent mTencent;

    private UserInfo mInfo;

    //facebook
    CallbackManager callbackManager;
    LoginManager loginManager;
    Collection<String> permissions;
    /**
     * Filled in the Graph request callback before CheckOpenIdTask starts, and read back in that
     * task's onPostExecute when the server asks for registration.
     */
    String facebookName, facebookId, facebookLogoPath;
    /**
     * One non-cancelable progress dialog shared by LoginAsyncTask and CheckOpenIdTask; it is
     * created in initview, so anything that shows it must run after initview.
     */
    SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initview must run before initdata, because initdata writes to the
        // edit texts and may start LoginAsyncTask, which shows progressDialog.
        super.onCreate(savedInstanceState);
        // The language switcher is configured before setContentView inflates the layout.
        initlocale();
        setContentView(R.layout.activity_login);
        initview();
        initgetuiNotify();
        initdata();
        initdialog();
        initTaskCount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the activity becomes visible, so each start installs a fresh cookie
        // proxy as the process-wide default CookieHandler.
        initcookie();
    }

    /**
     * Registers simplified Chinese, traditional Chinese and English as the supported locales, with
     * simplified Chinese as the first-launch default.
     */
    private void initlocale(){
        //First call the Locale switcher
        Locale firstLaunchLocale = Locale.SIMPLIFIED_CHINESE;
        HashSet<Locale> supportedLocales = new HashSet<>();
        supportedLocales.add(Locale.TRADITIONAL_CHINESE);
        supportedLocales.add(firstLaunchLocale);
        supportedLocales.add(Locale.ENGLISH);

        LanguageSwitcher languageSwitcher = new LanguageSwitcher(this, firstLaunchLocale);
        languageSwitcher.setSupportedLocales(supportedLocales);
    }

    /**
     * LoginAsyncTask adds one in onPreExecute and one in onPostExecute, so a value of 1 means a
     * login has started but not returned. For example, if the request is still running three
     * seconds in, the value is 1 and showSplash shows the dialog; after the reply it is 2.
     */
    int autoLoginStatus = 0;
    private void showSplash(){
        // After 3000 ms, shows the progress dialog if a login is still in flight, then opens
        // MainActivity if a login already succeeded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (autoLoginStatus == 1){
                    progressDialog.show();
                }
                if (loginIntent != null)
                    startActivity(loginIntent);
            }
        },3000);
    }

    private void initTaskCount(){
        // MyGlobalTask.taskCount is a shared static counter, incremented once per created instance
        // of this activity.
        MyGlobalTask.taskCount++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if a task left it open, since the dialog belongs to this activity's
        // window.
        if(progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void initcookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // WebView cookies are enabled here, and java.net requests get their own default handler
        // below with an accept-all policy and a null store argument.
        cookieManager.setAcceptCookie(true);
        WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(coreCookieManager);
    }

    public void initgetuiNotify(){
        // Uses the application context rather than the activity; the client id it yields is later
        // sent as clientId by LoginAsyncTask.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }

    private void initdialog(){
        // The adapter order fixes the click positions: 0 is recovery by phone and 1 is recovery by
        // email.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        adapter.add(getString(R.string.title_mobile_find));
        adapter.add(getString(R.string.title_email_find));

        ListView lv = new ListView(this);
        lv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels with rounding; at density 2.0 this gives 10*2+0.5 = 20.5, which
        // truncates to 20.
        int padding_10dp = (int)( 10 * scale + 0.5f ); //10dp
        lv.setDividerHeight(0);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:{
                        Intent findpwPhone = new Intent(LoginActivity.this,FindPasswordByMobileActivity.class);
                        startActivity(findpwPhone);
                        break;
                    }
                    case 1:{
                        // Both choices open the same activity; the email choice differs only by
                        // the extra isMobile=0, while the phone choice sends no extra and leaves
                        // the default to the target.
                        Intent findpwPhoneByEmail = new Intent(LoginActivity.this,FindPasswordByMobileActivity.class);
                        findpwPhoneByEmail.putExtra("isMobile", 0);
                        startActivity(findpwPhoneByEmail);
                        break;
                    }
                    default:
                        break;
                }
                // Dismisses the dialog after every tap, including positions that match no case.
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog = new MaterialDialog(this)
                .setContentView(lv)
                .setTitle(R.string.title_password_find);

        mMaterialDialog.setCanceledOnTouchOutside(true);
        // Besides this button, tapping outside the dialog also dismisses it.
        mMaterialDialog.setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        // Returning true displays the inflated menu; the toolbar listener below ignores the item
        // id, so any item opens registration.
        return true;
    }
    private TextView tvBeforeTreaty, tvTreaty, tvForgetpw;

    private void initview(){
        mytoolbar = (Toolbar)findViewById(R.id.toolbar_login);
        mytoolbar.setTitle(getString(R.string.appname));
        mytoolbar.setSubtitle(getString(R.string.sub_app_name));
        setSupportActionBar(mytoolbar);
        mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent i = new Intent(LoginActivity.this,RegisterPhoneGetAuthActivity.class);
                // REORDER_TO_FRONT brings an existing registration activity forward instead of
                // stacking a second one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                return true;
            }
        });
        btnLogin = (AppCompatButton)findViewById(R.id.bt_login);
        etPassword = (MaterialEditText)findViewById(R.id.et_password);
        etUsername = (MaterialEditText)findViewById(R.id.et_account);

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // Not cancelable, so only the tasks' own dismiss calls close it.
        progressDialog.setCancelable(false);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; whitespace counts as content, so a single space
                // passes this check.
                if (etPassword.getText().toString().length() > 0 && etUsername.getText().toString().length() > 0) {
                    // The thread-pool executor lets the login run alongside the serial-executor
                    // tasks such as changeLocale, instead of queueing behind them.
                    new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                else
                    Toast.makeText(LoginActivity.this, R.string.warn_entry_account_password, Toast.LENGTH_SHORT).show();
            }
        });
        tvBeforeTreaty = (TextView)findViewById(R.id.tv_login_beforetreaty);
        // Three spans cover the whole treaty title: a click span that opens TreatyActivity, a span
        // that removes the underline, and the accent colour.
        SpannableString spannableString = new SpannableString(getString(R.string.title_treaty_name));
        spannableString.setSpan(new MySpannableString(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent treatyIntent = new Intent(LoginActivity.this, TreatyActivity.class);
                startActivity(treatyIntent);
            }
        }), 0, getString(R.string.title_treaty_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 0, getString(R.string.title_treaty_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent_material_light)), 0, getString(R.string.title_treaty_name).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The title is appended after the view's existing text, and LinkMovementMethod lets the
        // TextView route taps to the click span.
        tvBeforeTreaty.append(spannableString);
        tvBeforeTreaty.setMovementMethod(LinkMovementMethod.getInstance());
        //密码找回或修改
        tvForgetpw = (TextView)findViewById(R.id.tv_login_forgetpassword);
        tvForgetpw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.show();
            }
        });
        // 第三方登录图标
        imgTpWechat = (ImageView)findViewById(R.id.img_thridparty_wechat);
        imgTpWeibo = (ImageView)findViewById(R.id.img_thridparty_weibo);
        imgTpQQ = (ImageView)findViewById(R.id.img_thridparty_qq);
        imgTpFacebook = (ImageView)findViewById(R.id.img_thridparty_facebook);
        // 微信登录
        imgTpWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends an auth request with the userinfo scope when WeChat is available.
                    // TPType is not changed, so onActivityResult forwards nothing for this path.
                    if (GLOBALVALUE.isWeixinAvailable(LoginActivity.this)){
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    }
                    else
                        Toast.makeText(LoginActivity.this,R.string.warn_nowechat,Toast.LENGTH_LONG).show();

            }
        });
        //QQ登录
        mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
        // Both objects are created once per activity with mAppid, which is already set because
        // field initializers run before onCreate.
        mTencent = Tencent.createInstance(mAppid,this);
        imgTpQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before launching the SDK so that onActivityResult knows to pass the QQ
                // request code on to Tencent.
                TPType = 1;
                if (mQQAuth != null) {
                    // Kept in a field because onActivityResult must pass this same listener to
                    // Tencent.onActivityResultData.
                    authListener = new BaseUiListener("login");
                    mTencent.login(LoginActivity.this, "get_simple_userinfo,get_user_info", authListener);
                }
                else
                    Toast.makeText(LoginActivity.this,R.string.warn_noqq,Toast.LENGTH_LONG).show();
            }
        });
        // weibo
        imgTpWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPType = 2;
                try {
                    // A new AuthInfo and SsoHandler are built on every tap; any exception is only
                    // printed, leaving TPType at 2 with the previous handler, if there was one.
                    mAuthInfo = new AuthInfo(LoginActivity.this, "YOUR_WEIBO_APP_KEY",
                            "http://www.sample-site.example", "email");
                    mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
                    // The Weibo result comes back through onActivityResult into mSsoHandler, which
                    // then calls AuthListener.
                    mSsoHandler.authorize(new AuthListener());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        //facebook登录
        imgTpFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TPType = 3;
                // Every tap initializes the SDK, creates a new CallbackManager and registers a new
                // callback on the LoginManager singleton. The callback is in place before the
                // login result comes back through onActivityResult.
                FacebookSdk.sdkInitialize(getApplicationContext());
                callbackManager = CallbackManager.Factory.create();
                permissions = Arrays.asList(
                        "public_profile"
                );
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, permissions);
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // On success, a Graph "me" request fetches the profile; its callback
                        // stores the name and id, then starts the openId check.
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    facebookName = object.getString("name");
                                    facebookId = object.getString("id");
                                    // The profile picture is not requested, so the default logo
                                    // URL stands in as the avatar.
                                    facebookLogoPath = GLOBALVALUE.DEFAULTLOGOURL;
                                    new CheckOpenIdTask(facebookId, "facebook").execute();
                                } catch (Exception e) {     //请求失败时object为null
                                    e.printStackTrace();
                                }
                            }
                        });
                        Bundle parameters = new Bundle();
                        // Only id and name are read from the reply; the other requested fields are
                        // ignored.
                        parameters.putString("fields", "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        Log.e("dd", "facebook login canceled");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Log.e("dd", "facebook login failed error");
                    }
                });
            }
        });
    }

    private void initdata(){
        // With the default of 1, a plain launch auto-logs in.
        autologin = getIntent().getIntExtra("autologin",1);
        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        username = mysp.getString("Username", "");
        password = mysp.getString("Password", "");
        etPassword.setText(password);
        etUsername.setText(username);
        // Third-party auto-login needs a non-empty stored openId and tpType; it re-registers with
        // empty logo and nickname strings.
        isTPLogin = mysp.getBoolean("isThridpartyLogin",false);
        if (isTPLogin){ //进行自动登录
            String openId = mysp.getString("openId","");
            String tpType = mysp.getString("tpType","");
            if (openId.length() > 0 && tpType.length() > 0 && autologin == 1){
                new ThridpartyRegisterTask(LoginActivity.this,tpType,openId,"","").execute();
            }
        }else
        {
            // Only the saved password is checked here, so an empty saved username with a stored
            // password still starts a login.
            if (password.length() > 0 && autologin == 1) {
                new LoginAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        // Posts the current locale to the server on every creation, regardless of login path.
        new changeLocale().execute();
        // Puts the cursor after the prefilled username.
        etUsername.setSelection(username.length());
        // If the activity was not opened from a link, uri is null; the call below throws and the
        // empty catch swallows it, leaving GLOBALVALUE unchanged.
        Uri uri = getIntent().getData();
        String webAction;
        try {
            webAction = uri.getQueryParameter("action");//webview点击app按钮跳转至此
            if (webAction != null){
                // For example, action=2&joineventid=57 sets WebAction to 2 and InviteEventId to
                // 57. A non-numeric event id throws after WebAction is already set, which leaves
                // InviteEventId as it was.
                GLOBALVALUE.WebAction =Integer.parseInt(webAction);
                switch (GLOBALVALUE.WebAction){
                    case 1:
                        String eventId =uri.getQueryParameter("inviteeventid");
                        GLOBALVALUE.InviteEventId = Integer.parseInt(eventId);
                        break;
                    case 2:
                        eventId = uri.getQueryParameter("joineventid");
                        GLOBALVALUE.InviteEventId = Integer.parseInt(eventId);
                        break;
                }
            }
        }
        catch (Exception e){}
    }
///QQ登录sdk
    IUiListener authListener;
    public String mAppid = "YOUR_QQ_APP_ID";
    public  QQAuth mQQAuth;
    /**
     * Copies the token and openid onto mTencent only when all three values are non-empty. A
     * missing key throws JSONException, which is swallowed, leaving mTencent without a token.
     */
    public void initOpenidAndToken(JSONObject jsonObject){
        try{
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)){
                mTencent.setAccessToken(token,expires);
                mTencent.setOpenId(openId);
            }
        }catch (Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the last provider tapped, not on the request code alone. The Weibo branch
        // passes every result to the handler; the QQ and Facebook branches first check for their
        // own request code.
        switch (TPType){
            case 1:
                // QQ 登录请求码
                if (requestCode == 11101)
                    Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
                break;
            case 2:
                if (mSsoHandler != null)
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
                break;
            case 3:
                // Facebook login results use the SDK's login request code offset, so any other
                // request is not passed to callbackManager.
                if (CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode() == requestCode)
                    callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * The scope string selects the step: "login" handles the auth reply, and "get_user_info"
     * handles the profile reply that follows a registration request.
     */
    class BaseUiListener implements IUiListener {
        private String scope;

        public BaseUiListener(String scope) {
            this.scope = scope;
        }

        @Override
        public void onComplete(Object response) {
            if (scope.equals("login")) {
                    // initOpenidAndToken must run first, because the check reads the openid it
                    // just stored on mTencent.
                    initOpenidAndToken((JSONObject) response);
                    new CheckOpenIdTask(mTencent.getOpenId(),"qq").execute();
            }else if (scope.equals("get_user_info")){
                JSONObject jsonObject = (JSONObject)response;
                final String openid = mTencent.getOpenId();
                try {
                    int ret = jsonObject.getInt("ret");
                    // A ret of 100030 triggers a fresh login-scoped re-authorization, posted with
                    // runOnUiThread, which restarts the check flow. Any other ret registers with
                    // the nickname and the figureurl_qq_2 avatar.
                    if (ret == 100030){
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                mTencent.reAuth(LoginActivity.this,"get_user_info,get_simple_userinfo,",new BaseUiListener("login"));
                            }
                        };
                        runOnUiThread(r);
                    }
                    else{
                        String nickname = jsonObject.getString("nickname");
                        String headimgurl = jsonObject.getString("figureurl_qq_2");
                        // Registration is handed to ThridpartyRegisterTask with the openid, avatar
                        // URL and nickname, in that order.
                        new ThridpartyRegisterTask(LoginActivity.this,"qq",openid,headimgurl,nickname).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError uiError) {
            // Only errors are reported to the user; onCancel above does nothing.
            Toast.makeText(LoginActivity.this,R.string.error_qq_auth,Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Maps GLOBALVALUE's locale index (1, 2 or 3) to a server code, falling back to zh-cn, and
     * posts it in the background. The reply is discarded, and an IOException is only printed.
     */
    private class changeLocale extends AsyncTask<String,String,String>{
        String locale;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request, so locale is fixed before doInBackground
            // reads it.
            switch (GLOBALVALUE.getCurrentLocale(LoginActivity.this)){
                case 1:
                    locale = "zh-cn";
                    break;
                case 2:
                    locale = "zh-hk";
                    break;
                case 3:
                    locale = "en";
                    break;
                default:
                    locale = "zh-cn"; //默认情况为中文简体
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/changelocale", new OkHttpClientManager.Param("locale",locale));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
///end QQ

    ///新浪微博登录接口
    private RequestListener mListener = new RequestListener() {
        // Reached only from CheckOpenIdTask when Weibo registration is needed. It parses the user
        // JSON and opens the registration screen with the nickname, avatar, id and the "weibo"
        // type; an empty response does nothing.
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)){
                User user = User.parse(response);
                //跳转至补充信息界面
                Intent tpRegisterIntent = new Intent(LoginActivity.this,ThridparthRegisterActivity.class);
                tpRegisterIntent.putExtra("nickname",user.screen_name);
                tpRegisterIntent.putExtra("logoUrl",user.avatar_large);
                tpRegisterIntent.putExtra("openId",user.id);
                tpRegisterIntent.putExtra("tpType","weibo");
                startActivity(tpRegisterIntent);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            e.printStackTrace();
            // Network or API failures from the profile lookup are shown as a toast carrying the
            // SDK's message.
            Toast.makeText(LoginActivity.this,"weibo:"+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    };

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // Sets up the WebView cookie sync manager and cookie manager before the token is
            // handled.
            CookieSyncManager.createInstance(LoginActivity.this);
            CookieManager.getInstance();
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken.getPhoneNum();
                // A valid session sends the uid to the server check. Otherwise, the failure toast
                // appends any returned code.
                if (mAccessToken.isSessionValid()) {
                    // 按 uid 检查该微博账号是否已绑定
                    new CheckOpenIdTask(mAccessToken.getUid(),"weibo").execute();
                } else {
                    String code = values.getString("code");
                    String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                    if (!TextUtils.isEmpty(code)) {
                        message = message + "\nObtained the code: " + code;
                    }
                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                }
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this,
                    R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this,
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    ////end weibo

    private class CheckOpenIdTask extends AsyncTask<String,String,String>{
        /**
         * Shows the dialog and posts openId and tpType to the third-party check endpoint. An
         * IOException becomes the string "error", which then fails JSON parsing in onPostExecute
         * and shows the network-error toast.
         */
        String openId;
        String tpType;

        public CheckOpenIdTask(String openId,String tpType) {
            this.openId = openId;
            this.tpType = tpType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/thridparty/check",
                        new OkHttpClientManager.Param("openId",openId),
                        new OkHttpClientManager.Param("tpType",tpType)
                        );
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                if (responseStatus == 88){ //需要补充信息
                    // The QQ branch asks for the user profile; the flow continues in
                    // BaseUiListener with the "get_user_info" scope.
                    if (tpType.equals("qq")){
                        UserInfo userinfo = new UserInfo(LoginActivity.this,mTencent.getQQToken());
                        IUiListener listener = new BaseUiListener("get_user_info");
                        userinfo.getUserInfo(listener);
                    }else if (tpType.equals("weibo")){
                        UsersAPI mUsersAPI = new UsersAPI(LoginActivity.this,"YOUR_WEIBO_APP_KEY",mAccessToken);
                        // mAccessToken is always set on this branch, since the Weibo check is only
                        // started from AuthListener after it is parsed.
                        long uid = Long.parseLong(mAccessToken.getUid());
                        mUsersAPI.show(uid, mListener);
                    }
                    else if (tpType.equals("facebook")){
                        // Facebook needs no second lookup: the name and id stored by the Graph
                        // callback go straight to registration.
                        new ThridpartyRegisterTask(LoginActivity.this,"facebook",facebookId,facebookLogoPath,facebookName).execute();
                    }
                }
                else if (responseStatus == 103){
                    SharedPreferences mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mysp.edit();
                    // Counts third-party logins per openId, for example 0+1 = 1 on the first
                    // login. The editor is handed uncommitted to ThridpartyRegisterTask.logIn
                    // along with the "datas" object.
                    int tpLoginTimes = mysp.getInt(openId,0) + 1;
                    editor.putInt(openId, tpLoginTimes);          //以openId为key存储本软件第三方登录次数
                    ThridpartyRegisterTask.logIn(LoginActivity.this, editor, jsonObject.getJSONObject("datas"), tpType, openId);
                }else {
                    // Any other status shows the same generic network-error toast as a parse
                    // failure.
                    Toast.makeText(LoginActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }

    class LoginAsyncTask extends AsyncTask<String,String,String> {


        /**
         * Sent unchanged as the deviceType parameter of every password login.
         */
        private String deviceType = "1";
        private String locale = "zh-cn";
        private String clientId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reads the inputs and the push client id on the UI thread before the background
            // request. It also advances autoLoginStatus to mark the login as in flight.
            progressDialog.show();
            username = etUsername.getText().toString();
            password = etPassword.getText().toString();
            clientId = PushManager.getInstance().getClientid(LoginActivity.this);
            autoLoginStatus++;

            // Maps the current locale to a server code, and any unsupported locale falls back to
            // zh-cn. Example: traditional Chinese gives zh-hk.
            if (LocalesUtils.getCurrentLocale(LoginActivity.this).equals(Locale.SIMPLIFIED_CHINESE)){
                locale = "zh-cn";
            }
            else if(LocalesUtils.getCurrentLocale(LoginActivity.this).equals(Locale.TRADITIONAL_CHINESE))
                locale = "zh-hk";
            else if (LocalesUtils.getCurrentLocale(LoginActivity.this).equals(Locale.ENGLISH))
                locale = "en";
            else
                locale = "zh-cn"; //默认情况为中文简体
        }

        @Override
        protected String doInBackground(String... params){
            String result;
            try {
                // Posts the account, password, push client id, device type and locale. Any
                // exception becomes the sentinel "error" instead of propagating.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/checklogin", new OkHttpClientManager.Param("account",username),
                                                                               new OkHttpClientManager.Param("password", password),
                                                                                    new OkHttpClientManager.Param("clientId", clientId),
                                                                                    new OkHttpClientManager.Param("deviceType",deviceType),
                                                                                    new OkHttpClientManager.Param("locale",locale)
                                                                                );
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            autoLoginStatus++;
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // A literal "error" body from the server is indistinguishable from a local failure and
            // shows the same toast.
            if (s.equals("error")){
                Toast.makeText(LoginActivity.this,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
            }
            else{
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int status = jsonObject.getInt("status");
                    // Status 1 saves the credentials and profile, sets isThridpartyLogin to false
                    // so the next launch takes the password path in initdata, and writes
                    // synchronously with commit.
                    if (status == 1) {
                          SharedPreferences.Editor editor = mysp.edit();
                          editor.putString("Username", username);
                          editor.putString("Password", password);
                          // The stored avatar is the server's relative logopath prefixed with
                          // GLOBALVALUE.LOGOURL.
                          editor.putString("logopath", GLOBALVALUE.LOGOURL + jsonObject.getString("logopath"));
                          editor.putString("name", jsonObject.getString("name"));
                          editor.putString("introduce", jsonObject.getString("profile"));
                          editor.putString("userMail", jsonObject.getString("email"));
                          editor.putString("phoneNumber", jsonObject.getString("phoneNumber"));
                          editor.putInt("autologin",1);
                          editor.putBoolean("isThridpartyLogin",false);
                          editor.commit();
                          // The user id and name are also kept in GLOBALVALUE's static fields for
                          // other screens.
                          GLOBALVALUE.USERID = jsonObject.getString("userId");
                          GLOBALVALUE.USERNAME = jsonObject.getString("name");


                          loginIntent = new Intent(LoginActivity.this,MainActivity.class);
                          // CLEAR_TASK with NEW_TASK removes this login screen from the back
                          // stack.
                          loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                          startActivity(loginIntent);


                    }
                    else {
                        // Any status other than 1 is shown on the password field as a mismatch
                        // error.
                        etPassword.setError(getString(R.string.error_loginnotmatch));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    // A missing key or malformed JSON is reported on the password field as a
                    // network error.
                    etPassword.setError(getString(R.string.error_network));
                }
            }

        }

    }
}
