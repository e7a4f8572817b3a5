package com.melnevel.ixdara.eventbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.fragment.AllInfoSearchFragment;
import ixdara.fragment.SearchCrowdFragment;
import ixdara.fragment.SearchEventFragment;
import ixdara.fragment.SearchMyEventFragment;
import ixdara.fragment.SearchUserFragment;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

/**
 * Search over users, events, crowds and the user's own events. The query's first page of each
 * group shows in AllInfoSearchFragment; a group's "more" row opens its full paged list.
 */
public class SearchAllinfoActivity extends AppCompatActivity {
    private EditText etSearch;
    private AllInfoSearchFragment allInfoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_allinfo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ls_search);
        setSupportActionBar(toolbar);

        allInfoFragment = AllInfoSearchFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search, allInfoFragment).commit();
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                // A new query shows the grouped results again.
                getSupportFragmentManager().popBackStackImmediate();
                new SearchAllTask(etSearch.getText().toString()).execute();
                return true;
            }
        });
    }

    /**
     * Opens the full list of one group for the current query: 1 users, 2 events, 3 crowds, 4 my
     * events. Back returns to the grouped results.
     */
    public void fragmentTrans(int type) {
        String info = etSearch.getText().toString();
        switch (type) {
            case 1:
                SearchUserFragment userFragment = SearchUserFragment.newInstance();
                showList(userFragment);
                userFragment.SearchUser(info);
                break;
            case 2:
                SearchEventFragment eventFragment = SearchEventFragment.newInstance();
                showList(eventFragment);
                eventFragment.SearchEvent(info);
                break;
            case 3:
                SearchCrowdFragment crowdFragment = SearchCrowdFragment.newInstance();
                showList(crowdFragment);
                crowdFragment.SearchCrowd(info);
                break;
            case 4:
                SearchMyEventFragment myEventFragment = SearchMyEventFragment.newInstance();
                showList(myEventFragment);
                myEventFragment.SearchEvent(info);
                break;
        }
    }

    /**
     * Runs the transaction at once, so the list's views exist before its search starts.
     */
    private void showList(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search, fragment).addToBackStack(null).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    private class SearchAllTask extends AsyncTask<String, String, String[]> {
        String info;

        public SearchAllTask(String info) {
            this.info = info;
        }

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                OkHttpClientManager.Param query = new OkHttpClientManager.Param("info", info);
                OkHttpClientManager.Param page = new OkHttpClientManager.Param("page", "1");
                return new String[]{
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/searchinfo/user", query, page),
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/searchinfo/event", query, page),
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/searchinfo/crowd", query, page),
                        OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/searchinfo/myevent", query,
                                new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID))};
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] r) {
            super.onPostExecute(r);
            if (r != null) {
                try {
                    // A status other than 88 has no list key and lands in the catch.
                    allInfoFragment.updateSearch(
                            SearchUserFragment.getUserList(new JSONObject(r[0]).getJSONObject("userList").getJSONArray("datas")),
                            SearchEventFragment.getEventList(new JSONObject(r[1]).getJSONObject("eventList").getJSONArray("datas")),
                            SearchCrowdFragment.getCrowdList(new JSONObject(r[2]).getJSONObject("crowdList").getJSONArray("datas")),
                            SearchMyEventFragment.getMyEventList(new JSONObject(r[3]).getJSONArray("myeventList")));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Toast.makeText(SearchAllinfoActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
