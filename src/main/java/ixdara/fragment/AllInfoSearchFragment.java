/*
 * Shows one combined search result screen with four stacked lists: users, events, crowds and the
 * user's own events. Each list's item adapter is wrapped in a header-and-footer adapter.
 * onCreateView inflates the layout, builds each item adapter over a backing list field, adds a
 * titled header and a "more" footer, and wires item clicks to detail activities. The host later
 * pushes results through updateSearch, which refills the backing lists, shows or hides each
 * section, and swaps the whole scroll area for a hint text when nothing matched. updateSearch
 * therefore needs onCreateView to have run first.
 */
package ixdara.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.CrowdMemberListActivity;
import com.melnevel.ixdara.eventbook.GEEventShareActivity;
import com.melnevel.ixdara.eventbook.InviteMeInfoActivity;
import com.melnevel.ixdara.eventbook.R;
import com.melnevel.ixdara.eventbook.SearchAllinfoActivity;
import com.melnevel.ixdara.eventbook.UserShareActivity;

import java.util.ArrayList;
import java.util.List;

import ixdara.geAdapter.GESearchCrowdAdapter;
import ixdara.geAdapter.GESearchEventAdapter;
import ixdara.geAdapter.GESearchMyeventAdapter;
import ixdara.geAdapter.GESearchUserAdapter;
import ixdara.geclass.SearchHeaderViewRecyclerAdapter;
import ixdara.myclass.GECrowd;
import ixdara.myclass.GEEvent;
import ixdara.myclass.GEUser;
import ixdara.myclass.MyItemClickListener;

/**
 * 整合搜索的fragment
 */
public class AllInfoSearchFragment extends Fragment {
    /**
     * Backing lists for the four sections. They are created in onCreate and afterwards only
     * refilled in place, so each field keeps the object that was handed to its item adapter in
     * onCreateView.
     */
    private List<GEUser> userList;
    private List<GEEvent> eventList;
    private List<GECrowd> crowdList;
    private List<GEEvent> myeventList;
    RecyclerView rvUser, rvEvent, rvCrowd, rvMyevent;
    LinearLayoutManager linearLayoutManager1, linearLayoutManager2,
            linearLayoutManager3, linearLayoutManager4;
    /**
     * Wrappers that put one header and one footer around each section's item adapter. updateSearch
     * notifies these wrappers, not the inner adapters.
     */
    private SearchHeaderViewRecyclerAdapter headUserAdapter, headEventAdapter, headCrowdAdapter, headMyeventAdapter;
    TextView tvHint;
    /**
     * Holds all four sections. It is hidden, and tvHint shown instead, when a search returns
     * nothing at all.
     */
    private ScrollView scrollView;
    View curView;

    public AllInfoSearchFragment() {
        // Required empty public constructor
    }

    public static AllInfoSearchFragment newInstance(){
        return new AllInfoSearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lists are created here, before onCreateView passes them to the adapters, so they
        // exist even before any search result arrives.
        userList = new ArrayList<>();
        eventList = new ArrayList<>();
        crowdList = new ArrayList<>();
        myeventList = new ArrayList<>();
    }

