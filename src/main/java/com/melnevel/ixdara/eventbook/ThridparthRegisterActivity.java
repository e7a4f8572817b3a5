/*
 * Completes sign-up for a user who arrives from a third-party login. The launching intent supplies
 * openId, tpType, logoUrl and nickname; the nickname is prefilled as the username and the logo
 * shown as the avatar. The get-code button checks the phone number, then runs CountDownTask (a
 * 60-second relabel of the button) beside GeGetAuthCodeTask, whose reply arrives in
 * sendSuccessAction. The register button checks the fields, and RegisterTask posts them with the
 * intent extras and the push client id. On status 88 it saves the profile to the "userdata"
 * preferences, sets the global user id and name, and opens MainActivity as a new task.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rengwuxian.materialedittext.MaterialEditText;

import mywidget.CircleImageView;

import org.json.JSONObject;

import ixdara.geclass.GeGetAuthCodeTask;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.MySpannableString;
import ixdara.myclass.NoUnderlineSpan;
import ixdara.myclass.OkHttpClientManager;

/**
 * 对第三方账号补全信息的界面，可以编辑用户名密码
 */

public class ThridparthRegisterActivity extends AppCompatActivity implements AuthSentListener{

    /**
     * Bound to layout views in initview; RegisterTask reads their text when it starts.
     */
    MaterialEditText etUsername,etPhone,etAuth,etPassword;
    AppCompatButton btGetauth,btRegister;
    TextView tvTreaty;
    /**
     * Filled from intent extras in initdata and sent unchanged as request parameters;
     * getStringExtra gives null for an absent extra.
     */
    private  String openId,tpType,logoUrl,nickname;
    private CircleImageView cimgLogo;
    SharedPreferences mysp;
    private SweetAlertDialog progressDialog;
    /**
     * Length of the code countdown in seconds; each CountDownTask reads it when it starts, so a
     * change here changes both the loop count and the first label.
     */
    private   int countDown=60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thridparth_register);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_fill_info);
        setSupportActionBar(toolbar);
        GLOBALVALUE.initImageLoader(this);
        // initview must run before initdata, because initdata writes into etUsername and cimgLogo,
        // and RegisterTask later uses the progressDialog built here.
        initview();
        initdata();

    }

    private void initview() {

     etPhone= (MaterialEditText) findViewById(R.id.et_reg_phone);
        etAuth= (MaterialEditText) findViewById(R.id.et_reg_authcode);
        etPassword= (MaterialEditText) findViewById(R.id.et_reg_password);
        etUsername= (MaterialEditText) findViewById(R.id.et_reg_username);
        cimgLogo= (CircleImageView) findViewById(R.id.cimg_tpreg_logo);
        btGetauth= (AppCompatButton) findViewById(R.id.bt_reg_getauth);
        btRegister= (AppCompatButton) findViewById(R.id.bt_reg_register);
        // If the localized label is longer than 6 characters, the button text drops to size 11.
        if(getString(R.string.title_get_auth).length()>6){

            btGetauth.setTextSize(11);
        }
        //密码提示设置字体大小
        if(getString(R.string.hint_set_newpassword).length()>20){
            SpannableString ss=new SpannableString(getString(R.string.hint_set_newpassword));
            // The true flag makes 11 a dip size rather than raw pixels.
            AbsoluteSizeSpan ass=new AbsoluteSizeSpan(11,true);
            // The span covers the whole hint, from 0 to its length, so every character is shown at
            // the smaller size.
            ss.setSpan(ass,0,ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannedString spannedString=new SpannedString(ss);

            etPassword.setHint(spannedString);

        }
        //获取验证码
        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both tasks go to the thread pool executor, so the countdown sleeps and the code
                // request run at the same time instead of queueing on the serial default executor.
                if(GLOBALVALUE.isMobileNO(etPhone.getText().toString())){
                    //倒计时
                    new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    /**获取验证码*/
                    new GeGetAuthCodeTask(etPhone.getText().toString(),ThridparthRegisterActivity.this,
                            "app/sendforgetauthcode/register").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The button stays disabled until CountDownTask.onPostExecute makes it
                    // clickable again after the countdown ends.
                    btGetauth.setClickable(false);
                    btRegister.setClickable(true);
                }else {
                    Toast.makeText(ThridparthRegisterActivity.this, R.string.warn_phone_fromat,Toast.LENGTH_SHORT).show();
                }

            }
        });

        //注册
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failure is reported. The code must be
                // exactly 6 characters, and an empty password gives a toast. A password of 1 to 5
                // characters, for example "abc", gets an inline error on the field instead. Only
                // when the username is also non-empty does registration start.
                if(!GLOBALVALUE.isMobileNO(etPhone.getText().toString())){
                    Toast.makeText(ThridparthRegisterActivity.this,R.string.warn_phone_fromat,Toast.LENGTH_SHORT).show();
                }else if(etAuth.getText().toString().length()!=6){
                    Toast.makeText(ThridparthRegisterActivity.this,R.string.hint_login_authcode,Toast.LENGTH_SHORT).show();
                }else if(etPassword.getText().toString().length()==0){
                    Toast.makeText(ThridparthRegisterActivity.this,R.string.hint_login_password,Toast.LENGTH_SHORT).show();                }
                else if(etPassword.getText().toString().length()<6){
                    etPassword.setError(getString(R.string.error_password_length));
                } else if(etUsername.getText().toString().length()==0){
                    Toast.makeText(ThridparthRegisterActivity.this,R.string.hint_login_username,Toast.LENGTH_SHORT).show();
                }else{
                    // Runs on AsyncTask's default serial executor, unlike the two tasks started
                    // from the get-code button.
                    new RegisterTask().execute();
                 }
                
            }
        });
        //用户协议
        tvTreaty= (TextView) findViewById(R.id.tv_treaty);
        // The whole treaty name becomes one clickable, underline-free, accent-colored span that
        // opens TreatyActivity.
        SpannableString spannableString=new SpannableString(getString(R.string.title_treaty_name));
        MySpannableString mySpannableString=new MySpannableString(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent treatyIntent=new Intent(ThridparthRegisterActivity.this,TreatyActivity.class);
                startActivity(treatyIntent);
            }
        });
        spannableString.setSpan(mySpannableString,0,getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(),0,getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent_material_light)),0,getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appending keeps any text the view already holds and adds the linked name after it.
        tvTreaty.append(spannableString);
        // Without LinkMovementMethod the click span would not receive taps.
        tvTreaty.setMovementMethod(LinkMovementMethod.getInstance());
        
        
     //进度条
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // Not cancelable, so it stays up until RegisterTask.onPostExecute dismisses it.
        progressDialog.setCancelable(false);   }

    private void initdata() {
        // All four extras come from the activity that launched this one.
        openId=getIntent().getStringExtra("openId");
        logoUrl=getIntent().getStringExtra("logoUrl");
        nickname=getIntent().getStringExtra("nickname");
        tpType=getIntent().getStringExtra("tpType");
        etUsername.setText(nickname);
        ImageLoader.getInstance().displayImage(logoUrl,cimgLogo);
        // Preference file that RegisterTask writes the logged-in profile into on success.
        mysp=getSharedPreferences("userdata", MODE_PRIVATE);
    }
    /**获取验证码成功*/
    @Override
    public void sendSuccessAction(String result) {
         // This activity is passed to GeGetAuthCodeTask, which reports the server reply here.
         // Status 88 shows the "code sent" toast, and any other status shows the server's msg.
         // Unparsable JSON or a missing key falls to the catch and shows the network error.
         try {
            JSONObject jsonObject = new JSONObject(result);
            int responseStatus = jsonObject.getInt("responseStatus");
            switch (responseStatus) {
                case 88:
                     Toast.makeText(this,R.string.title_auth_send,Toast.LENGTH_SHORT).show();

                    break;
                default:
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 第三方注册
     */
    private class RegisterTask extends AsyncTask<String,String,String>{
        /**
         * Copied from the views in onPreExecute so that doInBackground does not touch UI widgets.
         */
        String username,phonenumber,password,authcode;
        /**
         * deviceType is always sent as "1"; clientId is the push SDK's id for this device, read on
         * the UI thread.
         */
        private String deviceType="1",clientId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            username=etUsername.getText().toString();
            phonenumber=etPhone.getText().toString();
            password=etPassword.getText().toString();
            authcode=etAuth.getText().toString();
            clientId= PushManager.getInstance().getClientid(ThridparthRegisterActivity.this);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // Posts the form to HTTPURL plus the path; any exception, network or otherwise, is
                // turned into the literal "error" that onPostExecute checks for.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/thridparty/register",
                        new OkHttpClientManager.Param("userName",username),
                        new OkHttpClientManager.Param("phone",phonenumber),
                        new OkHttpClientManager.Param("password",password),
                        new OkHttpClientManager.Param("clientId",clientId),
                        new OkHttpClientManager.Param("authCode",authcode),
                        new OkHttpClientManager.Param("deviceType",deviceType),
                        new OkHttpClientManager.Param("openId",openId),
                        new OkHttpClientManager.Param("tpType",tpType),
                        new OkHttpClientManager.Param("logoUrl",logoUrl)
                );

            } catch (Exception e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("jieding s"+s);  progressDialog.dismiss();
            // The dialog is dismissed before this branch, so every outcome clears it.
            if(s.equals("error")){
                Toast.makeText(ThridparthRegisterActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).
                        show();
            }else {

                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int responseStatus=jsonObject.getInt("responseStatus");
                    // 88 is the success status, as in sendSuccessAction; any other status shows
                    // the server's msg.
                    if(responseStatus==88){
                        SharedPreferences.Editor editorLogin=mysp.edit();
                       JSONObject datasJson=jsonObject.getJSONObject("datas");
                      //保存用户数据
                        editorLogin.putString("Username",phonenumber);
                        editorLogin.putString("Password",password);
                        // The server gives a relative logo path, which is stored with LOGOURL in
                        // front of it.
                        editorLogin.putString("logopath", GLOBALVALUE.LOGOURL+datasJson.getString("logopath"));
                        editorLogin.putString("name",datasJson.getString("name"));
                        editorLogin.putString("introduce",datasJson.getString("profile"));
                        editorLogin.putString("userMail",datasJson.getString("email"));
                        editorLogin.putString("phoneNumber",phonenumber);
                        // commit writes synchronously, so the profile is saved before MainActivity
                        // starts and may read it.
                        editorLogin.commit();
                        GLOBALVALUE.USERID=datasJson.getString("userId");
                        GLOBALVALUE.USERNAME=datasJson.getString("name");
                        Intent mainIntent=new Intent(ThridparthRegisterActivity.this,MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes this screen and the login screens
                        // beneath it, so back cannot return to registration.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(mainIntent);
                    }else { String msg=jsonObject.getString("msg");
                        Toast.makeText(ThridparthRegisterActivity.this, msg, Toast.LENGTH_SHORT).show();}
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ThridparthRegisterActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).
                            show();
                }}
        }
    }

    /**获取验证码倒计时   */
    private class CountDownTask extends AsyncTask<String,String,String>{
        /**
         * Seconds shown on the next label; onProgressUpdate posts it and then decrements it.
         */
        int count=0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            count=countDown;
        }
        @Override
        protected String doInBackground(String... strings) {
            // The loop runs countDown times, publishing and then sleeping a second each time. With
            // 60 the labels go 60, 59 … 1, and after the last sleep onPostExecute restores the
            // label.
            for(int i=countDown;i>0;i--){
                publishProgress();
                SystemClock.sleep(1000);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The value is formatted first and decremented afterward, so the first tick shows the
            // full countDown.
            btGetauth.setText(String.format(getString(R.string.hint_auth_countdown),count--));
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            btGetauth.setText(getString(R.string.title_get_auth));
            // Re-enables the button that was disabled in the get-code click handler.
            btGetauth.setClickable(true);
        }
    }



}
