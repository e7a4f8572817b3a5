/*
 * Runs the first step of email sign-up: it checks the typed address, asks the server for an auth
 * code on the "app/emailregistergetauthcode" path, and moves on to RegisterByEmailActivity when
 * the server agrees. The button's click handler starts a GeGetEmailAuthCodeTask and passes this
 * activity to it as the AuthSentListener, so the JSON reply is handled in sendSuccessAction. Below
 * the button, a treaty link is built from spans and opens TreatyActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONObject;

import ixdara.geclass.GeGetEmailAuthCodeTask;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.MySpannableString;
import ixdara.myclass.NoUnderlineSpan;

/**
 * Implements AuthSentListener so it can hand itself to the auth-code task, which ties each
 * request's reply back to this screen and its email field.
 */
public class RegisterEmailGetAuthActivity extends AppCompatActivity implements AuthSentListener{

    private MaterialEditText metEmail;
    private AppCompatButton btGetauth;
    TextView tvTreaty;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_get_auth);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_register);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // In this layout the email field uses the id met_getphonenumber, the same id the phone
        // screen uses in its own layout.
        metEmail = (MaterialEditText) findViewById(R.id.met_getphonenumber);

        btGetauth = (AppCompatButton) findViewById(R.id.bt_phone_getauth);

        btGetauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If GLOBALVALUE.isEmail rejects the text, only a toast is shown and no request
                // starts. Each valid tap starts a new task, so tapping twice sends two requests.
                if (!GLOBALVALUE.isEmail(metEmail.getText().toString())) {
                    Toast.makeText(RegisterEmailGetAuthActivity.this, R.string.warn_email_format, Toast.LENGTH_SHORT).show();

                } else {
                    // The email text is read here for the request, and read again in
                    // sendSuccessAction. If the user edits the field while the request runs, the
                    // next screen gets the edited value.
                    GeGetEmailAuthCodeTask getEmailAuthCodeTask = new GeGetEmailAuthCodeTask(metEmail.getText().toString(),RegisterEmailGetAuthActivity.this,"app/emailregistergetauthcode");
                    // THREAD_POOL_EXECUTOR runs the task in parallel, so it does not wait in line
                    // behind other AsyncTasks on the default serial executor.
                    getEmailAuthCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });

        tvTreaty = (TextView) findViewById(R.id.tv_treaty);

        SpannableString spannableString;

        spannableString = new SpannableString(getString(R.string.title_treaty_name));

        // All three spans cover the whole treaty string, from 0 to its length. EXCLUSIVE_EXCLUSIVE
        // means text added at either edge later does not take on the link style.
        spannableString.setSpan(
                new MySpannableString(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent treatyIntent = new Intent(RegisterEmailGetAuthActivity.this, TreatyActivity.class);
                        startActivity(treatyIntent);
                    }
                }),
                0,
                getString(R.string.title_treaty_name).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//输入的第一个参数输你想连接到哪（连接到的指定链接）。

        spannableString.setSpan(
                new NoUnderlineSpan(), //不要下划线
                0,
                getString(R.string.title_treaty_name).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

       spannableString.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.accent_material_light)),//设置字体颜色
                0,
                getString(R.string.title_treaty_name).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // append keeps whatever text the layout already gives tv_treaty and adds the styled link
        // after it.
        tvTreaty.append(spannableString);

        // Without LinkMovementMethod, the TextView does not pass taps to clickable spans, so the
        // treaty link would do nothing.
        tvTreaty.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key. The event then still goes on to
                // the superclass.
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sendSuccessAction(String result) {
        try {
            // One catch covers a parse error, a missing responseStatus and a missing msg. So a
            // non-88 reply with no "msg" field shows the network-error toast instead of a server
            // message.
            JSONObject jsonObject=new JSONObject(result);
            int responseStatus=jsonObject.getInt("responseStatus");
            switch (responseStatus){
                case 88:
                    Toast.makeText(RegisterEmailGetAuthActivity.this,R.string.success_email_authcode,Toast.LENGTH_LONG).show();
                    Intent registerIntent=new Intent(RegisterEmailGetAuthActivity.this,RegisterByEmailActivity.class);
                    // The next screen gets the address under the extra key "email".
                    registerIntent.putExtra("email",metEmail.getText().toString());
                    startActivity(registerIntent);
                    break;
                default:
                    String msg=jsonObject.getString("msg");
                    Toast.makeText(RegisterEmailGetAuthActivity.this,msg,Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(RegisterEmailGetAuthActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
        }
    }
}
