/*
 * Shows the shares posted for one event in a paged, pull-to-refresh list, and offers event actions
 * from the toolbar. onCreate reads eventId, builds the views and dialogs, then calls initdata.
 * That starts GetEventTask, which fetches the event, creates the adapter, refreshes the menu,
 * fills the sign-in and sign-out round lists and requests page 1 through GetEventShareTask. Later
 * pages come from the endless scroll listener and refreshes from the swipe gesture, and both feed
 * the same adapter, which shares dataList with the click handlers. Bluetooth sign rounds, likes,
 * deletions and detail screens all read this shared state and the event field, which stays null
 * until the first fetch parses.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.EndlessRecyclerOnScrollListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.MyException.BlueToothNotSupportException;
import ixdara.MySyncTask.ChangLikeTask;
import ixdara.binder.EventShareBinder;
import ixdara.geAdapter.GEMulEventShareAdapter;
import ixdara.geclass.ActSigninoutTask;
import ixdara.geclass.BluetoothScanner;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.GEEvent;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/*
活动分享列表
 */
public class GEEventShareActivity extends AppCompatActivity implements MyItemClickListener{
    /**
     * Shared by the recycler view and every EndlessRecyclerOnScrollListener built here, so the
     * listeners page from the same scroll position the list uses.
     */
    LinearLayoutManager linearLayoutManager;
    UltimateRecyclerView ultimateRecyclerView;
    Toolbar toolbar;
    /**
     * Stays null until an event is loaded; GetEventShareTask discards its results while this is
     * null.
     */
    GEMulEventShareAdapter mulAdapter=null;
    /**
     * Taken from the launching intent, 0 when the extra is absent; sent to the server as a string.
     */
    private  int  eventId;
    /**
     * Null until GetEventTask parses the server reply; the menu, the upload button and the
     * long-click host check all read it.
     */
    private  GEEvent event;
    /**
     * One list instance is handed to every adapter built here, and the click handlers index into
     * it with the adapter position minus one.
     */
    private List<EventShare> dataList;
    private MaterialDialog mMaterialDialog;
    /**
     * Rebuilt on each initSelectTimeDialog call, so it always lists the current number of rounds.
     */
    private MaterialDialog selectSignTimesDialog;
    private MaterialDialog warnOpenDialog;
    private MaterialDialog warnNotSupportDialog;
    /**
     * A fresh progress dialog is made on each startScan and handed to the BluetoothScanner.
     */
    private SweetAlertDialog loadingDialog;
    /**
     * Created in initview, so it is non-null for removeShareTask and onDestroy.
     */
    private SweetAlertDialog pDialog;
    private MaterialDialog mRemoveShareMaterialDialog;

    private FloatingActionButton fabShare;
    private ImageView imgLike;
    /**
     * Holds one entry per sign-in round already run; its size plus one is the number given to a
     * new round.
     */
    private List<Integer> signInTimes; //签到顺序
    /**
     * Same role as signInTimes, for sign-out rounds.
     */
    private List<Integer> signOutTimes;
    private int removeShareId;   //要被删除的shareid
    /**
     * Stores the raw adapter position from OnLongItemClick, which removeShareTask passes unchanged
     * to the adapter's removeItem.
     */
    private int removeSharePosition;//被删除的share的position

    /**
     * Stays null until the first scan constructs one successfully; onStop stops it if present.
     */
    BluetoothScanner bluetoothScanner;
    /**
     * Request code for ViewEventShareActivity, matched in onActivityResult to copy counters back
     * into the list.
     */
    private final int  StartViewEvent=0x7fe;

