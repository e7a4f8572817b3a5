/*
 * Lets the user change their password from a form with three fields: old password, new password
 * and confirmation. The old-password field must equal the value that initdata reads from the
 * "userdata" preferences each time the activity starts. Two text watchers mark the new and
 * confirmation fields with errors as the user types. The toolbar menu click accepts the form only
 * when neither field still shows an error. It then starts ChangePasswordTask, which shows the
 * progress dialog, posts the hashed new password, and on success clears the task stack and opens
 * LoginActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

public class ChangePasswordActivity extends AppCompatActivity {
    Toolbar toolbar ;
    MaterialEditText etOldPW ;      //原密碼
    MaterialEditText etNewPW ;      //新密碼
    MaterialEditText etComPW ;      //確認密碼
    SharedPreferences mysp ;
    /**
     * Loaded in initdata on every onStart; the old-password field must match it exactly before any
     * other check runs.
     */
    String password ;
    /**
     * Matches one or more ASCII letters or digits only, so "abc123" passes while "abc_123" or ""
     * fails.
     */
    String regex = "^[0-9a-zA-Z]+$" ;
    /**
     * Built at the end of initview and shown by the ChangePasswordTask constructor, so it must
     * exist before any submit can happen.
     */
    public SweetAlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initdata();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_event_view, menu);
        return true;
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

    public void initview(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_changepassword);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Checks run in a fixed order: old password, then new not empty, then confirmation equal
        // to new, then no leftover watcher error. Only the first failing check is reported.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(etOldPW.getText().toString().equals(password)){
                    etOldPW.setError(null);

                    String newPWString = etNewPW.getText().toString() ;
                    if(newPWString.length()==0) {
                        etNewPW.setError(getString(R.string.error_newpw));
                    }else if(!etComPW.getText().toString().equals(newPWString)){
                        etComPW.setError(getString(R.string.error_compwnotequal));
                    }else{
                        // Length and format are not checked here; they reach this point only as
                        // errors left by the watchers. Example: new and confirmation both "abc12"
                        // pass the equality check, but the new-password watcher has already set
                        // error_pwlength for length 5, so this branch shows warn_newpw and sends
                        // nothing.
                        if((etNewPW.getError()!=null&&etNewPW.getError().length()>0) || (etComPW.getError()!=null&& etComPW.getError().length()>0)){
                            Toast.makeText(ChangePasswordActivity.this,R.string.warn_newpw,Toast.LENGTH_LONG).show();
                        }else{
                            // The task is built on the UI thread, so its constructor can show the
                            // progress dialog before the background work starts.
                            new ChangePasswordTask(etNewPW.getText().toString()).execute();
                        }
                    }
                }else{
                    etOldPW.setError(getString(R.string.error_oldpw));
                }
                return true ;
            }
        });

        etOldPW = (MaterialEditText)findViewById(R.id.et_cp_oldpw);
        etNewPW = (MaterialEditText)findViewById(R.id.et_cp_newpw);
        etComPW = (MaterialEditText)findViewById(R.id.et_cp_compw);
        etOldPW.setHint(R.string.hint_cp_oldpw);
        etNewPW.setHint(R.string.hint_cp_newpw);
        etComPW.setHint(R.string.hint_cp_compw);

        // Runs after each edit of the confirmation field and re-checks both fields, because the
        // new-password watcher alone would miss a confirmation typed second.
        etComPW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String comPWString = s.toString() ;
                String newPWString = etNewPW.getText().toString();
                if(newPWString.length()==0) {
                    etNewPW.setError(getString(R.string.error_newpw));
                }else{
                    if(newPWString.length()<6){
                        etNewPW.setError(getString(R.string.error_pwlength));
                    }else{
                        // Unlike the new-password watcher, this flags a mismatch even when the
                        // confirmation has just been emptied. Example: new "abc123" with
                        // confirmation "abc12" shows error_compwnotequal, and typing the final "3"
                        // moves on to the format checks.
                        if(!comPWString.equals(newPWString)){
                            etComPW.setError(getString(R.string.error_compwnotequal));
                        }else {
                            if (!newPWString.matches(regex)) {
                                etNewPW.setError(getString(R.string.error_pwformat));
                            } else {
                                if (!comPWString.matches(regex) && comPWString.length() > 0) {
                                    etComPW.setError(getString(R.string.error_pwformat));
                                } else {
                                    // Errors on both fields are cleared only in this branch, after
                                    // every check has passed. Any other branch leaves the other
                                    // field's earlier error in place.
                                    etNewPW.setError(null);
                                    etComPW.setError(null);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Mirrors the confirmation watcher but starts from the new-password field's text.
        etNewPW.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String comPWString = etComPW.getText().toString();
                String newPWString = s.toString();

                if(newPWString.length()==0) {
                    etNewPW.setError(getString(R.string.error_newpw));
                }else{
                    if(newPWString.length()<6){
                        etNewPW.setError(getString(R.string.error_pwlength));
                    }else{
                        // A mismatch counts here only once the confirmation has text, so typing
                        // the new password first does not flag the still-empty confirmation.
                        if(!comPWString.equals(newPWString) && comPWString.length()>0){
                            etComPW.setError(getString(R.string.error_compwnotequal));
                        }else {
                            if (!newPWString.matches(regex)) {
                                etNewPW.setError(getString(R.string.error_pwformat));
                            } else {
                                if (!comPWString.matches(regex) && comPWString.length() > 0) {
                                    etComPW.setError(getString(R.string.error_pwformat));
                                } else {
                                    etNewPW.setError(null);
                                    etComPW.setError(null);
                                }
                            }
                        }
                    }
                }
            }
        });

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // Not cancelable, so it stays on screen until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    private void initdata(){
        mysp = getSharedPreferences("userdata",MODE_PRIVATE);
        // An absent key yields "", which becomes the value the old-password field is compared
        // against.
        password = mysp.getString("Password","");

    }

    /**
     * The fields are cleared first and their errors afterwards. Setting the text to "" fires the
     * watchers, which put error_newpw back on the empty new-password field.
     */
    private void initedittext(){
        etOldPW.setText("");
        etNewPW.setText("");
        etComPW.setText("");
        etOldPW.setError(null);
        etNewPW.setError(null);
        etComPW.setError(null);
    }

    /**
     * Sends the password change off the UI thread and handles the reply on it.
     */
    private class ChangePasswordTask extends AsyncTask<String, String, String> {

        String newpw ;

        public ChangePasswordTask(String newpw) {
            this.newpw = newpw ;
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result ;
            try {
                // The new password is sent through GLOBALVALUE.SHA rather than as typed, together
                // with the global user id.
                result = OkHttpClientManager.postAsString(
                        GLOBALVALUE.HTTPURL + "app/changepassword",
                        new OkHttpClientManager.Param("newpassword",GLOBALVALUE.SHA(newpw)),
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
                // "error" is not JSON, so onPostExecute fails to parse it, keeps status at 0 and
                // shows the network error.
                result = "error" ;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Starts at 0 so that an unparsable reply, or one without responseStatus, falls
            // through to the error toast.
            int status=0;
            try {
                status=new JSONObject(s).getInt("responseStatus");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a responseStatus of 88 counts as success; any other value shows error_network
            // and leaves the form open.
            if(status==88) {
                Toast.makeText(ChangePasswordActivity.this,R.string.success_changepassword, Toast.LENGTH_LONG).show();
                ChangePasswordActivity.this.finish();
                Intent logoutIntent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from the
                // login screen cannot return to the old session. The extra passes autologin as 0.
                logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                logoutIntent.putExtra("autologin",0);
                startActivity(logoutIntent);
            }else{
                Toast.makeText(ChangePasswordActivity.this,R.string.error_network, Toast.LENGTH_LONG).show();
            }

        }
    }
}
