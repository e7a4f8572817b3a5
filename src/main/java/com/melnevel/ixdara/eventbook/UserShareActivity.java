/*
 * Shows one user's profile header and that user's shared posts in a paged list, with follow and
 * unfollow buttons. onCreate builds the views and starts GetUserInfoTask, which fills the header
 * and picks the follow button to show, then SearchUserTask for page 1. Each network call is an
 * AsyncTask that posts form fields through OkHttpClientManager on a background thread and handles
 * the reply on the main thread, where the string "error" marks an IOException. Paging runs through
 * scrollListener, and pull-to-refresh reloads page 1. Like and comment changes made in
 * ViewEventShareActivity come back through onActivityResult.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.CircleImageView;
import mywidget.EndlessRecyclerOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.MySyncTask.ChangLikeTask;
import ixdara.geAdapter.GEShareAdapter;
import ixdara.geclass.HeaderViewRecyclerAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class UserShareActivity extends AppCompatActivity implements MyItemClickListener,SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    RecyclerView rvUserShare;
    LinearLayoutManager linearLayoutManager;
    GEShareAdapter geShareAdapter;
    /**
     * Id of the profile being shown, read from the searchUserId extra; it is 0 when the extra is
     * missing, and the follow button does nothing in that case.
     */
    int searchUserId;
    /**
     * Backing list shared with geShareAdapter; SearchUserTask replaces it for page 1 and appends
     * to it for later pages.
     */
    private List<EventShare> dataList;
    /**
     * Wraps geShareAdapter and is the adapter actually set on the RecyclerView, so it also holds
     * the two footer views.
     */
    private HeaderViewRecyclerAdapter footAdapter;
    private RecyclerViewHeader recyclerViewHeader;
    View loadMoreView,nomodateview;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Current paging listener; it is detached by noMoreData and by onRefresh, and a new one is
     * created in showMoreData.
     */
    EndlessRecyclerOnScrollListener scrollListener;
    /**
     * Request code shared by both launches of ViewEventShareActivity, so onActivityResult can tell
     * their results apart.
     */
    private final int StartViewEvent=2046;
    private SweetAlertDialog pDialog;
    private Button btFollow,btUnfollow;
    private CircleImageView cimgLogo;
    private TextView tvUserName,tvProfile;
    /**
     * Follow flags from the last GetUserInfoTask, set only when viewing another user; FollowTask
     * reads isfollower to pick the button label.
     */
    int isfollower,isfollow;
    /**
     * Confirmation shown before unfollowing; UnFollowTask starts only from the positive button,
     * after the dialog is dismissed.
     */
    MaterialDialog dialog=new MaterialDialog(this)

            .setMessage(R.string.title_confirm_unfollow)

            .setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton(R.string.title_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    new UnFollowTask().execute();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_share);
        // initview must run first because initdata's task writes into dataList and footAdapter,
        // which initview creates.
        initview();
        initdata();
    }

    //初始化界面
    private void initview() {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_usershare);

        setSupportActionBar(toolbar);
        rvUserShare=(RecyclerView)findViewById(R.id.rv_usershare);

        linearLayoutManager=new LinearLayoutManager(this);
        rvUserShare.setLayoutManager(linearLayoutManager);
        searchUserId=getIntent().getIntExtra("searchUserId",0);

        dataList = new ArrayList<>();
        geShareAdapter=new GEShareAdapter(dataList,this, this);
        // Flag 1 is passed to GEShareAdapter for this screen; what it changes lives in that
        // adapter.
        geShareAdapter.setFlag(1);
        footAdapter=new HeaderViewRecyclerAdapter(geShareAdapter);
        // The footers are added before the adapter is set on the RecyclerView.
        createLoadMoreView();
        rvUserShare.setAdapter(footAdapter);


        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.rvheader_usershare);
        // The header is attached to the list, so its bottom edge is the reference point for the
        // refresh check below.
        recyclerViewHeader.attachTo(rvUserShare);
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                //当滚动到底部后要去干的事情
                new SearchUserTask(current_page).execute();

            }
        };

        rvUserShare.addOnScrollListener(scrollListener);
        rvUserShare.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断如果Item 位于0才让可以刷新
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is allowed only when the first row sits at or below the header
                // bottom plus the share top margin, that is, when the list is scrolled to its top.
                // swipeRefreshLayout is assigned below, but this callback runs only on a scroll,
                // after initview returns.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= recyclerViewHeader.getBottom()+getResources().getDimensionPixelSize(R.dimen.ge_friend_share_magin_top));
            }
        });

        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_usershare);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_tran_blue,
                R.color.line_color_run_speed_3,
                R.color.line_color_run_speed_13,
                R.color.line_color_run_speed_5);
        swipeRefreshLayout.setOnRefreshListener(this);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);
        btFollow=(Button)findViewById(R.id.bt_usershare_follow);
        btUnfollow=(Button)findViewById(R.id.bt_usershare_unfollow);
        // Text longer than 7 characters shrinks to size 10 so a long label still fits the button.
        if(btFollow.getText().length()>7){ //调整buttont 文字大小

            btFollow.setTextSize(10);

        }
        if(btUnfollow.getText().length()>7){ //调整buttont 文字大小

            btUnfollow.setTextSize(10);

        }

        cimgLogo=(CircleImageView)findViewById(R.id.img_usershare_logo);
        tvUserName=(TextView)findViewById(R.id.tv_usershare_username);
        tvProfile=(TextView)findViewById(R.id.tv_usershare_profile);
        btFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A missing searchUserId extra leaves the id at 0, so no follow request is sent.
               if(searchUserId!=0){
                   new FollowTask().execute();
               }

            }
        });
        btUnfollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();

            }
        });
        // The header load starts here, so the progress dialog it shows appears as soon as the
        // screen opens.
        new GetUserInfoTask().execute();
    }

    //初始化分享数据
    private void initdata() {
        new SearchUserTask(1).execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked child view's id picks the action, and position indexes the share in the
        // adapter.
        final int id = view.getId();
        final EventShare esData=  geShareAdapter.getItemContent(position);

        switch (id) {

            case R.id.convenientBanner_gefs_photo: //点击图片
            case R.id.tv_gefs_content: //点击文本
                Intent startView=new Intent(this, ViewEventShareActivity.class);
                startView.putExtra("shareData",esData);
                startView.putExtra("postPosition",position);
                // The result comes back to onActivityResult with the same postPosition, so the
                // right row can be refreshed.
                startActivityForResult(startView,StartViewEvent);
                break;
            case R.id.tv_gefs_joinevent: //点击事件名称
                Intent startJoin=new Intent(this, InviteMeInfoActivity.class);
                startJoin.putExtra("eventId",""+esData.getEventId());

                // Builds the invite object that InviteMeInfoActivity expects, filled only with
                // this share's event id and name.
                GEEventInvite eventClass=new GEEventInvite(esData.getEventId(),1,2,0,esData.getEventName(),null,null,null,null
                        ,null,null,0);

                startJoin.putExtra("eventClass",eventClass);
                startActivity(startJoin);
                break;
            case R.id.ll_gefs_like: //点击喜欢
                // The like row's tag holds its ViewHolder, which gives direct access to the icon
                // and count without a rebind.
                final GEShareAdapter.ViewHolder geHolder= (GEShareAdapter.ViewHolder) view.getTag();

                final ImageView likeIcon=geHolder.imgLike;
                TextView likeCount=geHolder.tvLikeCount;

                // A digg value of the string "null" means the current user has not liked this
                // share; any other value counts as liked.
                if(esData.getDigg().equals("null")) { //还未赞过 添加赞

                    // The screen updates at once without waiting for ChangLikeTask's reply. For
                    // example, a share with 4 likes shows 5 and a red heart right away, and a
                    // second tap sends type 0 and returns it to 4.
                    new ChangLikeTask(1,esData.getShareId()).execute(); //添加或删除喜欢
                    // Any value other than "null" marks the share as liked, so the next tap takes
                    // the unlike branch.
                    esData.setDigg("notnull");
                    esData.setLike(esData.getLike() + 1);
                    likeIcon.setImageResource(R.mipmap.red_like);
                    likeCount.setText("" + esData.getLike());
                }else{ //已经喜欢 取消赞

                    new ChangLikeTask(0,esData.getShareId()).execute(); //添加或删除喜欢
                    esData.setDigg("null");
                    esData.setLike(esData.getLike() - 1);
                    likeIcon.setImageResource(R.mipmap.icon_like);
                    likeCount.setText("" + esData.getLike());
                }

                break;
            case R.id.ll_gefs_common: //点击评论
                Intent startViewComment=new Intent(this, ViewEventShareActivity.class);
                startViewComment.putExtra("shareData",esData);
                // The extra comment 1 separates this launch from a plain content tap.
                startViewComment.putExtra("comment",1);
                startViewComment.putExtra("postPosition",position);
                startActivityForResult(startViewComment,StartViewEvent);

                break;
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() { //刷新事件
        // Page 1 clears and refills dataList and stops the spinner when it returns.
        new SearchUserTask(1).execute();
        // The old paging listener is swapped for a new one so loading starts over. Because the
        // task's reply runs on the main thread after this method returns, a single-page result can
        // still detach the new listener through noMoreData.
        rvUserShare.removeOnScrollListener(scrollListener);
        showMoreData();
    }

    //创建加载更多view
    private void createLoadMoreView(){

        // The progress footer and the no-more-data footer are both added; setShowFootType picks
        // between them, 1 from showMoreData and 2 from noMoreData.
        loadMoreView= LayoutInflater.from(this).inflate(R.layout.custom_bottom_progressbar, rvUserShare, false);
        footAdapter.addFooterView(loadMoreView);

        //创建更多加载信息
        nomodateview= LayoutInflater.from(this).inflate(R.layout.bottom_nomoredata, rvUserShare, false);
        footAdapter.addFooterView(nomodateview);

    }
    //显示没有更多数据
    private void noMoreData(){

        // Detaching the listener stops any further page requests until a refresh attaches a new
        // one.
        rvUserShare.removeOnScrollListener(scrollListener);
        footAdapter.setShowFootType(2);
    }
    //显示更多数据
    private void showMoreData(){
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                new SearchUserTask(current_page).execute();
            }
        };
        rvUserShare.addOnScrollListener(scrollListener);

        footAdapter.setShowFootType(1);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A progress dialog still showing when the activity is destroyed is closed here, since
        // Android reports a leaked window otherwise.
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data){ //从分享详情返回后更新点赞和评论数据
        switch (requestCode){

            case StartViewEvent:


                // postPosition is the row index sent with the launch; it falls back to 0 when the
                // extra is missing.
                int postPosition=data.getIntExtra("postPosition",0);
                EventShare shareData=(EventShare)data.getSerializableExtra("shareData");

                // Only the like state, comment count and like count are copied into the existing
                // row, and then just that row is redrawn.
                dataList.get(postPosition).setDigg(shareData.getDigg());
                dataList.get(postPosition).setCommon(shareData.getCommon());
                dataList.get(postPosition).setLike(shareData.getLike());
                geShareAdapter.notifyItemChanged(postPosition);



        }

    }

    private class GetUserInfoTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {
                // Sends the logged-in user id and the viewed id. An IOException turns into the
                // string "error", which onPostExecute checks before parsing.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getuserinfo",
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("searchId",""+searchUserId));
            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            pDialog.dismiss();
            if(!jsonData.equals("error")) {
                try {
                    JSONObject jb=new JSONObject(jsonData);
                    int resStatus=jb.getInt("responseStatus");

                    // 88 is the only status treated as success; any other status shows the network
                    // error toast.
                    if(resStatus==88){
                        tvUserName.setText(jb.getString("userName"));
                        // The uniCode value is formatted into the fm_unicode string resource
                        // before it is shown.
                        tvProfile.setText(String.format(getString(R.string.fm_unicode),jb.getString("uniCode")));

                        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+jb.getString("logoPath"),cimgLogo);

                        // When the viewed id equals the logged-in id, both follow buttons are
                        // hidden, because a user cannot follow themselves.
                        if(Integer.parseInt(GLOBALVALUE.USERID)!=searchUserId) {

                            isfollower=jb.getInt("isfollower");
                            isfollow=jb.getInt("isfollow");

                            // isfollow 1 means the current user already follows this one, so the
                            // unfollow button is shown; its label then says mutual when isfollower
                            // is also 1.
                            if (jb.getInt("isfollow") == 1) {

                                btUnfollow.setVisibility(View.VISIBLE);
                                btFollow.setVisibility(View.GONE);

                                if (isfollower ==1) {  //我关注他 他也关注我 则显示相互关注

                                    btUnfollow.setText(R.string.title_follow_mutual);

                                }else {

                                    btUnfollow.setText(R.string.title_has_follows);
                                }
                            } else {
                                btUnfollow.setVisibility(View.GONE);
                                btFollow.setVisibility(View.VISIBLE);
                            }
                        }else { //获取当前登录的用户信息
                            btUnfollow.setVisibility(View.GONE);
                            btFollow.setVisibility(View.GONE);

                        }

                    }else {
                        Toast.makeText(UserShareActivity.this,R.string.error_network
                                ,Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            else {
                Toast.makeText(UserShareActivity.this,R.string.error_network
                        ,Toast.LENGTH_LONG).show();
            }
        }
    }

    //关注好友
    private class FollowTask extends AsyncTask<String,String,String>{
        public FollowTask(){
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {
                // The reply body is never parsed; any result other than "error" counts as success.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/follow",
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("followId",""+searchUserId));

            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            pDialog.dismiss();
            if(!jsonData.equals("error")) {
                if(Integer.parseInt(GLOBALVALUE.USERID)!=searchUserId) {
                    btFollow.setVisibility(View.GONE);
                    btUnfollow.setVisibility(View.VISIBLE);

                    // The label uses isfollower from the last GetUserInfoTask, because this reply
                    // carries no follow state.
                    if (isfollower == 1) { //我关注他 他也关注我 则显示相互关注

                        btUnfollow.setText(R.string.title_follow_mutual);

                    } else {

                        btUnfollow.setText(R.string.title_has_follows);
                    }
                }else { //显示自己
                    btFollow.setVisibility(View.GONE);
                    btUnfollow.setVisibility(View.GONE);
                }

            }else {
                Toast.makeText(UserShareActivity.this,getString(R.string.error_network)
                        ,Toast.LENGTH_LONG).show();
            }
        }
    }

    //取消关注好友任务
    private class UnFollowTask extends AsyncTask<String,String,String>{
        public UnFollowTask(){
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {
                // As in FollowTask, any reply other than "error" counts as success and shows the
                // follow button again.
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/unfollow",
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("followId",""+searchUserId));

            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            pDialog.dismiss();
            if(!jsonData.equals("error")) {
                if(Integer.parseInt(GLOBALVALUE.USERID)!=searchUserId) {
                    btFollow.setVisibility(View.VISIBLE);
                    btUnfollow.setVisibility(View.GONE);
                }else { //显示自己
                    btFollow.setVisibility(View.GONE);
                    btUnfollow.setVisibility(View.GONE);
                }

            }else {
                Toast.makeText(UserShareActivity.this,getString(R.string.error_network)
                        ,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads one page of the viewed user's shares and either replaces the list (page 1) or appends
     * to it.
     */
    private class SearchUserTask extends AsyncTask<String,String,String>{
        int page,totalPage;
        private List<EventShare> tempList;
        public SearchUserTask(int page){
            this.page=page;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // tempList is created fresh for each run, on the main thread, before the background
            // request starts.
            tempList=new ArrayList<>();


        }

        @Override
        protected String doInBackground(String... params) {
            String result=null;
            try {
                result=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getusershare",
                        new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("searchUserId",""+searchUserId),
                        new OkHttpClientManager.Param("page",""+page));

            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }

            return result;
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            if(!jsonData.equals("error")) {

                try{
                    JSONObject jb=new JSONObject(jsonData);
                    JSONArray ja = jb.getJSONArray("datas");
                    totalPage=jb.getInt("pageCount");
                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        // shareJson and photo arrive as JSON text inside strings, so each is
                        // parsed a second time.
                        JSONObject jShareJson=new JSONObject(jo.getString("shareJson"));
                        JSONArray jaPhoto=new JSONArray(jo.getString("photo"));

                        EventShare es=new EventShare(jo.getInt("userId"), jo.getInt("eventId"), jo.getInt("shareType"),
                                jo.getInt("isPrivateEvent"),  jo.getInt("isDel"), jo.getInt("shareCommonActive"),
                                jShareJson.getInt("common"), jShareJson.getInt("like"),  jo.getString("shareContent"),
                                jo.getString("shareCreateAt"), jo.getString("userName"), jo.getString("logoPath"),
                                jo.getString("eventName"), jo.getString("digg"), jo.getInt("sShareId"), jo.getString("profile"));

                        for(int j=0;j<jaPhoto.length();j++){

                            JSONObject jo2 = jaPhoto.getJSONObject(j);
                            // Builds the thumbnail address from the save path, file name and
                            // extension. For example, path "a/", name "b" and extension "jpg" give
                            // HTTPURL + "a/b_thumb.jpg".
                            es.addPhoto(GLOBALVALUE.HTTPURL+jo2.getString("shareSavePath")+jo2.getString("shareFileName")
                                    +"_thumb."+jo2.getString("shareExtension"));
                        }

                        tempList.add(es);
                    }

                    // A pageCount of 0 means there are no shares, and page equal to pageCount
                    // means this is the last page; both show the no-more-data footer and stop
                    // paging. For example, with pageCount 3, the request for page 3 stops paging.
                    if(totalPage==page || totalPage==0){
                        noMoreData();
                    }

                    // Page 1 replaces the whole list, because it comes from the first load or a
                    // refresh. This path and the two failure paths below stop the refresh spinner.
                    if(page==1){ //如果是第一页则更新主要内容
                        dataList.clear();
                        dataList.addAll(tempList);
                        // The whole wrapped adapter is notified, so both the rows and the footers
                        // are redrawn.
                        footAdapter.notifyDataSetChanged();
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }else {
                        dataList.addAll(tempList);
                        // The range starts at the first appended row. For example, with 10 rows
                        // and 5 new ones, it passes 10 and 5.
                        footAdapter.notifyItemRangeInserted(dataList.size() - tempList.size(), tempList.size());

                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A malformed reply also stops the refresh spinner, so a failed pull does not
                    // spin forever.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(UserShareActivity.this,R.string.error_network
                            ,Toast.LENGTH_LONG).show();
                }
            }else {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(UserShareActivity.this,R.string.error_network
                        ,Toast.LENGTH_LONG).show();
            }

        }



    }

}