    /**
     * Replaced by showMoreData on each page-1 load and detached by noMoreData once the last page
     * arrives.
     */
    EndlessRecyclerOnScrollListener scrollListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geevent_share);
        eventId=getIntent().getIntExtra("eventId",0);
        // initview must run before initdata, because the tasks started there touch the recycler
        // view, the upload button and the adapter field set up in initview.
        initview();
        // The dialogs must exist before the user can open the menu or long-click, since those
        // handlers call show on them.
        initdialog();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pDialog may still be showing if a removal is in progress; dismissing it here keeps the
        // dialog window from outliving the activity.
        if(pDialog.isShowing()){
            pDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_imview, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each visibility case below sets its items explicitly, because this runs again after
        // GetEventTask calls invalidateOptionsMenu.
        MenuItem memberInviteItem = menu.findItem(R.id.action_invite_friend);
        MenuItem memberStartsign= menu.findItem(R.id.action_start_sign);
        MenuItem memberSigninout=menu.findItem(R.id.action_sign);
        MenuItem memberMemberList=menu.findItem(R.id.action_member_list);
        MenuItem shareItem=menu.findItem(R.id.action_qrcode);
        MenuItem albumItem=menu.findItem(R.id.action_album);
        // Every item is hidden while the event is unloaded or its eventStatus is zero or less.
        // Otherwise qrcode and album show. The host gets invite and start-sign unless eStatus is
        // 3, and gets the member list when eventType is 2. Anyone else gets the sign item unless
        // eStatus is 3.
        if(event!=null) {
            if(event.getEventStatus()>0) {
                shareItem.setVisible(true);
                albumItem.setVisible(true);
                // Integer.parseInt throws NumberFormatException if GLOBALVALUE.USERID is not a
                // decimal number.
                if (event.getHostId() == Integer.parseInt(GLOBALVALUE.USERID)) {
                    if (event.geteStatus() != 3) {
                        memberInviteItem.setVisible(true);
                        memberStartsign.setVisible(true);
                    } else {
                        memberInviteItem.setVisible(false);
                        memberStartsign.setVisible(false);
                    }
                    memberSigninout.setVisible(false);
                    // For a host whose eventType is not 2, the member-list item keeps whatever
                    // visibility it already had.
                    if (event.getEventType() == 2) {
                        memberMemberList.setVisible(true);
                    }
                } else {
                    if (event.geteStatus() != 3) {
                        memberSigninout.setVisible(true);
                    } else {
                        memberSigninout.setVisible(false);
                    }
                    memberInviteItem.setVisible(false);
                    memberStartsign.setVisible(false);
                }
            }
            else
            {
                memberInviteItem.setVisible(false);
                memberStartsign.setVisible(false);
                memberSigninout.setVisible(false);
                memberMemberList.setVisible(false);
                shareItem.setVisible(false);
                albumItem.setVisible(false);
            }
        }
        else
        {
            memberInviteItem.setVisible(false);
            memberStartsign.setVisible(false);
            memberSigninout.setVisible(false);
            memberMemberList.setVisible(false);
            shareItem.setVisible(false);
            albumItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }
    private void initview(){
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_eventshare));
        setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_start_sign:
                        // The sign choice dialog opens only when checkCansignBlue passes; on
                        // failure that method has already shown its own warning dialog.
                        if(checkCansignBlue()) {
                            mMaterialDialog.show();
                        }
                        break;
                    case R.id.action_sign:
                        // A participant's sign action starts a Bluetooth scan rather than opening
                        // the round dialog.
                        startScan();
                        break;
                    case R.id.action_album:
                        Intent startalbum=new Intent(GEEventShareActivity.this,AlbumWebActivity.class);
                        startalbum.putExtra("eventId",eventId);
                        startalbum.putExtra("eventClass",event);
                        startActivity(startalbum);
                        break;
                    case R.id.action_qrcode:
                        // Only this branch checks for an unloaded event; the other branches read
                        // event or pass it as it is.
                        if(event!=null) {
                            Intent qrIntent = new Intent(GEEventShareActivity.this, QRCodeActivity.class);
                            qrIntent.putExtra("eventId", eventId);
                            qrIntent.putExtra("eventClass", event);
                            startActivity(qrIntent);
                        }
                        break;
                    case R.id.action_member_list:
                        Intent memberlistIntent=new Intent(GEEventShareActivity.this,GEEventMemberListActivity.class);
                        // eventId is sent as a string to the member-list and invite screens, but
                        // as an int to the album, QR and upload screens.
                        memberlistIntent.putExtra("eventId", ""+eventId);
                        memberlistIntent.putExtra("isPrivate", event.getIsPrivateEvent());
                        startActivity(memberlistIntent);
                        break;
                    case R.id.action_invite_friend:
                        Intent inviteIntent=new Intent(GEEventShareActivity.this,GESelectInviteActivity.class);
                        inviteIntent.putExtra("eventId", ""+eventId);
                        inviteIntent.putExtra("eventName", event.getEventName());
                        inviteIntent.putExtra("eventPoster", event.getEventPoster());
                        inviteIntent.putExtra("posterType", 1);
                        startActivity(inviteIntent);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        ultimateRecyclerView=(UltimateRecyclerView)findViewById(R.id.ultimate_recycler_view_eventshare);
        linearLayoutManager=new LinearLayoutManager(this);
        ultimateRecyclerView.setLayoutManager(linearLayoutManager);
        fabShare=(FloatingActionButton)findViewById(R.id.fab_ge_event);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent uploadIntent=new Intent(GEEventShareActivity.this,UploadShareActivity.class);
                uploadIntent.putExtra("eventId",eventId);
                uploadIntent.putExtra("eventClass",event);
                // Request code 1993 pairs with onActivityResult, which reloads the list when the
                // upload screen returns 2003.
                startActivityForResult(uploadIntent,1993);
            }
        });
        // Created before any adapter, so each adapter built later wraps this same list.
        dataList=new ArrayList<>();
        scrollListener=new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The listener's page counter becomes the request page; isRefresh is 0 so the
                // results are added as a load-more.
                new GetEventShareTask(currentPage,0).execute();
            }
        };
        ultimateRecyclerView.addOnScrollListener(scrollListener);//分页加载
        ultimateRecyclerView.enableDefaultSwipeRefresh(true);//启用刷新
        enableRefreshGoogleMaterialStyle();

        //旋转小圆圈
        pDialog=new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        // The progress dialog is cancelable, so back dismisses it without stopping
        // removeShareTask.
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(true);



    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops scanning whenever the screen leaves the foreground; the null check covers a screen
        // where no scan was ever started.
        if(bluetoothScanner!=null)
            bluetoothScanner.stopScan();
    }

    /**
     * 判断蓝牙签到条件
     * @return
     */
    private  boolean checkCansignBlue(){
        // Bluetooth must be on first, and only then are both BLE checks run; each failure shows
        // its own dialog, so at most one warning appears per call.
        boolean canSign=true;
        if(isBlueToothOpen()==false)
        {
            canSign=false;
            warnOpenDialog.show();
        }
        else{
            if(!(checkBleBroadcasterSupport()&&checkBleObserverSupport()))
            {  canSign=false;
                warnNotSupportDialog.show();
            }
        }
        return canSign;
    }

    /**
     * 初始化选择签到类型次数的对话框
     */
    private void  initSelectTimeDialog(final int isSignIn){
        // isSignIn is 1 for sign-in and 2 for sign-out when called from initdialog. It goes to
        // ActSigninoutTask as a string, while BluetoothSignlistActivity gets signType 1 or 0. For
        // example, two recorded sign-in rounds give two rows built from fm_signin_times with 1 and
        // 2.
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        if(isSignIn==1)
        {
            for(int i=0;i<signInTimes.size();i++){
                arrayAdapter.add( String.format(getString(R.string.fm_signin_times),(i+1)));
            }
        }
        else
        {
            for(int i=0;i<signOutTimes.size();i++){
                arrayAdapter.add( String.format(getString(R.string.fm_signout_times),(i+1)));
            }
        }

        // A ListView built in code serves as the dialog content; zero divider height removes row
        // separators.
        ListView listView=new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing row p repeats round p+1, so the first row maps to round 1; the request
                // is sent before the sign list screen opens.
                new ActSigninoutTask(""+eventId,""+(position+1),""+isSignIn).execute();
                selectSignTimesDialog.dismiss();
                if(isSignIn==1)
                {
                    Intent intentSignin=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                    intentSignin.putExtra("signType",1);
                    intentSignin.putExtra("eventId",eventId);
                    startActivity(intentSignin);
                }
                else
                {
                    Intent intentSignout=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                    intentSignout.putExtra("signType",0);
                    intentSignout.putExtra("eventId",eventId);
                    startActivity(intentSignout);
                }
            }
        });
        // A new dialog replaces the field on every call; tapping outside or the negative button
        // dismisses it.
        selectSignTimesDialog=new MaterialDialog(this)
                .setContentView(listView);
        selectSignTimesDialog.setCanceledOnTouchOutside(true);
        selectSignTimesDialog.setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSignTimesDialog.dismiss();
            }
        });
        // The positive button starts a new round instead of repeating one, and adds the matching
        // button for sign-in or sign-out.
        if(isSignIn==1) {
            selectSignTimesDialog.setPositiveButton(R.string.title_new_signin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSignTimesDialog.dismiss();
                    // The round number is computed before the list grows. With two rounds it sends
                    // "3", then appends 3, so the next opening of this dialog shows three rows.
                    new ActSigninoutTask(""+eventId,""+(signInTimes.size()+1),""+isSignIn).execute();
                    signInTimes.add(signInTimes.size()+1);
                    Intent intentSignin=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                    intentSignin.putExtra("signType", 1);
                    intentSignin.putExtra("eventId",eventId);
                    startActivity(intentSignin);
                }
            });
        }
        else
        {
            selectSignTimesDialog.setPositiveButton(R.string.title_new_signout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSignTimesDialog.dismiss();
                    new ActSigninoutTask(""+eventId,""+(signOutTimes.size()+1),""+isSignIn).execute();
                    signOutTimes.add(signOutTimes.size()+1);
                    Intent intentSignout=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                    intentSignout.putExtra("signType",0);
                    intentSignout.putExtra("eventId",eventId);
                    startActivity(intentSignout);
                }
            });
        }
        selectSignTimesDialog.show();
    }
    private void  initdialog(){

        // Row positions map to actions: 0 is sign-in, 1 is sign-out, and 2 (cancel) falls to
        // default and only closes the dialog.
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.title_bluetooth_signin));
        arrayAdapter.add(getString(R.string.title_bluetooth_signout));
        arrayAdapter.add(getString(R.string.title_cancel));
        ListView listView=new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // With no earlier sign-in round there is nothing to choose, so round 1 is
                        // started directly with type "1" and recorded; otherwise the user picks a
                        // round or starts a new one.
                        if(signInTimes.size()==0)
                        {
                            new ActSigninoutTask(""+eventId,"1","1").execute();
                            signInTimes.add(1);
                            Intent intentSignin=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                            intentSignin.putExtra("signType",1);
                            intentSignin.putExtra("eventId",eventId);
                            startActivity(intentSignin);
                        }
                        else
                        {
                            initSelectTimeDialog(1);
                        }
                        break;
                    case 1:
                        if(signOutTimes.size()==0)
                        {
                            // Sign-out sends type "2" to the server but passes signType 0 to the
                            // sign list screen.
                            new ActSigninoutTask(""+eventId,"1","2").execute();
                            signOutTimes.add(1);
                            Intent intentSignout=new Intent(GEEventShareActivity.this,BluetoothSignlistActivity.class);
                            intentSignout.putExtra("signType",0);
                            intentSignout.putExtra("eventId",eventId);
                            startActivity(intentSignout);
                        }
                        else
                        {
                            initSelectTimeDialog(2);
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every row, including cancel, so the choice dialog always closes after a
                // tap.
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog=new MaterialDialog(this)
                .setContentView(listView);
        mMaterialDialog.setCanceledOnTouchOutside(true);

        /**警告蓝牙未开**/
        warnOpenDialog=new MaterialDialog(this).setTitle(R.string.title_warn)
                .setMessage(R.string.warn_open_bluetooth)
                .setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warnOpenDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.title_open, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the system to make the device discoverable for 300 seconds; the
                        // reply arrives in onActivityResult under request code 2016.
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                        enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                        startActivityForResult(enableIntent, 2016);
                        warnOpenDialog.dismiss();
                    }
                });
        // The unsupported-BLE warning has only a cancel button, since nothing here can add the
        // missing hardware support.
        warnNotSupportDialog=new MaterialDialog(this).setTitle(R.string.title_warn)
                .setMessage(R.string.warn_ble_not_support)
                .setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        warnNotSupportDialog.dismiss();
                    }
                });

        /**删除share弹窗**/
        ArrayAdapter<String> array2Adapter=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1);
        // Row 0 deletes and row 1 cancels; the dialog is dismissed after either.
        array2Adapter.add(getString(R.string.title_removeshare));
        array2Adapter.add(getString(R.string.title_cancel));
        ListView list2View=new ListView(this);
        list2View.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list2View.setDividerHeight(0);
        list2View.setAdapter(array2Adapter);
        list2View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        // Relies on OnLongItemClick having stored removeShareId and
                        // removeSharePosition before this dialog was shown.
                        new removeShareTask().execute();
                        break;
                    default:
                        break;
                }
                mRemoveShareMaterialDialog.dismiss();
            }
        });
        mRemoveShareMaterialDialog=new MaterialDialog(this)
                .setContentView(list2View);
        mRemoveShareMaterialDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 扫描蓝牙设备
     */
    private  void  startScan(){
        // A new loading dialog is built per scan, and cancelling it stops the scanner that
        // received it.
        loadingDialog=new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bluetoothScanner.stopScan();
            }
        });
        try {
            // bluetoothScanner is assigned only after the constructor returns; a
            // BlueToothNotSupportException leaves its previous value and shows a toast.
            bluetoothScanner=new BluetoothScanner(this,loadingDialog,eventId);
            bluetoothScanner.startScan();
        } catch (BlueToothNotSupportException e) {
            e.printStackTrace();
            Toast.makeText(this,R.string.warn_blue_not_support,Toast.LENGTH_LONG).show();
        }

    }
    /**
     * The first call finds event null, resets both sign-round lists and fetches the event;
     * GetEventTask then fills the lists, builds the adapter and loads page 1. Later calls keep
     * the lists, which still hold the rounds already run.
     */
    private  void initdata(){
        if(event==null){
            signInTimes=new ArrayList<>();
            signOutTimes=new ArrayList<>();
            new GetEventTask(eventId).execute();
        }
        else{
            mulAdapter=new GEMulEventShareAdapter(event,this,dataList);
            ultimateRecyclerView.setAdapter(mulAdapter);
            // Page 1 makes GetEventShareTask clear the adapter's data and reattach a scroll
            // listener before adding the new rows.
            new GetEventShareTask(1,0).execute();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        int vid=v.getId();
        EventShare clickItem=dataList.get(position-1);
        switch (vid){
            case R.id.ll_gefs_user:
            case R.id.cimg_gefs_logo:
            case R.id.tv_gefs_username:
                //显示用户资料
                Intent startUser=new Intent(this,UserShareActivity.class);
                startUser.putExtra("searchUserId",clickItem.getUserId());
                startActivity(startUser);
                break;
            case R.id.ll_gefs_like:
                // 是否已点赞
                EventShareBinder.ViewHolder geHolder=(EventShareBinder.ViewHolder)v.getTag();
                ImageView likeIcon=geHolder.imgLike;
                TextView likeCount=geHolder.tvLikeCount;
                // A digg value of the string "null" marks a share not yet liked. For example, with
                // like 4 the tap sends ChangLikeTask(1, id), sets digg to "notnull" and shows 5.
                // The icon and count change at once, without waiting for the server.
                if(clickItem.getDigg().equals("null")){
                    new ChangLikeTask(1,clickItem.getShareId()).execute();
                    clickItem.setDigg("notnull");
                    clickItem.setLike(clickItem.getLike()+1);
                    likeIcon.setImageResource(R.mipmap.red_like);
                    likeCount.setText(""+clickItem.getLike());

                }
                else{
                    new ChangLikeTask(0,clickItem.getShareId()).execute();
                    clickItem.setDigg("null");
                    clickItem.setLike(clickItem.getLike()-1);
                    likeIcon.setImageResource(R.mipmap.icon_like);
                    likeCount.setText(""+clickItem.getLike());
                }
                break;
            case R.id.tv_gefs_joinevent:
                Intent startJoin=new Intent(this,InviteMeInfoActivity.class);
                startJoin.putExtra("eventId",""+clickItem.getEventId());
                // A GEEventInvite is built from the share's event id and name, with the other
                // fields null or 0, for InviteMeInfoActivity.
                GEEventInvite eventClass=new GEEventInvite(clickItem.getEventId(),1,2,0,clickItem.getEventName(),null,
                        null,null,null,null,null,0);
                startJoin.putExtra("eventClass",eventClass);
                startActivity(startJoin);
                break;
            case R.id.convenientBanner_gefs_photo:
            case R.id.tv_gefs_content:
                System.out.println("clickposition"+(position-1));
                // postPosition is the dataList index; the detail screen sends it back so
                // onActivityResult can update the right item.
                Intent startView=new Intent(this,ViewEventShareActivity.class);
                startView.putExtra("shareData",clickItem);
                startView.putExtra("postPosition",position-1);
                startActivityForResult(startView,StartViewEvent);
                break;
            case  R.id.ll_gefs_common:
                System.out.println("clickposition"+(position-1));
                Intent startViewComment=new Intent(this,ViewEventShareActivity.class);
                startViewComment.putExtra("shareData",clickItem);
                // The extra "comment" set to 1 is what sets a comment-row tap apart from the other
                // detail launches.
                startViewComment.putExtra("comment",1);
                startViewComment.putExtra("postPosition",position-1);
                startActivityForResult(startViewComment,StartViewEvent);
                break;
            default:
                System.out.println("clickposition"+(position-1));
                Intent start2View=new Intent(this,ViewEventShareActivity.class);
                start2View.putExtra("shareData",clickItem);
                start2View.putExtra("postPosition",position-1);
                startActivityForResult(start2View,StartViewEvent);
                break;
        }
    }

    @Override
    public void OnLongItemClick(View v, int position) {
        // Only the share's author or the event host can delete; both ids are compared as strings
        // with GLOBALVALUE.USERID. event is non-null here, because an adapter, and so a clickable
        // row, exists only once event is set.
        EventShare longClickItem=dataList.get(position-1);
        if(GLOBALVALUE.USERID.equals(""+longClickItem.getUserId())||GLOBALVALUE.USERID.equals(""+event.getHostId())){
            mRemoveShareMaterialDialog.show();
            // These fields are written before removeShareTask can run, since that task is started
            // only from the dialog shown here.
            removeShareId=longClickItem.getShareId();
            removeSharePosition=position;
        }

    }
    /**
     * 数据加载完毕
     * **/
    private void noMoreData(){
        // The adapter is set to state 2 and the listener is detached, so no more onLoadMore calls
        // happen until showMoreData attaches a new one.
        mulAdapter.SetLoading(2);
        ultimateRecyclerView.removeOnScrollListener(scrollListener);
    }
    /**
     * 正在加载
     * **/
    private  void  showMoreData(){
        // The old listener is removed before the new one is added, so two listeners never both
        // request pages.
        ultimateRecyclerView.removeOnScrollListener(scrollListener);
        scrollListener=new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                new GetEventShareTask(currentPage,0).execute();
            }
        };
        // State 1 here and state 2 in noMoreData are the two values this activity passes to the
        // adapter's SetLoading.
        mulAdapter.SetLoading(1);
        ultimateRecyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case StartViewEvent:
                // The returned index defaults to 0 if the extra is missing. Only digg, the comment
                // count and the like count are copied back, and the row at index+1 is refreshed to
                // keep the one-position header offset used in onItemClick.
                int postPosition= data.getIntExtra("postPosition",0);
                EventShare es=(EventShare) data.getSerializableExtra("shareData");
                dataList.get(postPosition).setDigg(es.getDigg());
                dataList.get(postPosition).setCommon(es.getCommon());
                dataList.get(postPosition).setLike(es.getLike());
                mulAdapter.notifyItemChanged(postPosition+1);
                System.out.println("position"+(postPosition+1));
                break;
            case 1993:
                // Result code 2003 reloads the list. Because event is already set, initdata skips
                // the event fetch and goes straight to page 1 with a new adapter. Both sign-round
                // lists are kept.
                if(resultCode==2003) {
                    initdata();
                }
                break;
            case 2016:
                // For the discoverable request, a refusal closes this screen with a toast. A reply
                // of 300 or RESULT_OK shows a confirmation, and any other code is ignored.
                switch (resultCode){
                    case Activity.RESULT_CANCELED://用户不允许
                        Toast.makeText(this,R.string.warn_bluetooth_notopen,Toast.LENGTH_SHORT ).show();
                        this.finish();
                        break;
                    case 300://用户允许，返回可见时长
                    case Activity.RESULT_OK:
                        Toast.makeText(this,R.string.warn_bluetooth_open,Toast.LENGTH_SHORT ).show();
                        break;
                }
                break;

        }
    }
    /**
     * 初始化刷新界面
     */
    private void enableRefreshGoogleMaterialStyle() {
        //change pull to refresh color
        ultimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The swipe triggers a page-1 load after a 1000 ms delay, with isRefresh set to 1;
                // the task's onPostExecute stops the spinner.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new GetEventShareTask(1,1).execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        });
        // Context.getColor exists only from API 23, so older versions read the colours through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getColor(android.R.color.holo_blue_light),
                    getColor(android.R.color.holo_green_light), getColor(android.R.color.holo_red_light),
                    getColor(android.R.color.holo_orange_light));
        } else {
            ultimateRecyclerView.setDefaultSwipeToRefreshColorScheme(getResources().getColor(android.R.color.holo_blue_light),
                    getResources().getColor(android.R.color.holo_green_light), getResources().getColor(android.R.color.holo_red_light),
                    getResources().getColor(android.R.color.holo_orange_light));
        }
    }
    /***
     * 获取数据
     */
    class GetEventShareTask extends  AsyncTask<String,Integer,String>{

        /**
         * The page number requested from the server; 1 means clear the list and start over.
         */
        private  int page;
        /**
         * Rows parsed from this response, handed to the adapter in one batch.
         */
        private  List<EventShare> tempList;
        /**
         * Passed unchanged to the adapter's PutEventShareData; 1 for swipe refresh and 0
         * otherwise.
         */
        int isRefresh;
        /**
         * Set from the response's pageCount and compared with page to decide whether paging stops.
         */
        int totalPage;
        public GetEventShareTask(int page,int isRefresh){
            this.page=page;
            tempList=new ArrayList<>();
            this.isRefresh=isRefresh;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String resultTask="";
            try {
                // Posts eventId, userId and page as form parameters and returns the body as text;
                // an IOException turns into the "error" marker.
                resultTask=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/getsharebyeventid",new OkHttpClientManager.Param("eventId",""+eventId),
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("page",""+page));
            } catch (IOException e) {
                e.printStackTrace();
                resultTask="error";
            }
            return resultTask;

        }

        @Override
        protected void onPostExecute(String s) {
            // The refresh spinner stops before any checks, so it also stops when the response is
            // dropped.
            ultimateRecyclerView.setRefreshing(false);
            // An empty body or the "error" marker from doInBackground is dropped without a
            // message, and so is any page while the event, and with it the adapter, is not
            // loaded. Only a body that fails to parse shows the network toast.
            if(s.length()>0&&!s.equals("error")&&mulAdapter!=null) {
                try {
                    // The body holds pageCount and a datas array; in each entry shareJson and
                    // photo are JSON text strings that must be parsed again.
                    org.json.JSONObject totalData = new org.json.JSONObject(s);
                    totalPage=totalData.getInt("pageCount");
                    JSONArray shareData = totalData.getJSONArray("datas");
                    for (int i=0;i<shareData.length();i++){
                        org.json.JSONObject data=shareData.getJSONObject(i);
                        org.json.JSONObject shareJson= new org.json.JSONObject(data.getString("shareJson"));
                        org.json.JSONArray photoJson=new org.json.JSONArray(data.getString("photo"));
                        EventShare es=new EventShare(
                                data.getInt("userId"),
                                data.getInt("eventId"),
                                data.getInt("shareType"),
                                data.getInt("isPrivateEvent"),
                                data.getInt("isDel"),
                                data.getInt("shareCommonActive"),
                                shareJson.getInt("common"),
                                shareJson.getInt("like"),
                                data.getString("shareContent"),
                                data.getString("shareCreateAt"),
                                data.getString("userName"),
                                data.getString("logoPath"),
                                data.getString("eventName"),
                                data.getString("digg"),
                                data.getInt("sShareId"),
                                data.getString("profile"));
                        for (int j=0;j<photoJson.length();j++){
                            JSONObject photoObject=photoJson.getJSONObject(j);
                            // Each thumbnail URL joins HTTPURL, shareSavePath, shareFileName,
                            // "_thumb." and shareExtension. For example, "a/", "b" and "jpg" give
                            // HTTPURL + "a/b_thumb.jpg".
                            es.addPhoto(GLOBALVALUE.HTTPURL+photoObject.getString("shareSavePath")+photoObject.getString("shareFileName")+"_thumb."+photoObject.getString("shareExtension"));
                        }
                        tempList.add(es);
                    }
                    // Clearing and re-enabling paging before the add makes a page-1 load replace
                    // the list rather than append to it.
                    if(page==1){
                        mulAdapter.ClearDataList();
                        showMoreData();
                    }
                    mulAdapter.PutEventShareData(tempList,isRefresh);
                    // Paging stops on the last page or when the server reports zero pages. With
                    // pageCount 3, page 3 stops it, while page 2 leaves the listener attached.
                    if(totalPage==page||totalPage==0)
                        noMoreData();
                }
                catch (JSONException e){
                    // A parse failure partway through the loop drops every row parsed so far,
                    // because tempList is handed to the adapter only after the loop completes.
                    e.printStackTrace();
                    Toast.makeText(GEEventShareActivity.this, GEEventShareActivity.this.getResources().getString(R.string.error_network),Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 判断蓝牙是否打开
     * @return
     */
    public boolean isBlueToothOpen(){
        // Below API 18 this check returns true without querying the adapter.
        boolean bisopen=true;
        BluetoothManager bluetoothManager=(BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        bisopen=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2?bluetoothManager.getAdapter().isEnabled():true);
        return bisopen;
    }
    public  boolean checkBleObserverSupport(){
        boolean isBleSupport=false;
        // Returns true exactly when the package manager reports the FEATURE_BLUETOOTH_LE system
        // feature.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            isBleSupport=false;
        }
        else
        {
            isBleSupport=true;
        }
        return isBleSupport;
    }
    /**
     * 获取蓝牙广播状态
     */
    public boolean checkBleBroadcasterSupport(){
        // Returns false below API 18, where no adapter is fetched, and below API 21; from API 21
        // it is true if multiple advertisement is supported or an LE advertiser is returned.
        boolean isAdverting = false;
        BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter =null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (mBluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mBluetoothAdapter.isMultipleAdvertisementSupported()) {
                    isAdverting = true;
                } else if (mBluetoothAdapter.getBluetoothLeAdvertiser() != null) {
                    isAdverting = true;
                } else {
                    isAdverting = false;
                }
            }
        }
        return isAdverting;
    }
    private   class  GetEventTask extends  AsyncTask<String,Integer,String>{
        /**
         * Shadows the outer eventId; the constructor receives the outer value.
         */
        private  int eventId;
        public GetEventTask(int eventId){
            this.eventId=eventId;
        }
        @Override
        protected String doInBackground(String... params) {
            String resultTask="";
            try {
                // Catches any Exception, not just IOException, and turns it into the "error"
                // marker.
                resultTask=OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/geteventdatabyid",new OkHttpClientManager.Param("eventId",""+eventId));
            } catch (Exception e) {
                e.printStackTrace();
                resultTask="error";
            }
            return resultTask;
        }

        @Override
        protected void onPostExecute(String s) {
            if(!s.equals("error")) {
                try {
                    // Anything other than the "error" marker is parsed as a JSON array, and only
                    // its first object is used.
                    org.json.JSONArray resultArray = new org.json.JSONArray(s);
                    org.json.JSONObject netData = resultArray.getJSONObject(0);
                    event = new GEEvent(netData.getInt("eventId"), netData.getInt("eventType"), netData.getInt("eventStatus"),
                            netData.getInt("hostId"), netData.getString("eventName"),
                            GLOBALVALUE.HTTPURL + netData.getString("eventPoster"),
                            netData.getString("eventIntro"), netData.getString("eventStartDate"), netData.getString("eventEndDate"), netData.getInt("isPrivateEvent"));
                    event.setHostName(netData.getString("userName"));
                    event.setHostLogo(netData.getString("logoPath"));
                    event.setEventLocation(netData.getString("eventLocation"));
                    event.seteStatus(netData.getInt("eStatus"));
                    // The adapter wraps the shared dataList, and invalidateOptionsMenu makes
                    // onPrepareOptionsMenu run again now that event is set.
                    mulAdapter=new GEMulEventShareAdapter(event, GEEventShareActivity.this,dataList);
                    ultimateRecyclerView.setAdapter(mulAdapter);
                    invalidateOptionsMenu();
                    // A negative eventStatus hides the upload button; zero leaves it visible.
                    if(event.getEventStatus()<0)
                        fabShare.setVisibility(View.GONE);

                    // Round numbers are appended to the lists that initdata reset. Since event and
                    // the adapter are set first, a failure from here on leaves the event shown but
                    // skips the page-1 request.
                    JSONArray signInArray = netData.getJSONArray("signInTime");
                    JSONArray signOutArray=netData.getJSONArray("signOutTime");
                    for (int i = 0; i < signInArray.length(); i++) {
                        JSONObject jsonObject = signInArray.getJSONObject(i);
                        signInTimes.add(jsonObject.getInt("times"));
                    }
                    for (int i = 0; i < signOutArray.length(); i++) {
                        JSONObject jsonObject = signOutArray.getJSONObject(i);
                        signOutTimes.add(jsonObject.getInt("times"));
                    }
                    // Page 1 is requested only after the adapter exists, since GetEventShareTask
                    // ignores results while mulAdapter is null.
                    new GetEventShareTask(1,0).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Only a failed request shows a toast here; a body that fails to parse is just
                // logged.
                Toast.makeText(GEEventShareActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 删除分享
     */
    private class  removeShareTask extends  AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed in onPostExecute; it is cancelable, so
            // back can hide it early.
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String  result;
            try {
                // removeShareId is read when the background work runs, so it sends the value
                // stored by the latest long-click.
                result= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/removeshare",new OkHttpClientManager.Param("shareId",""+removeShareId));
            } catch (IOException e) {
                e.printStackTrace();
                result="error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            try {
                JSONObject jsonObject=new JSONObject(s);
                // Only responseStatus 88 removes the row locally; any other status, or a body that
                // fails to parse such as "error", shows the network toast.
                if(jsonObject.getInt("responseStatus")==88)
                {
                    mulAdapter.removeItem(removeSharePosition);
                }
                else
                {
                    Toast.makeText(GEEventShareActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(GEEventShareActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }
        }
    }

}
