/*
 * Shows one event share, with its author, photos and comment thread, in a pull-to-refresh list,
 * and lets the user like it, comment on it, reply to comments and delete comments. onCreate
 * decides where the share comes from: an EventShare passed in the intent, or a server lookup by
 * comment id or by share id through GetEventShareDataTask. Once shareData and the
 * GEMulShareAdapter exist, GetCommonTask loads the comments. Each AsyncTask posts to a
 * GLOBALVALUE.HTTPURL endpoint and then updates the shared shareData, commonList and adapter on
 * the main thread. Pressing back returns the edited shareData and postPosition as the activity
 * result.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mywidget.InputDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.MySyncTask.ChangLikeTask;
import ixdara.geAdapter.GEMulShareAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.GECommon;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * The adapter is built with this activity, and onItemClick sorts its row clicks by the id of the
 * view that was clicked.
 */
public class ViewEventShareActivity extends AppCompatActivity implements MyItemClickListener {
    Toolbar toolbar;
    private ImageView imgLike;
    private LinearLayout llLike, llCommon;
    UltimateRecyclerView ultimateRecyclerView;
    GEMulShareAdapter mulAdapter=null;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set by moveToPosition when the target row lies below the visible range; the scroll listener
     * clears it after making one correction.
     */
    private boolean move;
    private int postPosition=0;//记录该示讯在前一个页面分享的中的位置
    /**
     * shareId and commentId are read from the intent in initview, and whichever is nonzero picks
     * the server lookup, with commentId checked first. mIndex holds the row that moveToPosition is
     * aiming at.
     */
    private int  shareId,mIndex;
    /**
     * Holds the "comment" extra; when it is 1, the next comment load scrolls to the first comment
     * row and sets it back to 0.
     */
    private int  commentId,  showCommentDialog;
    private final int  endEventShare=0x7ff;
    /**
     * Passed to the adapter constructor and edited in place by the add, reply and remove tasks,
     * whose index math assumes that the commonList index equals the adapter position minus 2 minus
     * the photo count.
     */
    private List<GECommon> commonList;
    /**
     * Null until loaded when the activity is opened by id; the like, comment and refresh handlers
     * check for that. Like and comment counts are edited on this object before onBackPressed
     * returns it.
     */
    EventShare shareData;
    /**
     * Progress dialog shown only while a comment is being deleted; onDestroy dismisses it if it is
     * still up.
     */
    private SweetAlertDialog pDialog ;
    /**
     * Target user and comment of the pending reply, set by onItemClick before the reply dialog
     * opens and read when its OK button is pressed.
     */
    private int replyId,commonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_event_share);
        // Reset before initview reads the extras, so a missing extra counts as 0.
        commentId=0;
        shareId=0;
        initview();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // initdata runs on every start, so the click listeners are set again and the "comment" and
        // "postPosition" extras are read again each time the activity becomes visible.
        initdata();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog.isShowing()) pDialog.dismiss();
    }

    /**
     * Second step of moveToPosition: once the target row has been scrolled into view at the
     * bottom, the next scroll callback scrolls by that row's top so it ends at the top of the
     * list.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                // Example: mIndex 10 with first visible row 7 gives child 3, and the list scrolls
                // by that child's top offset in pixels.
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                // If the row is not among the attached children, no correction is made.
                if (0<=n && n<ultimateRecyclerView.getChildCount()) {
                    int top = ultimateRecyclerView.getChildAt(n).getTop();
                    ultimateRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    //初始化view
    private void initview(){
        toolbar = (Toolbar) findViewById(R.id.toolbar_vieweventshare);
        toolbar.setTitle(getString(R.string.title_vieweventshare));
        setSupportActionBar(toolbar);
        imgLike=(ImageView)findViewById(R.id.img_vs_like);
        ultimateRecyclerView=(UltimateRecyclerView)findViewById(R.id.ultimate_recycler_view);
        linearLayoutManager=new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        ultimateRecyclerView.scrollVerticallyToPosition(0);
        ultimateRecyclerView.addOnScrollListener(new RecyclerViewListener());
        llLike=(LinearLayout)findViewById(R.id.ll_vs_like);
        llCommon=(LinearLayout)findViewById(R.id.ll_vs_common);
        // If commentId is nonzero, the share is fetched by comment (type 1). Otherwise a nonzero
        // shareId fetches it by share (type 2). Otherwise the EventShare passed as "shareData" is
        // used directly.
        try {
            commentId = getIntent().getIntExtra("commentId", 0);
            shareId = getIntent().getIntExtra("shareId", 0);
        }catch (Exception e){e.printStackTrace();}
        commonList=new ArrayList<>();
        if (commentId==0){
            if (shareId==0) {
                shareData = (EventShare) getIntent().getSerializableExtra("shareData");
                // digg holds the literal "null" when the current user has not liked the share; any
                // other value shows the red icon.
                if (!shareData.getDigg().equals("null")) imgLike.setImageResource(R.mipmap.red_like);
                mulAdapter = new GEMulShareAdapter(shareData, ViewEventShareActivity.this,commonList);
                ultimateRecyclerView.setAdapter(mulAdapter);
                // Comments load only after the adapter is set, because GetCommonTask hands its
                // results to mulAdapter.
                new GetCommonTask().execute();
            }else{
                new GetEventShareDataTask(2).execute();
            }
        }else{
            new GetEventShareDataTask(1).execute();
        }
        enableRefreshGoogleMaterialStyle();
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);

        // Only RemoveCommonTask shows this dialog; the load tasks started above do not use it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);

    }
    private void initdata(){
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The digg field uses the literal string "null" for not liked; any other value
                // counts as liked. The count and icon change at once, without waiting for
                // ChangLikeTask. Nothing happens while the share is not loaded.
                if (shareData == null) return;
                if (shareData.getDigg().equals("null")) {
                    // Mode 1 asks ChangLikeTask to like and mode 0 to unlike. Example: a like
                    // count of 4 with digg "null" becomes 5 with digg "notnull".
                    new ChangLikeTask(1,shareData.getShareId()).execute();
                    shareData.setDigg("notnull");
                    shareData.setLike(shareData.getLike()+1);
                    imgLike.setImageResource(R.mipmap.red_like);
                }
                else {
                    new ChangLikeTask(0,shareData.getShareId()).execute();
                    shareData.setDigg("null");
                    shareData.setLike(shareData.getLike()-1);
                    imgLike.setImageResource(R.mipmap.icon_like);
                }

            }
        });
        llCommon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareData == null) return;
                ShowCommonDialog(ViewEventShareActivity.this);
            }
        });
        // GetCommonTask checks showCommentDialog when its result arrives; postPosition is only
        // sent back in onBackPressed.
        showCommentDialog=getIntent().getIntExtra("comment",0);
        postPosition=getIntent().getIntExtra("postPosition",0);
    }

    //弹出发表评论窗口
    private void ShowCommonDialog(Context context){
        // Posts a new top-level comment, capped by setInputMaxWords(140); an empty entry sends
        // nothing.
        new InputDialog.Builder(context)
                .setTitle(getString(R.string.title_common))
                .setInputMaxWords(140)
                .setInputHint(getString(R.string.hint_comment))
                .setPositiveButton(getString(R.string.title_ok), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence text) {
                        if(text.length()>0) {
                            new AddCommonTask(text.toString()).execute();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.title_cancel), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence text) {
                    }
                })
                .setOnCancelListener(new InputDialog.OnCancelListener() {
                    @Override
                    public void onCancel(CharSequence text) {
                    }
                }).show();
    }
    //弹出回复窗口
    private void showReplyDialog(Context context,String defaultValue){
        // "To name： " is both the hint and the prefilled text, so unless the user clears it, the
        // whole text including that prefix is sent as the reply. replyId and commonId are read
        // from the fields when OK is pressed.
        new InputDialog.Builder(context)
                .setTitle(getString(R.string.title_reply))
                .setInputMaxWords(140)
                .setInputHint(defaultValue)
                .setInputDefaultText(defaultValue)
                .setPositiveButton(getString(R.string.title_ok), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence text) {
                        if(text.length()>0) {
                            new ReplyTask(text.toString(),replyId,commonId).execute();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.title_cancel), new InputDialog.ButtonActionListener() {
                    @Override
                    public void onClick(CharSequence text) {
                    }
                })
                .setOnCancelListener(new InputDialog.OnCancelListener() {
                    @Override
                    public void onCancel(CharSequence text) {
                    }
                }).show();
    }
    //子项目点击事件
    @Override
    public void onItemClick(View view, int position) {
        // Positions are adapter rows. Row 0 comes before the photos, photos take rows 1 to n, and
        // comments start at row n + 2 for n photos. Example: with 3 photos, a photo at position 2
        // opens pager index 1, and a comment at position 5 is commonList index 0.
        GECommon common;
        switch (view.getId()) {
            case R.id.ll_vs_user:
                Intent startUser=new Intent(this, UserShareActivity.class);
                startUser.putExtra("searchUserId",shareData.getUserId());
                startActivity(startUser);
                break;
            case R.id.tv_vs_joinevent:

                try {
                    // eventId is sent as a string. The GEEventInvite carries the event id and
                    // name, and its other arguments are fixed. Any exception here is printed and
                    // nothing opens.
                    Intent startInvite=new Intent(this, InviteMeInfoActivity.class);
                    startInvite.putExtra("eventId",""+shareData.getEventId());
                    GEEventInvite eventClass=new GEEventInvite(shareData.getEventId(), 1, 2, 0,
                            shareData.getEventName(), null, null, null, null, null,
                            null, 0);
                    startInvite.putExtra("eventClass",eventClass);
                    startActivity(startInvite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_vs_photo:
                Intent showPager = new Intent(this, ViewImagePagerActivity.class);
                showPager.putExtra("position", position-1);
                // The cast only works when getPhotoList returns an ArrayList instance.
                showPager.putStringArrayListExtra("imagepath", (ArrayList<String>) shareData.getPhotoList());
                startActivity(showPager);
                break;
            case R.id.tv_com_delete:
                // The comment id comes from commonList. The raw adapter position is kept so the
                // task can remove the same row after the server confirms.
                new RemoveCommonTask(commonList.get(position-2-shareData.getPhotoList().size()).getId(),position).execute();
                break;
            case R.id.cimg_com_logo:
            case R.id.tv_com_username:
                Intent startUser2=new Intent(this, UserShareActivity.class);
                startUser2.putExtra("searchUserId",
                        commonList.get(position-2-shareData.getPhotoList().size()).getCmUserId());
                startActivity(startUser2);
                break;
            case R.id.ll_common_content:
            case R.id.ll_linear_common:
                common=commonList.get(position-2-shareData.getPhotoList().size());
                replyId=common.getCmUserId();
                // Users cannot reply to their own comments: the comment author's id is compared
                // with GLOBALVALUE.USERID parsed as an int.
                if (replyId!=Integer.parseInt(GLOBALVALUE.USERID)){
                    commonId=common.getId();
                    showReplyDialog(ViewEventShareActivity.this,"To "+common.getUserName()+"： ");
                }
                break;
        }
    }
    //子项目长按点击事件
    @Override
    public void OnLongItemClick(View view, int position) {

    }
    @Override
    public void onBackPressed() {
        // Returns postPosition and shareData with RESULT_OK, so the like and comment counts
        // changed here reach the caller; shareData may be null if it was never loaded.
        Intent i=new Intent();
        i.putExtra("postPosition",postPosition);
        i.putExtra("shareData",shareData);
        setResult(RESULT_OK,i);
        finish();
        super.onBackPressed();
    }
    private void enableRefreshGoogleMaterialStyle() {
        //do refresh here
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Comments are reloaded one second after the pull; the share itself is not fetched
                // again, and without a loaded share the pull just ends.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (shareData != null) new GetCommonTask().execute();
                            else ultimateRecyclerView.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            }
        });
        //set progress color schemes
        if (Build.VERSION.SDK_INT >= 23) {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getColor(android.R.color.holo_blue_light),
                    getColor(android.R.color.holo_green_light),
                    getColor(android.R.color.holo_red_light),
                    getColor(android.R.color.holo_orange_light));
        } else {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getResources().getColor(android.R.color.holo_blue_light),
                    getResources().getColor(android.R.color.holo_green_light),
                    getResources().getColor(android.R.color.holo_red_light),
                    getResources().getColor(android.R.color.holo_orange_light));
        }
    }
    /**
     * Scrolls so that row n ends at the top of the list. Example: with rows 3 to 8 visible, n = 5
     * scrolls by the top of child 2. n = 12 first scrolls row 12 into view and leaves the rest to
     * RecyclerViewListener. n ≤ 3 scrolls straight to n.
     */
    private void moveToPosition(int n) {
        // 先从RecyclerView获取第一个可见位置和最后一个可见的位置
        mIndex = n;
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
            // 再判断是否在第一个可见项之前
        if (n <= firstItem) {
            // 那么调用RecyclerView的scrollToPosition方法使选中的项滚动到第一个可见项位置
            ultimateRecyclerView.scrollVerticallyToPosition(n);
            // 判断是否在最后一个可见项之后
        } else if (n <= lastItem) {
            // n - firstItem turns the adapter position into an index among the attached children.
            int top = ultimateRecyclerView.getChildAt(n - firstItem).getTop();
            ultimateRecyclerView.scrollBy(0, top);
        } else {
            // 先让选中项滚动到最后一项
            ultimateRecyclerView.scrollVerticallyToPosition(n);
            // 字段mIndex来控制，使选中项滚动到第一个可见项位置
            move = true;
        }
    }
    /**
     * Type 1 looks the share up by commentId and any other type by shareId. Both send the current
     * user id, and a network IOException becomes the string "error".
     */
    private class GetEventShareDataTask extends AsyncTask<String,String,String>{
        private int type;
        public GetEventShareDataTask(int type){this.type=type;}
        @Override
        protected String doInBackground(String... params) {
            String response;
            try {
                if (type==1){
                    response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getsharebycommentid",
                            new OkHttpClientManager.Param("commentId", commentId + ""),
                            new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                }else {
                    response = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getsharebyshareid",
                            new OkHttpClientManager.Param("shareId", shareId + ""),
                            new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
                }
            } catch (IOException e) {
                e.printStackTrace();
                response = "error";
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("error")) {
                try {
                    // The response is one object, but "shareJson" and "photo" are JSON text stored
                    // in string fields, so they are parsed a second time. The like and comment
                    // counts come from shareJson; everything else comes from the top level.
                    JSONObject jResultObject = new JSONObject(s);
                    JSONObject shareJObject=new JSONObject(jResultObject.getString("shareJson"));
                    JSONArray shareJArray = new JSONArray(jResultObject.getString("photo"));
                    shareData=new EventShare(jResultObject.getInt("userId"),jResultObject.getInt("eventId"),
                            jResultObject.getInt("shareType"),jResultObject.getInt("isPrivateEvent"), jResultObject.getInt("isDel"), jResultObject.getInt("shareCommonActive"),
                            shareJObject.getInt("common"), shareJObject.getInt("like"),jResultObject.getString("shareContent"),jResultObject.getString("shareCreateAt"),jResultObject.getString("userName"),
                            jResultObject.getString("logoPath"),jResultObject.getString("eventName"),jResultObject.getString("digg"),jResultObject.getInt("sShareId"),"");
                            // Each photo becomes a thumbnail URL. Example: shareSavePath "p/",
                            // shareFileName "f" and shareExtension "jpg" give HTTPURL +
                            // "p/f_thumb.jpg".
                            for (int i=0;i<shareJArray.length();i++){
                                JSONObject shareItemArray=shareJArray.getJSONObject(i);
                                shareData.addPhoto(GLOBALVALUE.HTTPURL + shareItemArray.getString("shareSavePath") +
                                        shareItemArray.getString("shareFileName") + "_thumb." +
                                        shareItemArray.getString("shareExtension"));
                            }
                    if (!shareData.getDigg().equals("null")) imgLike.setImageResource(R.mipmap.red_like);
                    // The adapter can only be built once shareData exists. The comment load comes
                    // after it because GetCommonTask reads shareData and writes into mulAdapter.
                    mulAdapter = new GEMulShareAdapter(shareData, ViewEventShareActivity.this,commonList);
                    ultimateRecyclerView.setAdapter(mulAdapter);
                    new GetCommonTask().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body gets the same network-error toast as a failed request, and
                    // the list is left without an adapter.
                    Toast.makeText(ViewEventShareActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(ViewEventShareActivity.this, getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*
     * 显示当前评论
     */
    private class GetCommonTask extends AsyncTask<String,String,String>{
        /**
         * A new list is made for each run in onPreExecute and passed whole to
         * mulAdapter.Putcommon.
         */
        private List<GECommon> tempList;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tempList=new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult;
            try {
                // Reads shareData on the background thread, so shareData must be set before
                // execute; the refresh handler checks this.
                strResult= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getsharecommon",
                        new OkHttpClientManager.Param("shareId", shareData.getShareId() + ""));

            } catch (IOException e) {
                e.printStackTrace();
                strResult="error";
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("error")){
                try {
                    JSONArray jsonArray=new JSONArray(s);
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jObject=jsonArray.getJSONObject(i);
                        // A fixed 28800 is added to every createAt before it is stored;
                        // AddCommonTask and ReplyTask do the same.
                        GECommon tp=new GECommon(jObject.getInt("id"),jObject.getInt("shareId"),
                                jObject.getInt("cmUserId"),jObject.getString("cmContent"),
                                jObject.getLong("createAt")+28800,jObject.getString("userName"),
                                jObject.getString("logoPath"));
                        tempList.add(tp);


                    }

                    mulAdapter.Putcommon(tempList);
                    // commentId is never cleared, so when the activity is opened from a comment,
                    // every reload, refreshes included, scrolls back to the first comment; the
                    // "comment" flag scrolls only once. Example: with 2 photos, the first comment
                    // is at position 4.
                    if (commentId!=0|| showCommentDialog==1){
                        ultimateRecyclerView.scrollVerticallyToPosition(shareData.getPhotoList().size()+2);
                        showCommentDialog=0;
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged, and the adapter is not given new comments.
                    e.printStackTrace();
                }
            } else{
                Toast.makeText(ViewEventShareActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /*
     * 发表评论
     */
    private class AddCommonTask extends AsyncTask<String,String,String>{
        String comment;
        /**
         * The share id is taken when the task is built on the main thread; this field hides the
         * activity's shareId.
         */
        int shareId;
        public AddCommonTask(String comment){
            super();
            this.comment=comment;
            this.shareId=shareData.getShareId();
        }
        @Override
        protected String doInBackground(String... params) {
            String strResult;
            try {
                strResult= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/addsharecommon",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("shareId", shareId + ""),
                        new OkHttpClientManager.Param("common", comment)
                        );
            } catch (IOException e) {
                e.printStackTrace();
                strResult="error";
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("error")){
                try {
                    // The server answers with an array whose first element is the stored comment.
                    // It goes to the front of commonList, which matches the row at photo count + 2
                    // that the list then scrolls to.
                    JSONArray jsonArray=new JSONArray(s);

                    JSONObject jObject=jsonArray.getJSONObject(0);
                    GECommon tp=new GECommon(jObject.getInt("id"),jObject.getInt("shareId"),
                            jObject.getInt("cmUserId"),jObject.getString("cmContent"),
                            jObject.getLong("createAt")+28800,jObject.getString("userName"),
                                jObject.getString("logoPath"));
                        commonList.add(0,tp);
                        mulAdapter.InsertCommon();
                        ultimateRecyclerView.scrollVerticallyToPosition(shareData.getPhotoList().size()+2);
                        // The local counter is raised only after a successful parse, so a failed
                        // post leaves the count unchanged.
                        shareData.setCommon(shareData.getCommon()+1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                Toast.makeText(ViewEventShareActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Sends a reply from the current user to user replyId about comment commonId; the result is
     * added to the list the same way as a new comment.
     */
    private class ReplyTask extends AsyncTask<String,String,String>{
        String comment;
        int shareId,replyId,commonId;
        public ReplyTask(String comment,int replyId,int commonId){
            super();
            this.comment=comment;
            this.shareId=shareData.getShareId();
            this.replyId=replyId;
            this.commonId=commonId;
        }
        @Override
        protected String doInBackground(String... params) {
            String strResult;
            try {
                strResult= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/addreply",
                        new OkHttpClientManager.Param("cmUserId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("cmToUserId", replyId + ""),
                        new OkHttpClientManager.Param("cmToCommonId", commonId + ""),
                        new OkHttpClientManager.Param("shareId", shareId + ""),
                        new OkHttpClientManager.Param("cmContent", comment)
                );
            } catch (IOException e) {
                e.printStackTrace();
                strResult="error";
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // No check for "error" is made here: that string fails JSON parsing and lands in the
            // catch, which shows the same toast.
            try {
                JSONObject jo=new JSONObject(s);
                // Only responseStatus 88 counts as success, and the new entry is read from "data".
                if (jo.getInt("responseStatus")==88) {
                    JSONObject jObject = jo.getJSONObject("data");
                    GECommon tp = new GECommon(jObject.getInt("id"), jObject.getInt("shareId"),
                            jObject.getInt("cmUserId"), jObject.getString("cmContent"),
                            jObject.getLong("createAt") + 28800, jObject.getString("userName"),
                            jObject.getString("logoPath"));
                    commonList.add(0, tp);
                    mulAdapter.InsertCommon();
                    ultimateRecyclerView.scrollVerticallyToPosition(shareData.getPhotoList().size() + 2);
                    shareData.setCommon(shareData.getCommon() + 1);
                }else Toast.makeText(ViewEventShareActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ViewEventShareActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * 用户删除评论
     */
    private class RemoveCommonTask extends AsyncTask<String,String,String> {
        /**
         * These fields hide the activity's commentId: this one is the comment to delete, and
         * position is its adapter row.
         */
        private int commentId;
        private int position;
        public RemoveCommonTask(int commentId,int position){
            this.commentId=commentId;
            this.position=position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String strResult;
            try {
                strResult = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/removesharecommon",
                        new OkHttpClientManager.Param("commentId", commentId + ""));
            } catch (IOException e) {
                e.printStackTrace();
                strResult = "error";
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // Only an exact "success" body removes the comment. The list, the counter and the
            // adapter are updated in that order, all using the position taken at click time.
            // Example: with 3 photos, position 6 removes commonList index 1.
            if (s.equals("success")){
                commonList.remove(position-2-shareData.getPhotoList().size());
                shareData.setCommon(shareData.getCommon()-1);
                mulAdapter.RemoveCommon(position);
            }else{
                Toast.makeText(ViewEventShareActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
