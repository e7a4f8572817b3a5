/*
 * Registers an account for the email address passed in the launching Intent, mirroring the phone
 * flow. A CountDownTask locks the get-code button for 60 seconds, once when the screen opens and
 * again on each tap. Each tap also sends GeGetEmailAuthCodeTask, which is handed this activity and
 * whose reply is handled in sendSuccessAction. After local checks, RegisterTask posts the form to
 * "app/emailregister". On status 88 it stores the account with the email as login name and an
 * empty phone number, sets GLOBALVALUE and opens MainActivity as a fresh task, while toolbar menu
 * items lead back to LoginActivity instead.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.igexin.sdk.PushManager;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

import ixdara.geclass.GeGetEmailAuthCodeTask;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.MySpannableString;
import ixdara.myclass.NoUnderlineSpan;
import ixdara.myclass.OkHttpClientManager;

public class RegisterByEmailActivity extends AppCompatActivity implements AuthSentListener {
    Toolbar toolbar;
    MaterialEditText metAuth, metUsername, metPassword;
    AppCompatButton btGetauth, btRegister;
    private SweetAlertDialog progressDialog;
    /**
     * Lock time in seconds: one CountDownTask step of one second per unit.
     */
    private int countDown = 60;
    String email;
    SharedPreferences mysp;
    TextView tvTreaty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows the app name and subtitle rather than a register title.
        toolbar.setTitle(R.string.appname);
        toolbar.setSubtitle(getString(R.string.sub_app_name));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Any menu item restarts LoginActivity in a new, cleared task rather than just closing
        // this screen.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent i = new Intent(RegisterByEmailActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return true;
            }
        });

        // The email field is read later, when a tap or RegisterTask runs, so it only needs to be
        // set before user input.
        email = getIntent().getStringExtra("email");
        initview();
        // This comes after initview because onPreExecute runs synchronously here and uses
        // btGetauth. It locks the button as soon as the screen opens.
        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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

    private void initview() {
        metAuth = (MaterialEditText) findViewById(R.id.met_reg_email_authcode);
        metUsername = (MaterialEditText) findViewById(R.id.met_reg_email_username);
        metPassword = (MaterialEditText) findViewById(R.id.met_reg_email_password);
        btGetauth = (AppCompatButton) findViewById(R.id.bt_reg_email_getauth);
        btRegister = (AppCompatButton) findViewById(R.id.bt_reg_email_register);
        tvTreaty = (TextView) findViewById(R.id.tv_treaty);
        // A label longer than 6 characters drops to 11sp.
        if (getString(R.string.title_get_auth).length() > 6)
            btGetauth.setTextSize(11f);

        // A hint longer than 20 characters gets an 11-dip span, so only the hint text is smaller.
        if (getString(R.string.hint_set_newpassword).length() > 20) {
            SpannableString ss = new SpannableString
                    (getString(R.string.hint_set_newpassword));
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            metPassword.setHint(new SpannedString(ss));
        }

        // The dialog cannot be cancelled and is used only by RegisterTask and onDestroy.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        // One span over the whole treaty title opens TreatyActivity and is styled without an
        // underline and in the accent colour. LinkMovementMethod makes it clickable.
        SpannableString spannableString = new SpannableString(getString(R.string.title_treaty_name));
        spannableString.setSpan(new MySpannableString(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RegisterByEmailActivity.this, TreatyActivity.class);
                startActivity(i);
            }
        }), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent_material_light)), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTreaty.append(spannableString);
        tvTreaty.setMovementMethod(LinkMovementMethod.getInstance());




        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code request is sent before the countdown starts. Both run on the thread
                // pool, so the 60-second countdown does not block it or the serially executed
                // RegisterTask.
                new GeGetEmailAuthCodeTask(email, RegisterByEmailActivity.this, "app/emailregistergetauthcode").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                btGetauth.setClickable(false);
            }
        });
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first failing check wins: a 6-character code, then a non-empty password,
                // then a password of at least 6 characters, then a non-empty user name. For
                // example, the code "1234567" (7 characters) stops here with the code hint.
                if(metAuth.getText().toString().length()!=6){
                    Toast.makeText(RegisterByEmailActivity.this,R.string.hint_login_authcode,Toast.LENGTH_SHORT).show();
                }else if(metPassword.getText().toString().length()==0){
                    Toast.makeText(RegisterByEmailActivity.this,R.string.hint_login_password,Toast.LENGTH_SHORT).show();
                }else if(metPassword.getText().toString().length()<6){
                    metPassword.setError(getString(R.string.error_password_length));
                }else if(metUsername.getText().toString().length()==0){
                    Toast.makeText(RegisterByEmailActivity.this,R.string.hint_login_username,Toast.LENGTH_SHORT).show();
                }else
                {
                    new RegisterTask().execute();
                }
            }
        });
    }

    @Override
    public void sendSuccessAction(String result) {
        System.out.println("get resutl--:>" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int responseStatus = jsonObject.getInt("responseStatus");
            switch (responseStatus) {
                case 88:
                    Toast.makeText(this, R.string.title_auth_send, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if a registration is still showing it as the activity
        // goes.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Form fields are copied on the UI thread in onPreExecute, while the email is read from the
     * activity field inside doInBackground.
     */
    private class RegisterTask extends AsyncTask<String,String,String> {
        String username, password,authCode;
        private String clientId, deviceType = "1";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            username=metUsername.getText().toString();
            password=metPassword.getText().toString();
            // The push client id for this device is sent so the server can link it to the account.
            clientId = PushManager.getInstance().getClientid(RegisterByEmailActivity.this);
            progressDialog.show();
            authCode=metAuth.getText().toString();
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("doinbackground register");
            String result = "";
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/emailregister",
                        new OkHttpClientManager.Param("userName", username),
                        new OkHttpClientManager.Param("authCode", authCode),
                        new OkHttpClientManager.Param("email", email),
                        new OkHttpClientManager.Param("password", password),
                        new OkHttpClientManager.Param("clientId", clientId),
                        new OkHttpClientManager.Param("deviceType", deviceType)
                );
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes the "error" marker, which onPostExecute reports as a
                // network failure.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(s.equals("error")){
                Toast.makeText(RegisterByEmailActivity.this,getString(R.string.error_network),Toast.LENGTH_SHORT).show();
            }else
            {
               try {
                   JSONObject jsonObject=new JSONObject(s);
                   // Only responseStatus 88 saves and logs in; anything else shows the server's
                   // "msg". An exception from parsing or a missing key falls into the catch below.
                   int responseStatus=jsonObject.getInt("responseStatus");
                   switch (responseStatus){
                       case 88:
                           Toast.makeText(RegisterByEmailActivity.this,R.string.success_register,Toast.LENGTH_LONG).show();
                           JSONObject dataJson=jsonObject.getJSONObject("datas");
                           SharedPreferences.Editor editor = mysp.edit();
                           // The login name is the email, and phoneNumber is written as an empty
                           // string, so a phone number left in "userdata" by an earlier account is
                           // replaced.
                           editor.putString("Username", email);
                           editor.putString("Password", password);
                           editor.putString("logopath", GLOBALVALUE.LOGOURL + dataJson.getString("logopath"));
                           editor.putString("name", dataJson.getString("name"));
                           editor.putString("introduce", dataJson.getString("profile"));
                           editor.putString("userMail", dataJson.getString("email"));
                           editor.putString("phoneNumber","");
                           // commit writes synchronously, so the values are saved before
                           // MainActivity reads them.
                           editor.commit();
                           GLOBALVALUE.USERID = dataJson.getString("userId");
                           GLOBALVALUE.USERNAME = dataJson.getString("name");
                           System.out.println("login ok");
                           Intent i = new Intent(RegisterByEmailActivity.this, MainActivity.class);
                           // This clears the back stack, so Back from MainActivity does not reopen
                           // registration.
                           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                           startActivity(i);

                           break;
                       default:
                           String msg=jsonObject.getString("msg");
                           Toast.makeText(RegisterByEmailActivity.this,msg,Toast.LENGTH_SHORT).show();
                           break;
                   }

               }catch (Exception e){e.printStackTrace();
                   Toast.makeText(RegisterByEmailActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
               }
            }
        }
    }

    /**
     * Counts down on btGetauth: with 60, the label reads 60, 59 … 1 about a second apart, then
     * returns to the get-code title and the button unlocks.
     */
    private class CountDownTask extends AsyncTask<String, String, String> {
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The count is copied on the UI thread; only onProgressUpdate, also on the UI thread,
            // lowers it.
            count = countDown;
            btGetauth.setClickable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            for (int i = countDown; i > 0; i--) {
                // Publishing before sleeping makes the first number appear immediately rather than
                // after one second.
                publishProgress();
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // count-- shows the current value and then lowers it by one for the next tick.
            btGetauth.setText(String.format(getString(R.string.hint_auth_countdown), count--));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            btGetauth.setText(getString(R.string.title_get_auth));
            // The button unlocks whatever the result of the code request was.
            btGetauth.setClickable(true);
        }
    }
}
