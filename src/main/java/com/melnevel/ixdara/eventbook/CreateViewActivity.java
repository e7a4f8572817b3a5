/*
 * Hosts the event-creation form as a web page loaded from GLOBALVALUE.HTTPURL plus "creatApp", and
 * connects it to native screens. The page calls this activity through the "myeb" JavaScript
 * interface. ShowBijiselect opens NotelistActivity, and the selections returned to
 * onActivityResult are pushed back into the page through SetBiji1 to SetBiji4.
 * TurntoViewCreateInfo moves to MainActivity with the new event id. File inputs go through
 * MyWebChromeClient, which keeps the page's callback, opens an image picker and answers the
 * callback when the pick returns. A toolbar click injects the user id and submits the form, and
 * Back asks for confirmation before closing.
 */
package com.melnevel.ixdara.eventbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.ArrayList;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyWebViewClient;

public class CreateViewActivity extends AppCompatActivity {
    /**
     * Two distinct request codes let onActivityResult tell an image pick apart from a note-list
     * result.
     */
    private static final int FILECHOOSER_RESULTCODE = 1992 ;
    private static final int NOTELIST_CODE = 1993 ;
    private ValueCallback<Uri> mUploadMessage ;
    private ValueCallback<Uri[]> mFilePathCallback ;
    private WebView myweb ;
    private Toolbar mytoolbar ;
    /**
     * The last note selections are kept so that reopening the note picker starts from them; they
     * are null until the first result arrives.
     */
    private ArrayList<Integer > selnum1 ;
    private ArrayList<Integer > selnum2 ;
    private ArrayList<Integer > selnum3 ;
    private ArrayList<Integer > selnum4 ;
    private String biji1 ;
    private String biji2 ;
    private String biji3 ;
    private String biji4 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_view);
        initview() ;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_next_step) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initview(){
        biji1 = "" ;
        mytoolbar = (Toolbar)findViewById(R.id.include);
        mytoolbar.setTitle("EventBook");
        mytoolbar.setSubtitle("創建活動");
        setSupportActionBar(mytoolbar);

        mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The user id is set in the page before submitform runs, because both calls go in
                // this order.
                myweb.loadUrl("javascript:Setuserid(" + GLOBALVALUE.USERID + ")");
                myweb.loadUrl("javascript:submitform()");
                return true;
            }
        });

        myweb = (WebView)findViewById(R.id.web_create);
        myweb.getSettings().setJavaScriptEnabled(true);
        // The page reaches ShowBijiselect and TurntoViewCreateInfo under the name "myeb"; only
        // methods marked @JavascriptInterface are reachable.
        myweb.addJavascriptInterface(this,"myeb");
        myweb.setWebViewClient(new MyWebViewClient(this));
        myweb.setWebChromeClient(new MyWebChromeClient());
        myweb.loadUrl(GLOBALVALUE.HTTPURL + "creatApp");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 對圖片挑選視窗進行挑選
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Yields null when the picker was cancelled or returned no intent; otherwise the
            // single picked Uri.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            if (mFilePathCallback != null) {
                // Each stored callback is answered once, with null on cancel, and then cleared so
                // a later pick cannot reach a stale callback.
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
            }
            // After onShowFileChooser, mUploadMessage is null because that path passes null into
            // openFileChooser, so only mFilePathCallback is answered.
            if (null == mUploadMessage) {
                return;
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
        //提取筆記挑選結果
        if(requestCode == NOTELIST_CODE && intent != null){
            // Missing text extras default to "", while missing list extras come back as null.
            Bundle mybundle = intent.getExtras();

            biji1 = mybundle.getString("biji1","");
            selnum1 = mybundle.getIntegerArrayList("selnum1");

            biji2 = mybundle.getString("biji2","");
            selnum2 = mybundle.getIntegerArrayList("selnum2");

            biji3 = mybundle.getString("biji3","");
            selnum3 = mybundle.getIntegerArrayList("selnum3");

            biji4 = mybundle.getString("biji4","");
            selnum4 = mybundle.getIntegerArrayList("selnum4");


            // Each note string is passed to the page as a single-quoted JavaScript string
            // argument.
            myweb.loadUrl("javascript:SetBiji1('"+biji1+"')");
            myweb.loadUrl("javascript:SetBiji2('"+biji2+"')");
            myweb.loadUrl("javascript:SetBiji3('"+biji3+"')");
            myweb.loadUrl("javascript:SetBiji4('"+biji4+"')");
        }
    }

    @JavascriptInterface
    public void ShowBijiselect(){
        // Sends the current selections (null before the first pick) so the note list can show them
        // as chosen.
        Intent start_biji_select = new Intent(this,NotelistActivity.class);
        start_biji_select.putExtra("selnum1",selnum1);
        start_biji_select.putExtra("selnum2",selnum2);
        start_biji_select.putExtra("selnum3",selnum3);
        start_biji_select.putExtra("selnum4",selnum4);
        startActivityForResult(start_biji_select,NOTELIST_CODE);
    }

    @JavascriptInterface
    public void TurntoViewCreateInfo(int eventid){
        Intent start_main = new Intent(this,MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the activities
        // above it, delivering eventId to it. This screen then finishes.
        start_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("eventId", eventid);
        startActivity(start_main);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the confirmation dialog.
        ExitDialog();
    }

    protected void ExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("確定要退出此頁面嗎？");
        builder.setTitle("提示");
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CreateViewActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The page's alert text is shown as a toast, and cancelling the result lets the page
            // continue without a native dialog.
            Toast.makeText(CreateViewActivity.this, message, Toast.LENGTH_SHORT).show() ;
            result.cancel();
            return true;
        }

        // 網頁選擇檔案時開啟圖片挑選視窗
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            // The user id is injected before the picker opens. When this is reached from
            // onShowFileChooser, uploadMsg is null, so mUploadMessage is cleared.
            myweb.loadUrl("javascript:Setuserid("+GLOBALVALUE.USERID+")");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "選擇圖片"),
                    FILECHOOSER_RESULTCODE);
        }

        // WebViews since Android 5 ask through this form; the same chooser answers it.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before the picker starts, so onActivityResult can answer it;
            // returning true tells the WebView the request is handled.
            mFilePathCallback = filePathCallback;
            openFileChooser(null, "image/*", null);
            return true;
        }
    }
}
