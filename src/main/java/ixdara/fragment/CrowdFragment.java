/*
 * Lists the crowds the current user manages and lets a tap open that crowd's details in the host
 * activity. The view is built in onCreate rather than onCreateView, which only returns it.
 * onCreate also starts a background request whose reply fills datalist and installs a new
 * CrowdAdapter. Item clicks read datalist by position, so they rely on that reply having filled
 * the list.
 */
package ixdara.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.InviteEBFriendActivity;
import com.melnevel.ixdara.eventbook.R;

import friendlist.CrowdAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MCrowd;
import ixdara.myclass.OkHttpClientManager;

public class CrowdFragment extends Fragment {
    private View curview;
    private ListView mycrowdlist;
    private List<MCrowd> datalist;
    private CrowdAdapter cada;

    public CrowdFragment() {
        // Required empty public constructor
    }

    public static CrowdFragment newInstance() {
        return new CrowdFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initdata();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return curview;
    }

    private void initview() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Uses the activity's inflater, with the fragment_si container supplying only layout
        // parameters. getActivity is already non-null here, because onCreate runs after the
        // fragment is attached.
        curview = inflater.inflate(R.layout.fragment_crowd, (ViewGroup) getActivity().findViewById(R.id.fragment_si), false);
        mycrowdlist = (ListView) curview.findViewById(R.id.fcrowdlist);

        // A tap passes the crowd id as a String to the host, which must be InviteEBFriendActivity
        // or the cast fails.
        mycrowdlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((InviteEBFriendActivity) getActivity()).TurnToCrowdInfoFragment("" + datalist.get(position).getId());
            }
        });

    }

    private void initdata() {
        datalist = new ArrayList<>();

        new GetMyCrowdTask().execute();
    }

    private class GetMyCrowdTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            datalist.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                // Posts userId to the getmymanagecrowd endpoint. Any exception becomes the string
                // "error", so a reply body equal to "error" is handled as a failure too.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "getmymanagecrowd", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (Exception e) {
                result = "error";
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The task can finish after the fragment has left its activity; returning here skips
            // both the Toast and the adapter, which need a context.
            if (getActivity() == null) return;
            if (!s.equals("error")) {
                try {
                    JSONObject resjson = new JSONObject(s);
                    // The reply holds three parallel arrays read by the same index, and crowdid
                    // sets the count. For example, ids [5, 8] with two names and two infos give
                    // two MCrowd entries. A shorter name or info array throws JSONException,
                    // leaving no adapter set.
                    JSONArray crowdid = resjson.getJSONArray("crowdid");
                    JSONArray crowdname = resjson.getJSONArray("crowdname");
                    JSONArray crowdinfo = resjson.getJSONArray("crowdinfo");
                    for (int i = 0; i < crowdid.length(); i++) {
                        datalist.add(new MCrowd(crowdid.getInt(i), crowdname.getString(i), crowdinfo.getString(i)));
                    }
                    cada = new CrowdAdapter(getActivity(), datalist);
                    mycrowdlist.setAdapter(cada);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(getActivity(), "發生了錯誤！", Toast.LENGTH_LONG).show();
            super.onPostExecute(s);
        }
    }
}
