/*
 * Connects an AltBeacon BeaconManager to a plain listener. The constructor registers the layout
 * once. Once the manager is bound to this consumer through the context-forwarding bind methods, it
 * calls onBeaconServiceConnect, which starts ranging. Each scan cycle then arrives in
 * didRangeBeaconsInRegion.
 */
package ixdara.myclass;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Ranges every beacon in the iBeacon layout the event host advertises (see
 * BluetoothSignlistActivity) once bound to the BeaconManager, and hands each non-empty batch, as a
 * List, to the listener.
 */
public class BeaconScanner implements BeaconConsumer, RangeNotifier {

    public interface OnScanBeaconsListener {
        void onScanBeacons(Collection<Beacon> beacons);
    }

    /**
     * The matcher code in this layout, 0215, is the type code the constructor looks for among
     * existing parsers.
     */
    private static final String LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    private final Context context;
    private final OnScanBeaconsListener listener;
    private final BeaconManager beaconManager;

    public BeaconScanner(Context context, OnScanBeaconsListener listener, BeaconManager beaconManager) {
        this.context = context;
        this.listener = listener;
        this.beaconManager = beaconManager;
        // Returns early if a parser with the same type code is already registered, so several
        // scanners on one manager add the layout only once.
        for (BeaconParser parser : beaconManager.getBeaconParsers())
            if (Long.valueOf(0x0215).equals(parser.getMatchingBeaconTypeCode()))
                return;
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(LAYOUT));
    }

    @Override
    public void onBeaconServiceConnect() {
        // Clears notifiers left from earlier connections, so each batch goes only to this scanner
        // and only once.
        beaconManager.removeAllRangeNotifiers();
        beaconManager.addRangeNotifier(this);
        try {
            // A region with every identifier null matches any beacon the parsers decode.
            beaconManager.startRangingBeaconsInRegion(new Region("eventbook", null, null, null));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        // Empty cycles are dropped. A new list is passed so the listener can keep it.
        if (!beacons.isEmpty())
            listener.onScanBeacons(new ArrayList<>(beacons));
    }

    @Override
    public Context getApplicationContext() {
        // The three context methods forward to the wrapped context so BeaconManager can bind its
        // service.
        return context.getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection connection, int mode) {
        return context.bindService(intent, connection, mode);
    }
}
