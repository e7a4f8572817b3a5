/*
 * Shows the current user's follows and lets them unfollow one. Each onStart builds a fresh list
 * and adapter and runs GetFollowsDataTask, which posts the user id, parses the JSON array into
 * GEFollow rows, gives each a sort letter, sorts them with the comparator and hands them to the
 * adapter built on datalist. Tapping a row's action button stores its position and shows the
 * confirm dialog, and confirming starts UnFollowTask for that row. Any other tap opens
 * UserShareActivity for the tapped user.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEFollowAdapter;
import ixdara.geclass.GEInviteFriendComparator;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEFollow;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class GEFollowsListActivity extends AppCompatActivity implements MyItemClickListener{
    Toolbar toolbar;
    private LinearLayoutManager mylinermanager;
    private RecyclerView rvFollows;
    private GEFollowAdapter adapter;
    private List<GEFollow> datalist;
    private TextView tvHint;
    GEInviteFriendComparator mfc;
    /**
     * Written in onItemClick just before the dialog opens and read when its positive button is
     * pressed; one field, so the last tapped row is the one unfollowed.
     */
    private int removePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gefollows_list);
        initview();

    }

    private void initview()
    {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_follows));
        setSupportActionBar(toolbar);
        rvFollows=(RecyclerView)findViewById(R.id.rv_fls);
        mylinermanager=new LinearLayoutManager(this);
        rvFollows.setLayoutManager(mylinermanager);
        rvFollows.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        tvHint=(TextView) findViewById(R.id.tv_hint_nofollows);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initdata();
    }

    /**
     * Runs on every onStart, so coming back to this screen replaces the list and adapter with
     * empty ones and fetches the follows again.
     */
    private void initdata()
    {
        datalist=new ArrayList<>();
        adapter=new GEFollowAdapter(datalist,this,this);
        rvFollows.setAdapter(adapter);
        mfc=new GEInviteFriendComparator();
        new GetFollowsDataTask().execute();
    }
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()){
            case R.id.bt_flo_action:
                removePosition=position;
                // Puts the tapped row's user name into the confirm text, replacing the default
                // message set on the dialog.
                String msg=String.format(getString(R.string.title_confirm_cancel_follows), datalist.get(position).getUserName());
                dialog.setMessage(msg);
                dialog.show();
                break;
            default:
                // Any view id other than the action button, such as the row itself, opens that
                // user's share page with the user id as "searchUserId".
                Intent userShareIntent=new Intent(GEFollowsListActivity.this,UserShareActivity.class);
                userShareIntent.putExtra("searchUserId", datalist.get(position).getUserId());
                startActivity(userShareIntent);
                break;

        }
    }
    @Override
    public void OnLongItemClick(View v, int position) {

    }
    /**
     * Built once as a field initializer, with the activity as its context, and reused for every
     * unfollow; the negative button only closes it, while the positive one closes it and starts
     * UnFollowTask for removePosition.
     */
    MaterialDialog dialog=new MaterialDialog(this).setMessage(R.string.title_confirm_unfollow).setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }).setPositiveButton(R.string.title_ok, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
            new UnFollowTask(removePosition).execute();
        }
    });

    /**
     * Rows are collected in templist and passed to the adapter in one call only after the whole
     * array has been parsed and sorted.
     */
    private class GetFollowsDataTask extends AsyncTask<String,String,String>
    {
        List<GEFollow> templist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            templist=new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getfollowslist", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException is turned into the "error" string, which onPostExecute checks for
                // instead of an exception.
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!s.equals("error")){
                try {
                    JSONArray jsonArray=new JSONArray(s);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonO=jsonArray.getJSONObject(i);
                        GEFollow geFollow=new GEFollow(jsonO.getInt("userId"),jsonO.getInt("sex"),jsonO.getInt("isMutual"),
                                jsonO.getString("userName"),jsonO.getString("profile"),jsonO.getString("logoPath"),jsonO.getString("email"));


                        // Sort letter is the first pinyin letter in upper case; for example,
                        // pinyin "zhang" gives "Z", while one starting with a digit or other
                        // non-letter gives "#".
                        String pinyin= GLOBALVALUE.getPinYin(geFollow.getUserName());
                        String sortString=pinyin.substring(0,1).toUpperCase();
                        if(sortString.matches("[A-Z]")){
                            geFollow.setSortLetters(sortString.toUpperCase());
                        }else{
                            geFollow.setSortLetters("#");
                        }
                        templist.add(geFollow);
                    }
                    // Sorted before AddList, so the adapter receives rows already in comparator
                    // order.
                    Collections.sort(templist, mfc);
                    adapter.AddList(templist);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The hint shows only when no row was parsed, either because the array was empty
                // or because parsing failed on the first element.
                if(templist.size()==0)
                {
                    tvHint.setVisibility(View.VISIBLE);
                }
            }else {
                Toast.makeText(GEFollowsListActivity.this,getString(R.string.error_network),Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Built on the UI thread when the dialog is confirmed, so the constructor reads datalist at
     * the position tapped at that moment.
     */
    private class UnFollowTask extends AsyncTask<String,String,String>{
        int position;
        GEFollow follow;
        public UnFollowTask(int position)
        {
            super();
            this.position=position;
            follow=datalist.get(position);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                // The user is kept when the task is built, so rows removed meanwhile do not matter.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/unfollow",new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),new OkHttpClientManager.Param("followId",follow.getUserId()+""));
            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!s.equals("error")){
                // Any body other than "error" counts as success, and the row is removed locally,
                // wherever it is now; a list reloaded meanwhile no longer holds it.
                position=datalist.indexOf(follow);
                if(position>=0) adapter.RemoveItem(position);
            }else {
                Toast.makeText(GEFollowsListActivity.this,getString(R.string.error_network),Toast.LENGTH_LONG).show();
            }
        }
    }

}
