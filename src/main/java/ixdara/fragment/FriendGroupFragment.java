/*
 * Lists the user's friends under their friend groups on the invite screen and lets the user tick
 * friends to invite. The view is built once in onCreate and returned from onCreateView, and
 * onStart rebuilds the data from FriendDB. The rows form one flat list: a header for friends with
 * group id "0" and those friends, then a header for each stored group followed by its members.
 * Ticks are preset from the host's idlist, blocked by hasinvitelist, and reported through
 * InviteChangeListener.
 */
package ixdara.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnevel.ixdara.eventbook.InviteEBFriendActivity;
import com.melnevel.ixdara.eventbook.R;

import friendlist.EBFriendGroupFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import mydb.FriendDB;

import ixdara.myclass.EBFriend;
import ixdara.myclass.EBGroupFriend;
import ixdara.myclass.InviteChangeListener;

public class FriendGroupFragment extends Fragment {

    private View curview;
    private ListView listView;
    private InviteChangeListener mListener;
    /**
     * datalist holds every row, headers and friends, in display order; taglist holds only the
     * header rows and is passed to the adapter alongside it.
     */
    private List<EBGroupFriend> datalist,taglist;
    private EBFriendGroupFragmentAdapter adapter;


    public FriendGroupFragment() {
        // Required empty public constructor
    }

    public static FriendGroupFragment newInstance() {
        return new FriendGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }

    @Override
    public void onStart() {
        super.onStart();
        initdata();
    }


    private void initview(){
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        curview = inflater.inflate(R.layout.fragment_friend_group, (ViewGroup) getActivity().findViewById(R.id.fragment_si), false);

        listView = (ListView) curview.findViewById(R.id.listview_friendgroup_fragment);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // EBGroupFriend is a subtype of EBFriend, so any row can be read this way; the
                // position indexes datalist directly, with no header offset.
                EBFriend mf = datalist.get(position);
                // Friends already invited are flagged hasselect in initdata, and clicks on them
                // change nothing.
                if (!mf.getHasselect()) {
                    Boolean curcheck = !mf.getIsselect();
                    datalist.get(position).setIsselect(curcheck);
                    if (curcheck) {
                        view.setBackgroundResource(R.color.isselect);
                        mListener.AddInvite(mf.getUserId(), mf.getName());
                    }else {
                        view.setBackgroundResource(R.color.bg_normal);
                        mListener.RemoveInvite(mf.getUserId(), mf.getName());

                    }
                }
            }
        });
    }

    private void initdata(){
        FriendDB fdb = new FriendDB(getActivity());

        datalist = new ArrayList<EBGroupFriend>();
        taglist = new ArrayList<EBGroupFriend>();

        // The group-"0" section always comes first, even when it has no members.
        datalist.add(new EBGroupFriend("未分組"));
        taglist.add(new EBGroupFriend("未分組"));
        Cursor fczero = fdb.SelectFriendByGroup("0");
        fczero.moveToFirst();
        while(!fczero.isAfterLast()){
            // The column order matches the one used for EBFriend in the letter-sorted list.
            EBGroupFriend mf = new EBGroupFriend(fczero.getInt(0),fczero.getString(1),fczero.getInt(2),fczero.getString(5),fczero.getString(3),fczero.getString(4));
            datalist.add(mf);
            fczero.moveToNext();
        }
        fczero.close();
        Cursor fc = fdb.SelectFGroup();
        fc.moveToFirst();
        while(!fc.isAfterLast()){
        // Column 1 of a group row is its name and column 0 its id; the id, turned into text,
        // selects that group's members.
        String fgname = fc.getString(1);
        datalist.add(new EBGroupFriend(fgname));
        taglist.add(new EBGroupFriend(fgname));
        int fgid= fc.getInt(0);
        Cursor fgfc = fdb.SelectFriendByGroup(fgid+"");
        fgfc.moveToFirst();
            while(!fgfc.isAfterLast()){
                EBGroupFriend mf = new EBGroupFriend(fgfc.getInt(0),fgfc.getString(1),fgfc.getInt(2),fgfc.getString(5),fgfc.getString(3),fgfc.getString(4));
                datalist.add(mf);
                fgfc.moveToNext();
            }
        // Each member cursor is closed before the next group is read, so only the group cursor
        // stays open across the loop.
        fgfc.close();
        fc.moveToNext();
        }
        fc.close();
        fdb.close();

        // Flags come from the host: idlist marks picked friends and hasinvitelist friends already
        // invited; header rows are checked too.
        for(int i=0;i<datalist.size();i++){
            if (((InviteEBFriendActivity)getActivity()).idlist.contains(datalist.get(i).getUserId())) {
                datalist.get(i).setIsselect(true);
            }
            if(((InviteEBFriendActivity)getActivity()).hasinvitelist.contains(datalist.get(i).getUserId())){
                datalist.get(i).setHasselect(true);
            }
        }

        adapter = new EBFriendGroupFragmentAdapter(getActivity(),datalist,taglist);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return curview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement InviteChangeListener; otherwise attaching fails with the
            // exception below.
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

}
