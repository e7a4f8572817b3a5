/*
 * Displays the current user's events in an UltimateRecyclerView, followed by extra rows that open
 * help pages, and keeps that list in step with the server. GetMainEventTask empties the shared
 * datalist, posts the user id, rebuilds the list from the reply and notifies the adapter. A swipe,
 * or LoadTask(int), reruns it after a one-second delay with scrolling locked, and can scroll to a
 * chosen event afterwards. Taps open event screens. A long press picks one of two dialogs based on
 * the host and status, and those dialogs start CancelEventTask or DeleteEventTask to change the
 * event on the server and then in the list.
 */
package ixdara.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.melnevel.ixdara.eventbook.AlbumWebActivity;
import com.melnevel.ixdara.eventbook.GEEventShareActivity;
import com.melnevel.ixdara.eventbook.MyCreateInfoActivity;
import com.melnevel.ixdara.eventbook.R;
import com.melnevel.ixdara.eventbook.WebHelpActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.LinearLayoutManager.CanStopLayoutManager;
import ixdara.geAdapter.GEMulEventHelpAdapter;
import ixdara.geclass.AutoLoadScrollListener;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyGlobalTask;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class Main2Fragment extends Fragment implements MyItemClickListener {

    /**
     * Shown on long press for an event hosted by the current user whose eventStatus is not -1 and
     * whose eStatus is below 3; its first entry runs CancelEventTask.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Shown in every other long-press case; its first entry runs DeleteEventTask, which takes the
     * row out of the list on success.
     */
    private MaterialDialog mMaterialDeleteDialog;
    UltimateRecyclerView ultimateRecyclerView;
    GEMulEventHelpAdapter mulAdapter;
    /**
     * Row of the latest long press; the dialog click handlers read it when an entry is picked, so
     * OnLongItemClick must set it before either dialog is shown.
     */
    int delPosition = 0;
    /**
     * Event to scroll to after the next load, set by LoadTask(int); GetMainEventTask copies it
     * when it starts and resets it to 0 after a successful load.
     */
    private int createEventId = 0;
    /**
     * The adapter holds this same list object, so every task changes it in place and then notifies
     * the adapter rather than handing over a new list.
     */
    private List<GEEvent> datalist;
    private String result;
    private View curview;
    /**
     * Kept as a field so the refresh path can turn scrolling off and GetMainEventTask can turn it
     * back on.
     */
    private CanStopLayoutManager linearLayoutManager;
    /**
     * Stored so LoadTask(int) can call onRefresh directly and start the same delayed reload
     * without a swipe.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener;

    public Main2Fragment() {
        // Required empty public constructor
    }

    public static Main2Fragment newInstance() {
        return new Main2Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onCreateView, so a recreated view gets a new adapter over the
        // same list instance.
        datalist = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        curview = inflater.inflate(R.layout.fragment_main2, container, false);
        ultimateRecyclerView = (UltimateRecyclerView) curview.findViewById(R.id.ultimate_recycler_view_main2);
        ultimateRecyclerView.setHasFixedSize(false);

        linearLayoutManager = new CanStopLayoutManager(getActivity());
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the shared datalist and this fragment as its click listener, so row
        // taps come back to onItemClick and OnLongItemClick.
        mulAdapter = new GEMulEventHelpAdapter(this, datalist);
        ultimateRecyclerView.setAdapter(mulAdapter);
        ultimateRecyclerView.addOnScrollListener(new AutoLoadScrollListener(ImageLoader.getInstance(), false, true));

        // First load uses the non-refresh task, so it neither relies on nor restores the scroll
        // lock.
        new GetMainEventTask().execute();
        /**
         * Enable default swiperefresh, the swiperefresh could be only enable when this method called.
         */

        enableRefreshGoogleMaterialStyle();
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);
        // Both dialogs need the activity context, so they are built here once the fragment is
        // attached, and before any long press can show them.
        initdialog();
        initdeletedialog();
        return curview;
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = view.getId();
        // Positions at or past the event count are the help rows that follow the events.
        if (position < datalist.size()) {
            GEEvent content = datalist.get(position);
            // The tapped child view decides the screen: the menu icon opens the info screen and
            // the book icon opens the album, and both also receive the whole event.
            if (id == R.id.img_poster_icon_menu) {
                Intent i = new Intent(getActivity(), MyCreateInfoActivity.class);
                i.putExtra("eventId", content.getEventId());
                i.putExtra("eventClass", content);
                startActivity(i);
            } else if (id == R.id.img_poster_icon_book) {
                Intent eventIntent = new Intent(getActivity(), AlbumWebActivity.class);
                eventIntent.putExtra("eventId", content.getEventId());
                eventIntent.putExtra("eventClass", content);
                startActivity(eventIntent);
            } else {
                // Any other view in the row opens the share screen with only the event id.
                Intent eventIntent = new Intent(getActivity(), GEEventShareActivity.class);
                eventIntent.putExtra("eventId", content.getEventId());
                startActivity(eventIntent);
            }
        } else {
            try {
                // The help page index counts from the first row after the events; with 5 events,
                // position 6 gives index 1 and a URL ending in app/androidhelp1.
                int index = position - datalist.size();
                String weburl = GLOBALVALUE.HTTPURL + "app/androidhelp" + index;
                Intent webHelpIntent = new Intent(getActivity(), WebHelpActivity.class);
                webHelpIntent.putExtra("weburl", weburl);
                startActivity(webHelpIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {
        // The dialog depends on ownership and status: an event the user does not host, an event
        // with status -1, or an eStatus of 3 or more gets the delete dialog, and anything else
        // gets the cancel dialog.
        GEEvent item = datalist.get(position);
        delPosition = position;
        // GLOBALVALUE.USERID is a string, so it is parsed to compare with the int host id.
        if (item.getHostId() == Integer.parseInt(GLOBALVALUE.USERID)) {
            if (item.getEventStatus() == -1)
                mMaterialDeleteDialog.show();
            else {
                if (item.geteStatus() < 3)
                    mMaterialDialog.show();
                else
                    mMaterialDeleteDialog.show();
            }
        } else
            mMaterialDeleteDialog.show();
    }

    public void LoadTask() {
        new GetMainEventTask().execute();
    }

    /**
     * Used after an event is created: the list scrolls to the top, the spinner is shown by hand,
     * and the refresh runs so the reloaded list can scroll to the event whose id is stored here.
     */
    public void LoadTask(int createEventId) {
        this.createEventId = createEventId;
        linearLayoutManager.scrollToPosition(0);
        ultimateRecyclerView.mSwipeRefreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    private void enableRefreshGoogleMaterialStyle() {
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created inside onRefresh, which runs on the UI thread, so the
                // task starts there 1000 ms later as AsyncTask needs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new GetMainEventTask(true).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                // Scrolling stops right away, before the delayed task empties the list, and only a
                // refresh task's onPostExecute turns it back on.
                linearLayoutManager.setScrollEnabled(false);
            }
        };
        ultimateRecyclerView.setDefaultOnRefreshListener(refreshListener);
        // Context.getColor exists from API 23; older devices fall back to Resources.getColor.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getActivity().getColor(android.R.color.holo_blue_light), getActivity().getColor(android.R.color.holo_green_light),
                    getActivity().getColor(android.R.color.holo_red_light), getActivity().getColor(android.R.color.holo_orange_light));
        } else {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getActivity().getResources().getColor(android.R.color.holo_blue_light), getActivity().getResources().getColor(android.R.color.holo_green_light),
                    getActivity().getResources().getColor(android.R.color.holo_red_light), getActivity().getResources().getColor(android.R.color.holo_orange_light));
        }
    }

    private void initdialog() {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout
                .simple_list_item_1);

        // Entry order matters: the click handler treats position 0 as the action and position 1 as
        // close.
        arrayAdapter.add(getString(R.string.title_cancel_event));
        arrayAdapter.add(getString(R.string.title_cancel));
        final ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only the first entry starts a task; the second entry, like a tap outside, just
                // closes the dialog.
                switch (position) {
                    case 0:
                        // delPosition is passed now, so the task keeps this row even if another
                        // long press changes the field later.
                        new CancelEventTask(delPosition).execute();
                        break;
                }
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog = new MaterialDialog(getActivity())
                .setContentView(listView);
        mMaterialDialog.setCanceledOnTouchOutside(true);
    }

    private void initdeletedialog() {
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout
                .simple_list_item_1);

        // Same layout as the cancel dialog, but the first entry starts DeleteEventTask.
        arrayAdapter.add(getString(R.string.title_remove_event));
        arrayAdapter.add(getString(R.string.title_cancel));
        final ListView listView = new ListView(getActivity());
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0:
                        new DeleteEventTask(delPosition).execute();
                        break;
                }
                mMaterialDeleteDialog.dismiss();
            }
        });
        mMaterialDeleteDialog = new MaterialDialog(getActivity())
                .setContentView(listView);
        mMaterialDeleteDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Asks the server to drop the event at a given row and, on success, removes that row from the
     * shared list.
     */
    private class DeleteEventTask extends AsyncTask<String, String, String> {
        private int position;

        public DeleteEventTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                // The event id is read from datalist when the background step runs, so the row
                // must still be at this position.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL
                                + "app/cancelevent"
                        , new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID)
                        , new OkHttpClientManager.Param("eventId", "" + datalist.get(position).getEventId()));
            } catch (IOException e) {
                e.printStackTrace();
                // "error" is not JSON, so the JSONObject parse in onPostExecute throws and the
                // network toast is shown.
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Stops here when the fragment has been detached, because the toast and adapter calls
            // need the activity.
            if (getActivity() == null) return;
            try {
                JSONObject resjson = new JSONObject(response);
                int resflag = resjson.getInt("responseStatus");
                // 88 is the status the server sends on success; any other value only shows the
                // toast.
                if (resflag == 88) {
                    datalist.remove(position);
                    // With more than two events left, the single removal is animated; otherwise
                    // the poster position is set to the new count plus one and the whole list is
                    // redrawn. For example, removing one of three events leaves two, so
                    // updatePosterPosition(3) is called.
                    if (datalist.size() > 2)
                        mulAdapter.notifyItemRemoved(position);
                    else {
                        mulAdapter.updatePosterPosition(datalist.size() + 1);
                        mulAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to change an event's status and, on success, marks the row with status -1 in
     * place instead of removing it.
     */
    private class CancelEventTask extends AsyncTask<String, String, String> {

        private int position;

        public CancelEventTask(int position) {
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL
                                + "app/removeevent"
                        , new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID)
                        , new OkHttpClientManager.Param("eventId", "" + datalist.get(position).getEventId()));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (getActivity() == null) return;
            try {
                JSONObject resjson = new JSONObject(response);
                int resflag = resjson.getInt("responseStatus");
                if (resflag == 88) {
                    // Status -1 makes OnLongItemClick offer the delete dialog for this row from
                    // now on.
                    datalist.get(position).setEventStatus(-1);
                    mulAdapter.notifyItemChanged(position);
                } else {
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reloads the whole event list; the refresh flag controls whether scrolling is turned back on
     * at the end.
     */
    private class GetMainEventTask extends MyGlobalTask {
        int targetEventId = 0;
        int turnPosition = 0;
        boolean isRefresh = false;

        public GetMainEventTask() {
        }

        public GetMainEventTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list shared with the adapter is emptied here, before the request, and the adapter
            // is told. It stays empty until onPostExecute refills it and notifies the adapter.
            datalist.clear();
            mulAdapter.notifyDataSetChanged();
            if (isRefresh) {
            }
            // Copies the pending target here, so a LoadTask(int) call that comes later does not
            // change the target of this run.
            targetEventId = createEventId;
        }

        @Override
        protected String doInBackground(String... params) {
            // When checkCount() returns true, the empty reply fails JSON parsing in onPostExecute,
            // so the spinner stops and the network toast is shown.
            if (checkCount()) {
                return "";
            }
            try {
                // The reply must be an object with responseStatus and a datas array, unlike the
                // plain array that MainFragment parses.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getalleventdata"+"/new2"
                        , new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (getActivity() == null) return;
            if (isRefresh) {
                // Undoes the lock set in onRefresh; a non-refresh load never set it.
                linearLayoutManager.setScrollEnabled(true);
            }
            // The spinner stops before parsing, so it also stops on failure.
            ultimateRecyclerView.setRefreshing(false);
            try {
                JSONObject jsonObject = new JSONObject(response);
                int resStatus = jsonObject.getInt("responseStatus");
                if (resStatus == 88) {
                    JSONArray resjson = jsonObject.getJSONArray("datas");
                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject item = resjson.getJSONObject(i);
                        // The poster path is joined to the server base URL; any missing key throws
                        // JSONException and the toast is shown.
                        GEEvent ge = new GEEvent(item.getInt("eventId"), item.getInt("eventType"), item.getInt("eventStatus"), item.getInt("hostId"), item.getString("eventName"), GLOBALVALUE.HTTPURL
                                + item.getString("eventPoster"), item.getString("eventIntro"), item.getString("eventStartDate"), item.getString("eventEndDate"), item.getInt("isPrivateEvent"));
                        ge.seteStatus(item.getInt("eStatus"));
                        ge.setHostName(item.getString("userName"));
                        ge.setHostLogo(item.getString("logoPath"));
                        ge.setEventLocation(item.getString("eventLocation"));
                        // turnPosition becomes the index the event gets in the list; if the target
                        // is fourth in the reply, turnPosition is 3.
                        if (targetEventId == item.getInt("eventId"))
                            turnPosition = datalist.size();
                        datalist.add(ge);
                    }
                    // Cleared only on success, so a failed load keeps the target for the next
                    // load.
                    createEventId = 0;
                    // The adapter gets the event count plus one, the same value DeleteEventTask
                    // passes after a removal.
                    mulAdapter.updatePosterPosition(datalist.size() + 1);
                    mulAdapter.notifyDataSetChanged();
                    ultimateRecyclerView.setVisibility(View.VISIBLE);
                    // No scroll for index 0, which the top already shows, or for lists of three
                    // events or fewer. With six events and a target at index 4, the view scrolls
                    // to row 4.
                    if (turnPosition != 0 && datalist.size() > 3)
                        ultimateRecyclerView.scrollVerticallyToPosition(turnPosition);
                } else {
                    Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }
}
