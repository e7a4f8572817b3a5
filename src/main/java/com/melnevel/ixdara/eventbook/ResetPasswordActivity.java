/*
 * Sets a new password for the user whose id comes in the "userId" intent extra. The click handler
 * checks the two password fields and starts ResetPasswordTask. That task shows a progress dialog,
 * posts the hashed password to "app/changepassword", and on status 88 saves the new password in
 * the "userdata" preferences and restarts at LoginActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

public class ResetPasswordActivity extends AppCompatActivity {

    /**
     * The first field is checked for length. The second only has to match it.
     */
    MaterialEditText metPassword,metPasswordRep;
    Button btOk;
    SweetAlertDialog progressDialog;
    String userId;
    SharedPreferences mysp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_reset_pw);
        setSupportActionBar(toolbar);

        metPassword= (MaterialEditText) findViewById(R.id.met_resetpassword);
        metPasswordRep= (MaterialEditText) findViewById(R.id.met_resetpassword_rep);

        btOk= (Button) findViewById(R.id.bt_resetpassword_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length check comes first, so "abc" gets error_pwlength even if both fields
                // match. A six-character pair like "abcdef" and "abcdeg" passes the length check
                // but gets error_compwnotequal on the first field.
                if(metPassword.getText().toString().length()<6){
                    metPassword.setError(getString(R.string.error_pwlength));
                }
                else if(metPassword.getText().toString().equals(metPasswordRep.getText().toString())){

                    // Uses plain execute, so the task runs on AsyncTask's default serial executor.
                    new ResetPasswordTask().execute();

                }
                else{
                    metPassword.setError(getString(R.string.error_compwnotequal));

                }

            }
        });

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // The dialog cannot be dismissed with back while the request runs. It is closed only in
        // onPostExecute.
        progressDialog.setCancelable(false);

        // The id is read once here and used by every task run. The preferences handle is the one
        // the success path writes to.
        userId= getIntent().getStringExtra("userId");
        mysp=getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }

    /**
     * An inner class, so it reads the activity's fields: metPassword, progressDialog, userId and
     * mysp.
     */
    private class ResetPasswordTask extends AsyncTask<String, String, String> {
        String npw="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The password is captured on the UI thread before doInBackground runs. The background
            // thread never touches the view, and the same value is later saved on success.
            npw=metPassword.getText().toString();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // If the post throws IOException, the result stays "error". onPostExecute then fails
            // to parse it, leaves status at 0 and shows the network-error toast.
            String result="error";
            try {
                // The password goes out after passing through GLOBALVALUE.SHA. userId is sent
                // exactly as it came from the intent.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/changepassword",
                        new OkHttpClientManager.Param("newpassword",GLOBALVALUE.SHA(npw)),
                        new OkHttpClientManager.Param("userId",userId));

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            // Status starts at 0, so any parse failure or missing responseStatus falls to the else
            // branch.
            int status=0;
            try {
                status=new JSONObject(s).getInt("responseStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(status==88){
                Toast.makeText(ResetPasswordActivity.this,R.string.success_changepassword,Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor=mysp.edit();
                // The stored value is npw as typed, not the hashed form that was sent. commit
                // writes it synchronously before the login screen starts.
                editor.putString("Password",npw);
                editor.commit();
                Intent intentLogin=new Intent(ResetPasswordActivity.this, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK empties the current task and makes LoginActivity its
                // root, so back cannot return to this screen or the screens before it.
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentLogin);
            }
            else{
                Toast.makeText(ResetPasswordActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
            }
        }
    }

}
