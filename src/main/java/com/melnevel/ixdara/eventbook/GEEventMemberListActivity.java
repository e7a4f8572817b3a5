/*
 * Shows the members of one event, whose id comes from the intent extra eventId, in a RecyclerView,
 * and lets the user open a member's details or change a member's status. Each onStart runs
 * LoadMemberInfoTask, which posts the current user id and the event id, parses the datas array
 * into GEMember rows and builds a GEMemberListAdapter over datalist. onItemClick, the
 * MyItemClickListener callback, starts either GetMemberInfoTask, whose title/value pairs
 * initdialog shows in a MaterialDialog, or ChangeEnpstatusTask, which updates one row in place.
 * All three tasks share progressDialog: each shows it in onPreExecute and dismisses it in
 * onPostExecute, and each treats a responseStatus of 88 as success.
 */
package com.melnevel.ixdara.eventbook;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEMemberListAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEMember;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class GEEventMemberListActivity extends AppCompatActivity implements MyItemClickListener{
    RecyclerView recyclerView;
    /**
     * Rows of the current load. A new list replaces it at the start of every LoadMemberInfoTask,
     * and onItemClick and ChangeEnpstatusTask index it by adapter position.
     */
    List<GEMember> datalist;
    GEMemberListAdapter adapter;
    private String eventId;
    private TextView tvHint;
    private SweetAlertDialog progressDialog;
    /**
     * Read from the intent extra isPrivate, default 0. It is passed to the adapter, and when it is
     * 1 the detail request sends the member's user id instead of the invite id.
     */
    int isPrivate=0;
    MaterialDialog mMaterialDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geevent_member_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_member_list);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_memberlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL_LIST));
        // Read once here and sent with the requests of all three tasks.
        eventId=getIntent().getStringExtra("eventId");
        //初始化一个progressdialog
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        // Not cancelable, so it closes only when a task's onPostExecute dismisses it or when
        // onDestroy does.
        progressDialog.setCancelable(false);
        isPrivate=getIntent().getIntExtra("isPrivate",0);
        tvHint= (TextView) findViewById(R.id.tv_hint_nomemer);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another activity, so the member list is
        // fetched again each time the screen becomes visible.
        new LoadMemberInfoTask().execute();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed, such as while a task is running,
        // is closed here along with the activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 列表单击监听事件
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        System.out.println("position--:>"+position);
        int viewid=view.getId();
        // position is the adapter position, and it indexes datalist because the adapter is built
        // over that same list.
        GEMember geMember=datalist.get(position);
        switch (viewid){
            case R.id.ll_memberlist_parent:
            case R.id.img_memberlist_info:
                // With isPrivate 1 the member's userId is passed, otherwise the inviteId. Either
                // value is sent under the parameter name inviteId.
                if(isPrivate==1){
                    System.out.println("userId--:>"+geMember.getUserId());
                    new GetMemberInfoTask(geMember.getUserId()).execute();
                }
                else{
                    new GetMemberInfoTask(geMember.getInviteId()).execute();
                }

                break;
            case R.id.img_memberlist_pass:
                // The pass image sends status 1 and the not-pass image sends 2. The position is
                // kept so that only this row is updated when the request succeeds.
                new ChangeEnpstatusTask(1,geMember.getInviteId(),position).execute();
                break;
            case R.id.img_memberlist_notpass:
                new ChangeEnpstatusTask(2,geMember.getInviteId(),position).execute();
                break;

            default:
                break;
        }

    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }


    /**
     * 获取当前活动的所有成员
     */
    private class LoadMemberInfoTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new list on every run keeps a reload from appending to the previous rows. The
            // adapter is rebuilt around it in onPostExecute; until then no row of the old list
            // is shown.
            datalist=new ArrayList<>();
            recyclerView.setAdapter(null);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String str="";
            try {
                str= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/geteventmemberinfo", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),new OkHttpClientManager.Param("eventId",eventId));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a network failure, becomes the literal string error,
                // which onPostExecute checks before parsing.
                str="error";
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("detail"+s);
            progressDialog.dismiss();
            if(!s.equals("error")){
                JSONObject jobj= null;
                try {
                    jobj = new JSONObject(s);
                    int responseStatus=jobj.getInt("responseStatus");
                    // 88 is the only responseStatus taken as success. Any other value, a parse
                    // failure or a missing key shows the same network error toast.
                    if(responseStatus==88){
                        JSONArray jsonArray=jobj.getJSONArray("datas");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobj=jsonArray.getJSONObject(i);
                            // Each datas element must carry userId, userName, logoPath, status, id
                            // and isdel. A missing key throws into the catch below before an
                            // adapter is set, so the list stays empty. The fourth argument is
                            // always an empty string.
                            GEMember geMember=new GEMember(jsonobj.getInt("userId"),jsonobj.getString("userName"),jsonobj.getString("logoPath"),"",jsonobj.getInt("status"),jsonobj.getInt("id"),jsonobj.getInt("isdel"));
                            datalist.add(geMember);
                        }
                        adapter=new GEMemberListAdapter(datalist,GEEventMemberListActivity.this,isPrivate);
                        recyclerView.setAdapter(adapter);
                        // An empty datas array still installs an empty adapter, and then the
                        // no-member hint is shown.
                        if(datalist.size()==0){
                            tvHint.setVisibility(View.VISIBLE);
                        }
                    } else{
                        Toast.makeText(GEEventMemberListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GEEventMemberListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                }


            } else{
                Toast.makeText(GEEventMemberListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }


        }
    }

    /**
     * 修改邀请状态
     */
    private class ChangeEnpstatusTask extends AsyncTask<String,String,String>{
        private int status;
        private int position;
        private int inviteId;
        public ChangeEnpstatusTask(int status, int inviteId,int position) {
            this.status = status;
            this.inviteId = inviteId;
            this.position=position;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String str="";
            try {
                // The new status and the invite id are sent as strings together with the user and
                // event ids.
                str= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/changememberstatus", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),new OkHttpClientManager.Param("eventId",eventId),new OkHttpClientManager.Param("inviteId",inviteId+""),new OkHttpClientManager.Param("status",status+""));
            } catch (Exception e) {
                e.printStackTrace();
                str="error";
            }
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                // No error check comes first here: that string fails JSON parsing and lands in the
                // catch, which gives the same toast as a rejected status.
                JSONObject jsonObject=new JSONObject(s);
                int responseStatus=jsonObject.getInt("responseStatus");
                if(responseStatus==88){
                    // On success only the local row is changed and redrawn, with no reload.
                    // position must still index the same row of datalist that was clicked.
                    datalist.get(position).setStatus(status);
                    adapter.notifyItemChanged(position);
                } else{
                    Toast.makeText(GEEventMemberListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(GEEventMemberListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * 获取邀请的详细信息
     */
    private class GetMemberInfoTask extends AsyncTask<String,String,String>{
        private int inviteId;

        public GetMemberInfoTask(int inviteId) {
            this.inviteId = inviteId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            try {
                // Only IOException is caught. It becomes the string error, which then fails JSON
                // parsing below and shows the toast.
                result= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getmemberinfo/new",new OkHttpClientManager.Param("eventId",eventId),new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),new OkHttpClientManager.Param("inviteId",inviteId+""));
            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            System.out.println("jieding "+s);
            try {
                JSONObject jobj=new JSONObject(s);
                int responseStatus=jobj.getInt("responseStatus");
                if(responseStatus==88){
                    JSONArray jarr=jobj.getJSONArray("datas");
                    List<String> keyListstr=new ArrayList<String>();
                    List<String > valListstr=new ArrayList<String>();
                    // Each datas element adds one title and one value at the same index, so both
                    // lists reach initdialog with equal length.
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jsonObject=jarr.getJSONObject(i);
                        keyListstr.add(jsonObject.getString("title"));
                        valListstr.add(jsonObject.getString("value"));
                    }
                    initdialog(keyListstr,valListstr);
                } else{
                    Toast.makeText(GEEventMemberListActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(GEEventMemberListActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Joins the i-th title and value with a full-width colon and shows the results in a ListView
     * inside a MaterialDialog. For example, title Phone and value 123 give the row Phone：123.
     * vallist is read at every index of titlelist, so it must be at least as long.
     */
    private void initdialog(List<String> titlelist,List<String> vallist){
        final ArrayAdapter<String> arrayadapter=new ArrayAdapter<String>(this,R.layout.item_textview1,R.id.tv_item_text1);
        for (int i = 0; i <titlelist.size(); i++) {
            arrayadapter.add(titlelist.get(i)+"："+vallist.get(i));
        }
        ListView listView=new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayadapter);
        // Kept in a field so the OK listener can dismiss it. Each call replaces it with a new
        // dialog.
        mMaterialDialog=new MaterialDialog(this).setContentView(listView).setTitle(R.string.title_memberinfolist);

        mMaterialDialog.setNegativeButton(R.string.title_ok,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });

        // Either a tap outside or the OK button closes the dialog.
        mMaterialDialog.setCanceledOnTouchOutside(true);
        mMaterialDialog.show();

    }
}
