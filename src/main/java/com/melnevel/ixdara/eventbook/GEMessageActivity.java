package com.melnevel.ixdara.eventbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.fragment.GEEventInviteFragment;
import ixdara.geAdapter.GENotifyAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GENotify;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Message centre: tab 0 the event invitations (GEEventInviteFragment), tab 1 the notifications. A
 * red dot on a tab marks unread content.
 */
public class GEMessageActivity extends AppCompatActivity implements MyItemClickListener {
    private TabLayout tabLayout;
    private View inviteContainer;
    private RecyclerView rvNotify;
    private GENotifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gemessage);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ls_messages);
        setSupportActionBar(toolbar);

        inviteContainer = findViewById(R.id.fl_message);
        rvNotify = (RecyclerView) findViewById(R.id.rv_notify);
        rvNotify.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GENotifyAdapter(new ArrayList<GENotify>(), this, this);
        rvNotify.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tab_message);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.ls_tab_invite));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.ls_tab_notify));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean invite = tab.getPosition() == 0;
                inviteContainer.setVisibility(invite ? View.VISIBLE : View.GONE);
                rvNotify.setVisibility(invite ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_message, GEEventInviteFragment.newInstance()).commit();
        new GetNotifyTask().execute();
    }

    public void setUnreadTab(int tab) {
        tabLayout.getTabAt(tab).setIcon(R.drawable.red_dot);
    }

    public void setNounreadTab(int tab) {
        tabLayout.getTabAt(tab).setIcon(null);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void OnLongItemClick(View view, int position) {
    }

    private class GetNotifyTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getnotify",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                List<GENotify> templist = new ArrayList<>();
                boolean unread = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    templist.add(new GENotify(item.getString("userName"), item.getString("logoPath"), item.getString("notifyTargetType"),
                            item.getString("notifyAction"), item.getString("eventName"), item.getInt("isRead"),
                            item.getInt("isPrivateEvent"), item.getLong("createdAt")));
                    unread |= item.getInt("isRead") == 0;
                }
                adapter.AddList(templist);
                if (unread)
                    setUnreadTab(1);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(GEMessageActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }
}
