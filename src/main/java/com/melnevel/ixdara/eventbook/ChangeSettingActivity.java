/*
 * Edits one user profile value, chosen by the "type" extra. Type 0 is the name (at most 14
 * characters), type 1 is the uniCode (at most 20, with a one-time-edit helper text) and type 2 is
 * the introduction. initview fills the field from the "info" extra, and initdata (run in onStart)
 * fetches the input method manager, schedules the keyboard and turns "null" info into "". The
 * toolbar click validates the text and starts ChangeUserData. That task skips the request when
 * nothing changed, posts to the endpoint for the type, and then saves the new value to preferences
 * or reports the server status.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EmojiFilter;
import ixdara.myclass.OkHttpClientManager;

public class ChangeSettingActivity extends AppCompatActivity {

    private int type ;
    private String title ;
    private Toolbar mytoolbar ;
    private String info ;
    private MaterialEditText ettext ;
    private InputMethodManager inputManager;
    private SharedPreferences mysp;
    /**
     * Length limits shown by the field counter and enforced on submit: maxNameLength for type 0,
     * maxUniCodeLength for type 1. Type 2 has neither.
     */
    private int maxNameLength = 14 ;
    private int maxUniCodeLength = 20 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_setting);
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
        getMenuInflater().inflate(R.menu.menu_change_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break ;
            default:break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initview(){
        // A missing "type" extra defaults to 0, so the screen then behaves as a name editor.
        type = getIntent().getIntExtra("type",0);
        title = getIntent().getStringExtra("title");
        info = getIntent().getStringExtra("info");
        mytoolbar = (Toolbar)findViewById(R.id.include);
        mytoolbar.setTitle(getString(R.string.title_edit)+title);
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Checks run in order: emoji, then empty, then length for the current type.
                // Example: a 15-character name with type 0 shows warn_nickname_length, while the
                // same text with type 2 is sent.
                if(EmojiFilter.containsEmoji(ettext.getText().toString())){
                    Toast.makeText(ChangeSettingActivity.this,R.string.warn_cant_emoji,Toast.LENGTH_SHORT).show();
                }else if(ettext.getText().toString().length() == 0){
                    Toast.makeText(ChangeSettingActivity.this,R.string.warn_full_info,Toast.LENGTH_SHORT).show();
                }else if(ettext.getText().toString().length() > maxNameLength && type == 0){
                    Toast.makeText(ChangeSettingActivity.this,R.string.warn_nickname_length,Toast.LENGTH_LONG).show();
                }else if(ettext.getText().toString().length() > maxUniCodeLength && type == 1){
                    Toast.makeText(ChangeSettingActivity.this,R.string.warn_unicode_length,Toast.LENGTH_LONG).show();
                }else {
                    System.out.println("start change userdata");
                    new ChangeUserData().execute();
                }
                // Returning false does not affect the work already started above.
                return false;
            }
        });
        ettext = (MaterialEditText)findViewById(R.id.et_changesetting);

        // The "info" extra must be present, since equals is called on it. The literal text "null"
        // means the value is unset and the field stays empty.
        if(!info.equals("null")) {
            ettext.setText(info);
            ettext.setSelection(info.length());
        }
        if(type == 0){
            ettext.setMaxCharacters(maxNameLength);
        }else if(type == 1){
            ettext.setMaxCharacters(maxUniCodeLength);
            ettext.setHelperText(getString(R.string.warn_unicode_onlyonetime));
        }
    }

    /**
     * Runs in three steps: onPreExecute compares and prepares on the UI thread, doInBackground
     * posts, and onPostExecute stores the value or reports the result.
     */
    private class ChangeUserData extends AsyncTask<String,Integer,String>{

        private String sendInfo ;
        /**
         * Set to 0 when the text is unchanged, which makes the task return straight to finish
         * without contacting the server.
         */
        private int canrun = 1 ;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // inputManager is assigned in initdata during onStart, which has run before any
            // toolbar click can start this task.
            inputManager.hideSoftInputFromWindow(ettext.getWindowToken(), 0);

            // info has already been turned from "null" into "" by initdata. So an empty original
            // compares as "", although empty text never gets this far.
            if(ettext.getText().toString().equals(info)){
                canrun = 0 ;
            }else {
                sendInfo = ettext.getText().toString();
                // mysp is assigned only on this branch, and onPostExecute reads it only when
                // canrun is 1, so it is never used unset.
                mysp = getSharedPreferences("userdata",MODE_PRIVATE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "" ;
            if(canrun == 1){
                if(type != 1){
                    List<OkHttpClientManager.Param> uploadlist = new ArrayList<>();
                    uploadlist.add(new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID));
                    uploadlist.add(new OkHttpClientManager.Param("info",sendInfo));
                    try {
                        // Only types 0 and 2 post here. Any other type (for example 3) leaves
                        // result as "", which onPostExecute treats as a failure.
                        switch (type){
                            case 0:
                                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/changename",uploadlist.toArray(new OkHttpClientManager.Param[0]));
                                break;
                            case 2:
                                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/changeprofile",uploadlist.toArray(new OkHttpClientManager.Param[0]));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "error";
                    }
                }else{
                    try {
                        result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"editunicode",
                                new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                                new OkHttpClientManager.Param("uniCode", sendInfo));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return "error";
                    }
                }
            }else{
                // The literal "success" makes onPostExecute finish, but that path is taken by the
                // canrun check before the text is examined.
                result = "success" ;
            }


            try {
                return result ;
            } catch (Exception e) {
                e.printStackTrace();
                return "error" ;
            }
        }

        @Override
        protected void onPostExecute(String s) {

            System.out.println("result---:>"+s);
            if(canrun == 0){
                finish();
            }else{
                if(type != 1) {
                    // For types 0 and 2 the reply must be exactly "success". Anything else,
                    // including "error" from a failed request, shows the generic error toast.
                    if (s.equals("success")) {
                        SharedPreferences.Editor userdata = mysp.edit();
                        switch (type) {
                            case 0:
                                userdata.putString("name", sendInfo);
                                break;
                            case 2:
                                userdata.putString("introduce", sendInfo);
                                break;
                        }
                        // commit writes synchronously, so the stored name or introduction is
                        // updated before finish returns to the previous screen.
                        userdata.commit();
                        finish();
                    } else Toast.makeText(getApplicationContext(), "發生了錯誤", Toast.LENGTH_LONG).show();
                }else{
                    try {
                        JSONObject resultjson = new JSONObject(s);
                        int resultStatus = resultjson.getInt("responseStatus");
                        // Status -2 shows error_unicode_hasedit, -1 shows error_unicode_rep, and 1
                        // closes the screen with a success toast. Any other status shows nothing
                        // and keeps the screen open.
                        switch (resultStatus){
                            case -2:
                                Toast.makeText(ChangeSettingActivity.this,R.string.error_unicode_hasedit,Toast.LENGTH_SHORT).show();
                                break ;
                            case -1:
                                Toast.makeText(ChangeSettingActivity.this,R.string.error_unicode_rep,Toast.LENGTH_SHORT).show();
                                break ;
                            case 1:
                                ChangeSettingActivity.this.finish();
                                Toast.makeText(ChangeSettingActivity.this,R.string.success_changepassword,Toast.LENGTH_SHORT).show();
                                break ;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "發生了錯誤", Toast.LENGTH_LONG).show();
                    }
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Runs on every onStart, after onCreate has created ettext.
     */
    private void initdata() {
        Timer timer = new Timer();
        inputManager = (InputMethodManager) ettext.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each start schedules a new timer that asks for the soft keyboard 998 ms later on the
        // timer's own thread. Exceptions there are only logged.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    inputManager.showSoftInput(ettext, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 998);
        // Normalises the "null" marker so later comparisons in ChangeUserData see "".
        if (info.equals("null")) {
            info = "";
        }
    }

}
