/*
 * Shows the user's stored friends as an alphabetically indexed list inside the invite screen and
 * lets the user tick friends to invite. The view is inflated once in onCreate and handed back from
 * onCreateView, while onStart reloads the rows from FriendDB each time, groups them by the first
 * letter of each name's spelling, and puts two navigation rows on top. Selection state comes from
 * the host InviteEBFriendActivity's idlist and hasinvitelist. Each tick or untick is reported to
 * the host through InviteChangeListener, which onAttach requires the host to implement.
 */
package ixdara.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.InviteEBFriendActivity;
import com.melnevel.ixdara.eventbook.R;

import friendlist.CharacterParser;
import friendlist.EBFriendComparator;
import friendlist.EBFriendSortFragmentAdapter;
import friendlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mydb.FriendDB;

import ixdara.myclass.EBFriend;
import ixdara.myclass.InviteChangeListener;

public class FriendFragment extends Fragment {

    /**
     * Host activity, set in onAttach and cleared in onDetach; the item click handler reports
     * invite changes to it.
     */
    private InviteChangeListener mListener;
    private View curview;
    private EBFriendSortFragmentAdapter myada;
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;
    /**
     * Rows shown by the adapter: index 0 and 1 are the navigation rows and friends follow from
     * index 2.
     */
    private List<EBFriend> datalist;
    private EBFriendComparator mfc;
    private CharacterParser characterParser;

    public FriendFragment() {
        // Required empty public constructor
    }

    public static FriendFragment newInstance() {
        return new FriendFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here rather than in onCreateView; the fragment is already attached, so
        // getActivity() is available.
        initview();

    }


    @Override
    public void onStart() {
        super.onStart();
        initdata();
    }

    private void initview() {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // The parent is only used for layout parameters because attachToRoot is false; the view is
        // returned later by onCreateView.
        curview = inflater.inflate(R.layout.fragment_friend, (ViewGroup) getActivity().findViewById(R.id.fragment_si), false);
        characterParser = CharacterParser.getInstance();
        sortListView = (ListView) curview.findViewById(R.id.fmyfriendlist);
        dialog = (TextView) curview.findViewById(R.id.fchardialog);
        sideBar = (SideBar) curview.findViewById(R.id.fcharsidebar);
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = myada.getPositionForSection(s.charAt(0));
                // -1 means no friend's sort letter matches the touched letter, so the list is left
                // where it is.
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Rows 0 and 1 are the navigation rows added in initdata, so only higher positions
                // are friends.
                if(position>1) {
                    EBFriend mf = datalist.get(position);
                    // Friends found in hasinvitelist are flagged hasselect in initdata, and clicks
                    // on them change nothing.
                    if (!mf.getHasselect()) {
                        Boolean curcheck = !mf.getIsselect();
                        datalist.get(position).setIsselect(curcheck);
                        // The background colour and the host's invite list change together, so the
                        // row shows whether the friend is currently picked.
                        if (curcheck) {
                            view.setBackgroundResource(R.color.isselect);
                            mListener.AddInvite(mf.getUserId(), mf.getName());
                        }else {
                            view.setBackgroundResource(R.color.bg_normal);
                            mListener.RemoveInvite(mf.getUserId(), mf.getName());
                        }
                    }
                }else{
                    // Row 0 opens the friend-group view and row 1 the crowd view in the host
                    // activity.
                    switch (position){
                        case 0:
                            ((InviteEBFriendActivity)getActivity()).TurnToGroupFragment();
                            break;
                        case 1:
                            ((InviteEBFriendActivity)getActivity()).TurnToCrowdFragment();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated in initview, so every call gives the same view.
        return curview;
    }

    private void initdata() {
        // Rebuilt on every start, so the selection flags follow the host's current idlist and
        // hasinvitelist.
        datalist = new ArrayList<EBFriend>();
        mfc = new EBFriendComparator();
        FriendDB fdb = new FriendDB(getActivity());
        Cursor fc = fdb.SelectFriend();
        fc.moveToFirst();
        while (!fc.isAfterLast()) {
            // The cursor columns are read in the order 0, 1, 2, 5, 3, 4 to match the EBFriend
            // constructor's arguments.
            EBFriend mf = new EBFriend(fc.getInt(0), fc.getString(1), fc.getInt(2), fc.getString(5), fc.getString(3), fc.getString(4));
            System.out.println("userID-->" + mf.getUserId());
            String pinyin = characterParser.getSpelling(fc.getString(1));
            // Example: a spelling that begins with "z" gives "Z"; one that begins with a digit or
            // symbol fails the [A-Z] test and goes under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                mf.setSortLetters(sortString.toUpperCase());
            } else {
                mf.setSortLetters("#");
            }
            datalist.add(mf);


            fc.moveToNext();
        }
        fc.close();
        fdb.close();
        // Example with sorted friends [A, B]: reversing gives [B, A], the two adds give [B, A,
        // first label, second label], and reversing again gives [second label, first label, A, B],
        // so the label added last is at index 0.
        Collections.sort(datalist, mfc);
        Collections.reverse(datalist);
        datalist.add(new EBFriend("好友群組"));
        datalist.add(new EBFriend("好友分組"));
        Collections.reverse(datalist);

        // idlist marks friends currently picked and hasinvitelist marks friends already invited;
        // both are read from the host activity.
        for(int i=0;i<datalist.size();i++){
            if (((InviteEBFriendActivity)getActivity()).idlist.contains(datalist.get(i).getUserId())) {
                datalist.get(i).setIsselect(true);
            }
            if(((InviteEBFriendActivity)getActivity()).hasinvitelist.contains(datalist.get(i).getUserId())){
                datalist.get(i).setHasselect(true);
            }
        }

        myada = new EBFriendSortFragmentAdapter(getActivity(), datalist);
        sortListView.setAdapter(myada);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Attaching fails at once with a descriptive exception if the host does not implement
            // InviteChangeListener.
            mListener = (InviteChangeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement InviteChangeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
