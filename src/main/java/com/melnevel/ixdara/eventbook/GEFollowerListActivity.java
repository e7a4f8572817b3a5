/*
 * Lists the users who follow the current user and lets the user follow each one back or unfollow
 * them from the list. Every onStart calls initdata, which installs a fresh empty adapter and runs
 * GetFollowerDataTask. That task parses a top-level JSON array into GEFollow rows, gives each row
 * a sort letter and sorts the rows with GEInviteFriendComparator before handing them to the
 * adapter. A row's action button starts FollowTask directly, or, if the row's isMutual is 1, shows
 * the confirm dialog, whose OK button starts UnFollowTask for the stored position. Both tasks set
 * isMutual on their captured row and redraw its position when the response is not the string
 * error.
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

import ixdara.geAdapter.GEFollowerAdapter;
import ixdara.geclass.GEInviteFriendComparator;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEFollow;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class GEFollowerListActivity extends AppCompatActivity implements MyItemClickListener{
    private List<GEFollow> datalist;
    private LinearLayoutManager mylinermanager;
    private RecyclerView rvFollows;
    private GEFollowerAdapter adapter;

    /**
     * onItemClick sets this just before showing the confirm dialog, and the dialog's OK button
     * reads it. This is how the clicked row reaches UnFollowTask.
     */
    private int removePosition;

    /**
     * Built when the activity object is created and reused for every unfollow confirmation. Cancel
     * only closes it; OK closes it and then starts the unfollow.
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

    private TextView tvHint;

    GEInviteFriendComparator mfc;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gefollower_list);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the follower list is fetched again each time the screen becomes
        // visible.
        initdata();
    }
    /**
     * 初始化控件
     */
    private void initview(){
        //标题栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_follower));
        setSupportActionBar(toolbar);

        mylinermanager=new LinearLayoutManager(this);
        rvFollows= (RecyclerView) findViewById(R.id.rv_flo);
        rvFollows.setLayoutManager(mylinermanager);
        rvFollows.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL_LIST));

        tvHint= (TextView) findViewById(R.id.tv_hint_nofollower);
    }

    private void initdata(){
        // A new list and adapter each time keep a reload from adding rows to the previous ones.
        datalist=new ArrayList<>();
        adapter = new GEFollowerAdapter(datalist,this,this);
        rvFollows.setAdapter(adapter);
        mfc = new GEInviteFriendComparator();
        new GetFollowerDataTask().execute();
    }

    /**
     * 列表项单击事件
     * 从这里进入该用户的主页
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        int viewid=view.getId();
        switch (viewid){
            case R.id.bt_flo_action:
                //根据isMutual的值选择是关注还是取消关注
                removePosition=position;
                if(datalist.get(position).getIsMutual()==1){
                    dialog.show();
                } else{
                    new FollowTask(position).execute();
                }

                break;
            default:
                // Any other clicked view opens that user's page, passing the int userId as the
                // extra searchUserId.
                Intent userShareIntent=new Intent(this,UserShareActivity.class);
                userShareIntent.putExtra("searchUserId",datalist.get(position).getUserId());
                startActivity(userShareIntent);
                break;
        }

    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }


    /**
     * 获取用户的粉丝列表
     */
    private class GetFollowerDataTask extends AsyncTask<String,String,String>{
        List<GEFollow> templist;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            templist=new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                result= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getfollowerlist",new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID));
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
                try {
                    // The response body itself must be a JSON array of follower objects, each with
                    // all seven keys read below.
                    JSONArray jsonArray=new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object=jsonArray.getJSONObject(i);
                        GEFollow geFollow=new GEFollow(object.getInt("userId"),object.getInt("sex"),object.getInt("isMutual"),object.getString("userName"),object.getString("profile"),object.getString("logoPath"),object.getString("email"));
                        // The sort letter is the first character of the name's pinyin, uppercased.
                        // A pinyin of li gives L, while a first character outside A–Z, such as a
                        // digit, gives #.
                        String pyString=GLOBALVALUE.getPinYin(geFollow.getUserName()).substring(0,1).toUpperCase();
                        if(pyString.matches("[A-Z]")){
                            geFollow.setSortLetters(pyString.toUpperCase());
                        } else {
                            geFollow.setSortLetters("#");
                        }
                        templist.add(geFollow);
                    }
                    // Rows are sorted before AddList, so the adapter receives them in comparator
                    // order.
                    Collections.sort(templist,mfc);
                    adapter.AddList(templist);
                } catch (JSONException e) {
                    // A parse error skips AddList, so rows parsed before the error are not shown
                    // either.
                    e.printStackTrace();
                }
                // Checked after the catch, so it also runs after a parse error. The hint appears
                // only when no row was parsed.
                if(templist.size()==0){
                    tvHint.setVisibility(View.VISIBLE);
                }
            } else{
                Toast.makeText(GEFollowerListActivity.this,getString(R.string.error_network),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 关注粉丝列表里的用户
     */
    private class FollowTask extends AsyncTask<String,String,String> {
        int position;
        GEFollow follow;

        public FollowTask(int position) {
            super();
            this.position = position;
            follow=datalist.get(position);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                // The user id is read from the row captured at click time, which stays valid
                // when onStart replaces datalist.
                result= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/follow",new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),new OkHttpClientManager.Param("followId","" + follow.getUserId()));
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
                follow.setIsMutual(1);
                // Any response other than error counts as success, and the body is not parsed. The
                // captured row object is changed, and its position is redrawn through NotifyItem.
                adapter.NotifyItem(position);
            } else{
                Toast.makeText(GEFollowerListActivity.this,getString(R.string.error_network),Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 取消关注用户
     */
    private class UnFollowTask extends AsyncTask<String,String,String>{
        int position;
        GEFollow follow;
        public UnFollowTask(int position) {
            super();
            this.position = position;
            // As in FollowTask, the row is captured when the task is created, which for an
            // unfollow is the moment OK is pressed, using removePosition.
            follow=datalist.get(position);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                result= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/unfollow",new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),new OkHttpClientManager.Param("followId","" + follow.getUserId()));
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
                // Clearing isMutual sends the row's next action-button click down the follow path
                // in onItemClick, without a confirm dialog.
                follow.setIsMutual(0);
                adapter.NotifyItem(position);
            } else{
                Toast.makeText(GEFollowerListActivity.this,getString(R.string.error_network),Toast.LENGTH_LONG).show();
            }
        }
    }
}
