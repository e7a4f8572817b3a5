package ixdara.fragment;

import android.content.Context;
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

import friendlist.EBCrowdInfoFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EBFriend;
import ixdara.myclass.InviteChangeListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * 顯示群成員列表，點擊成員可選擇或取消邀請
 */
public class CrowdInfoFragment extends Fragment {
    /**
     * Shows one crowd's members so they can be picked for or dropped from the invite list that the
     * host keeps.
     */
    private String Crowdid;
    private View curview;
    private List<EBFriend> datalist;
    private ListView listView;
    private EBCrowdInfoFragmentAdapter cinfoada;

    private InviteChangeListener mListener;

    public CrowdInfoFragment() {
        // Required empty public constructor
    }

    public static CrowdInfoFragment newInstance(String cid) {
        CrowdInfoFragment fragment = new CrowdInfoFragment();
        fragment.setCrowdid(cid);
        return fragment;
    }

    private void setCrowdid(String cid) {
        Crowdid = cid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return curview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so membership and selection marks are re-read from
        // the host every time it becomes visible.
        initdata();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement InviteChangeListener. Attaching to anything else fails here
            // instead of at the first click.
            mListener = (InviteChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initview() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        curview = inflater.inflate(R.layout.fragment_crowd_info, (ViewGroup) getActivity().findViewById(R.id.fragment_si), false);
        listView = (ListView) curview.findViewById(R.id.fmcilistview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EBFriend mContent = datalist.get(position);
                // Members already invited, marked by hasselect, ignore clicks. Everyone else
                // toggles isselect, and the host gets a matching AddInvite or RemoveInvite.
                if(!mContent.getHasselect()) {
                    Boolean curcheck = !mContent.getIsselect();
                    mContent.setIsselect(curcheck);
                    if (curcheck) {
                        // The row is recoloured directly so the change shows without rebinding the
                        // adapter.
                        view.setBackgroundResource(R.color.isselect);
                        mListener.AddInvite(mContent.getUserId(), mContent.getName());
                    } else {
                        view.setBackgroundResource(R.color.bg_normal);
                        mListener.RemoveInvite(mContent.getUserId(), mContent.getName());
                    }
                }
            }
        });
    }
    private void initdata(){
        // A fresh list on every start. The click listener reads the field at click time, so it
        // always sees the current list.
        datalist = new ArrayList<EBFriend>();

        new GetCrowdFriendTask().execute();
    }

    private class GetCrowdFriendTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            datalist.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getcrowdmember",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID), new OkHttpClientManager.Param("crowdId", Crowdid));
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if(!s.equals("error")){
                try {
                    JSONObject resjson = new JSONObject(s);
                    // The expected shape is {"datas":[{"userId","userName","logoPath"}, ...]}. A
                    // missing key throws JSONException, and then no adapter is set.
                    JSONArray memberarr = resjson.getJSONArray("datas");
                    for(int i=0;i<memberarr.length();i++){
                        JSONObject member = memberarr.getJSONObject(i);
                        datalist.add(
                                new EBFriend(
                                        member.getInt("userId"),
                                        member.getString("userName"),
                                        member.getString("logoPath")
                                )
                        );
                    }
                    // Restores marks from the host's lists: ids in idlist show as selected, and
                    // ids in hasinvitelist as already invited. The host must be
                    // InviteEBFriendActivity.
                    for(int i=0;i<datalist.size();i++){
                        if(((InviteEBFriendActivity)getActivity()).idlist.contains(datalist.get(i).getUserId()))
                            datalist.get(i).setIsselect(true);
                        if(((InviteEBFriendActivity)getActivity()).hasinvitelist.contains(datalist.get(i).getUserId()))
                            datalist.get(i).setHasselect(true);
                    }
                    cinfoada = new EBCrowdInfoFragmentAdapter(getActivity(), datalist);
                    listView.setAdapter(cinfoada);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                Toast.makeText(getActivity(), "發生了錯誤！", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

}
