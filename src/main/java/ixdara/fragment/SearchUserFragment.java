/*
 * Searches users by text and loads the results page by page. SearchUser starts page 1 and, once
 * the view exists, swaps in a fresh endless-scroll listener whose onLoadMore starts later pages
 * with the saved searchInfo. GESearchUserAdapter is wrapped in a HeaderViewRecyclerAdapter holding
 * two footer views; footer type 1 is set while pages remain and type 2 after the last one. Page 1
 * replaces userList, later pages append to it, and a task started before the latest SearchUser
 * call drops its result.
 */
package ixdara.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.R;
import com.melnevel.ixdara.eventbook.UserShareActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mywidget.EndlessRecyclerOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESearchUserAdapter;
import ixdara.geclass.HeaderViewRecyclerAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEUser;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class SearchUserFragment extends Fragment {
    private GESearchUserAdapter searchUserAdapter;
    private RecyclerView rvUser;
    private LinearLayoutManager linearLayoutManager;
    private List<GEUser> userList = new ArrayList<>();
    private TextView tvHint;
    private View curView;
    private HeaderViewRecyclerAdapter headerViewRecyclerAdapter;
    /**
     * Stays null until onCreateView, and SearchUser uses that to tell whether there is a view
     * whose listener must be reset.
     */
    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * userList starts empty, also when the system recreates the fragment with the empty
     * constructor; initData empties it.
     */
    public static SearchUserFragment newInstance(){
        SearchUserFragment searchUserFragment = new SearchUserFragment();
        searchUserFragment.initData();
        return searchUserFragment;
    }
    public void initData(){
        userList = new ArrayList<>();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    String searchInfo="";
    // Counts the searches started; a task of an earlier search drops its result.
    int searchCount;
    /**
     * Order matters: the count is raised before the task captures it. The page-1 task's
     * onPreExecute runs during execute, hiding the list before the listener is replaced.
     */
    public void SearchUser(String userinfo){
        searchInfo = userinfo;
        searchCount++;
        new searchUserTask(userinfo,1).execute();
        //重新设置加载更多的scrollListener
        if (scrollListener != null) {
            // Removing every listener drops the old search's endless listener, so its paging
            // cannot keep requesting pages for the previous text.
            rvUser.clearOnScrollListeners();
            showMoreData();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curView = inflater.inflate(R.layout.fragment_search_user, container, false);
        rvUser = (RecyclerView)curView.findViewById(R.id.rv_searchuser);
        tvHint = (TextView) curView.findViewById(R.id.tv_searchuser_hint);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvUser.setLayoutManager(linearLayoutManager);
        searchUserAdapter =new GESearchUserAdapter(userList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent userShareIntent = new Intent(getActivity(), UserShareActivity.class);
                userShareIntent.putExtra("searchUserId",userList.get(position).getUserId());
                startActivity(userShareIntent);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        });
        // The user adapter is wrapped so footers can follow the rows; notifications below go to
        // the wrapper, not the inner adapter.
        headerViewRecyclerAdapter = new HeaderViewRecyclerAdapter(searchUserAdapter);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // This reads the searchInfo field at load time, so a load-more always uses the
                // text of the most recent SearchUser call.
                new searchUserTask(searchInfo,currentPage).execute();
            }
        };
        rvUser.addOnScrollListener(scrollListener);
        createLoadMoreView();
        rvUser.setAdapter(headerViewRecyclerAdapter);
        return curView;
    }

    private class searchUserTask extends AsyncTask<String, String, String>{
        String info;
        List<GEUser> tempList;
        int page;
        // A task whose search is no longer the latest drops its result.
        int search = searchCount;
        public searchUserTask( String info,int page) {
            this.info = info;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tempList = new ArrayList<>();
            // Only the first page hides the list; loading further pages keeps the current rows on
            // screen.
            if (rvUser != null&&page==1){
                rvUser.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // Only the text and the page number (as a decimal string) are sent. An IOException
                // becomes "error", which fails to parse. The catch then shows the list again and
                // reports the network error; the footer stays as it was.
                result = OkHttpClientManager.postAsString(
                        GLOBALVALUE.HTTPURL + "app/searchinfo/user",
                        new OkHttpClientManager.Param("info", info),
                        new OkHttpClientManager.Param("page", page+""));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (getActivity() == null || search != searchCount) return;
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                if (responseStatus==88){
                    JSONObject dataJson = jsonObject.getJSONObject("userList");
                    JSONArray datasArray = dataJson.getJSONArray("datas");
                    tempList = getUserList(datasArray);
                    int totalPage = dataJson.getInt("pageCount");
                    // Page 1 replaces the rows only when it has results, and scrolls to the top
                    // first so the new list starts at its first user.
                    if (page==1){
                        if (tempList.size()>0){
                            linearLayoutManager.scrollToPosition(0);
                            userList.clear();
                            userList.addAll(tempList);
                            headerViewRecyclerAdapter.notifyDataSetChanged();
                            rvUser.setVisibility(View.VISIBLE);
                            tvHint.setVisibility(View.GONE);
                        }
                        else {
                            // With no results userList itself is left as it was; only the list is
                            // hidden and the hint shown.
                            rvUser.setVisibility(View.GONE);
                            tvHint.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        userList.addAll(tempList);
                        // Start and count describe the appended block: with 10 users and a page of
                        // 5, the size becomes 15, so 5 rows are inserted from position 10.
                        headerViewRecyclerAdapter.notifyItemRangeInserted(userList.size()-tempList.size(), tempList.size());
                    }
                    //没有更多数据时
                    if (totalPage==page||totalPage==0){
                        noMoreData();
                    }
                    else {
                        // The search's listener stays, so its page count goes on.
                        headerViewRecyclerAdapter.setShowFootType(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The list is shown again because a page-1 task hid it in onPreExecute.
                rvUser.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A malformed item is caught inside the loop and skipped; the other users on the page are
     * still returned.
     */
    public static List<GEUser> getUserList(JSONArray jsonArray){
        List<GEUser> datalist = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            try {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                GEUser geUser = new GEUser(itemObject.getInt("userId"),itemObject.getString("userName")
                ,itemObject.getString("logoPath"),itemObject.getString("profile"));
                datalist.add(geUser);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }
    /**
     * Must run after headerViewRecyclerAdapter exists and before it is set on rvUser. Both footers
     * are inflated against rvUser for layout params but not attached, as the adapter places them.
     */
    private void createLoadMoreView() {
        View loadmoreview = LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, rvUser, false);
        headerViewRecyclerAdapter.addFooterView(loadmoreview);
        View nomodateview = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_nomoredata, rvUser, false);
        headerViewRecyclerAdapter.addFooterView(nomodateview);
    }
    /**
     * Without its scroll listener the list stops calling onLoadMore, so no request goes past the
     * last page.
     */
    private void noMoreData() {
        rvUser.removeOnScrollListener(scrollListener);
        headerViewRecyclerAdapter.setShowFootType(2);
    }
    /**
     * A new listener instance is built rather than re-adding the old one, and footer type 1 is set
     * so the new search starts out able to load more.
     */
    private void showMoreData() {
        rvUser.clearOnScrollListeners();
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new searchUserTask(searchInfo, currentPage).execute();
            }
        };
        rvUser.addOnScrollListener(scrollListener);
        headerViewRecyclerAdapter.setShowFootType(1);
    }
}
