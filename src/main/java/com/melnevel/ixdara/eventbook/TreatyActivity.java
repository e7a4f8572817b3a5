/*
 * Shows the user agreement by loading the server page HTTPURL plus "treaty" into a WebView, under
 * a toolbar titled with the treaty name whose up arrow acts as the back button.
 */
package com.melnevel.ixdara.eventbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import ixdara.global.GLOBALVALUE;

public class TreatyActivity extends AppCompatActivity {
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treaty);
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_treaty_name);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        web= (WebView) findViewById(R.id.web_treaty);
        web.loadUrl(GLOBALVALUE.HTTPURL+"treaty");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag=false;
        // Home runs back navigation and reports the item as handled; any other item goes to the
        // superclass.
        if(item.getItemId()==android.R.id.home)
        { onBackPressed(); flag=true;
        }else
            flag=super.onOptionsItemSelected(item);
        return flag;
    }
}
