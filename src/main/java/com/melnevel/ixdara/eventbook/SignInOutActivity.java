/*
 * Screen for opening sign-in or sign-out on one event. Each time it starts, it asks the server for
 * the event's sign-in and sign-out status. Tapping either type button then shows a deadline and
 * password form when that status is 0, or otherwise opens SignListActivity. Submitting the form
 * posts it and opens the list on success. signType, signinStatus and signoutStatus are shared
 * between the button handlers and the two background tasks, and both tasks use the same progress
 * dialog.
 */
package com.melnevel.ixdara.eventbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.OkHttpClientManager;

/**
 * Acts as the listener for the time picker opened from the deadline field, and also implements the
 * date callback.
 */
public class SignInOutActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener {

    private Toolbar toolbar;

    private Button btSignin,btSignout,btOk;
    private MaterialEditText metPassword,metDeadline;
    private LinearLayout llSign;

    /**
     * 1 means sign-in and 2 means sign-out. It stays 0 until a type button is tapped, and the
     * value is sent both to the server and to SignListActivity.
     */
    private int signType; //签到or签退？
    /**
     * Both start at 0, so before the status reply arrives a tap shows the form. Any nonzero value
     * sends the user straight to the list instead.
     */
    private int signinStatus,signoutStatus; //用来记录服务器的签到签退状态

    private int eventId;
    /**
     * One non-cancelable dialog shown by both tasks; each task dismisses it in onPostExecute.
     */
    private SweetAlertDialog progressDialog;

