/*
 * Shows a paged feed of shares from the user's friends, fetched from the server in the background,
 * with a list of help posters shown instead when the feed is empty. onCreateView connects two
 * swipe-refresh layouts to onRefresh, wraps GEShareAdapter in a footer adapter and starts loading
 * page 1. Scrolling near the end loads later pages through an endless-scroll listener.
 * GetFriendShareTask parses the JSON into EventShare rows, then replaces or appends to dataList
 * and sets the footer type. Clicks open detail, join, user or help screens or toggle a like, and
 * onActivityResult copies like and comment state back from the detail screen.
 */
package ixdara.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.InviteMeInfoActivity;
import com.melnevel.ixdara.eventbook.MainActivity;
import com.melnevel.ixdara.eventbook.R;
import com.melnevel.ixdara.eventbook.UserShareActivity;
import com.melnevel.ixdara.eventbook.ViewEventShareActivity;
import com.melnevel.ixdara.eventbook.WebHelpActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mywidget.EndlessRecyclerOnScrollListener;

import org.json.JSONArray;
import org.json.JSONObject;

import ixdara.MySyncTask.ChangLikeTask;
import ixdara.geAdapter.GEShareAdapter;
import ixdara.geclass.HeaderViewRecyclerAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyGlobalTask;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Acts as the click listener for both the share adapter and the help poster adapter, and as the
 * refresh listener for both swipe layouts.
 */
