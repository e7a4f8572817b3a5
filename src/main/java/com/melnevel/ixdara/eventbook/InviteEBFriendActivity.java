/*
 * Lets the user pick friends to invite to an event and posts the picks to the server. Each onStart
 * resets the selection lists, marks the user's own id as already invited, and runs
 * GetHasInviteFriendTask, which fetches who is already invited, refreshes the local friend table,
 * and only then builds the list fragments and shows the first. Picks arrive through AddInvite and
 * RemoveInvite, which update idlist and namelist and rewrite the text box, while the TurnTo
 * methods swap the shown list. The OK button sends idlist through InviteFriendTask.
 */
package com.melnevel.ixdara.eventbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ixdara.fragment.CrowdFragment;
import ixdara.fragment.CrowdInfoFragment;
import ixdara.fragment.FriendFragment;
import ixdara.fragment.FriendGroupFragment;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.InviteChangeListener;
import ixdara.myclass.OkHttpClientManager;
import mydb.FriendDB;

public class InviteEBFriendActivity extends AppCompatActivity implements InviteChangeListener{
    private Toolbar mytoolbar;
    private FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    private FriendFragment ff;
    private FriendGroupFragment fg;
    private CrowdFragment cf;

    private Button btok;
    private Button btcancel;
    private EditText etsel;
    /**
     * Ids and names picked on this visit; idlist is what InviteFriendTask sends, and namelist only
     * feeds the text box.
     */
    public List<Integer> idlist;
    public List<String> namelist;
    /**
     * People already invited, filled by GetHasInviteFriendTask; initdata seeds it with the user's
     * own id, which has no matching entry in hasinvitenamelist.
     */
    public List<Integer> hasinvitelist;
    public List<String> hasinvitenamelist;
    private int eid;
    /**
     * Comma-separated names of those already invited; null until GetHasInviteFriendTask succeeds,
     * and the prefix of every rewrite of the text box.
     */
    public String hasinvitenames;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_ebfriend);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running initdata here rather than in onCreate means each return to the screen drops
        // unsent picks and fetches again.
        initdata();
    }

    private void initview(){
        mytoolbar= (Toolbar) findViewById(R.id.include);
        mytoolbar.setTitle("EventBook");
        mytoolbar.setSubtitle("邀請好友");
        btok= (Button) findViewById(R.id.bt_siok);
        btcancel= (Button) findViewById(R.id.bt_sicancel);
        etsel= (EditText) findViewById(R.id.sicollect);
        btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InviteFriendTask().execute();
            }
        });
        fragmentManager=getSupportFragmentManager();
    }
    private void initdata(){
        idlist=new ArrayList<>();
        namelist=new ArrayList<>();
        hasinvitelist=new ArrayList<>();
        // GLOBALVALUE.USERID must parse as an integer, or this throws.
        hasinvitelist.add(Integer.parseInt(GLOBALVALUE.USERID));
        hasinvitenamelist=new ArrayList<>();
        eid=getIntent().getIntExtra("eid", 0);
        new GetHasInviteFriendTask().execute();
    }

    /**
     * Must run before initfragment or any TurnTo method, since those put ff, fg or cf in the
     * container, and these are null until here.
     */
    private void preinitfragment(){
        ff=FriendFragment.newInstance();
        fg=FriendGroupFragment.newInstance();
        cf=CrowdFragment.newInstance();
    }
    private void initfragment(){
        // No back-stack entry here, so Back from this first list leaves the activity; the TurnTo
        // methods add one, so Back returns to the previous list.
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_si,ff);
        fragmentTransaction.commit();
    }
    public void TurnToGroupFragment(){
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_si,fg);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    public void TurnToCrowdFragment(){
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_si,cf);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    public void TurnToCrowdInfoFragment(String cid){
        CrowdInfoFragment cif=CrowdInfoFragment.newInstance(cid);
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_si,cif);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void AddInvite(int id, String name) {
        idlist.add(new Integer(id));
        namelist.add(name);
        System.out.println("addname--:>"+name);
        String curselect=namelist.toString();
        // Strips the brackets from List.toString: [Bo, Cy] becomes "Bo, Cy", so with
        // hasinvitenames "Ann" the box shows "Ann,Bo, Cy".
        curselect=curselect.substring(1,curselect.length()-1);
        etsel.setText(hasinvitenames+","+curselect);
    }

    @Override
    public void RemoveInvite(int id, String name) {
        // Wrapping id calls remove(Object), which drops the first equal id; remove(int) would drop
        // by position instead, so id 3 would remove the fourth pick.
        idlist.remove(new Integer(id));
        namelist.remove(name);
        System.out.println("removename--:>"+name);
        String curselect=namelist.toString();
        curselect=curselect.substring(1,curselect.length()-1);
        etsel.setText(hasinvitenames+","+curselect);
    }

    private class InviteFriendTask extends AsyncTask<String,Integer,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // idlist [3, 7] is sent as "3, 7", with a space after each comma; with no picks an
            // empty string is sent.
            String invids=idlist.toString();
            invids=invids.substring(1,invids.length()-1);
            String result;
            try {
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "inviteefriend",
                        new OkHttpClientManager.Param("userid", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eid", eid + ""),
                        new OkHttpClientManager.Param("invfriend",invids));
            } catch (Exception e) {
                e.printStackTrace();
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            System.out.println("result---:>"+s);
            // Every reply other than exactly "error" counts as success and closes the screen with
            // result code 1993.
            if(!s.equals("error")){
                setResult(1993);
                finish();
            }
            else {
                Toast.makeText(InviteEBFriendActivity.this,"發生了錯誤！",Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
    private class GetHasInviteFriendTask extends AsyncTask<String,Integer,String>{
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                // If the friend-list refresh below throws, this reply is overwritten with "error"
                // too, so the screen goes on only when both requests succeed.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "geteventinviteapp",
                        new OkHttpClientManager.Param("evid", eid + ""));
                // The friends kept on the device are refreshed before the friend lists read them.
                FriendDB fdb = new FriendDB(InviteEBFriendActivity.this);
                fdb.ReplaceFriend(new JSONArray(OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getfriendlist",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID))));
                fdb.close();
            } catch (Exception e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Expects an array of objects with userId and name. A parse failure, including the
                // "error" marker, shows the network error, and no fragment is shown.
                JSONArray resjson=new JSONArray(s);
                JSONObject thisobject;
                for (int i=0;i<resjson.length();i++){
                    thisobject=resjson.getJSONObject(i);
                    // Ids and names are appended in the same order, after the user's own id that
                    // initdata placed first.
                    hasinvitelist.add(thisobject.getInt("userId"));
                    hasinvitenamelist.add(thisobject.getString("name"));
                }
                hasinvitenames=hasinvitenamelist.toString();
                hasinvitenames=hasinvitenames.substring(1,hasinvitenames.length()-1);
                etsel.setText(hasinvitenames);
                // Fragments are created only after a successful parse, so no list is shown until
                // the local friends have been refreshed.
                preinitfragment();
                initfragment();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(InviteEBFriendActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(s);
        }
    }
}