    private GEEvent eventClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_out);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so the statuses are fetched again whenever the
        // screen becomes visible, for example on returning from SignListActivity.
        initdata();
    }

    private void initview(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_signinout);

        setSupportActionBar(toolbar);

        btSignin = (Button)findViewById(R.id.bt_signin);
        btSignout = (Button)findViewById(R.id.bt_signout);
        btOk = (Button)findViewById(R.id.bt_sign_ok);
        metPassword = (MaterialEditText)findViewById(R.id.et_sign_password);
        metDeadline = (MaterialEditText)findViewById(R.id.et_sign_deadline);
        llSign= (LinearLayout)findViewById(R.id.ll_signinout);

        btSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btSignin.setBackgroundResource(R.color.material_deep_teal_500);
                btSignout.setBackgroundResource(R.color.primary_text_disabled_material_light);
                // Switching from sign-out to sign-in empties the form, so values typed for the
                // other type are not submitted under this one.
                if(signType==2){
                    clearMet();
                }
                signType=1;

                // A status of 0 shows the form so the user can set this type up. Any other value
                // hides the form and opens the list with the event id, type and event object.
                if(signinStatus==0){
                    llSign.setVisibility(View.VISIBLE);
                }else{
                    llSign.setVisibility(View.INVISIBLE);
                    Intent listIntent=new Intent(SignInOutActivity.this,SignListActivity.class);
                    listIntent.putExtra("eventId",eventId);
                    listIntent.putExtra("signType",signType);
                    listIntent.putExtra("eventClass", eventClass);
                    startActivity(listIntent);
                }
            }
        });

        btSignout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btSignin.setBackgroundResource(R.color.primary_text_disabled_material_light);
                btSignout.setBackgroundResource(R.color.material_deep_teal_500);
                // Same clearing rule as the sign-in button, in the opposite direction.
                if(signType==1){
                    clearMet();
                }
                signType=2;
                if(signoutStatus==0){
                    llSign.setVisibility(View.VISIBLE);
                }else{
                    llSign.setVisibility(View.INVISIBLE);
                    Intent listIntent=new Intent(SignInOutActivity.this,SignListActivity.class);
                    listIntent.putExtra("eventId",eventId);
                    listIntent.putExtra("signType",signType);
                    listIntent.putExtra("eventClass", eventClass);
                    startActivity(listIntent);
                }
            }
        });

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.title_loading));
        progressDialog.setCancelable(false);

        // Defaults to 0 when the extra is absent. eventClass is only passed on to
        // SignListActivity.
        eventId = getIntent().getIntExtra("eventId",0);
        eventClass = (GEEvent)getIntent().getSerializableExtra("eventClass");

        metDeadline.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The picker opens only on finger-up. Returning true for every touch consumes it,
                // so the field's own touch handling never runs.
                if(event.getAction()== MotionEvent.ACTION_UP){
                    Calendar timenow;
                    // An empty field starts the picker at the current time. Otherwise the stored
                    // HH:mm text is parsed, so "14:20" reopens the picker at hour 14, minute 20.
                    if(metDeadline.getText().toString().length()==0){
                        timenow = Calendar.getInstance();
                    }else{
                        timenow = new GregorianCalendar();
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        Date daystart = null;
                        try {
                            daystart = df.parse(metDeadline.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        timenow.setTime(daystart);
                    }

                    TimePickerDialog tpd = TimePickerDialog.newInstance(
                            SignInOutActivity.this,
                            timenow.get(Calendar.HOUR_OF_DAY),
                            timenow.get(Calendar.MINUTE),
                            true
                    );
                    // The starting time is also the minimum. The first pick cannot be earlier than
                    // now, and after choosing 14:20, reopening cannot go back to 14:00.
                    tpd.setMinTime(timenow.get(Calendar.HOUR_OF_DAY),timenow.get(Calendar.MINUTE),0);
                    tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    });
                    tpd.show(getFragmentManager(), "Timepickerdialog");
                }
                return true;
            }
        });

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the deadline and the password must be non-empty; otherwise a toast asks for
                // the full form and nothing is sent.
                if(metDeadline.getText().toString().length()!=0&&metPassword.getText().toString().length()!=0){
                    new SetSigninoutTask().execute();
                }else{
                    Toast.makeText(SignInOutActivity.this,R.string.warn_full_form,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initdata(){
        new GetSigninoutStatusTask().execute();
        // The form stays hidden while the status request runs and until a type button is tapped.
        llSign.setVisibility(View.INVISIBLE);
    }

    public void clearMet(){
        metDeadline.setText("");
        metPassword.setText("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, so it does not outlive
        // its window.
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }


    //时间选择

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, hence the +1. Fields are not zero-padded, unlike the
        // time text below.
        metDeadline.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Pads both parts to two digits so the text matches the HH:mm format parsed by the
        // deadline touch handler. For example, hour 9 and minute 5 give "09:05". The seconds
        // argument is ignored.
        String min,hour;
        if(minute<10){
            min="0"+minute;
        }else{
            min=""+minute;
        }
        if(hourOfDay<10){
            hour="0"+hourOfDay;
        }else{
            hour=""+hourOfDay;
        }

        metDeadline.setText(hour+":"+min);
    }


    /**
     * Posts the deadline, password, type, event id and global user id to the server's setsigninout
     * endpoint.
     */
    private class SetSigninoutTask extends AsyncTask<String,String,String>{

        String deadline,password;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            // The field values are copied here on the UI thread, so doInBackground never touches
            // the views.
            deadline=metDeadline.getText().toString();
            password=metPassword.getText().toString();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/setsigninout",
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("deadline",deadline),
                        new OkHttpClientManager.Param("signType",""+signType),
                        new OkHttpClientManager.Param("signPassword",password),
                        new OkHttpClientManager.Param("eventId",""+eventId)
                );
            } catch (IOException e) {
                e.printStackTrace();
                // "error" marks a network failure for onPostExecute. Only IOException is caught
                // here.
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            System.out.println("test"+s);
            // A responseStatus below 100 counts as success and opens the list for the current
            // type. A higher status only closes the dialog, with no message. Bad JSON shows the
            // network error toast.
            if(!s.equals("error")){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getInt("responseStatus")<100){
                        Intent listIntent=new Intent(SignInOutActivity.this,SignListActivity.class);
                        listIntent.putExtra("eventId",eventId);
                        listIntent.putExtra("signType",signType);
                        listIntent.putExtra("eventClass", eventClass);
                        startActivity(listIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignInOutActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SignInOutActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the event's sign-in and sign-out statuses, sending only the event id.
     */
    private class GetSigninoutStatusTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getsigninouttype",
                        new OkHttpClientManager.Param("eventId",""+eventId));
            } catch (Exception e) {
                e.printStackTrace();
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if(!s.equals("error")){
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // Only a responseStatus below 100 updates the two statuses. On any failure
                    // they keep their earlier values, which are 0 on the first start.
                    if(jsonObject.getInt("responseStatus")<100){
                        signinStatus=jsonObject.getInt("signin");
                        signoutStatus=jsonObject.getInt("signout");
                    }else{
                        Toast.makeText(SignInOutActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SignInOutActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SignInOutActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }
}
