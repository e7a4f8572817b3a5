package com.melnevel.ixdara.eventbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEInviteFriendAdapter;
import ixdara.geclass.GEInviteFriendComparator;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEInviteFriend;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Picks users the current user follows and invites them to event "eventId". Users already invited
 * are shown checked and locked.
 */
public class GEInviteFriendLIstActivity extends AppCompatActivity implements MyItemClickListener {
    private List<GEInviteFriend> datalist = new ArrayList<>();
    private GEInviteFriendAdapter adapter;
    private String eventId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gefollows_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_inviteselect);
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                new InviteTask().execute();
                return true;
            }
        });
        eventId = getIntent().getStringExtra("eventId");
        RecyclerView rvFriend = (RecyclerView) findViewById(R.id.rv_fls);
        rvFriend.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GEInviteFriendAdapter(datalist, this, this);
        rvFriend.setAdapter(adapter);
        new GetFriendTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_complete, menu);
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        datalist.get(position).setIsSelect(!datalist.get(position).isSelect());
    }

    @Override
    public void OnLongItemClick(View view, int position) {
    }

    private class GetFriendTask extends AsyncTask<String, String, String[]> {
        @Override
        protected String[] doInBackground(String... strings) {
            try {
                return new String[]{
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getfollowslist",
                                new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID)),
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "geteventinviteapp",
                                new OkHttpClientManager.Param("evid", eventId))};
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] r) {
            super.onPostExecute(r);
            if (r == null) {
                Toast.makeText(GEInviteFriendLIstActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONArray invited = new JSONArray(r[1]);
                Set<Integer> invitedIds = new HashSet<>();
                for (int i = 0; i < invited.length(); i++)
                    invitedIds.add(invited.getJSONObject(i).getInt("userId"));
                JSONArray follows = new JSONArray(r[0]);
                for (int i = 0; i < follows.length(); i++) {
                    JSONObject item = follows.getJSONObject(i);
                    GEInviteFriend friend = new GEInviteFriend(item.getString("userName"), item.getString("logoPath"),
                            item.getInt("userId"), invitedIds.contains(item.getInt("userId")) ? 1 : 0);
                    // Section letter as in GEFollowsListActivity: first pinyin letter, else "#".
                    String letter = GLOBALVALUE.getPinYin(friend.getUserName()).substring(0, 1).toUpperCase();
                    friend.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
                    datalist.add(friend);
                }
                Collections.sort(datalist, new GEInviteFriendComparator());
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (datalist.isEmpty())
                findViewById(R.id.tv_hint_nofollows).setVisibility(View.VISIBLE);
        }
    }

    private class InviteTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            List<Integer> ids = new ArrayList<>();
            for (GEInviteFriend friend : datalist)
                if (friend.isSelect())
                    ids.add(friend.getUserId());
            try {
                return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "inviteefriend",
                        new OkHttpClientManager.Param("userid", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eid", eventId),
                        new OkHttpClientManager.Param("invfriend", TextUtils.join(", ", ids)));
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("error"))
                finish();
            else
                Toast.makeText(GEInviteFriendLIstActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
