package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyWebViewClient;
import ixdara.myclass.OkHttpClientManager;

public class InviteMeInfoActivity extends AppCompatActivity implements View.OnClickListener {
    //控件

    private LinearLayout llDiv;
    private WebView myweb;
    private Toolbar mytoolbar;
    private LinearLayout llAgree, llDisagree;
    private SweetAlertDialog progressDialog;
    private MaterialDialog mMaterialDialog;
    //数据字段
    private String eventId;
    private GEEvent eventClass;
    private final int BackFromForm = 2088; //回调状态值
    private final int BackFromFormResult = 2089;
    private int miNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invite_me_info);
            initview();
            //获取活动可进行的状态
            new GetEventStatusTask().execute();
            initdata();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview() {
        mytoolbar = (Toolbar) findViewById(R.id.include);
        mytoolbar.setTitle(getString(R.string.title_eventinvite));
        setSupportActionBar(mytoolbar);
        myweb = (WebView) findViewById(R.id.inviteweb);
        WebSettings webSettings = myweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myweb.addJavascriptInterface(this, "myeb");
        myweb.setWebViewClient(new MyWebViewClient(this));
        myweb.setWebChromeClient(new MyWebChromeClient());

        llDisagree = (LinearLayout) findViewById(R.id.ll_imm_disagree);
        llAgree = (LinearLayout) findViewById(R.id.ll_imm_agree);
        llDiv = (LinearLayout) findViewById(R.id.ll_bottom_inviteme);
        llDisagree.setOnClickListener(this);
        llAgree.setOnClickListener(this);

        eventId = getIntent().getStringExtra("eventId");
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(R.string.title_warn)
                .setPositiveButton(R.string.title_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        finish();
                    }
                });

        //设置进程对话框内容
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
    }

    private void initdata() {
        myweb.loadUrl(GLOBALVALUE.HTTPURL + "vieweventapp/" + eventId + "?noform=1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ll_imm_disagree:
                new ChangeEventStatusTask(2).execute();
                break;

            case R.id.ll_imm_agree:
                //活动状态尚未获取成功
                if (eventClass == null) {
                    break;
                }
                if (eventClass.getGetMemberInfo() == 0) {
                    //不需要获取用户数据，直接执行改变状态操作
                    new ChangeEventStatusTask(1).execute();
                } else {
                    if (miNumber > 0) {
                        Intent intent = new Intent(this, GEInviteFormActivity.class);
                        intent.putExtra("eventId", Integer.parseInt(eventId));
                        startActivityForResult(intent, BackFromForm);
                    } else {
                        //直接提交表单
                        new SubmitFormTask().execute();
                    }
                }
                break;
        }
    }

    /**
     * 同意活动邀请后返回调参
     */
    @JavascriptInterface
    public void inviteback(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        setResult(1993);
        finish();
    }

    @JavascriptInterface
    public void warnmessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BackFromForm && resultCode == BackFromFormResult) {
           //隐藏按钮
            llDiv.setVisibility(View.GONE);
        }
    }

    /**
     * 提交表单信息
     */
    private class SubmitFormTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            List<OkHttpClientManager.Param> paramList = new ArrayList<>();
            paramList.add(new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            paramList.add(new OkHttpClientManager.Param("eventId", "" + eventId));
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/submitform", paramList.toArray(new OkHttpClientManager.Param[0]));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("success")) {
                if (eventClass.getIsPrivateEvent() == 1)
                    Toast.makeText(InviteMeInfoActivity.this, getString(R.string.success_agreeevent), Toast.LENGTH_SHORT).show();
                else {
                    Toast.makeText(InviteMeInfoActivity.this, getString(R.string.success_submitform), Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                Toast.makeText(InviteMeInfoActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取活动的状态(主要是针对是否可以点击参与按钮)
     */
    private class GetEventStatusTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = OkHttpClientManager.postAsString(
                        GLOBALVALUE.HTTPURL + "app/checkeventstatus",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eventId", eventId)
                );
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject eventObject = jsonObject.getJSONObject("event");
                    eventClass = new GEEvent(
                            eventObject.getInt("eventId"),
                            eventObject.getInt("eventType"),
                            eventObject.getInt("eventStatus"),
                            eventObject.getInt("isPrivateEvent")
                    );
                    eventClass.setGetMemberInfo(eventObject.getInt("getMemberInfo"));
                    int status = jsonObject.getInt("eventStatus");
                    miNumber = jsonObject.getInt("miNumber");
                    String msg = jsonObject.getString("msg");
                    switch (status) {
                        case 1:
                            //可以进行操作（参与或不参与）
                            //无需进行处理
                            break;
                        default:
                            //显示相应的提示信息,并且关闭页面
                            mMaterialDialog.setMessage(msg);
                            mMaterialDialog.show();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(InviteMeInfoActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 改变参与活动的状态
     */
    private class ChangeEventStatusTask extends AsyncTask<String, String, String> {
        private int changeStatus;

        public ChangeEventStatusTask(int changeStatus) {
            this.changeStatus = changeStatus;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = OkHttpClientManager.postAsString(
                        GLOBALVALUE.HTTPURL + "app/changeinvitestatus",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eventId", eventId),
                        new OkHttpClientManager.Param("changeStatus", changeStatus + "")
                );
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("error")) {
                Toast.makeText(InviteMeInfoActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();

            } else {
                try {
                    JSONObject resObject = new JSONObject(s);
                    int result = resObject.getInt("resultStatus");
                    if (result == 1) {
                        //操作成功
                        if(changeStatus==1){
                            Toast.makeText(InviteMeInfoActivity.this, getString(R.string.success_agreeevent), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(InviteMeInfoActivity.this, getString(R.string.success_disagreeevent), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        String msg = resObject.getString("warnmessage");
                        //操作不成功
                        Toast.makeText(InviteMeInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    //结束操作
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(InviteMeInfoActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(InviteMeInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            result.cancel();
            return true;
        }
    }
}