public class GEFriendShareFragment extends Fragment implements MyItemClickListener,SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rv_share;
    private View curview;
    private LinearLayoutManager mylinermanager;
    private GEShareAdapter adapter;
    /**
     * The same list object is handed to GEShareAdapter and never reassigned, so clearing or adding
     * to it and then notifying footAdapter is how rows change.
     */
    List<EventShare> dataList;
    /**
     * Request code for the share detail screen; onActivityResult only handles results carrying
     * this code.
     */
    private final int StartViewEvent =2046;
    /**
     * Replaced by showMoreData after each page-1 load that has further pages, and dropped by
     * noMoreData.
     */
    EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Preferences file "friendshare"; page-1 loads write the newest share id into it under
     * "curMax".
     */
    SharedPreferences friendSharePreferences;
    /**
     * Wraps the help poster list; its refresh also reloads page 1 of the feed.
     */
    private SwipeRefreshLayout swipeRefreshLayoutListView;
    private RecyclerView listView;
    private HeaderViewRecyclerAdapter footAdapter;
    /**
     * Footer views added to footAdapter in createLoadMoreView; setShowFootType later selects the
     * footer type.
     */
    View loadMoreView;
    View nomodateview;

    public GEFriendShareFragment() {
    }

    public static GEFriendShareFragment newInstance() {
        return new GEFriendShareFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any exception during setup is printed and the view is still returned, so later steps may
        // find some fields unset.
        try{
            curview = inflater.inflate(R.layout.fragment_gefriend_share, container, false);
            swipeRefreshLayout= (SwipeRefreshLayout) curview.findViewById(R.id.swipe_gefriendshare);
            swipeRefreshLayoutListView= (SwipeRefreshLayout) curview.findViewById(R.id.swipe_usershare_listview);
            swipeRefreshLayout.setColorSchemeResources(R.color.bg_tran_blue, R.color.line_color_run_speed_3,
                    R.color.line_color_run_speed_13, R.color.line_color_run_speed_5);
            swipeRefreshLayoutListView.setColorSchemeResources(R.color.bg_tran_blue, R.color.line_color_run_speed_3,
                    R.color.line_color_run_speed_13, R.color.line_color_run_speed_5);
            // Both layouts share the same onRefresh, so pulling either one reloads page 1.
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayoutListView.setOnRefreshListener(this);
            rv_share= (RecyclerView) curview.findViewById(R.id.rv_gefriendshare);
            rv_share.setHasFixedSize(false);
            mylinermanager =new LinearLayoutManager(getActivity());
            rv_share.setLayoutManager(mylinermanager);
            dataList=new ArrayList<EventShare>();
            adapter=new GEShareAdapter(dataList,this,getActivity());
            // Footer views are appended after the share rows, so list-wide changes are announced
            // through footAdapter.
            footAdapter=new HeaderViewRecyclerAdapter(adapter);
            // Must run after footAdapter exists, since it adds footers to it, and after rv_share
            // is found, since that is the parent used for inflation.
            createLoadMoreView();
            rv_share.setAdapter(footAdapter);
            // First load; page numbers start at 1, and page 1 replaces the whole list.
            new GetFriendShareTask(1).execute();
            scrollListener=new EndlessRecyclerOnScrollListener(mylinermanager) {
                @Override
                public void onLoadMore(int currentPage) {
                    System.out.println("currentpage"+currentPage);
                    new GetFriendShareTask(currentPage).execute();
                }
            };
            rv_share.addOnScrollListener(scrollListener);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Set outside the try, so the task can still store curMax if list setup failed.
        friendSharePreferences=getActivity().getSharedPreferences("friendshare", Context.MODE_PRIVATE);
        // Help posters shown when there are no friend shares
        try{
            listView= (RecyclerView) curview.findViewById(R.id.lv_gefriend);
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Passing this fragment routes poster clicks to onItemClick, where the img_help_poster
            // id marks them apart from share clicks.
            listView.setAdapter(new HelpAdapter(GEFriendShareFragment.this));
        }catch (Exception e){
            e.printStackTrace();
        }
        return curview;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Help poster positions index the three posters, while every other id comes from the share
        // adapter and indexes dataList.
        int viewId=view.getId();
        if(viewId==R.id.img_help_poster){
            // Help pages for these posters are numbered from 4
            int index=position+4;
            System.out.println("index--:>"+index);
            // Position 0 gives the page "app/androidhelp4"; the three posters map to pages 4, 5
            // and 6.
            String weburl= GLOBALVALUE.HTTPURL + "app/androidhelp" + index;
            Intent webHelpIntent = new Intent(getActivity(), WebHelpActivity.class);
            webHelpIntent.putExtra("weburl",weburl );
            startActivity(webHelpIntent);
        }else{
            EventShare item=adapter.getItemContent(position);
            switch (viewId){
                case R.id.tv_gefs_joinevent:
                    Intent startJoin = new Intent(getActivity(), InviteMeInfoActivity.class);
                    startJoin.putExtra("eventId",""+item.getEventId());
                    // Only the event id and name come from the share; the other arguments are
                    // fixed values.
                    GEEventInvite eventClass=new GEEventInvite(item.getEventId(),1,2,0,item.getEventName(),null,null,null,null,null,null,0);
                    startJoin.putExtra("eventClass",eventClass);
                    startActivity(startJoin);
                    break;

                case R.id.tv_gefs_content:
                    Intent startView = new Intent(getActivity(), ViewEventShareActivity.class);
                    startView.putExtra("shareData", item);
                    startView.putExtra("postPosition",position);
                    // Opened for result with the row position so onActivityResult can find the
                    // same row and refresh its like and comment state.
                    startActivityForResult(startView, StartViewEvent);
                    break;

                // Tapping the photo banner opens the same detail screen as tapping the text.
                case R.id.convenientBanner_gefs_photo:
                    Intent startView2 = new Intent(getActivity(), ViewEventShareActivity.class);
                    startView2.putExtra("shareData", item);
                    startView2.putExtra("postPosition",position);
                    startActivityForResult(startView2, StartViewEvent);
                    break;

                case R.id.ll_gefs_user:
                    Intent startUser = new Intent(getActivity(), UserShareActivity.class);
                    startUser.putExtra("searchUserId", item.getUserId());
                    startActivity(startUser);
                    break;

                case R.id.ll_gefs_like:
                    // The row's holder is read from the view tag, so the icon and count change in
                    // place without rebinding the row.
                    GEShareAdapter.ViewHolder geHolder=(GEShareAdapter.ViewHolder)view.getTag();
                    ImageView likeIcon=geHolder.imgLike;
                    TextView likeCount=geHolder.tvLikeCount;
                    // A digg of "null" means the user has not liked this share yet
                    if(item.getDigg().equals("null")){
                        // The change shows locally before the server is told; liking a share with
                        // 3 likes shows 4 and sends ChangLikeTask with 1.
                        item.setDigg("notnull");
                        item.setLike(item.getLike()+1);
                        likeIcon.setImageResource(R.mipmap.red_like);
                        likeCount.setText(""+item.getLike());
                        new ChangLikeTask(1,item.getShareId()).execute();
                    }else{
                        // Unliking reverses the change: 4 likes becomes 3 and ChangLikeTask is
                        // sent with 0.
                        item.setDigg("null");
                        item.setLike(item.getLike()-1);
                        likeIcon.setImageResource(R.mipmap.icon_like);
                        likeCount.setText(""+item.getLike());
                        new ChangLikeTask(0,item.getShareId()).execute();
                    }
                    break;

                case R.id.ll_gefs_common:
                    Intent startViewComment = new Intent(getActivity(), ViewEventShareActivity.class);
                    startViewComment.putExtra("shareData", item);
                    // Same detail request as the content tap, plus an extra "comment" of 1.
                    startViewComment.putExtra("comment",1);
                    startViewComment.putExtra("postPosition",position);
                    startActivityForResult(startViewComment, StartViewEvent);
                    break;
            }
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // On success page 1 clears dataList and refills it, so a refresh replaces every row.
        new GetFriendShareTask(1).execute();
    }


    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        int tempposition;
        EventShare tempEventShare;
        System.out.println("result code"+requestCode);
        switch (requestCode){
            case StartViewEvent:
                // Copies only digg, common and like from the returned share into the row at
                // postPosition, then redraws that one row through the share adapter.
                tempposition=data.getIntExtra("postPosition",0);
                tempEventShare=(EventShare) data.getSerializableExtra("shareData");
                dataList.get(tempposition).setDigg(tempEventShare.getDigg());
                dataList.get(tempposition).setCommon(tempEventShare.getCommon());
                dataList.get(tempposition).setLike(tempEventShare.getLike());
                adapter.notifyItemChanged(tempposition);
                System.out.println("position"+tempposition);
                break;
        }
    }

    /**
     * One task runs per page request; totalPage stays 1 until a response sets it from "pageCount".
     */
    class GetFriendShareTask extends MyGlobalTask {
        private List<EventShare> tempList;
        int page;
        int totalPage=1;
        public GetFriendShareTask(int page){
            this.page=page;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before each run, so each run collects only its own page.
            tempList=new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            String result="";
            // When checkCount returns true no request is made, and the empty result leads
            // onPostExecute to show the network error toast.
            if(checkCount()){
                return result;
            }
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getsharebyfriend",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("page", "" + page));
            } catch (IOException e) {
                e.printStackTrace();
                // "error" marks a failed request so onPostExecute can tell it apart from a reply.
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Stops if the fragment has left its activity, before any view, resource or activity
            // cast is touched.
            if (getActivity() == null) return;
            // Stops whichever spinner the user pulled, since either layout can start this task.
            if(swipeRefreshLayout.isRefreshing()){
                swipeRefreshLayout.setRefreshing(false);
            }
            if(swipeRefreshLayoutListView.isRefreshing()){
                swipeRefreshLayoutListView.setRefreshing(false);
            }
            // An empty string or "error" skips parsing and shows the network error toast.
            if (s.length() > 0 && !s.equals("error")) {
                try{
                    System.out.println("sharedata--:>"+s);
                    JSONObject totalData=new JSONObject(s);
                    JSONArray shareData=totalData.getJSONArray("datas");
                    totalPage=totalData.getInt("pageCount");
                    for(int i=0;i<shareData.length();i++){
                        JSONObject data=shareData.getJSONObject(i);
                        // "shareJson" and "photo" arrive as JSON text inside each item and are
                        // parsed a second time; shareJson holds the comment and like counts.
                        JSONObject shareJson=new JSONObject(data.getString("shareJson"));
                        JSONArray photoJson=new JSONArray(data.getString("photo"));
                        EventShare es=new EventShare(data.getInt("userId"),data.getInt("eventId"),
                                data.getInt("shareType"),data.getInt("isPrivateEvent"),data.getInt("isDel"),
                                data.getInt("shareCommonActive"),shareJson.getInt("common"),shareJson.getInt("like"),
                                data.getString("shareContent"),data.getString("shareCreateAt"),
                                data.getString("userName"), data.getString("logoPath"),data.getString("eventName"),
                                data.getString("digg"),data.getInt("sShareId"),data.getString("profile"));
                        for(int j=0;j<photoJson.length();j++){
                            JSONObject photoObject=photoJson.getJSONObject(j);
                            // Thumbnail URL is base URL, save path, file name, "_thumb." and
                            // extension; path "a/", name "b" and extension "jpg" give HTTPURL
                            // followed by "a/b_thumb.jpg".
                            es.addPhoto(GLOBALVALUE.HTTPURL+photoObject.getString("shareSavePath")+photoObject.getString("shareFileName")+"_thumb."+photoObject.getString("shareExtension"));
                        }
                        tempList.add(es);
                    }
                    // Help posters appear only when the server reports at most one page and this
                    // page is empty; pageCount 0 with no items shows them.
                    if(totalPage>1||tempList.size()!=0){
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayoutListView.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayoutListView.setVisibility(View.VISIBLE);
                    }
                    // Last page or no pages removes the scroll listener, so page 3 of pageCount 3
                    // stops further loads.
                    if(totalPage==page||totalPage==0){
                        noMoreData();
                    }
                    // Page 1 is a full reload: it stores the newest share id, replaces dataList
                    // and may turn paging back on.
                    if(page==1){
                        if(tempList.size()>0){
                            SharedPreferences.Editor editor=friendSharePreferences.edit();
                            // The first row's share id is kept both in GLOBALVALUE and in
                            // preferences; commit writes it before returning.
                            GLOBALVALUE.FRIENDSHARE_CURMAX=tempList.get(0).getShareId();
                            editor.putInt("curMax",tempList.get(0).getShareId());
                            editor.commit();
                        }
                        // The cast expects the host activity to be MainActivity;
                        // setUserVisibleHint hides the icon on the other path, when FIRSTLOGIN is
                        // 1.
                        if(GLOBALVALUE.FIRSTLOGIN==0){
                            ((MainActivity)getActivity()).hideRedIcon();
                        }
                        dataList.clear();
                        dataList.addAll(tempList);
                        footAdapter.notifyDataSetChanged();
                        if(page!=totalPage&&totalPage!=0){
                            // Puts a new scroll listener in place of any earlier one, so paging
                            // works again after a refresh that had reached the end.
                            showMoreData();
                        }
                    }else{
                        // Later pages add to the end without clearing, keeping earlier rows and
                        // their positions.
                        dataList.addAll(tempList);
                        // The range starts at the first appended index. With 10 rows before and 5
                        // added, it is 10 to 14.
                        footAdapter.notifyItemRangeInserted(dataList.size()-tempList.size(), tempList.size());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Any missing JSON key or bad value drops the whole page and shows the network
                    // error toast.
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), GEFriendShareFragment.this.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
            // Called on every path past the detach check.
            super.onPostExecute(s);
        }

    }
    private void createLoadMoreView(){
        // Inflated with rv_share as parent only for layout parameters, then handed to footAdapter
        // as footers, progress view first.
        loadMoreView=LayoutInflater.from(getActivity()).inflate(R.layout.custom_bottom_progressbar,rv_share,false);
        footAdapter.addFooterView(loadMoreView);
        nomodateview=LayoutInflater.from(getActivity()).inflate(R.layout.bottom_nomoredata,rv_share,false);
        footAdapter.addFooterView(nomodateview);
    }

    private void noMoreData(){
        System.out.println("no mode data");
        // Clearing every scroll listener stops further page loads until showMoreData adds a new
        // one.
        rv_share.clearOnScrollListeners();
        footAdapter.setShowFootType(2);
    }
    private void showMoreData(){
        System.out.println("show mode data");
        rv_share.clearOnScrollListeners();
        // Same listener as the one built in onCreateView, minus the page log.
        scrollListener=new EndlessRecyclerOnScrollListener(mylinermanager) {
            @Override
            public void onLoadMore(int currentPage) {
                new GetFriendShareTask(currentPage).execute();
            }
        };
        rv_share.addOnScrollListener(scrollListener);
        footAdapter.setShowFootType(1);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser ){
            if(GLOBALVALUE.FIRSTLOGIN==1){
                GLOBALVALUE.FIRSTLOGIN=0;
                System.out.println("hide icon");
                ((MainActivity)getActivity()).hideRedIcon();
            }
        }
    }
    /**
     * Lists three fixed poster drawables and reports their clicks through the given listener with
     * the poster's position.
     */
    private class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.ViewHolder> {

        private MyItemClickListener myItemClickListener;
        private List<Integer> Contents = new ArrayList<Integer>();

        public HelpAdapter(MyItemClickListener myItemClickListener) {
            Contents.add(R.drawable.part4);
            Contents.add(R.drawable.part5);
            Contents.add(R.drawable.part6);
            this.myItemClickListener = myItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helpposter, parent, false);
            return new ViewHolder(v);
        }
        @Override
        public void onBindViewHolder(HelpAdapter.ViewHolder holder, int position) {
            holder.photo.setImageResource(Contents.get(position));
        }

        @Override
        public int getItemCount() {
            return Contents.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView photo;
            public ViewHolder(View itemView) {
                super(itemView);
                photo=(ImageView) itemView.findViewById(R.id.img_help_poster);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is read at click time; onItemClick adds 4 to it to pick the
                        // help page.
                        myItemClickListener.onItemClick(view, getAdapterPosition());
                    }
                });
            }
        }
    }
}
