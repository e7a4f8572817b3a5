/*
 * Searches crowds by a text query on the server and shows the results page by page in a
 * RecyclerView, opening a crowd's member list on tap. SearchCrowd starts a search: it records the
 * query, bumps searchCount and runs a searchCrowdTask for page 1, while an
 * EndlessRecyclerOnScrollListener starts tasks for later pages as the user scrolls. Each task
 * posts the query and page, parses the JSON reply and either replaces crowdList (page 1) or
 * appends to it, and sets a footer that shows loading or no more data. crowdList is shared by the
 * adapter, the click handler and the tasks, so it is changed in place and the wrapping adapter is
 * notified.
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

import com.melnevel.ixdara.eventbook.CrowdMemberListActivity;
import com.melnevel.ixdara.eventbook.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mywidget.EndlessRecyclerOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESearchCrowdAdapter;
import ixdara.geclass.HeaderViewRecyclerAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GECrowd;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class SearchCrowdFragment extends Fragment {
    private View curView;
    private RecyclerView rvCrowd;
    private LinearLayoutManager linearLayoutManager;
    private GESearchCrowdAdapter searchCrowdAdapter;
    private HeaderViewRecyclerAdapter headerViewRecyclerAdapter;
    private TextView tvHint;

    /**
     * The query of the latest search; scroll-triggered tasks read it when they are created, so
     * later pages use it.
     */
    String searchInfo = "";
    // Counts the searches started; a task of an earlier search drops its result.
    int searchCount;
    private List<GECrowd> crowdList = new ArrayList<>();
    EndlessRecyclerOnScrollListener scrollListener;

    public SearchCrowdFragment() {
    }

    /**
     * crowdList, which onCreateView gives to the adapter and the tasks fill, starts empty, also
     * when the system recreates the fragment with the empty constructor; initData empties it.
     */
    public static SearchCrowdFragment newInstance() {
        SearchCrowdFragment searchCrowdFragment = new SearchCrowdFragment();
        searchCrowdFragment.initData();
        return searchCrowdFragment;
    }

    /**
     * Replaces the list, so it must run before onCreateView hands crowdList to the adapter; after
     * that the adapter would keep the old list.
     */
    public void initData() {
        crowdList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * searchCount goes up before the task is built, so the new task's captured count matches and
     * earlier tasks no longer do.
     */
    public void SearchCrowd(String crowdInfo) {
        searchInfo = crowdInfo;
        searchCount++;
        new searchCrowdTask(crowdInfo, 1).execute();
        // scrollListener is only non-null after onCreateView, so before the view exists this just
        // sends the request. Otherwise a new listener replaces the old one, which also restores
        // loading after noMoreData removed it.
        if (scrollListener != null) {
            rvCrowd.clearOnScrollListeners();
            showMoreData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curView = inflater.inflate(R.layout.fragment_search_user, container, false);
        rvCrowd = (RecyclerView) curView.findViewById(R.id.rv_searchuser);
        tvHint = (TextView) curView.findViewById(R.id.tv_searchuser_hint);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCrowd.setLayoutManager(linearLayoutManager);
        // The click handler indexes crowdList directly with the adapter position.
        searchCrowdAdapter = new GESearchCrowdAdapter(crowdList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent crowdIntent = new Intent(getActivity(), CrowdMemberListActivity.class);
                crowdIntent.putExtra("crowdId", crowdList.get(position).getCrowdId());
                crowdIntent.putExtra("crowdName", crowdList.get(position).getCrowdName());
                // Opens the member list for the tapped crowd, passing its id and name.
                startActivityForResult(crowdIntent, 999);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        });
        // The header adapter wraps the crowd adapter to add footers, and every notify call goes to
        // this wrapper.
        headerViewRecyclerAdapter = new HeaderViewRecyclerAdapter(searchCrowdAdapter);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new searchCrowdTask(searchInfo, currentPage).execute();
            }
        };
        rvCrowd.addOnScrollListener(scrollListener);
        // Footers are added before setAdapter; the loading view is added first and the
        // no-more-data view second.
        createLoadMoreView();
        rvCrowd.setAdapter(headerViewRecyclerAdapter);
        return curView;
    }

    private void createLoadMoreView() {
        View loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar, rvCrowd, false);
        headerViewRecyclerAdapter.addFooterView(loadMoreView);
        View nomodateview = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_nomoredata, rvCrowd, false);
        headerViewRecyclerAdapter.addFooterView(nomodateview);
    }

    /**
     * Query and page are fixed when the task is created, so a later search does not alter a
     * request already made; its result is dropped once a later search has started.
     */
    private class searchCrowdTask extends AsyncTask<String, String, String> {
        String info;
        int page;
        /**
         * Copies searchCount at construction, on the UI thread; the check in onPostExecute
         * compares against this copy.
         */
        int search = searchCount;
        List<GECrowd> tempList;

        public searchCrowdTask(String info, int page) {
            this.info = info;
            this.page = page;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tempList = new ArrayList<>();
            // Only a new search (page 1) hides the list while it loads; later pages leave the
            // current results visible. rvCrowd is null until onCreateView has run.
            if (rvCrowd != null && page == 1) {
                rvCrowd.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // On a network failure the result is "error". That is not JSON, so onPostExecute
                // fails to parse it, shows the list again and reports the network error.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/searchinfo/crowd", new OkHttpClientManager.Param("info", info)
                        , new OkHttpClientManager.Param("page", page + ""));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null activity means the fragment is detached and its views must not be touched.
            if (getActivity() == null || search != searchCount) return;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only responseStatus 88 is handled; any other status changes nothing on screen,
                // so a page-1 list hidden by onPreExecute stays hidden.
                if (jsonObject.getInt("responseStatus") == 88) {
                    JSONObject dataJson = jsonObject.getJSONObject("crowdList");
                    JSONArray datasArray = dataJson.getJSONArray("datas");
                    tempList = getCrowdList(datasArray);
                    int totalPage = dataJson.getInt("pageCount");
                    // Page 1 replaces the results and scrolls to the top. An empty page 1 shows
                    // the hint instead, and the list stays hidden from onPreExecute.
                    if (page == 1) {
                        if (tempList.size() > 0) {
                            linearLayoutManager.scrollToPosition(0);
                            crowdList.clear();
                            crowdList.addAll(tempList);
                            headerViewRecyclerAdapter.notifyDataSetChanged();
                            tvHint.setVisibility(View.GONE);
                            rvCrowd.setVisibility(View.VISIBLE);
                        } else {
                            tvHint.setVisibility(View.VISIBLE);
                        }
                    } else {
                        crowdList.addAll(tempList);
                        // Appended rows are announced as a range: with 10 rows and 5 new ones, the
                        // list holds 15 and positions 10 to 14 are inserted.
                        headerViewRecyclerAdapter.notifyItemRangeInserted(crowdList.size() - tempList.size(), tempList.size());
                    }

                    // More pages remain unless this is the last page or the count is 0. For
                    // example, pageCount 3 stops after page 3, and a pageCount of 0 stops at page
                    // 1.
                    // The search's listener stays, so its page count goes on.
                    if (totalPage != page && totalPage != 0) {
                        headerViewRecyclerAdapter.setShowFootType(1);
                    } else {
                        noMoreData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                rvCrowd.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * @param jsonArray array类型的Crowd data
     */
    public static List<GECrowd> getCrowdList(JSONArray jsonArray) {
        // Static and independent of the fragment's state. An item missing any field, or with a
        // wrongly typed one, is skipped alone, so the result can be shorter than the array.
        List<GECrowd> datalist = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                datalist.add(new GECrowd(itemObject.getInt("crowdId"), itemObject.getString("crowdName")
                        , itemObject.getString("decp"), itemObject.getString("crowdLogo")
                        , itemObject.getInt("memberNumber"), itemObject.getString("userName")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }

    private void noMoreData() {
        // Removing the listener stops further page loads until SearchCrowd installs a new one
        // through showMoreData.
        rvCrowd.removeOnScrollListener(scrollListener);
        headerViewRecyclerAdapter.setShowFootType(2);
    }

    private void showMoreData() {
        // Every scroll listener on the list is removed, not just scrollListener, so only the new
        // one remains.
        rvCrowd.clearOnScrollListeners();
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new searchCrowdTask(searchInfo, currentPage).execute();
            }
        };
        rvCrowd.addOnScrollListener(scrollListener);
        headerViewRecyclerAdapter.setShowFootType(1);
    }

}
