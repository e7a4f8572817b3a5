/*
 * Runs a Bluetooth scan while the activity is visible and shows a cancelable progress dialog
 * during it. The dialog is built once in onCreate and handed to a new BluetoothScanner on each
 * onStart. Cancelling the dialog or stopping the activity stops the scan. If the scanner
 * constructor throws because Bluetooth is not supported, a long toast is shown instead.
 */
package com.melnevel.ixdara.eventbook;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.altbeacon.beacon.BeaconManager;

import ixdara.MyException.BlueToothNotSupportException;
import ixdara.geclass.BluetoothScanner;
import ixdara.myclass.BeaconScanner;

public class TestSignActivity extends AppCompatActivity {
    protected static final String TAG = "TestSignActivity";

    BluetoothAdapter mBluetoothAdapter;

    BeaconScanner scanner;

    BluetoothScanner bluetoothScanner;

    private BeaconManager beaconManager;

    private SweetAlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_sign);

        loadingDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the progress dialog ends the scan early.
                bluetoothScanner.stopScan();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        try{
            // A new scanner is made on every start, given the dialog and the value 167, and it
            // begins scanning at once.
            bluetoothScanner = new BluetoothScanner(this, loadingDialog, 167);
            bluetoothScanner.startScan();
        } catch (BlueToothNotSupportException e){
            e.printStackTrace();
            Toast.makeText(this, R.string.warn_blue_not_support, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // the scanner is missing when the device has no Bluetooth support
        if (bluetoothScanner != null) {
            bluetoothScanner.stopScan();
        }
    }
}
