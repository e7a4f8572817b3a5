/*
 * Lists the events the current user is invited to in a RecyclerView, fetching them from the server
 * when the view is built and when a detail screen returns result code 1993. GetInviteMeEventTask
 * clears datalist and the adapter, posts the user id, turns each JSON object into a GEEventInvite
 * and hands the list to the adapter. A tap opens InviteMeInfoActivity for the tapped event; long
 * presses do nothing.
 */
package ixdara.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.InviteMeInfoActivity;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.CustomItemAnimator;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyInviteAdapter;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class MyInviteRecycleFragment extends Fragment implements MyItemClickListener {

    private String result;
    private MyInviteAdapter adapter;
    private LinearLayoutManager mylinermanager;
    private RecyclerView rv_myinvite;
    /**
     * Indexed by the adapter's click positions, and cleared together with the adapter at each
     * load.
     */
    private List<GEEventInvite> datalist;
    private View curview;
    
    public MyInviteRecycleFragment() {
        
    }
    
    public static MyInviteRecycleFragment newInstance() {
        return new MyInviteRecycleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first load both run here, so each new view starts a fetch.
        curview = inflater.inflate(R.layout.fragment_my_invite,container,false);
        rv_myinvite = (RecyclerView)curview.findViewById(R.id.rv_myinvite);
        rv_myinvite.setHasFixedSize(true);
        mylinermanager = new LinearLayoutManager(getActivity());
        rv_myinvite.setLayoutManager(mylinermanager);
        datalist = new ArrayList<>();
        adapter = new MyInviteAdapter(new ArrayList<>(), this);
        rv_myinvite.setItemAnimator(new CustomItemAnimator());
        rv_myinvite.setAdapter(adapter);
        new GetInviteMeEventTask().execute();
        return curview;
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent i = new Intent(getActivity(),InviteMeInfoActivity.class);
        // The event id is passed as a String under "eventId", and the whole item under "eventClass".
        i.putExtra("eventId",""+datalist.get(position).getEventId());
        i.putExtra("eventClass",datalist.get(position));
        startActivityForResult(i, 1993);
        
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity started from here that returns result code 1993 causes a reload;
        // requestCode is not checked.
        if(resultCode == 1993) {
            new GetInviteMeEventTask().execute();
        }
    }

    private class GetInviteMeEventTask extends AsyncTask<String, Integer,String> {

        @Override
        protected void onPreExecute() {
            // Clears both lists on the main thread before the request starts.
            adapter.clearContent();
            datalist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset first; a caught exception of any type then sets it to "error".
            result = "";
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getinvitemeeventdata",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch(Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if(getActivity() == null) return;
            System.out.println("invite result---:>" + s);
            if(!(s.equals("error"))) {
                try {
                    JSONArray resjson = new JSONArray(s);
                    for(int i=0;i<resjson.length();i++) {
                        JSONObject item = resjson.getJSONObject(i);
                        // The poster path is prefixed with HTTPURL to form its address, while
                        // logoPath is kept as the server sent it. All twelve fields are required,
                        // and a missing one throws and ends the parsing.
                        datalist.add(new GEEventInvite(item.getInt("eventId"), item.getInt("eventType"), item.getInt("eventStatus"),
                                item.getInt("hostId"), item.getString("eventName"), GLOBALVALUE.HTTPURL + item.getString("eventPoster"),
                                item.getString("eventIntro"), item.getString("eventStartDate"), item.getString("eventEndDate"),
                                item.getString("userName"), item.getString("logoPath"), item.getInt("isPrivateEvent")));
                    }
                    // Reached only when every object parses; after a JSONException the adapter
                    // stays empty for this load.
                    adapter.AddList(datalist);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), "發生了錯誤！", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
}
