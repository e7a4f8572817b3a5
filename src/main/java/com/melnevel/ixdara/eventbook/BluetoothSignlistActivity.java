/*
 * Turns Bluetooth on, waits until the device can both scan and advertise BLE, then advertises a
 * beacon whose first identifier is derived from the event id and whose third carries the sign
 * mode. Once advertising starts, a chain of background tasks fetches the event's sign-in or
 * sign-out list from the server and shows it in a RecyclerView, fetching again about every five
 * seconds until onDestroy sets isStop. Tapping a row opens a confirmation dialog that posts a sign
 * or cancel-sign request for that member's invite id, and a successful reply updates the row
 * through the adapter. The isSignIn value read from the launching Intent picks every title,
 * message and endpoint, so it must be read before the dialogs are built and the tasks run.
 */
package com.melnevel.ixdara.eventbook;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.marshalchen.ultimaterecyclerview.ui.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BeaconTransmitter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESignlist2Adapter;
import ixdara.geclass.MD5Util;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GESignItem;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Tells lint to treat the class as targeting API 21, the level of the LE advertiser calls in
 * checkBleBroadcasterSupport.
 */
@TargetApi(21)
public class BluetoothSignlistActivity extends AppCompatActivity implements MyItemClickListener {

    private RecyclerView rvBtlist;
    private SweetAlertDialog progressDialog;
    private BluetoothAdapter mBluetoothAdapter;
    private TextView tvWarn;
    private TextView tvFoot;
    /**
     * Replaced by each fetched list; showMyDialog, showCancelDialog and their OK listeners index
     * into it, so its positions must match the adapter's rows.
     */
    List<GESignItem> datalist;
    private GESignlist2Adapter adapter;
    /**
     * Created only after HoldToWaitBtStartTask reports success, so it may still be null when
     * onDestroy runs.
     */
    BeaconTransmitter beaconTransmitter;
    private MaterialDialog signDialog;
    private MaterialDialog cancelSignDialog;
    private int eventId;
    /**
     * Read from the "signType" extra, defaulting to 1; it is also sent as the beacon's third
     * identifier.
     */
    private int isSignIn=0; //1--signIn   otherwise--signOut
    /**
     * 0 while the activity is alive; onDestroy sets 1 so the next finished refresh does not start
     * another, though a refresh already running still completes.
     */
    private int isStop=0;
    /**
     * 1 allows refreshSignlistTask to launch the discoverable request; it is set to 0 on launch
     * and back to 1 only when onActivityResult sees request 2016 with RESULT_OK, so repeated
     * refreshes don't stack requests.
     */
    private int isturning=1;
    /**
     * Row whose dialog is open; the OK listeners read this field at click time instead of the
     * position passed in.
     */
    private int index;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_signlist);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Without BLE the activity toasts and asks to finish.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.warn_blue_not_support, Toast.LENGTH_SHORT).show();
            finish();
        }

        Intent intent = getIntent();
        // A missing extra gives eventId 0, which still yields a beacon id and list requests for
        // event 0.
        eventId=intent.getIntExtra("eventId",0);
        isSignIn=intent.getIntExtra("signType",1);
        /**
         * ImageLoader Config
         */
        GLOBALVALUE.initImageLoader(this);

        tvWarn= (TextView) findViewById(R.id.tv_btlist_warn);
        tvFoot= (TextView) findViewById(R.id.tv_btlist_warn_foot);

        // Only a value other than 1 swaps the texts; sign-in keeps the layout's own warning and
        // footer texts.
        if(isSignIn!=1){
            tvWarn.setText(R.string.title_bluetooth_waitmember_signout);
            tvFoot.setText(R.string.title_bluetooth_waitmember_foot_signout);
            getSupportActionBar().setTitle(R.string.title_bluetooth_signout);
        }else {
            getSupportActionBar().setTitle(R.string.title_bluetooth_signin);
        }
        rvBtlist= (RecyclerView) findViewById(R.id.rv_btlist);
        rvBtlist.setLayoutManager(new LinearLayoutManager(this));
        rvBtlist.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL_LIST));
        datalist=new ArrayList<>();
        // Not cancelable, so the user cannot dismiss it while HoldToWaitBtStartTask polls the
        // adapter.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.title_open_bluetooth));
        progressDialog.setCancelable(false);

        // Both dialogs are built once here; their positive buttons are attached again on each tap
        // so they act on the row tapped.
        signDialog=new MaterialDialog(this);
        cancelSignDialog=new MaterialDialog(this);

        if(isSignIn==1){
            signDialog.setTitle(getString(R.string.title_confirm_signin));
            cancelSignDialog.setTitle(getString(R.string.title_confirm_cancel_signin));
        }else{
            signDialog.setTitle(getString(R.string.title_confirm_signout));
            cancelSignDialog.setTitle(getString(R.string.title_confirm_cancel_signout));
        }

        signDialog.setNegativeButton(getString(R.string.title_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialog.dismiss();
            }
        });

        cancelSignDialog.setNegativeButton(getString(R.string.title_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSignDialog.dismiss();
            }
        });

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager.getAdapter needs API 18; below that mBluetoothAdapter stays null and
        // the next branch finishes the activity.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        if(mBluetoothAdapter==null){
            Toast.makeText(this, R.string.warn_blue_not_support, Toast.LENGTH_SHORT).show();
            finish();
        }else {
            // enable() only starts switching Bluetooth on and returns before the radio is ready,
            // which is why readiness is polled in the background.
            mBluetoothAdapter.enable();
            // wait for bluetooth to start up, in case it needs to initialise
            new HoldToWaitBtStartTask().execute();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set here so the refresh chain stops rescheduling itself, and advertising is stopped so
        // the beacon does not outlive the screen.
        isStop=1;
        if(progressDialog.isShowing())
        progressDialog.dismiss();
        if(beaconTransmitter!=null){
            beaconTransmitter.stopAdvertising();
        }
    }


    /***************************************************************
     * Bluetooth related methods
     */

    public String stringToUUIDString(int eventId) {
        // The digest is expected to be 32 hex characters; dashes go in from the highest offset
        // down so earlier offsets are not shifted by inserts already made.
        String string = MD5Util.textToMD5L32("www.organizer.example" + eventId);
        StringBuffer buffer = new StringBuffer(string);
        // Inserting at 20, 16, 12, then 8 gives the 8-4-4-4-12 UUID form: characters 0-7, dash,
        // 8-11, dash, 12-15, dash, 16-19, dash, 20-31, 36 characters in all; a digest shorter than
        // 20 characters would make insert throw StringIndexOutOfBoundsException.
        buffer.insert(20,"-");
        buffer.insert(16,"-");
        buffer.insert(12,"-");
        buffer.insert(8,"-");
        return buffer.toString();
    }

    /**
     * Reports only the system feature flag, so it does not change while Bluetooth turns on.
     */
    public boolean checkBleObserverSupport() {
        PackageManager packageManager = getPackageManager();
        return (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
    }

    /**
     * getBluetoothLeAdvertiser returns null while Bluetooth is off, so this check becomes true
     * only once the adapter enabled in onCreate is running on API 21 or later.
     */
    public boolean checkBleBroadcasterSupport() {
        return (mBluetoothAdapter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                &&(mBluetoothAdapter.isMultipleAdvertisementSupported()||mBluetoothAdapter.getBluetoothLeAdvertiser()!=null));
    }

    @Override
    public void onItemClick(View view, int position) {
        // An empty sign time means the member has not signed in or out yet, so a confirm-sign
        // dialog opens; otherwise the dialog offers to cancel it.
        if(adapter.getContents().get(position).getSignTime().length()==0){
            showMyDialog(position);
        }else {
            showCancelDialog(position);
        }

    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    public void showMyDialog(int position){
        index=position;
        GESignItem signItem=datalist.get(position);
        String name;
        // Rows without a user name fall back to their email for the message text.
        if(!signItem.getUserName().equals("")){
            name=signItem.getUserName();
        }else {
            name=signItem.getEmail();
        }

        if(isSignIn==1){
            signDialog.setMessage(String.format(getString(R.string.fm_memebr_signin),name));
        }else {
            signDialog.setMessage(String.format(getString(R.string.fm_memebr_signout),name));
        }

        // The listener is replaced on every show and reads datalist at click time, not when the
        // dialog opened.
        signDialog.setPositiveButton(R.string.title_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignTask signTask=new SignTask(datalist.get(index).getInviteId(),index);
                signTask.execute();
                signDialog.dismiss();
            }
        });
        signDialog.show();
    }

    public void showCancelDialog(int position){
        index=position;
        GESignItem signItem=datalist.get(position);
        String name;
        if(!signItem.getUserName().equals("")){
            name=signItem.getUserName();
        }else {
            name=signItem.getEmail();
        }

        if(isSignIn==1){
            cancelSignDialog.setMessage(String.format(getString(R.string.fm_memebr_cancel_signin),name));
        }else {
            cancelSignDialog.setMessage(String.format(getString(R.string.fm_memebr_cancel_signout),name));
        }

        cancelSignDialog.setPositiveButton(R.string.title_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancelSignTask cancelSignTask=new CancelSignTask(datalist.get(index).getInviteId(),index);
                cancelSignTask.execute();
                cancelSignDialog.dismiss();
            }

        });
        cancelSignDialog.show();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("is return"+requestCode+" "+resultCode);
        System.out.println("isturning"+isturning);
        // Only request 2016 with RESULT_OK re-arms the discoverable request; any other result
        // leaves isturning at 0.
        if(requestCode==2016&&resultCode==RESULT_OK){
            System.out.println("is reset");
            isturning=1;
        }
    }


    /**
     *  sign in or sign out
     */

    private class SignTask extends AsyncTask<String,String,String>{
        /**
         * Captured at creation so the reply updates the row that was confirmed, even if index
         * changes before it arrives.
         */
        String inviteId;
        int position;
        public SignTask(String inviteId,int position){
            this.inviteId=inviteId;
            this.position=position;
        }
        @Override
        protected String doInBackground(String... params) {
            String returnStatus="";
            try {
                // The endpoint follows the mode; eventId goes as a decimal string with the
                // member's invite id.
                if(isSignIn==1){
                    returnStatus= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btsignin",
                            new OkHttpClientManager.Param("eventId",eventId+""),
                            new OkHttpClientManager.Param("inviteId",inviteId));
                }else {
                    returnStatus= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/btsignout",
                            new OkHttpClientManager.Param("eventId", eventId + ""),
                            new OkHttpClientManager.Param("inviteId",inviteId));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // "error" is not JSON, so onPostExecute's parse throws and the user sees the
                // network error toast.
                return "error";
            }
            return returnStatus;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("signtask data--:>"+s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                int responseStatus=jsonObject.getInt("responseStatus");
                // Both 88 and 103 count as success here; any other status, or a reply without
                // responseStatus, shows the network error toast.
                if(responseStatus==88||responseStatus==103){
                    adapter.signSuccess(position);
                }else {
                    Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     *  cancel sign in or sign out
     */

    private class CancelSignTask extends AsyncTask<String,String,String>{
        String inviteId;
        int position;
        public CancelSignTask(String inviteId,int position){
            this.inviteId=inviteId;
            this.position=position;
        }
        @Override
        protected String doInBackground(String... params) {
            String returnStatus="";
            try {
                // Mirrors SignTask, posting to the cancel endpoints for the current mode.
                if(isSignIn==1){
                    returnStatus= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btcancelsignin",
                            new OkHttpClientManager.Param("eventId",eventId+""),
                            new OkHttpClientManager.Param("inviteId",inviteId));
                }else {
                    returnStatus= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/btcancelsignout",
                            new OkHttpClientManager.Param("eventId", eventId + ""),
                            new OkHttpClientManager.Param("inviteId",inviteId));
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            return returnStatus;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("signtask data--:>"+s);
            try {
                JSONObject jsonObject=new JSONObject(s);
                int responseStatus=jsonObject.getInt("responseStatus");
                // Same status handling as SignTask, but success clears the row through signCancel.
                if(responseStatus==88||responseStatus==103){
                    adapter.signCancel(position);
                }else {
                    Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     *  HoldToWaitBtStart
     */

    private class HoldToWaitBtStartTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before polling starts and dismissed in onPostExecute whatever
            // the result.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            //try five times
            for (int i = 0; i < 5; i++) {
                // Up to five checks one second apart; if the adapter becomes ready on the third
                // check the task returns after two sleeps, and five failures or an interrupt give
                // "error".
                if(checkBleObserverSupport()&&checkBleBroadcasterSupport()){
                    // ready to advertise
                    return "success";
                }else {
                    // wait a while and try again
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return "error";
                    }
                }
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Only a ready adapter starts advertising and the list refresh; any other result
            // finishes the activity.
            if(s.equals("success")){
                //1.create beacon transmitter
                Beacon beacon = new Beacon.Builder()
                        .setId1(stringToUUIDString(eventId))
                        .setId2("66")
                        .setId3(""+isSignIn)
                        .setManufacturer(0x004C)
                        .setTxPower(-59)
                        .setDataFields(Arrays.asList(new Long[] {0l}))
                        .build();
                // This layout decides where the beacon's three identifiers and power value sit in
                // the advertised bytes.
                BeaconParser beaconParser = new BeaconParser()
                        .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");

                // Uses the application context, so the transmitter is not bound to this activity;
                // onDestroy stops it.
                beaconTransmitter = new BeaconTransmitter(getApplicationContext(), beaconParser);
                beaconTransmitter.startAdvertising(beacon);
                //2.start refresh signlist
                refreshSignlistTask task=new refreshSignlistTask();
                // The refresh chain sleeps five seconds per cycle, so it runs on the thread pool
                // rather than the default serial executor that SignTask and CancelSignTask use
                // through execute().
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                // bluetooth LE advertising is not available
                Toast.makeText(BluetoothSignlistActivity.this, R.string.warn_blue_not_support, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Refresh Sign List
     */

    private class refreshSignlistTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked before every fetch; when Bluetooth is off and no request is pending it opens
            // the system discoverable request for 300 seconds, which also prompts to turn
            // Bluetooth on.
            if(!mBluetoothAdapter.isEnabled()&&isturning==1){
                Intent in = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                in.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                startActivityForResult(in, 2016);
                isturning=0;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String returnData="";
            try {
                if(adapter!=null){
                    // The first fetch runs at once because no adapter exists yet; each later one
                    // waits five seconds, which sets the refresh interval.
                    Thread.sleep(5000);
                }
                if(isSignIn==1){
                    returnData= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btsigninlist",
                            new OkHttpClientManager.Param("eventId",eventId+""));
                }else {
                    returnData= OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btsignoutlist",
                            new OkHttpClientManager.Param("eventId",eventId+""));
                }

            }  catch (Exception e) {
                e.printStackTrace();
                // Any failure, including an interrupted sleep, returns "error", whose parse fails
                // in onPostExecute.
                return "error";
            }
            return returnData;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("list data--:>"+s);

            List<GESignItem> tempList = new ArrayList<>();
            GESignItem signItem;
            try{
                JSONObject jsonObject=new JSONObject(s);
                int statuscode=jsonObject.getInt("responseStatus");
                // Only 88 is accepted for the list; any other status or a JSON error toasts and
                // returns before rescheduling, which ends the refresh chain.
                if(statuscode==88){
                    JSONArray jsonArray=jsonObject.getJSONArray("datas");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObj=jsonArray.getJSONObject(i);
                        if(isSignIn==1){
                            // Without nickName, userName fills both the name and the last field
                            // that otherwise holds the email; the time key is signinTime or
                            // signoutTime by mode.
                            if(!jsonObj.has("nickName")){
                                signItem = new GESignItem(jsonObj.getInt("userId"),jsonObj.getString("userName"),jsonObj.getString("logoPath"),jsonObj.getString("signinTime"),jsonObj.getString("inviteId"),jsonObj.getString("userName"));
                            }else
                                signItem = new GESignItem(jsonObj.getInt("userId"),jsonObj.getString("nickName"),jsonObj.getString("logoPath"),jsonObj.getString("signinTime"),jsonObj.getString("inviteId"),jsonObj.getString("email"));
                        }else{
                            if(!jsonObj.has("nickName")){
                                signItem = new GESignItem(jsonObj.getInt("userId"),jsonObj.getString("userName"),jsonObj.getString("logoPath"),jsonObj.getString("signoutTime"),jsonObj.getString("inviteId"),jsonObj.getString("userName"));
                            }else
                            signItem = new GESignItem(jsonObj.getInt("userId"),jsonObj.getString("nickName"),jsonObj.getString("logoPath"),jsonObj.getString("signoutTime"),jsonObj.getString("inviteId"),jsonObj.getString("email"));
                        }
                        tempList.add(signItem);
                    }
                } else {
                    Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
                    return;
                }
            }catch (JSONException e){
                e.printStackTrace();
                Toast.makeText(BluetoothSignlistActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
                return;
            }

            // The first reply creates the adapter on tempList; later replies go to addContent
            // instead of replacing the adapter, and datalist follows the rows shown.
            if(adapter==null){
                datalist=tempList;
                adapter=new GESignlist2Adapter(datalist,BluetoothSignlistActivity.this,isSignIn);
                rvBtlist.setAdapter(adapter);
            }else{
                datalist=tempList;
                adapter.addContent(tempList);
            }
            // Each finished refresh starts the next, so at most one refresh task from this chain
            // runs at a time.
            if(isStop==0){
                refreshSignlistTask task=new refreshSignlistTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }
    }

}
