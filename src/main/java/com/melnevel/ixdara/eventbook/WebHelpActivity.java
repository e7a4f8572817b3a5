/*
 * Loads the URL from the "weburl" extra into a WebView with JavaScript on, under an AppCompat
 * toolbar, with MyWebViewClient as its client.
 */
package com.melnevel.ixdara.eventbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import ixdara.myclass.MyWebViewClient;

/**
 * WebView of the server page in "weburl": help, manual, about, and scanned sign-in pages.
 */
public class WebHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treaty);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        WebView web = (WebView) findViewById(R.id.web_treaty);
        // Set before loadUrl so scripts on the first page already run.
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new MyWebViewClient(this));
        web.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
