/*
 * Lets the user pick a place on a web map page and returns it to the caller. initview enables
 * script, DOM storage and geolocation in the WebView, registers this activity to page script as
 * "jieding" and loads the selection page. Page script can call webinitdata to get the starting
 * position from the intent, and returnMap to deliver the chosen point, which ends the activity
 * with RESULT_OK. Tapping a toolbar menu item asks the page for its result by running
 * getLocationResult().
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyWebViewClient;

public class GetLocationActivity extends AppCompatActivity {
    private WebView webView;
    float mapLAT;
    float mapLNG;
    String mapLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);
        Toast.makeText(GetLocationActivity.this, R.string.title_clicktoselect_location,
                Toast.LENGTH_LONG).show();
        initview();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_getlocation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initview() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_select_location);
        setSupportActionBar(toolbar);
        webView = (WebView) findViewById(R.id.web_getlocation);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // getDir gives the app-private "database" directory, creating it if absent; the WebView
        // keeps its geolocation data there.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE)
                .getPath();
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, "jieding");
        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(GLOBALVALUE.HTTPURL + "map/selectlocation");

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                webView.loadUrl("javascript:getLocationResult()");

                return true;
            }
        });
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final
        JsResult result) {
            // Page alerts become short toasts; cancelling the JsResult lets the page's alert call
            // return, and returning true suppresses the default dialog.
            Toast.makeText(GetLocationActivity.this, message, Toast.LENGTH_SHORT).show();
            result.cancel();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions
                .Callback callback) {
            // Grants location access to every origin that asks, without keeping the grant, as the
            // third argument is false.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @JavascriptInterface
    public void returnMap(float mapLNG, float mapLAT, String mapLocation) {
        this.mapLNG = mapLNG;
        this.mapLAT = mapLAT;
        this.mapLocation = mapLocation;
        // The chosen point goes back under mapLAT and mapLNG, and the place text under mapString
        // rather than mapLocation.
        Intent result = new Intent();
        result.putExtra("mapLAT", mapLAT);
        result.putExtra("mapLNG", mapLNG);
        result.putExtra("mapString", mapLocation);
        setResult(RESULT_OK, result);
        finish();
    }

    @JavascriptInterface
    public void webinitdata() {
        // Both coordinates default to 0, and a start point counts only when both are nonzero; e.g.
        // latitude 0 with any longitude falls through to initLocation().
        mapLAT = getIntent().getFloatExtra("mapLAT", 0);
        mapLNG = getIntent().getFloatExtra("mapLNG", 0);
        if (mapLAT != 0 && mapLNG != 0) {
            // Bridge methods run off the main thread, so the script call is posted to the
            // WebView's thread instead of calling loadUrl here.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:setCurlocation(" + mapLAT + "," + mapLNG + ")");
                }
            });
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:initLocation()");
                }
            });
        }
    }
}
