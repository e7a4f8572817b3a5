package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import ixdara.myclass.GEEvent;

/**
 * The host's menu of one event, opened from the home lists ("eventId") and the created tab ("eid"):
 * sign-in / sign-out set-up (SignInOutActivity) and inviting friends (InviteEBFriendActivity).
 */
public class MyCreateInfoActivity extends AppCompatActivity {
    private int eventId;
    private GEEvent eventClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_create_info);
        eventId = getIntent().getIntExtra("eventId", getIntent().getIntExtra("eid", 0));
        eventClass = (GEEvent) getIntent().getSerializableExtra("eventClass");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(eventClass.getEventName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.bt_myinfo_signinout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreateInfoActivity.this, SignInOutActivity.class);
                i.putExtra("eventId", eventId);
                i.putExtra("eventClass", eventClass);
                startActivity(i);
            }
        });
        findViewById(R.id.bt_myinfo_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreateInfoActivity.this, InviteEBFriendActivity.class);
                i.putExtra("eid", eventId);
                startActivityForResult(i, 1993);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag=false;
        if(item.getItemId()==android.R.id.home)
        { onBackPressed(); flag=true;
        }else
            flag=super.onOptionsItemSelected(item);
        return flag;
    }
}
