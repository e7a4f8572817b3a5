/*
 * Registers a new account for the phone number passed in the launching Intent. A CountDownTask
 * locks the get-code button and counts down on its label, once when the screen opens and again on
 * each tap of that button. Each tap also runs GeGetAuthCodeTask, which is handed this activity and
 * whose reply is handled in sendSuccessAction. The register button checks the form locally and
 * then starts RegisterTask, which posts the form and the push client id. A status-88 reply is
 * saved to the "userdata" preferences and GLOBALVALUE, and MainActivity opens as a fresh task,
 * while the progressDialog built in initview is shown and dismissed by RegisterTask and onDestroy.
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

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import ixdara.geclass.GeGetAuthCodeTask;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.MySpannableString;
import ixdara.myclass.NoUnderlineSpan;
import ixdara.myclass.OkHttpClientManager;

public class RegisterActivity extends AppCompatActivity implements AuthSentListener {
    Toolbar toolbar;
    AppCompatButton btRegister;
    AppCompatButton btGetauth;

    MaterialEditText etUsername, etPassword, etAuth;
    private String phoneNumber;
    SharedPreferences mysp;
    /**
     * Seconds the get-code button stays locked: CountDownTask does one one-second step per unit,
     * so 60 gives about a minute.
     */
    private int countDown = 60;
    private static ExecutorService FULL_TASK_EXECUTOR;
    private SweetAlertDialog progressDialog;
    TextView tvTreaty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initview must come first, because executeOnExecutor below calls
        // CountDownTask.onPreExecute at once on this thread, and that method touches btGetauth,
        // which initview assigns.
        initview();
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        System.out.println("phoneNumber" + phoneNumber);
        // The first countdown starts as soon as the screen opens, without a code request from this
        // activity, so the button is locked for the first 60 seconds.
        new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if RegisterTask still has it up when the activity goes away.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow acts like Back, and the call to super still runs afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initview() {
        toolbar = (Toolbar) findViewById(R.id.include);
        toolbar.setTitle(R.string.title_register);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any toolbar menu item simply closes this screen.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finish();
                return true;
            }
        });
        etAuth = (MaterialEditText) findViewById(R.id.et_reg_authcode);
        etPassword = (MaterialEditText) findViewById(R.id.et_reg_password);
        etUsername = (MaterialEditText) findViewById(R.id.et_reg_username);
        btGetauth = (AppCompatButton) findViewById(R.id.bt_reg_getauth);
        btRegister = (AppCompatButton) findViewById(R.id.bt_reg_register);
        // A get-code label longer than 6 characters is drawn at 11sp.
        if (getString(R.string.title_get_auth).length() > 6)
            btGetauth.setTextSize(11f);

        // A password hint longer than 20 characters is wrapped in an 11-dip AbsoluteSizeSpan (the
        // true flag means dip), so only the hint shrinks and typed text keeps the field's size.
        if (getString(R.string.hint_set_newpassword).length() > 20) {
            SpannableString ss = new SpannableString
                    (getString(R.string.hint_set_newpassword));
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11, true);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            etPassword.setHint(new SpannedString(ss));
        }


        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tasks use THREAD_POOL_EXECUTOR; on the default serial executor the
                // 60-second countdown would hold up the code request and RegisterTask.execute()
                // until it ended.
                new CountDownTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                new GeGetAuthCodeTask(phoneNumber, RegisterActivity.this, "app/sendforgetauthcode/register").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                btGetauth.setClickable(false);
                btRegister.setClickable(true);
            }
        });
        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure: a code of exactly 6
                // characters, a non-empty password, a password of at least 6 characters, then a
                // non-empty user name. For example, the code "12345" shows the code hint even if
                // every other field is empty, and the password "abc" puts an inline error on the
                // field instead of a toast.
                if (etAuth.getText().toString().length() != 6) {
                    Toast.makeText(RegisterActivity.this, R.string.hint_login_authcode, Toast.LENGTH_SHORT).show();
                } else {
                    if (etPassword.getText().toString().length() == 0) {
                        Toast.makeText(RegisterActivity.this, R.string.hint_login_password, Toast.LENGTH_SHORT).show();
                    } else {
                        if (etPassword.getText().toString().length() < 6) {
                            etPassword.setError(getString(R.string.error_password_length));
                        } else {
                            if (etUsername.getText().toString().length() == 0) {
                                Toast.makeText(RegisterActivity.this, R.string.hint_login_username, Toast.LENGTH_SHORT).show();
                            } else {
                                new RegisterTask().execute();
                            }
                        }
                    }
                }
            }
        });
        // The dialog cannot be cancelled, so the user cannot close it while RegisterTask is
        // posting; RegisterTask shows and dismisses it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        // This is the same "userdata" file that RegisterTask writes the new account into.
        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        tvTreaty = (TextView) findViewById(R.id.tv_treaty);
        // The whole treaty title becomes one span. MySpannableString opens TreatyActivity, while
        // NoUnderlineSpan and the accent colour style it.
        SpannableString spannableString = new SpannableString(getString(R.string.title_treaty_name));
        spannableString.setSpan(new MySpannableString(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RegisterActivity.this, TreatyActivity.class);
                startActivity(i);
            }
        }), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new NoUnderlineSpan(), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent_material_light)), 0, getString(R.string.title_treaty_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps any text already in the TextView in front of the link. LinkMovementMethod
        // is what lets taps reach the clickable span.
        tvTreaty.append(spannableString);
        tvTreaty.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Posts the registration form. The inputs are copied in onPreExecute on the UI thread, so
     * doInBackground never reads views.
     */
    private class RegisterTask extends AsyncTask<String, String, String> {
        String username, phonenumber, password, authcode;
        private String clientId, deviceType = "1";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("start register");
            username = etUsername.getText().toString();
            phonenumber = phoneNumber;
            password = etPassword.getText().toString();
            authcode = etAuth.getText().toString();
            // The push SDK's client id for this device is sent with the registration.
            clientId = PushManager.getInstance().getClientid(RegisterActivity.this);
            System.out.println("clientId" + clientId);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            System.out.println("doinbackground register");
            String result = "";
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/registerapi",
                        new OkHttpClientManager.Param("userName", username),
                        new OkHttpClientManager.Param("phone", phonenumber),
                        new OkHttpClientManager.Param("password", password),
                        new OkHttpClientManager.Param("clientId", clientId),
                        new OkHttpClientManager.Param("authCode", authcode),
                        new OkHttpClientManager.Param("deviceType", deviceType)
                );

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception becomes the string "error", which onPostExecute turns into a
                // network-error toast instead of parsing it as JSON.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            System.out.println("success register");
            System.out.println("register --:>" + s);
            if (s.equals("error")) {
                Toast.makeText(RegisterActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The reply must be JSON with an int responseStatus. Only 88 stores the
                    // account and moves on; any other status shows the server's "msg", and a parse
                    // failure or missing key ends in the catch below.
                    JSONObject jsonObject = new JSONObject(s);
                    int responseStatus = jsonObject.getInt("responseStatus");
                    switch (responseStatus) {
                        case 88:
                            Toast.makeText(RegisterActivity.this, R.string.success_register, Toast.LENGTH_LONG).show();
                            // Username and phoneNumber both hold the phone number, and logopath is
                            // prefixed with GLOBALVALUE.LOGOURL. If a key in "datas" is missing,
                            // getString throws before commit, so nothing is written and the catch
                            // shows the network-error toast after the success toast.
                            SharedPreferences.Editor editor = mysp.edit();
                            JSONObject datasJson = jsonObject.getJSONObject("datas");
                            editor.putString("Username", phonenumber);
                            editor.putString("Password", password);
                            editor.putString("logopath", GLOBALVALUE.LOGOURL + datasJson.getString("logopath"));
                            editor.putString("name", datasJson.getString("name"));
                            editor.putString("introduce", datasJson.getString("profile"));
                            editor.putString("userMail", datasJson.getString("email"));
                            editor.putString("phoneNumber", phonenumber);
                            // commit writes synchronously, so the values are stored before
                            // MainActivity starts.
                            editor.commit();
                            GLOBALVALUE.USERID = datasJson.getString("userId");
                            GLOBALVALUE.USERNAME = datasJson.getString("name");
                            Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                            // CLEAR_TASK with NEW_TASK removes this screen and the ones before it,
                            // so Back from MainActivity does not return here.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            break;
                        default:
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void sendSuccessAction(String result) {
        // Parses the code-request reply: status 88 shows the code-sent message, any other status
        // shows the server's "msg", and unparsable text shows the network error. The countdown
        // keeps running whatever the reply is.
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

    /**
     * Relabels btGetauth once a second for countDown seconds, then restores the label and unlocks
     * the button.
     */
    private class CountDownTask extends AsyncTask<String, String, String> {
        int count = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The count is copied on the UI thread and changed only in onProgressUpdate, which
            // also runs there, so the background loop never touches it.
            count = countDown;
            btGetauth.setClickable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            for (int i = countDown; i > 0; i--) {
                // Publishing before the sleep shows the first number at once. With 60, the first
                // update shows 60 and leaves 59, and the sixtieth shows 1; after the last sleep
                // onPostExecute restores the label.
                publishProgress();
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The post-decrement shows the current value and then lowers it.
            btGetauth.setText(String.format(getString(R.string.hint_auth_countdown), count--));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            btGetauth.setText(getString(R.string.title_get_auth));
            // The button unlocks whether or not the code request succeeded.
            btGetauth.setClickable(true);
        }
    }
}
