/*
 * Fetches the events the current user has been invited to, shows them in a RecyclerView and opens
 * an event's detail screen when one is tapped. onCreateView sets up the list with an empty
 * adapter, and onStart runs GetInviteEventTask each time the fragment starts. The task clears the
 * old rows on the main thread and posts the user id to the server in the background. It then
 * parses the JSON array into datalist, binds a new adapter to it and switches between the list and
 * a no-message text. It also tells the host GEMessageActivity whether tab 0 has entries.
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
import android.widget.TextView;
import android.widget.Toast;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;
import com.melnevel.ixdara.eventbook.GEMessageActivity;
import com.melnevel.ixdara.eventbook.InviteMeInfoActivity;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEInviteEventAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.CustomItemAnimator;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class GEEventInviteFragment extends Fragment implements MyItemClickListener {
    private RecyclerView rv_eventinvite;
    private GEInviteEventAdapter adapter;
    private LinearLayoutManager mylinermanager;
    private View curview;
    /**
     * Response text, written by doInBackground and parsed in onPostExecute; "error" marks a failed
     * request.
     */
    private String result;
    /**
     * Rows from the last load; onItemClick indexes it by position, so it must be the list the
     * adapter shows.
     */
    private List<GEEventInvite> datalist;
    private TextView tvWarn;
    public GEEventInviteFragment() {
        // Required empty public constructor
    }

    public static GEEventInviteFragment newInstance() {
        return new GEEventInviteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        curview = inflater.inflate(R.layout.fragment_geevent_invite,container,false);
        rv_eventinvite = (RecyclerView) curview.findViewById(R.id.rv_fragment_geeventinvite);
        rv_eventinvite.setHasFixedSize(true);
        mylinermanager = new LinearLayoutManager(getActivity());
        rv_eventinvite.setLayoutManager(mylinermanager);

        rv_eventinvite.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Starts empty; the first adapter gets its own empty list, and datalist only becomes the
        // adapter's list after a load that returns items.
        datalist = new ArrayList<>();
        rv_eventinvite.setItemAnimator(new CustomItemAnimator());

        adapter = new GEInviteEventAdapter(new ArrayList<GEEventInvite>(), this,getActivity());
        rv_eventinvite.setAdapter(adapter);

        // Text shown instead of the list when the server returns no invitations.
        tvWarn = (TextView) curview.findViewById(R.id.tv_msgevent_nomessage);


        return  curview;
    }
    @Override
    public void onStart() {
        super.onStart();
        // A new task runs on each start, so coming back to this screen fetches the invitations
        // again.
        new GetInviteEventTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onItemClick(View view, int position) {
        Intent inviteIntent = new Intent(getActivity(), InviteMeInfoActivity.class);
        // The event id is passed as text under the "eventId" extra.
        inviteIntent.putExtra("eventId",""+datalist.get(position).getEventId());
        startActivity(inviteIntent);

    }

    @Override
    public void OnLongItemClick(View view, int position) {
    }

    private class GetInviteEventTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so a reload does not duplicate entries. After
            // a first load datalist is the adapter's list, so the adapter is cleared and told too.
            adapter.clearContent();
            datalist.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on the background thread; any exception is printed and turned into the
                // "error" marker.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getinviteeventdata", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The fragment may have been detached while the request ran; without an activity, the
            // toast and the casts to the host below would fail.
            if (getActivity() == null) return;
            if (!s.equals("error")) {
                try {
                    // result and s hold the same string here.
                    JSONArray resjson = new JSONArray(result);
                    for (int i = 0; i < resjson.length(); i++) {
                        JSONObject item = resjson.getJSONObject(i);
                        // The poster path is prefixed with GLOBALVALUE.HTTPURL to form its full
                        // address; logoPath goes both to the constructor and to setHostLogo.
                        GEEventInvite ge = new GEEventInvite(
                                item.getInt("eventId"), item.getInt("eventType"), item.getInt("eventStatus"),
                                item.getInt("hostId"), item.getString("eventName"), GLOBALVALUE.HTTPURL+item.getString("eventPoster"),
                                item.getString("eventIntro"), item.getString("eventStartDate"), item.getString("eventEndDate"),
                                item.getString("userName"), item.getString("logoPath"), item.getInt("isPrivateEvent"));
                        ge.setEventLocation(item.getString("eventLocation"));
                        ge.setHostLogo(item.getString("logoPath"));
                        datalist.add(ge);

                    }

                    if(datalist.size()>0){
                        // The new adapter is bound to datalist, so the rows shown and the
                        // positions onItemClick reads come from the same list.
                        adapter = new GEInviteEventAdapter(datalist, GEEventInviteFragment.this ,getActivity() );
                        rv_eventinvite.setAdapter(adapter);
                        tvWarn.setVisibility(View.GONE);
                        rv_eventinvite.setVisibility(View.VISIBLE);
                        ((GEMessageActivity)getActivity()).setUnreadTab(0);
                    }else{
                        // An empty array shows the warning text and tells the host that tab 0 has
                        // nothing unread.
                        tvWarn.setVisibility(View.VISIBLE);
                        rv_eventinvite.setVisibility(View.GONE);
                        ((GEMessageActivity)getActivity()).setNounreadTab(0);
                    }
                } catch (JSONException e) {
                    // On malformed JSON no adapter is bound to the rows parsed so far, and both
                    // views keep their earlier visibility.
                    e.printStackTrace();
                }
            } else {
                // Shown only when the request itself failed.
                Toast.makeText(getActivity(), "發生了錯誤！",Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(s);
        }
    }

}
