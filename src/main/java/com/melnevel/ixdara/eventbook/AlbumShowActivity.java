/*
 * Shows an event's album as a web page. The event id from the launching intent is URL-encoded into
 * the server's trips/<id>/book path and loaded into a WebView with JavaScript on. The activity
 * itself is exposed to page scripts as myeb, navigation is handled by MyWebViewClient, and script
 * alerts appear as native dialogs. Because the page loads in onStart, it reloads each time the
 * activity becomes visible again.
 */
package com.melnevel.ixdara.eventbook;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyWebViewClient;

public class AlbumShowActivity extends AppCompatActivity {
    private Toolbar mytoolbar;
    private WebView myweb;
    private String eventId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_show);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initdata();
    }

    public void initview(){

        mytoolbar = (Toolbar) findViewById(com.melnevel.ixdara.eventbook.R.id.include);
        mytoolbar.setTitle("EventBook");
        mytoolbar.setSubtitle("相冊");
        // Making the toolbar the action bar routes its menu items to the listener below, where
        // every item only shows a toast.
        setSupportActionBar(mytoolbar);

        mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Toast.makeText(AlbumShowActivity.this, "已通知活動創辦人。", Toast.LENGTH_LONG).show();
                return true;
            }
        });

        myweb = (WebView) findViewById(com.melnevel.ixdara.eventbook.R.id.web_albumview);
        myweb.getSettings().setJavaScriptEnabled(true);
        // The interface is added only on API 17 and later, where scripts can reach only methods
        // annotated with @JavascriptInterface; earlier versions get no interface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            myweb.addJavascriptInterface(this, "myeb");
        }
        myweb.setWebViewClient(new MyWebViewClient(AlbumShowActivity.this));
        myweb.setWebChromeClient(new MyWebChromeClient());
    }

    public void initdata(){
        eventId = getIntent().getStringExtra("eventId");
        myweb.loadUrl(GLOBALVALUE.HTTPURL+"trips/"+Uri.encode(eventId)+"/book");
        System.out.println(GLOBALVALUE.HTTPURL+"trips/"+Uri.encode(eventId)+"/book");

    }

    class MyWebChromeClient extends WebChromeClient {

        //将js的弹窗信息弹出
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog has no button action, and confirm below runs at once, so the script
            // continues without waiting for the user; returning true stops the WebView from
            // showing its own alert.
            new AlertDialog.Builder(view.getContext())
                    .setTitle("網頁提示信息")
                    .setMessage(message)
                    .setPositiveButton("确定", null)
                    .setCancelable(false)
                    .create()
                    .show();
            //一定要调用这个方法，否则页面会一直等待alert返回
            result.confirm();
            return true;
        }
    }
}
