/*
 * Lists the events the current user created in a RecyclerView, fetching them from the server when
 * the view is built and when a detail screen returns result code 2999. GetMyCreateEventTask
 * empties datalist and the adapter, posts the user id, parses the JSON reply into MainEvent
 * objects and hands them to the adapter. The fragment is the adapter's click listener: a tap opens
 * MyCreateInfoActivity for the tapped event, and a long press goes through DeletEventClass, whose
 * success callback removes the event from both lists. Click positions index datalist, so it has to
 * keep the adapter's order.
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

import com.melnevel.ixdara.eventbook.MyCreateInfoActivity;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.CustomItemAnimator;
import ixdara.myclass.DeletEventClass;
import ixdara.myclass.MainEvent;
import ixdara.myclass.MyCreateAdapter;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class MyCreateRecycleFragment extends Fragment implements MyItemClickListener {

    private RecyclerView rv_mycreate;
    private LinearLayoutManager mylinermanager;
    /**
     * Kept apart from the adapter's own list, which starts as a separate empty ArrayList; both are
     * cleared at each load and trimmed on delete so adapter positions still index here.
     */
    private List<MainEvent> datalist;
    private MyCreateAdapter adapter;
    private View curview;
    /**
     * Written by the background task and returned from it.
     */
    private String result;
    
    public MyCreateRecycleFragment() {
        
    }

    public static MyCreateRecycleFragment newInstance() {
        return new MyCreateRecycleFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("fragment create");
        // All view setup and the first load happen here, so a fresh fetch starts each time the
        // fragment's view is recreated.
        curview = inflater.inflate(R.layout.fragment_my_create_recycle, container, false);
        rv_mycreate = (RecyclerView)curview.findViewById(R.id.rv_mycreate);
        rv_mycreate.setHasFixedSize(true);
        mylinermanager = new LinearLayoutManager(getActivity());
        rv_mycreate.setLayoutManager(mylinermanager);
        datalist = new ArrayList<MainEvent>();
        // The fragment itself is passed as the listener for taps and long presses.
        adapter = new MyCreateAdapter(new ArrayList<MainEvent>(), this);
        rv_mycreate.setItemAnimator(new CustomItemAnimator());
        rv_mycreate.setAdapter(adapter);
        new GetMyCreateEventTask().execute();
        return curview;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onItemClick(View view, int position) {
        // MyCreateInfoActivity reads "eid" and "eventClass"; the other extras go unread. It is
        // started for a result, so a result code of 2999 reloads the list.
        int eid = datalist.get(position).getEventId();
        Intent i = new Intent(getActivity(), MyCreateInfoActivity.class);
        i.putExtra("eid", eid);
        i.putExtra("statue", datalist.get(position).getStatue());
        i.putExtra("eventtitle", datalist.get(position).getEventName());
        i.putExtra("canSendShare", datalist.get(position).getCanSendShare());
        i.putExtra("eventClass", datalist.get(position));
        startActivityForResult(i, 2999);
    }
    
    @Override
    public void OnLongItemClick(View view, int position) {
        // A successful delete removes the event from the adapter and from datalist, so the rows
        // after it keep their events.
        new DeletEventClass(getActivity(), datalist.get(position), new DeletEventClass.SuccessAction() {
            @Override
            public void successDelete(MainEvent event) {
                datalist.remove(event);
                adapter.RemoveContent(event);
            }
        });
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity started from here that returns 2999
        // triggers a reload.
        if(resultCode == 2999) {
            new GetMyCreateEventTask().execute();
        }
    }

    private class GetMyCreateEventTask extends AsyncTask<String,Integer,String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the request, so the list is empty while it loads.
            adapter.clearContent();
            datalist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // This endpoint takes the key "userid" in lower case; any exception, not just an
                // I/O one, becomes "error".
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "getmycreate",
                        new OkHttpClientManager.Param("userid", GLOBALVALUE.USERID));
            } catch(Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if(getActivity() == null) return;
            System.out.println("mycreate result---:>" + s);
            if(!(s.equals("error"))) {
                try {
                    JSONArray resjson = new JSONArray(s);
                    for(int i=0;i<resjson.length();i++) {
                        JSONObject item = resjson.getJSONObject(i);
                        // Each object must carry all eight fields read here; a missing one throws
                        // JSONException and ends the parsing.
                        MainEvent me = new MainEvent(item.getString("eventName"),item.getString("poster"),
                                item.getString("introduct"),item.getInt("statue"),item.getInt("hostId"),
                                item.getInt("canSendShare"),item.getInt("type"),item.getInt("eventId"));
                        datalist.add(me);
                    }
                    // Reached only if the whole array parses, so one bad object leaves the adapter
                    // with nothing from this reply.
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
