/*
 * Runs the screen that verifies a phone number or email address with a one-time code, either to
 * recover a forgotten password or to bind or change the account's contact detail. Two intent
 * extras, isReset and isMobile, set at creation, choose the toolbar title, the input type, the
 * server endpoints and what happens on success. The get-code button starts an auth-code request
 * task plus a 60-step countdown that disables the button. The confirm button validates the input
 * and runs AuthTask. AuthTask either saves the new contact to the "userdata" preferences and
 * finishes, or hands the returned userId to ResetPasswordActivity.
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

public class FindPasswordByMobileActivity extends AppCompatActivity implements AuthSentListener {
    private MaterialEditText metPhone;
    private MaterialEditText metCode;
    private AppCompatButton btGetauth;
    private AppCompatButton btOk;
    /**
     * Number of one-second ticks the get-code button stays disabled after a request; CountDownTask
     * reads it but nothing in the class changes it.
     */
    private int countDown = 60;

    /**
     * Preferences store "userdata"; after a successful reset AuthTask writes the new phone number
     * or email here.
     */
    SharedPreferences mysp;

    /**
     * Progress dialog built once in onCreate and cancel-proof, so the user cannot interact while
     * AuthTask is running; AuthTask shows it before the request and dismisses it when the result
     * arrives.
     */
    SweetAlertDialog progressDialog;

    //1表示重置，0表示找回
    int isReset;
    /**
     * 1 means the field holds a phone number, 0 means an email address; it defaults to 1 when the
     * extra is absent.
     */
    int isMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password_by_mobile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        isReset= getIntent().getIntExtra("isReset", 0);
        isMobile= getIntent().getIntExtra("isMobile", 1);
        if (isReset==1){
            if (isMobile==1){
                String curPhonenumber=getIntent().getStringExtra("curPhonenumber");
                // The literal string "null" is treated like an empty string, so either one means
                // no contact is bound yet and the "bind" title is used instead of "reset".
                if (curPhonenumber.equals("null")||curPhonenumber.length()==0){
                    toolbar.setTitle(R.string.titie_bind_phonenumber);
                }else {
                    toolbar.setTitle(R.string.titie_reset_phonenumber);
                }
            }else {
                String curEmail=getIntent().getStringExtra("curEmail");
                if (curEmail.equals("null")||curEmail.length()==0){
                    toolbar.setTitle(R.string.titie_bind_email);
                }else {
                    toolbar.setTitle(R.string.titie_reset_email);
                }
            }
        }else {
            toolbar.setTitle(R.string.title_password_find_title);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mysp=getSharedPreferences("userdata", MODE_PRIVATE);

        btGetauth = (AppCompatButton) findViewById(R.id.bt_fpwphone_getauth);
        btOk = (AppCompatButton) findViewById(R.id.bt_fpwphone_ok);
        metPhone = (MaterialEditText) findViewById(R.id.et_fpwphone_phone);
        metCode = (MaterialEditText) findViewById(R.id.et_fpwphone_authcode);


        // Validates the field for the current mode, then picks the endpoint from isReset; a badly
        // formatted entry only shows a toast and sends nothing.
        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMobile==1) {
                    //发送手机短信验证码
                    if (GLOBALVALUE.isMobileNO(metPhone.getText().toString())) {
                        if (isReset==1){
                            new GeGetAuthCodeTask(metPhone.getText().toString(), FindPasswordByMobileActivity.this,"app/emailgetauthcode/resetphonenumber").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }else {
                            new GeGetAuthCodeTask(metPhone.getText().toString(), FindPasswordByMobileActivity.this,"app/sendforgetauthcode").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                        // The countdown starts at the same time as the request and does not wait
                        // for its result, so the button stays locked for the full period even if
                        // sending fails.
                        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        btGetauth.setClickable(false);

                    } else {
                        Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_phone_fromat, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    boolean isMail=GLOBALVALUE.isEmail(metPhone.getText().toString());
                    if (isMail){
                        if (isReset==1){
                            new GeGetEmailAuthCodeTask(metPhone.getText().toString(), FindPasswordByMobileActivity.this,"app/emailgetauthcode/resetemail").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }else {
                            new GeGetEmailAuthCodeTask(metPhone.getText().toString(), FindPasswordByMobileActivity.this,"app/emailfindpasswordgetauthcode").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        btGetauth.setClickable(false);
                    }else {
                        Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_email_format, Toast.LENGTH_SHORT).show();
                    }
                }
             }
        });

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);


        // Same format check as the get-code button, plus the code must be exactly 6 characters
        // long before AuthTask is started.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMobile==1){
                    if (GLOBALVALUE.isMobileNO(metPhone.getText().toString())) {
                        if (metCode.getText().toString().length() == 6) {
                            new AuthTask().execute();
                        } else {
                            Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_error_authcode, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_phone_fromat, Toast.LENGTH_LONG).show();
                    }
                }
             else {
                    if (GLOBALVALUE.isEmail(metPhone.getText().toString()))
                    {
                        if (metCode.getText().toString().length() == 6) {
                            new AuthTask().execute();
                        } else {
                            Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_error_authcode, Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(FindPasswordByMobileActivity.this, R.string.warn_email_format, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // In email mode the single input field is reused for the address; the click listeners read
        // isMobile when clicked, so setting this after they are attached is enough.
        if (isMobile==0){
            metPhone.setHint(getString(R.string.hint_findpw_email));
            metPhone.setFloatingLabelText(getString(R.string.title_email));
            metPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }


    }

    /**
     * Posts the entered contact and code to one of four endpoints chosen by isMobile and isReset;
     * reset requests also send the current user id.
     */
    public class AuthTask extends AsyncTask<String, String, String> {
        String phone;
        String code;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // Field values are captured on the UI thread in onPreExecute so that doInBackground
            // never touches the views.
            phone = metPhone.getText().toString();
            code = metCode.getText().toString();

        }


        @Override
        protected String doInBackground(String... params) {
            // On IOException the string "error" is returned; in onPostExecute it fails JSON
            // parsing, which leads to the catch block and the network-error toast.
            String output = "error";
            try {
                if (isMobile==1){
                    if (isReset==1){
                        output = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/phonenumberchangeauth",
                                new OkHttpClientManager.Param("phoneNumber", phone),
                                new OkHttpClientManager.Param("authCode", code),
                                new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                    }else {
                        output = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/phoneauth",
                                new OkHttpClientManager.Param("phoneNumber", phone),
                                new OkHttpClientManager.Param("authCode", code));
                    }
                }else {
                    if (isReset==1){
                        output = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/emailchangeauth",
                                new OkHttpClientManager.Param("email", phone),
                                new OkHttpClientManager.Param("authCode", code),
                                new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                    }else {
                        output = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/emailphoneauth",
                                new OkHttpClientManager.Param("email", phone),
                                new OkHttpClientManager.Param("authCode", code));
                    }

                }


            } catch (IOException e) {
                e.printStackTrace();
            }
            return output;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(s);
                int status = jsonObject.getInt("responseStatus");
                // Status 88 is treated as success; any other status shows an auth-failure toast
                // for the current mode without closing the screen.
                if (status == 88) {
                    System.out.println("success");
                    if (isReset==1){
                        if (isMobile==1){
                            SharedPreferences.Editor editor=mysp.edit();
                            editor.putString("phoneNumber",phone);
                            editor.commit();
                        }else {
                            SharedPreferences.Editor editor=mysp.edit();
                            editor.putString("userMail",phone);
                            editor.commit();
                        }
                        Toast.makeText(FindPasswordByMobileActivity.this, R.string.success_changepassword, Toast.LENGTH_LONG).show();
                        finish();

                    }else {
                        // In recovery mode the server reply must carry a userId; if it is missing,
                        // getString throws and the network-error toast is shown instead of opening
                        // the reset screen.
                        String userId = jsonObject.getString("userId");
                        Intent i = new Intent(FindPasswordByMobileActivity.this, ResetPasswordActivity.class);
                        i.putExtra("userId", userId);
                        startActivity(i);
                        finish();
                    }



                } else if (isMobile==1) {
                    Toast.makeText(FindPasswordByMobileActivity.this, R.string.error_phone_auth, Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(FindPasswordByMobileActivity.this, R.string.error_email_auth, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // Invalid or non-JSON replies, including the "error" string, end up here.
                e.printStackTrace();
                Toast.makeText(FindPasswordByMobileActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void sendSuccessAction(String bmob) {
        System.out.println("get--:>" + bmob);
        try {
            JSONObject jsonObject = new JSONObject(bmob);
            switch (jsonObject.getInt("responseStatus")) {
                case 88:
                    if (isMobile==1){
                        Toast.makeText(this, R.string.title_auth_send, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(this, R.string.success_email_authcode, Toast.LENGTH_LONG).show();
                    }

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
     * Ticks once a second on a background thread and updates the button label on the UI thread
     * through publishProgress, then restores the label and makes the button clickable again.
     */
    private class CountDownTask extends AsyncTask<String, String, String> {

        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            count = countDown;
        }

        @Override
        protected String doInBackground(String... params) {
            for (int i = countDown; i > 0; i--) {
                publishProgress();
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // count starts at countDown and is decremented after each use, so the labels run 60,
            // 59, …, 1 over the 60 published updates.
            btGetauth.setText(String.format(getString(R.string.hint_auth_countdown), count--));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after the last one-second sleep, so with countDown at 60 the button is locked
            // for about 60 seconds.
            btGetauth.setText(getString(R.string.title_get_auth));
            btGetauth.setClickable(true);

        }
    }
}
