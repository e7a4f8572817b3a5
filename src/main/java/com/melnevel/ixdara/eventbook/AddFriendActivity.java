/*
 * Lets the signed-in user search for other users and send them friend requests. The search key on
 * the soft keyboard starts SearchFriendTask, which posts the query and the global user id to the
 * server's searchfriend endpoint and fills the shared userlist from the JSON array it returns.
 * SerUserInfoAdapter then shows one row per user, with an add button only for users who are not
 * friends yet. Tapping that button runs AppendFriendTask with the user's id and row position. The
 * task posts to appendfriend behind a progress dialog and, on a "success" reply, marks that entry
 * as a friend so its button is hidden.
 */
package com.melnevel.ixdara.eventbook;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyUser;
import ixdara.myclass.OkHttpClientManager;

public class AddFriendActivity extends AppCompatActivity {
    private Toolbar mytoolbar;
    private EditText etser;
    private TextView tvwarm;
    private ListView serlistview;

    /**
     * Created anew after each search that returns users; AppendFriendTask calls
     * notifyDataSetChanged on it.
     */
    private SerUserInfoAdapter seradapter;
    /**
     * Built once in initview and shown by every AppendFriendTask; it is not cancelable, so the
     * user cannot dismiss it before the request returns.
     */
    private SweetAlertDialog progressDialog;
    /**
     * Replaced at the start of each search and read by the adapter on every call, so the adapter
     * and both tasks share it; it stays null until the first search starts.
     */
    private List<MyUser> userlist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);

        initview();
    }

    private void initview(){
        mytoolbar = (Toolbar) findViewById(com.melnevel.ixdara.eventbook.R.id.include);
        mytoolbar.setTitle("EventBook");
        mytoolbar.setSubtitle("添加好友");

        etser = (EditText) findViewById(com.melnevel.ixdara.eventbook.R.id.seraccname);
        etser.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled, and an empty field shows a toast instead
                // of sending a request; returning false leaves the event unconsumed, so the
                // keyboard's default handling still runs.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    if(etser.getText().length()>0){
                        new SearchFriendTask().execute();
                    }else{
                        Toast.makeText(AddFriendActivity.this,"請輸入搜索信息",Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        // Warning text shown when a search fails or finds no users, and hidden when results
        // arrive.
        tvwarm = (TextView) findViewById(com.melnevel.ixdara.eventbook.R.id.addfwarm);

        serlistview = (ListView) findViewById(com.melnevel.ixdara.eventbook.R.id.seruserinfolist);

        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

    }

    class SerUserInfoAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return userlist.size();
        }

        @Override
        public Object getItem(int position) {
            return userlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyUser curuser = (MyUser) getItem(position);
            View view;
            ViewHolder viewHolder;
            System.out.println("position - :> " + position);
            if (convertView == null) {
                view = LayoutInflater.from(getApplicationContext()).inflate(com.melnevel.ixdara.eventbook.R.layout.item_seruserinfo, null);
                viewHolder = new ViewHolder();
                viewHolder.btattend = (Button) view.findViewById(com.melnevel.ixdara.eventbook.R.id.serfadd);
                viewHolder.textvname = (TextView) view.findViewById(com.melnevel.ixdara.eventbook.R.id.serfname);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // INVISIBLE rather than GONE keeps the button's space, so names line up in every row;
            // only isfriend 1 hides it, and any other value shows it.
            if(curuser.isfriend()==1){
                viewHolder.btattend.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.btattend.setVisibility(View.VISIBLE);
            }
            viewHolder.textvname.setText(curuser.getUsername());

            // The listener is set on every bind because a recycled button may still hold the
            // listener of the user it showed before; it captures this row's user and position.
            viewHolder.btattend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AppendFriendTask(curuser.getUserid(),position).execute();
                }
            });
            return view;
        }

        class ViewHolder {
            TextView textvname;
            Button btattend;
        }
    }

    private class SearchFriendTask extends AsyncTask<String,Integer,String>{
        /**
         * Holds the query copied on the UI thread, so doInBackground never touches the EditText.
         */
        String info = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A fresh list is created and the query text is read here, on the UI thread, before
            // the background work starts; the adapter of the last search is told it is empty.
            userlist = new ArrayList<>();
            if(seradapter!=null) seradapter.notifyDataSetChanged();
            info = etser.getText().toString();
        }

        @Override
        protected String doInBackground(String... params) {
            String resstr = "";
            try{
                resstr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"searchfriend",
                        new OkHttpClientManager.Param("userid",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("info",info));
            }catch (Exception e){
                e.printStackTrace();
                // Any exception becomes the literal "error", which onPostExecute treats as a
                // failed search.
                resstr = "error";
            }
            return resstr;
        }

        @Override
        protected void onPostExecute(String s) {
            // Each array element needs name, userId, introduce, logopath and isfriend. A missing
            // key or a reply that is not a JSON array throws JSONException, which is only logged,
            // so no new adapter is attached and the warning is left as it was.
            if(!s.equals("error")) {
                try{
                    JSONArray resjson = new JSONArray(s);
                    if(resjson.length()>0){
                        tvwarm.setVisibility(View.GONE);
                        for(int i=0;i<resjson.length();i++){
                            JSONObject jo = resjson.getJSONObject(i);
                            userlist.add(new MyUser(jo.getString("name"),
                                    jo.getInt("userId"),
                                    jo.getString("introduce"),
                                    jo.getString("logopath"),
                                    jo.getInt("isfriend")));
                        }

                        // The adapter is attached only after the loop, so the list view first
                        // reads the fully filled list.
                        seradapter = new SerUserInfoAdapter();
                        serlistview.setAdapter(seradapter);
                    }else{
                        tvwarm.setVisibility(View.VISIBLE);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                tvwarm.setVisibility(View.VISIBLE);
            }

            super.onPostExecute(s);
        }
    }


    private class AppendFriendTask extends AsyncTask<String,Integer,String>{

        /**
         * The row position is kept so that a successful reply updates the matching entry in
         * userlist.
         */
        int friendid,position;
        public AppendFriendTask(int friendId,int pos){
            friendid = friendId;
            position = pos;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String resstr = "";
            try{
                resstr = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"appendfriend",
                        new OkHttpClientManager.Param("userid", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("friendid",""+friendid));
            }catch (Exception e){
                e.printStackTrace();
                resstr = "error";
            }
            return resstr;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();
            // Only the exact reply "success" counts. Any other text, including "error" from
            // doInBackground, is shown as-is in a toast.
            if(s.equals("success")){
                // Setting isfriend to 1 and notifying the adapter makes getView hide this row's
                // add button.
                userlist.get(position).setIsfriend(1);
                seradapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(),"已發送申請",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getApplicationContext(),s,Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

}
