/*
 * Binds a phone number, or an email address when the isMobile extra is 0, to the current user,
 * using a verification code and the account password. The get-code button checks the address
 * format and starts a code request task, which reports back through sendSuccessAction. It also
 * starts a 60-second countdown that keeps the button disabled. The OK button checks the password
 * length, the address format and a 6-character code before AuthTask posts everything to the
 * matching change endpoint. On a success status, the new address and the password are saved in the
 * userdata preferences and the screen closes.
 */
package com.melnevel.ixdara.eventbook;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geclass.GeGetAuthCodeTask;
import ixdara.geclass.GeGetEmailAuthCodeTask;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.OkHttpClientManager;

public class FillInfoActivity extends AppCompatActivity  implements AuthSentListener{
    /**
     * The userdata preferences, written only after a successful change.
     */
    SharedPreferences mysp;
    private AppCompatButton btOk,btGetauth;
    private MaterialEditText metPhone,metCode,metPassword;
    /**
     * Seconds the get-code button stays locked after a request.
     */
    private int countDown = 60;
    SweetAlertDialog progressDialog;
    /**
     * 1 selects phone mode and is the default when the intent has no extra; 0 selects email mode.
     */
    int isMobile;
    int isReset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_info);
        isMobile = getIntent().getIntExtra("isMobile",1);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(isMobile==1)
        {
            toolbar.setTitle(getString(R.string.titie_bind_phonenumber));
        }else{
            toolbar.setTitle(getString(R.string.titie_bind_email));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mysp = getSharedPreferences("userdata",MODE_PRIVATE);
        btGetauth = (AppCompatButton)findViewById(R.id.bt_fillinfo_getauth);
        btOk = (AppCompatButton)findViewById(R.id.bt_fillinfo_ok);
        metPhone = (MaterialEditText)findViewById(R.id.et_fillinfo_phone);
        metCode = (MaterialEditText)findViewById(R.id.et_fillinfo_authcode);
        metPassword = (MaterialEditText)findViewById(R.id.et_fillinfo_password);
        // Email mode reuses the phone field for the address, changing its hint, label and keyboard
        // type.
        if(isMobile==0){
            metPhone.setHint(getString(R.string.hint_findpw_email));
            metPhone.setFloatingLabelText(getString(R.string.title_email));
            metPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isMobile==1) {

                    // A code is requested only for a well-formed number. The countdown starts and
                    // the button is disabled at once, without waiting for the request's reply.
                    if(GLOBALVALUE.isMobileNO(metPhone.getText().toString())){
                        new GeGetAuthCodeTask(metPhone.getText().toString(),FillInfoActivity.this,"app/emailgetauthcode/resetphonenumber").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        btGetauth.setClickable(false);
                    }else{
                        Toast.makeText(FillInfoActivity.this, R.string.warn_phone_fromat, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    boolean isMail = GLOBALVALUE.isEmail(metPhone.getText().toString());
                    // Email mode works the same way, using the email code task and the resetemail
                    // endpoint.
                    if(isMail){
                        new GeGetEmailAuthCodeTask(metPhone.getText().toString(), FillInfoActivity.this, "app/emailgetauthcode/resetemail").executeOnExecutor
                                (AsyncTask.THREAD_POOL_EXECUTOR);
                        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        btGetauth.setClickable(false);
                    }else{
                        Toast.makeText(FillInfoActivity.this,R.string.warn_email_format,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: password length (at least 6), then address format, then a
                // code of exactly 6 characters. The first failure shows its warning and nothing is
                // sent.
                if (metPassword.getText().length()>=6)
                {
                    if (isMobile == 1) {
                        if (GLOBALVALUE.isMobileNO(metPhone.getText().toString())) {
                            if (metCode.getText().toString().length() == 6) {
                                new AuthTask().execute();
                            } else {
                                Toast.makeText(FillInfoActivity.this, R.string.warn_error_authcode, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(FillInfoActivity.this, R.string.warn_phone_fromat, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (GLOBALVALUE.isEmail(metPhone.getText().toString())) {
                            if (metCode.getText().toString().length() == 6) {
                                new AuthTask().execute();
                            } else {
                                Toast.makeText(FillInfoActivity.this, R.string.warn_error_authcode, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(FillInfoActivity.this, R.string.warn_email_format, Toast.LENGTH_LONG).show();
                        }
                    }
                }else{
                    Toast.makeText(FillInfoActivity.this,R.string.error_password_length,Toast.LENGTH_LONG).show();
                }
            }
        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sendSuccessAction(String result) {
        System.out.println("get--:>"+result);
        JSONObject myjsonObject;
        try {
            myjsonObject = new JSONObject(result);
            int responseStatus = myjsonObject.getInt("responseStatus");
            switch (responseStatus){
                case 88:
                    if(isMobile==1){
                        Toast.makeText(FillInfoActivity.this,R.string.title_auth_send,Toast.LENGTH_SHORT).show();
                    }else{

                        Toast.makeText(FillInfoActivity.this,R.string.success_email_authcode,Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    String msg = myjsonObject.getString("msg");
                    Toast.makeText(FillInfoActivity.this,msg,Toast.LENGTH_SHORT).show();
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(FillInfoActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rewrites the get-code button label once per second, then restores the label and makes the
     * button clickable again.
     */
    private class CountDownTask extends AsyncTask<String,String,String>{
        int count = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // count starts at countDown on the UI thread and is changed only in onProgressUpdate,
            // which runs on that thread too.
            count = countDown;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Progress is published before each sleep, so the first label appears at once. With
            // countDown at 60, that is 60 updates over about 60 seconds.
            for(int i=countDown;i>0;i--){
                publishProgress();
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The post-decrement shows the current value and then lowers it, so the labels read
            // 60, 59 and so on down to 1.
            btGetauth.setText(String.format(FillInfoActivity.this.getString(R.string.hint_auth_countdown),count--));
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after the last sleep, restoring the label and allowing another request.
            btGetauth.setText(FillInfoActivity.this.getString(R.string.title_get_auth));
            btGetauth.setClickable(true);
        }
    }


    /**
     * Sends the address, code, user id and password to the phone or email change endpoint, and
     * stores the result locally on success.
     */
    public class AuthTask extends AsyncTask<String,String,String>{
        String phone;
        String code;
        String password;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The inputs are copied on the UI thread so doInBackground never touches the views. In
            // email mode, phone holds the email address.
            phone = metPhone.getText().toString();
            code = metCode.getText().toString();
            password = metPassword.getText().toString();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                if(isMobile==1) {
                    result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/phonenumberchangeauth",
                            new OkHttpClientManager.Param("phoneNumber", phone),
                            new OkHttpClientManager.Param("authCode", code),
                            new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                            new OkHttpClientManager.Param("password",password));
                }else{

                    result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/emailchangeauth",
                            new OkHttpClientManager.Param("email", phone),
                            new OkHttpClientManager.Param("authCode", code),
                            new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                            new OkHttpClientManager.Param("password",password));
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                // The error marker is not JSON, so onPostExecute fails to parse it and shows the
                // network error message.
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            JSONObject myJsonObject;
            try {
                myJsonObject = new JSONObject(s);
                int responseStatus = myJsonObject.getInt("responseStatus");
                // 88 is the success status, the same value sendSuccessAction checks.
                if(responseStatus==88) {
                    System.out.println("success");
                    if(isMobile==1) {
                        // The new address is saved under its own key and also as Username,
                        // together with the password. commit writes synchronously, so the values
                        // are stored before the screen closes.
                        SharedPreferences.Editor editor = mysp.edit();
                        editor.putString("phoneNumber", phone);
                        editor.putString("Password", password);
                        editor.putString("Username",phone);
                        editor.commit();
                    }else{
                        SharedPreferences.Editor editor = mysp.edit();
                        editor.putString("userMail", phone);
                        editor.putString("Password", password);
                        editor.putString("Username",phone);
                        editor.commit();
                    }

                    Toast.makeText(FillInfoActivity.this,R.string.success_fillinfo,Toast.LENGTH_LONG).show();
                    FillInfoActivity.this.finish();

                }else{
                    // Any other status shows an auth failure message for the current mode.
                    if(isMobile==1){
                        Toast.makeText(FillInfoActivity.this, R.string.error_phone_auth, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(FillInfoActivity.this, R.string.error_email_auth, Toast.LENGTH_LONG).show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(FillInfoActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
            }




        }
    }

}