    /**
     * Replaces the shown results with the four given lists; none may be null, since size is read
     * on each. A non-empty list replaces its section's contents and shows the section. An empty
     * one only hides the section and leaves the previous items in the backing list. Example: sizes
     * 0, 2, 0, 0 for users, events, crowds and my events show only the event section; the total 2
     * is not zero, so the scroll view is shown and the hint hidden.
     */
    public void updateSearch(List<GEUser> userList_, List<GEEvent> eventList_, List<GECrowd> crowdList_, List<GEEvent> myeventList_){
        if(userList_.size() > 0){
            // Uses clear and addAll rather than assignment, so the field still holds the object
            // that was passed to the item adapter.
            userList.clear();
            userList.addAll(userList_);
            headUserAdapter.notifyDataSetChanged();
            rvUser.setVisibility(View.VISIBLE);
        }else
            rvUser.setVisibility(View.GONE);

        if(eventList_.size() > 0){
            eventList.clear();
            eventList.addAll(eventList_);
            headEventAdapter.notifyDataSetChanged();
            rvEvent.setVisibility(View.VISIBLE);
        }else
            rvEvent.setVisibility(View.GONE);

        if(crowdList_.size() > 0){
            crowdList.clear();
            crowdList.addAll(crowdList_);
            headCrowdAdapter.notifyDataSetChanged();
            rvCrowd.setVisibility(View.VISIBLE);
        }else
            rvCrowd.setVisibility(View.GONE);

        // myevent的rv
        if(myeventList_.size() > 0){
            myeventList.clear();
            myeventList.addAll(myeventList_);
            System.out.println("jieding--:>size"+myeventList_.size());
            headMyeventAdapter.notifyDataSetChanged();
            rvMyevent.setVisibility(View.VISIBLE);
        }else
            rvMyevent.setVisibility(View.GONE);

        // The sum of the incoming sizes, not of the backing lists, decides between the hint and
        // the results.
        if(crowdList_.size() + eventList_.size() + userList_.size() + myeventList_.size() == 0){
            tvHint.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }else{
            scrollView.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. The container only supplies layout parameters, and the
        // fragment manager adds the returned view.
        curView = inflater.inflate(R.layout.fragment_all_info_search, container, false);
        rvUser = (RecyclerView) curView.findViewById(R.id.rv_allinfo_user);
        rvEvent = (RecyclerView) curView.findViewById(R.id.rv_allinfo_event);
        rvCrowd = (RecyclerView) curView.findViewById(R.id.rv_allinfo_crowd);
        rvMyevent = (RecyclerView) curView.findViewById(R.id.rv_allinfo_myevent);
        scrollView = (ScrollView) curView.findViewById(R.id.scroll_searchinfo);
        tvHint = (TextView) curView.findViewById(R.id.tv_searchall_hint);

        // Each RecyclerView gets its own layout manager, because a single LinearLayoutManager
        // cannot be attached to two RecyclerViews.
        linearLayoutManager1 = new LinearLayoutManager(getActivity());
        linearLayoutManager2 = new LinearLayoutManager(getActivity());
        linearLayoutManager3 = new LinearLayoutManager(getActivity());
        linearLayoutManager4 = new LinearLayoutManager(getActivity());

        //user
        rvUser.setLayoutManager(linearLayoutManager1);
        headUserAdapter = new SearchHeaderViewRecyclerAdapter(new GESearchUserAdapter(userList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent userShareIntent = new Intent(getActivity(), UserShareActivity.class);
                // The click position counts the one header view added ahead of the items, so one
                // is subtracted to index userList. The chosen user's id goes to UserShareActivity
                // as searchUserId.
                userShareIntent.putExtra("searchUserId", userList.get(position - 1).getUserId());
                startActivity(userShareIntent);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        }));
        // All four sections share the same header and footer layouts; only the text set on them
        // differs.
        View headuserview = inflater.inflate(R.layout.item_search_header, rvUser, false);
        TextView tvHead = (TextView) headuserview.findViewById(R.id.tv_search_header);
        tvHead.setText(R.string.title_user_account);
        headUserAdapter.addHeaderView(headuserview);
        View footuserview = inflater.inflate(R.layout.item_search_footer, rvUser, false);
        TextView tvFoot = (TextView) footuserview.findViewById(R.id.tv_search_footer);
        tvFoot.setText(R.string.title_search_more_account);
        // Clicking the footer asks the host to switch to the full list for this section, with code
        // 1 for users. Events use 2, crowds 3 and my events 4. The cast requires the host to be
        // SearchAllinfoActivity.
        footuserview.findViewById(R.id.ll_footview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchAllinfoActivity)getActivity()).fragmentTrans(1);
            }
        });
        headUserAdapter.addFooterView(footuserview);
        rvUser.setAdapter(headUserAdapter);

        //events
        rvEvent.setLayoutManager(linearLayoutManager2);
        headEventAdapter = new SearchHeaderViewRecyclerAdapter(new GESearchEventAdapter(eventList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same one-header offset as in the user section.
                int curviewposition = position - 1;
                System.out.println("jieding event id"+eventList.get(curviewposition).getEventId());
                Intent inviteIntent = new Intent(
                        getActivity(),
                        InviteMeInfoActivity.class
                );
                // The id goes in as a String through concatenation, together with the whole event.
                inviteIntent.putExtra("eventId", "" + eventList.get(curviewposition).getEventId());
                // Putting the event object itself into the intent requires GEEvent to be
                // Serializable or Parcelable.
                inviteIntent.putExtra("eventClass", eventList.get(curviewposition));
                startActivity(inviteIntent);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        }));
        View headeventview = inflater.inflate(R.layout.item_search_header, rvEvent, false);
        TextView eventtvHead = (TextView) headeventview.findViewById(R.id.tv_search_header);
        eventtvHead.setText(R.string.title_search_event);
        headEventAdapter.addHeaderView(headeventview);
        View footeventview = inflater.inflate(R.layout.item_search_footer, rvEvent, false);
        TextView eventtvFoot = (TextView) footeventview.findViewById(R.id.tv_search_footer);
        eventtvFoot.setText(R.string.title_search_more_event);
        footeventview.findViewById(R.id.ll_footview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchAllinfoActivity)getActivity()).fragmentTrans(2);
            }
        });
        headEventAdapter.addFooterView(footeventview);
        rvEvent.setAdapter(headEventAdapter);

        //crowd
        rvCrowd.setLayoutManager(linearLayoutManager3);
        headCrowdAdapter = new SearchHeaderViewRecyclerAdapter(new GESearchCrowdAdapter(crowdList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Subtracts the same header offset, then sends the crowd's id and name to
                // CrowdMemberListActivity.
                int crowdposition = position - 1;
                Intent crowdIntent = new Intent(
                        getActivity(),
                        CrowdMemberListActivity.class
                );
                crowdIntent.putExtra("crowdId", crowdList.get(crowdposition).getCrowdId());
                crowdIntent.putExtra("crowdName", crowdList.get(crowdposition).getCrowdName());
                // Started for a result with request code 999, unlike the other sections, which
                // start their activities plainly.
                startActivityForResult(crowdIntent, 999);
            }

            @Override
            public void OnLongItemClick(View view, int position) {

            }
        }));
        View headcrowdview = inflater.inflate(R.layout.item_search_header, rvEvent, false);
        TextView crowdtvHead = (TextView) headcrowdview.findViewById(R.id.tv_search_header);
        crowdtvHead.setText(R.string.title_search_crowd);
        headCrowdAdapter.addHeaderView(headcrowdview);
        View footcrowdview = inflater.inflate(R.layout.item_search_footer, rvEvent, false);
        TextView crowdtvFoot = (TextView) footcrowdview.findViewById(R.id.tv_search_footer);
        crowdtvFoot.setText(R.string.title_search_more_crowd);
        footcrowdview.findViewById(R.id.ll_footview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchAllinfoActivity)getActivity()).fragmentTrans(3);
            }
        });
        headCrowdAdapter.addFooterView(footcrowdview);
        rvCrowd.setAdapter(headCrowdAdapter);

        //myevent rv
        rvMyevent.setLayoutManager(linearLayoutManager4);
        headMyeventAdapter = new SearchHeaderViewRecyclerAdapter(new GESearchMyeventAdapter(myeventList, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent eventIntent = new Intent(getActivity(), GEEventShareActivity.class);
                // Own events open GEEventShareActivity with getEventId as returned. The events
                // section instead sends a String id, plus the event object, to
                // InviteMeInfoActivity.
                eventIntent.putExtra("eventId", myeventList.get(position - 1).getEventId());
                startActivity(eventIntent);
            }

            @Override
            public void OnLongItemClick(View view, int position) {}
        }));
        View headmyeventview = inflater.inflate(R.layout.item_search_header, rvMyevent, false);
        TextView tv = (TextView) headmyeventview.findViewById(R.id.tv_search_header);
        tv.setText(R.string.title_myevent);
        headMyeventAdapter.addHeaderView(headmyeventview);
        View footmyeventview = inflater.inflate(R.layout.item_search_footer, rvUser, false);
        TextView tvmyeventFoot = (TextView) footmyeventview.findViewById(R.id.tv_search_footer);
        tvmyeventFoot.setText(R.string.title_search_more_myevent);
        footmyeventview.findViewById(R.id.ll_footview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SearchAllinfoActivity)getActivity()).fragmentTrans(4);
            }
        });
        headMyeventAdapter.addFooterView(footmyeventview);
        rvMyevent.setAdapter(headMyeventAdapter);

        return curView;
    }
}
