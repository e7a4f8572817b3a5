/*
 * Shows the current user's crowds in a vertical list loaded from the server, and opens a crowd's
 * member list when a row is tapped. GetCrowdDataTask clears the shared datalist, posts the user
 * id, parses the "datas" array into GECrowd items and refreshes the adapter that wraps the same
 * list. If that screen returns result code 888, the list is loaded again.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESearchCrowdAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GECrowd;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class GECrowdActivity extends AppCompatActivity implements MyItemClickListener {

    private RecyclerView rvCrowd;
    /**
     * Shared with the adapter: the task changes this same list and then calls
     * notifyDataSetChanged, rather than replacing the list.
     */
    private List<GECrowd> datalist;
    private GESearchCrowdAdapter adapter;
    private LinearLayoutManager mylinermanager;
    Toolbar toolbar;
    private TextView tvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gecrowd);
        initview();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_crowd));
        setSupportActionBar(toolbar);
        mylinermanager = new LinearLayoutManager(this);
        rvCrowd = (RecyclerView) findViewById(R.id.rv_crowd);
        rvCrowd.setLayoutManager(mylinermanager);
        rvCrowd.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL_LIST));
        tvHint = (TextView) findViewById(R.id.tv_hint_nocrowd);

    }


    private void initdata() {
        datalist = new ArrayList<>();
        adapter = new GESearchCrowdAdapter(datalist, this);
        rvCrowd.setAdapter(adapter);

        // Runs after setAdapter, so onPreExecute can clear datalist and notify the adapter that is
        // already attached.
        new GetCrowdDataTask().execute();

    }


    @Override
    public void onItemClick(View v, int position) {
        GECrowd g = datalist.get(position);
        Intent i = new Intent(this, CrowdMemberListActivity.class);
        i.putExtra("crowdId", g.getCrowdId());
        i.putExtra("crowdName", g.getCrowdName());
        // Request code 999 is not checked in onActivityResult; only the result code decides
        // whether the list is reloaded.
        startActivityForResult(i, 999);
    }

    @Override
    public void OnLongItemClick(View v, int position) {

    }

    private class GetCrowdDataTask extends AsyncTask<String, String, String> {
        List<GECrowd> templist ;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            templist=new ArrayList<>();
            // Clearing the list before each load keeps a reload from onActivityResult from adding
            // duplicate rows.
            datalist.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected String doInBackground(String... params) {
            String s;
            try {
                s = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getcrowdlist",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
                // "error" is not valid JSON, so onPostExecute reaches its catch block and shows
                // the network-error toast.
                s = "error";
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int jieguo = jsonObject.getInt("responseStatus");
                System.out.println("jieding--:>" + jieguo);
                if (jieguo == 88) {
                    JSONArray jsonArray = jsonObject.getJSONArray("datas");
                    templist = getCrowdList(jsonArray);
                    datalist.addAll(templist);
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(GECrowdActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(GECrowdActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }

            // templist is an empty list made in onPreExecute, so a failed request, a non-88 status
            // or an empty "datas" array all make the no-crowd hint visible.
            if (templist.size()==0){
                tvHint.setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Builds one GECrowd per array element; an element that is missing a field or has the wrong
     * type is skipped. For example, three entries where the second lacks "crowdLogo" give a list
     * of two.
     */
    private List<GECrowd> getCrowdList(JSONArray jsonArray) {
        List<GECrowd> datalist=new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                GECrowd g=new GECrowd(jsonObject.getInt("crowdId"), jsonObject.getString("crowdName"),
                        jsonObject.getString("decp"), jsonObject.getString("crowdLogo"),
                        jsonObject.getInt("memberNumber"), jsonObject.getString("userName"));

                datalist.add(g);

            } catch (JSONException e) {
                // Only the bad element is dropped; the loop goes on to the next index.
                e.printStackTrace();
            }
        }
        return datalist;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 888 from the member-list screen triggers a fresh load; any other result
        // leaves the list as it is.
        if (resultCode==888){
            new GetCrowdDataTask().execute();
        }
    }
}
