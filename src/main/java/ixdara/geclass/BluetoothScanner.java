/*
 * Signs the user in or out of one event when the phone sees that event's beacon. startScan shows
 * the dialog, asks Bluetooth to turn on and waits for it in a background task, which then binds
 * the beacon scanner. onScanBeacons looks for a beacon whose first id equals the UUID derived from
 * eventId, unbinds, reads the sign direction from its third id and starts SignTask on the main
 * thread. SignTask posts to the sign-in or sign-out endpoint, then updates and later closes the
 * same dialog, whose visibility also serves as isRunning.
 */
package ixdara.geclass;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.melnevel.ixdara.eventbook.R;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONObject;

import ixdara.MyException.BlueToothNotSupportException;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.BeaconScanner;
import ixdara.myclass.OkHttpClientManager;

public class BluetoothScanner implements BeaconScanner.OnScanBeaconsListener {

    private BeaconManager beaconManager;
    private SweetAlertDialog loadingDialog;
    private BeaconScanner scanner;
    private Activity context;

    int signType ; // 1- 签到 , 其他 - 签退
    /**
     * Only ever incremented here, so one instance acts on the first matching beacon and ignores
     * every later one.
     */
    int HasSign = 0 ; // 0 - no sign , 1 - has sign

    int eventId;

    BluetoothAdapter mBluetoothAdapter;


    public BluetoothScanner(Activity context, SweetAlertDialog sad,int eventId) throws BlueToothNotSupportException {
        this.context = context;
        this.loadingDialog = sad;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // BluetoothManager and BLE scanning need API 18 or higher, and a phone without Bluetooth has no adapter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || bluetoothManager.getAdapter() == null) { // 版本检测
            throw new BlueToothNotSupportException();
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The beacon manager is the application-wide instance, shared with the BeaconScanner built
        // next.
        beaconManager = BeaconManager.getInstanceForApplication(context);
        scanner = new BeaconScanner(context,this,beaconManager);

        this.eventId = eventId;

    }

    private class HoldToWaitBtStartTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.setTitleText(context.getString(R.string.title_open_bluetooth));
        }

        @Override
        protected String doInBackground(String... strings) {
            // Polls the adapter up to five times, one second apart, so it waits about five seconds
            // for Bluetooth before reporting an error.
            int times = 5;
            while (times > 0){
                if (mBluetoothAdapter.isEnabled()){
                    return "success";
                }
                times--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return "error";
                }
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("success")){
                loadingDialog.setTitleText(context.getString(R.string.title_sacn_host));
                // Hands the scanner to the beacon manager; matching results arrive through
                // onScanBeacons.
                beaconManager.bind(scanner);
            }else {
                Toast.makeText(context,R.string.warn_blue_not_support,Toast.LENGTH_SHORT).show();
                loadingDialog.cancel();
            }
        }
    }

    public void startScan(){
        loadingDialog.show();
        // enable only requests the switch and returns at once, which is why the task below polls
        // isEnabled.
        mBluetoothAdapter.enable();


        new HoldToWaitBtStartTask().execute();
    }

    public void stopScan(){
        System.out.println("stop scan");
        beaconManager.unbind(scanner);
        if(loadingDialog.isShowing()){
            loadingDialog.cancel();
        }
    }

    public boolean isRunning(){
        // The dialog stays up from startScan until a failure, stopScan or the delayed close after
        // SignTask, so its visibility stands for a running scan.
        return loadingDialog.isShowing();
    }

    @Override
    public void onScanBeacons(Collection<Beacon> beacons) {
        List<Beacon> beaconList = (List<Beacon>) beacons;
        for (int i=0; i < beaconList.size();i++){
            Beacon b = beaconList.get(i);

            // Recomputes the expected UUID for every beacon; the comparison is an exact string
            // match, so case and hyphen placement must agree.
            if(b.getId1().toString().equals(stringToUUIDString(eventId)) ){//是本系统 && 本活动
                if(HasSign==0){ // 第一次用蓝牙签到
                    System.out.println("took");
                    HasSign ++;
                    // 停止蓝牙扫描
                    beaconManager.unbind(scanner);
                    // 开始作签到签退
                    try {

                        // A non-numeric third id throws here and the catch only prints it; since
                        // the scanner is already unbound and HasSign already set, no sign happens.
                        signType = Integer.parseInt(b.getId3().toString()); // 1 - 签到 , 其他 - 签退

                        // AsyncTask must be started from the main thread, so the task is posted
                        // there rather than started from this callback.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SignTask().execute();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }
            }

        }
    }

    /**
     * Appends the id to a fixed prefix and hashes it, then inserts hyphens at 20, 16, 12 and 8,
     * highest first, so each later position still points into unshifted text; a 32-character hash
     * comes out in groups of 8-4-4-4-12.
     */
    public String stringToUUIDString(int eventid_int){

        String event_idString = "www.organizer.example" + eventid_int;

        String eventid = MD5Util.textToMD5L32(event_idString);

        // 转化为UUID
        StringBuffer eventUUID = new StringBuffer(eventid);

        eventUUID.insert(20,"-");
        eventUUID.insert(16,"-");
        eventUUID.insert(12,"-");
        eventUUID.insert(8,"-");
        return eventUUID.toString();
    }

    private class SignTask extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(signType == 1){
                loadingDialog.setTitleText(context.getString(R.string.title_scan_signin));
            }else{
                loadingDialog.setTitleText(context.getString(R.string.title_scan_signout));
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                if (signType ==1){
                    result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btsignin",
                            new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID ),
                            new OkHttpClientManager.Param("eventId", eventId+"")
                    );
                }else{
                    result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL+"app/btsignout",
                            new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID ),
                            new OkHttpClientManager.Param("eventId", eventId+"")
                    );
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("s--:>" + s);

            try
            {
                // A failed request returns "error", which is not JSON, so it lands in the catch
                // below, as does any reply without responseStatus.
                JSONObject jsonObject = new JSONObject(s);
                int status = jsonObject.getInt("responseStatus");

                // Both codes show the success title; any other status keeps the earlier title but
                // still closes the dialog after two seconds.
                if(status == 88 || status == 103){// 签到签退成功

                    if(signType == 1){
                        loadingDialog.setTitleText(context.getString(R.string.title_scan_signin_suc));
                    }else{
                        loadingDialog.setTitleText(context.getString(R.string.title_scan_signout_suc));
                    }


                }

                    // The Handler is created on the main thread here, so the delayed cancel runs
                    // there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.cancel();
                        }
                    }, 2000);   //2秒后自动关闭对话框


            }catch (Exception e){ // 网络异常
                e.printStackTrace();
                loadingDialog.dismiss();
                Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
