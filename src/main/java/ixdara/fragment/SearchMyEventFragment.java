/*
 * Searches the current user's own events by free text and lists the matches. SearchEvent
 * increments searchCount and starts a searchEventTask. On the main thread that task first empties
 * eventList and hides the list. In the background it posts the text with the global user id. Back
 * on the main thread it parses the reply into eventList, the list handed to the adapter, and shows
 * either the list or the hint text. A task that finishes after a newer SearchEvent call drops its
 * result, and tapping a row opens the share screen of that row's event.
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

import com.melnevel.ixdara.eventbook.GEEventShareActivity;
import com.melnevel.ixdara.eventbook.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESearchMyeventAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class SearchMyEventFragment extends Fragment {
    private GESearchMyeventAdapter searchMyeventAdapter;
    private List<GEEvent> eventList = new ArrayList<>();
    private RecyclerView rvEvent;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvHint;
    private View curView;

    /**
     * eventList starts empty, also when the system recreates the fragment with the empty
     * constructor; initData empties it.
     */
    public static SearchMyEventFragment newInstance(){
        SearchMyEventFragment searchMyEventFragment = new SearchMyEventFragment();
        searchMyEventFragment.initData();
        return searchMyEventFragment;
    }
    public void initData(){
        eventList = new ArrayList<>();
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
     * The count is raised before the task is built, so the task's captured count equals the new
     * value; rvEvent is null-checked in onPreExecute because this may run before onCreateView.
     */
    public void SearchEvent(String eventInfo){
        searchInfo = eventInfo;
        searchCount++;
        new searchEventTask(eventInfo).execute();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curView = inflater.inflate(R.layout.fragment_search_user, container, false);
        rvEvent = (RecyclerView)curView.findViewById(R.id.rv_searchuser);
        tvHint = (TextView) curView.findViewById(R.id.tv_searchuser_hint);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvEvent.setLayoutManager(linearLayoutManager);
        // The click uses position directly as an index into eventList, so the adapter's rows must
        // stay in the same order as that list.
        searchMyeventAdapter =new GESearchMyeventAdapter(eventList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent eventIntent = new Intent(getActivity(), GEEventShareActivity.class);
                eventIntent.putExtra("eventId", eventList.get(position).getEventId());
                startActivity(eventIntent);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        });
        rvEvent.setAdapter(searchMyeventAdapter);
        return curView;
    }

    private class searchEventTask extends AsyncTask<String, String, String>{
        String info;
        List<GEEvent> tempList;
        /**
         * This initializer runs when SearchEvent constructs the task, after the increment. For
         * example, two quick searches give tasks holding 1 and 2; when the first finishes,
         * searchCount is 2 and it returns early.
         */
        int search = searchCount;
        public searchEventTask( String info) {
            this.info = info;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tempList = new ArrayList<>();
            // Clearing here, before the request, means results of an earlier search are never
            // mixed with the new ones.
            eventList.clear();
            if (rvEvent != null){
                rvEvent.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                result = OkHttpClientManager.postAsString(
                        GLOBALVALUE.HTTPURL + "app/searchinfo/myevent",
                        new OkHttpClientManager.Param("info", info),
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
                // "error" is not valid JSON, so the parse in onPostExecute throws and the catch
                // shows the network toast.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null activity means the fragment is detached, and the Toast and view calls below
            // would have no context.
            if (getActivity() == null || search != searchCount) return;
            try {
                JSONObject jsonObject = new JSONObject(s);
                int responseStatus = jsonObject.getInt("responseStatus");
                // Only status 88 reads myeventList. With any other status tempList is still the
                // empty list from onPreExecute, so the check below shows the hint.
                if (responseStatus == 88){
                    JSONArray datasArray = jsonObject.getJSONArray("myeventList");
                    tempList = getMyEventList(datasArray);
                    eventList.addAll(tempList);
                    searchMyeventAdapter.notifyDataSetChanged();
                }
                // When nothing was found the list stays hidden from onPreExecute; otherwise it is
                // shown again and scrolled back to the first result.
                if (tempList.size()==0){
                    tvHint.setVisibility(View.VISIBLE);
                }
                else {
                    rvEvent.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    rvEvent.scrollToPosition(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every item needs all the keys read here. A missing key or a wrong type throws for that item
     * only, and the catch inside the loop skips it while keeping the rest, so a bad entry shortens
     * the list rather than failing the search.
     */
    public static List<GEEvent> getMyEventList(JSONArray jsonArray){
        List<GEEvent> datalist = new ArrayList<>();
        for (int i=0;i<jsonArray.length();i++){
            try {
                JSONObject itemObject = jsonArray.getJSONObject(i);
                GEEvent geEvent = new GEEvent(itemObject.getInt("eventId"),itemObject.getInt("eventType"),itemObject.getInt("eventStatus"),
                        itemObject.getInt("hostId"),itemObject.getString("eventName"),itemObject.getString("eventPoster"),
                        itemObject.getString("eventIntro"),itemObject.getString("eventStartDate"),itemObject.getString("eventEndDate"),
                        itemObject.getInt("isPrivateEvent"),itemObject.getString("userName"),itemObject.getString("logoPath"));
                geEvent.setEventLocation(itemObject.getString("eventLocation"));
                geEvent.seteStatus(itemObject.getInt("eStatus"));
                datalist.add(geEvent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datalist;
    }
}
