/*
 * Shows the user's events in a plain RecyclerView and opens event screens on tap. GetMainEventTask
 * posts the user id, reads the reply as a JSON array of events, and passes the rebuilt datalist to
 * the adapter with AddList. Taps are resolved against datalist, so it must hold the rows the
 * adapter shows.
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

import com.melnevel.ixdara.eventbook.AlbumWebActivity;
import com.melnevel.ixdara.eventbook.GEEventShareActivity;
import com.melnevel.ixdara.eventbook.MyCreateInfoActivity;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEMainAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class MainFragment extends Fragment implements MyItemClickListener {

    private List<GEEvent> datalist;
    private String result;
    private GEMainAdapter adapter;


    private View curview;
    private RecyclerView rv_main;
    private LinearLayoutManager mylinermanager;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        curview = inflater.inflate(R.layout.fragment_main, container, false);
        rv_main = (RecyclerView) curview.findViewById(R.id.rv_main);
        rv_main.setHasFixedSize(true);
        mylinermanager = new LinearLayoutManager(getActivity());
        rv_main.setLayoutManager(mylinermanager);
        // A new list is made on each view creation; the adapter gets its own empty list and
        // receives data only through AddList.
        datalist = new ArrayList<>();
        adapter = new GEMainAdapter(new ArrayList<GEEvent>(), MainFragment.this, getActivity());
        rv_main.setAdapter(adapter);
        // Loads as soon as the view exists; LoadTask starts the same reload from outside.
        new GetMainEventTask().execute();
        return curview;
    }

    public void LoadTask() {
        new GetMainEventTask().execute();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        // The row is read from datalist, which matches the adapter's rows only after a load has
        // finished.
        GEEvent content = datalist.get(position);
        // The event and album buttons also pass the whole event; any other view opens the share
        // screen with only the id.
        if (id == R.id.fab_main_event) {
            Intent i = new Intent(getActivity(), MyCreateInfoActivity.class);
            i.putExtra("eventId", content.getEventId());
            i.putExtra("eventClass", content);
            startActivity(i);
        } else if (id == R.id.fab_main_album) {
            Intent eventIntent = new Intent(getActivity(), AlbumWebActivity.class);
            eventIntent.putExtra("eventId", content.getEventId());
            eventIntent.putExtra("eventClass", content);
            startActivity(eventIntent);
        } else {
            Intent eventIntent = new Intent(getActivity(), GEEventShareActivity.class);
            eventIntent.putExtra("eventId", content.getEventId());
            startActivity(eventIntent);
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {
    }

    private class GetMainEventTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Both lists are emptied on the UI thread before the request, so the screen is blank
            // until the reply is parsed.
            adapter.clearContent();
            datalist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The userId parameter comes from the global user id, and the reply is kept in the
                // result field.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getalleventdata"
                        , new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            // Skips all UI work when the fragment is no longer attached.
            if (getActivity() == null) return;
            // The "error" marker from doInBackground means the request failed and only the toast
            // is shown.
            if (!response.equals("error")) {
                try {
                    // The reply must be a top-level array of event objects; the stored result
                    // holds the same string as response.
                    JSONArray resjson = new JSONArray(result);
                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject item = resjson.getJSONObject(i);
                        GEEvent ge = new GEEvent(item.getInt("eventId"), item.getInt("eventType"), item.getInt("eventStatus"), item.getInt("hostId"), item.getString("eventName"), GLOBALVALUE.HTTPURL
                                + item.getString("eventPoster"), item.getString("eventIntro"), item.getString("eventStartDate"), item.getString("eventEndDate"), item.getInt("isPrivateEvent"));
                        datalist.add(ge);
                    }
                    // The adapter gets the full list in one call.
                    adapter.AddList(datalist);
                } catch (JSONException e) {
                    // A malformed reply is only logged: no toast, and the list stays empty.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(response);
        }
    }
}
