/*
 * Tests the sign-in and sign-out flows of an event. It covers the host's setup screen with its
 * pickers, the sign list with marking by hand, marking through a web link, sharing and cancelling,
 * and Bluetooth beacon sign-in with the host's corrections. Helpers create an event and accepted
 * members through post(), build the extras the sign screens read (eventId, signType, eventClass),
 * and walk view trees to click a view by its label or find one by class. signStatus reads the
 * server's signin and signout flags as a string such as 1/0.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.service.BeaconService;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ixdara.geclass.ActSigninoutTask;
import ixdara.geclass.BluetoothScanner;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h1000dp")
public class SignTest extends AppTest {

    static int event(String host) throws Exception {
        // Unlike ShareTest's pattern, this one needs no closing '<' after the digits.
        Matcher m = Pattern.compile("id=eventId>(\\d+)").matcher(post("creatApp", "userid", host, "eventName", "Meetup", "eventStartDate", "2030-05-01 18:30"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    static String member(int event, String phone, String name) throws Exception {
        // The member is registered, then their invite status is set to 1; such users show up in
        // the event's sign lists below.
        String id = register(phone, name, "pw");
        post("app/changeinvitestatus", "eventId", "" + event, "userId", id, "changeStatus", "1");
        return id;
    }

    static Intent intent(Class<?> screen, int event, int signType) {
        // eventClass carries a GEEvent for the same id; the first test checks that it is passed on
        // as a serializable extra.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("eventId", event).putExtra("signType", signType)
                .putExtra("eventClass", new GEEvent(event, 1, 1, 0, "Meetup", GLOBALVALUE.DEFAULTLOGOURL, "", "", "", 0));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static boolean click(View root, String label) {
        // A depth-first search that clicks the first TextView whose text equals label exactly and
        // returns the click's result, or false when none matches.
        if (root instanceof TextView && text(root).equals(label)) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (click(((ViewGroup) root).getChildAt(i), label)) return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Returns null when nothing matches, where ShareTest.find would throw.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if the latest dialog has already been closed.
        assertTrue(d.isShowing());
        return d.getWindow().getDecorView();
    }

    static String signStatus(int event) throws Exception {
        JSONObject o = new JSONObject(post("app/getsigninouttype", "eventId", "" + event));
        // For example, sign-in on and sign-out off give 1/0.
        return o.getInt("signin") + "/" + o.getInt("signout");
    }

    @Test
    public void hostSetsUpSignInWithThePickers() throws Exception {
        signIn("Host");
        int e = event(GLOBALVALUE.USERID);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.shown(main, "Meetup");
        HomeTest.item(main.findViewById(R.id.ultimate_recycler_view_main2), 0).findViewById(R.id.img_poster_icon_menu).performClick();
        MyCreateInfoActivity menu = Robolectric.buildActivity(MyCreateInfoActivity.class, HomeTest.started(main, MyCreateInfoActivity.class)).setup().get();
        assertEquals("Meetup", HomeTest.first(menu.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getTitle().toString());
        menu.findViewById(R.id.bt_myinfo_signinout).performClick();
        SignInOutActivity a = Robolectric.buildActivity(SignInOutActivity.class, HomeTest.started(menu, SignInOutActivity.class)).setup().get();
        // Waits for the loading dialog to close before any buttons are used.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.bt_signin).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_signinout).getVisibility());
        a.findViewById(R.id.bt_sign_ok).performClick();
        // Confirming before the deadline and password are filled only shows warn_full_form.
        assertEquals(a.getString(R.string.warn_full_form), ShadowToast.getTextOfLatestToast());

        TextView deadline = a.findViewById(R.id.et_sign_deadline);
        // onTimeSet is called directly with 9 and 5, and the field shows 09:05, padded to two
        // digits.
        a.onTimeSet(null, 9, 5, 0);
        assertEquals("09:05", text(deadline));
        ((TextView) a.findViewById(R.id.et_sign_password)).setText("4321");
        a.findViewById(R.id.bt_sign_ok).performClick();
        // On success the sign list opens with signType 1, and the server reports sign-in on and
        // sign-out off.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(SignListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("signType", 0));
        assertEquals("1/0", signStatus(e));

        // Sign-out is set up on the server directly, so the sign-out button goes straight to the
        // list with signType 2.
        post("app/setsigninout", "userId", GLOBALVALUE.USERID, "deadline", "23:59", "signType", "2", "signPassword", "1", "eventId", "" + e);
        SignInOutActivity again = Robolectric.buildActivity(SignInOutActivity.class, intent(SignInOutActivity.class, e, 0)).setup().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        again.findViewById(R.id.bt_signout).performClick();
        list = shadowOf(again).getNextStartedActivity();
        assertEquals(2, list.getIntExtra("signType", 0));
        assertNotNull(list.getSerializableExtra("eventClass"));
    }

    @Test
    public void signListMarksByHandAndByLinkSharesAndCancels() throws Exception {
        GLOBALVALUE.USERID = register(newPhone(), "Host", "pw");
        int e = event(GLOBALVALUE.USERID);
        String ann = member(e, newPhone(), "Ann");
        String bobPhone = newPhone();
        member(e, bobPhone, "Bob");
        post("app/setsigninout", "userId", GLOBALVALUE.USERID, "deadline", "23:59", "signType", "1", "signPassword", "4321", "eventId", "" + e);

        SignListActivity a = Robolectric.buildActivity(SignListActivity.class, intent(SignListActivity.class, e, 1)).setup().get();
        TextView password = a.findViewById(R.id.tv_signlist_password);
        waitUntil(() -> text(password).contains("4321"));
        RecyclerView rv = a.findViewById(R.id.rv_sign_list);
        // Two rows, Ann and Bob; the host is not listed.
        waitUntil(() -> rv.getChildCount() == 2);
        View annRow = rv.getChildAt(0);
        assertEquals("Ann", text(annRow.findViewById(R.id.tv_sign_list_username)));
        annRow.findViewById(R.id.bt_sign_list_sign).performClick();
        // Polls the server until Ann's signTime is a value starting with 2 rather than empty.
        waitUntil(() -> { try { return post("app/getsignlist", "eventId", "" + e, "userId", ann, "signType", "1").contains("\"signTime\":\"2"); } catch (Exception x) { return false; } });

        // Redirects are not followed, so the login's Set-Cookie header can be read and sent with
        // the web sign-in post.
        OkHttpClient web = new OkHttpClient.Builder().followRedirects(false).build();
        Response login = web.newCall(new Request.Builder().url(GLOBALVALUE.HTTPURL + "weblogin")
                .post(new FormBody.Builder().add("account", bobPhone).add("password", "pw").build()).build()).execute();
        String page = web.newCall(new Request.Builder().url(GLOBALVALUE.HTTPURL + "app/websigninout1/" + e).header("Cookie", login.header("Set-Cookie").split(";")[0])
                .post(new FormBody.Builder().add("password", "4321").build()).build()).execute().body().string();
        assertTrue(page, page.contains("Done"));
        // The list screen must have drawn its QR code image.
        assertNotNull(((ImageView) a.findViewById(R.id.img_sign_list_qrcode)).getDrawable());

        a.onRefresh();
        // After the refresh, both Ann and Bob show as signed, and Bob's sign button is gone.
        waitUntil(() -> rv.getChildAt(1).findViewById(R.id.bt_sign_list_hassign).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.bt_sign_list_hassign).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.bt_sign_list_sign).getVisibility());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Once this package is installed, the test expects the share grid to hold exactly one
        // entry, and clicking it must show no toast.
        shadowOf(a.getPackageManager()).installPackage(wechat);
        GLOBALVALUE.initImageLoader(a);
        a.findViewById(R.id.bt_signlist_share).performClick();
        ShadowToast.reset();
        GridView grid = find(dialog(), GridView.class);
        waitUntil(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.bt_signlist_cancelsign).performClick();
        // Cancelling asks for confirmation; after OK the screen finishes and both flags on the
        // server read 0/0.
        assertTrue(click(dialog(), a.getString(R.string.title_ok)));
        waitUntil(a::isFinishing);
        assertEquals("0/0", signStatus(e));
    }

    @Test
    public void bluetoothBeaconSignsTheAttendeeInAndTheHostCorrectsIt() throws Exception {
        String host = register(newPhone(), "Host", "pw");
        int e = event(host);
        String ann = member(e, newPhone(), "Ann");
        // Bluetooth LE and multiple advertisement are reported as supported, so the host can
        // advertise the round.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter radio = BluetoothAdapter.getDefaultAdapter();
        shadowOf(radio).setIsMultipleAdvertisementSupported(true);

        GLOBALVALUE.USERID = host;
        // Starts sign-in round 1 on the server, which the event data then lists as times 1.
        new ActSigninoutTask("" + e, "1", "1").execute().get();
        assertTrue(post("app/geteventdatabyid", "eventId", "" + e).contains("\"signInTime\":[{\"times\":1}]"));
        BluetoothSignlistActivity h = Robolectric.buildActivity(BluetoothSignlistActivity.class, intent(BluetoothSignlistActivity.class, e, 1)).setup().get();
        RecyclerView list = h.findViewById(R.id.rv_btlist);
        waitUntil(() -> list.getChildCount() == 1);
        Supplier<View> time = () -> list.getChildAt(0).findViewById(R.id.tv_sign_list_signtime);
        assertEquals(h.getString(R.string.title_unsignin), text(time.get()));

        // Builds a raw scan record from the host's last advertisement: a length byte, the 0xFF
        // manufacturer-data type and the two-byte id with only its low byte set, followed by the
        // advertised bytes. For 23 data bytes, the record is 27 bytes long and record[0] is 26.
        byte[] data = shadowOf(radio.getBluetoothLeAdvertiser()).getLastAdvertisingData().getManufacturerSpecificData().get(0x004C);
        byte[] record = new byte[data.length + 4];
        record[0] = (byte) (data.length + 3);
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        System.arraycopy(data, 0, record, 4, data.length);
        Beacon beacon = new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24").fromScanData(record, -60, null);

        // Answers any service bind with this Messenger; on a start-ranging message, every ranging
        // notifier gets the beacon at once.
        Handler beaconService = new Handler(Looper.getMainLooper(), m -> {
            if (m.what == BeaconService.MSG_START_RANGING)
                for (RangeNotifier n : BeaconManager.getInstanceForApplication(h).getRangingNotifiers()) n.didRangeBeaconsInRegion(Arrays.asList(beacon), null);
            return true;
        });
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, new Messenger(beaconService).getBinder());

        GLOBALVALUE.USERID = ann;
        // Ann is now the current user; her scan must end with the success title in the progress
        // dialog.
        TestSignActivity a = Robolectric.buildActivity(TestSignActivity.class).setup().get();
        SweetAlertDialog scanning = new SweetAlertDialog(a, SweetAlertDialog.PROGRESS_TYPE);
        new BluetoothScanner(a, scanning, e).startScan();
        TextView title = scanning.findViewById(cn.pedant.SweetAlert.R.id.title_text);
        waitUntil(() -> text(title).equals(a.getString(R.string.title_scan_signin_suc)));

        // The host's row leaves the unsigned state; each tap and OK then toggles it, first
        // clearing the server's signinTime and then setting it again.
        waitUntil(() -> !text(time.get()).equals(h.getString(R.string.title_unsignin)));
        list.getChildAt(0).findViewById(R.id.ll_sign_list).performClick();
        assertTrue(click(dialog(), h.getString(R.string.title_ok)));
        waitUntil(() -> text(time.get()).equals(h.getString(R.string.title_unsignin)));
        assertTrue(post("app/btsigninlist", "eventId", "" + e).contains("\"signinTime\":\"\""));
        list.getChildAt(0).findViewById(R.id.ll_sign_list).performClick();
        assertTrue(click(dialog(), h.getString(R.string.title_ok)));
        waitUntil(() -> !text(time.get()).equals(h.getString(R.string.title_unsignin)));
        assertTrue(post("app/btsigninlist", "eventId", "" + e).contains("\"signinTime\":\"2"));

        // A new member shows up in the open list; once Ann cancels her attendance, only Bo
        // remains, and the host can mark him.
        member(e, newPhone(), "Bo");
        waitUntil(() -> list.getChildCount() == 2);
        post("app/cancelevent", "eventId", "" + e, "userId", ann);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Bo", text(list.getChildAt(0).findViewById(R.id.tv_sign_list_username)));
        list.getChildAt(0).findViewById(R.id.ll_sign_list).performClick();
        assertTrue(click(dialog(), h.getString(R.string.title_ok)));
        waitUntil(() -> !text(time.get()).equals(h.getString(R.string.title_unsignin)));
    }

    @Test
    public void aPhoneWithoutBluetoothIsTold() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // With no adapter supported, this screen shows warn_blue_not_support as a toast.
        Robolectric.buildActivity(TestSignActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.warn_blue_not_support), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Even with the LE feature reported, the host list finishes at once because the adapter is
        // still unsupported.
        BluetoothSignlistActivity h = Robolectric.buildActivity(BluetoothSignlistActivity.class, intent(BluetoothSignlistActivity.class, 1, 1)).setup().get();
        assertTrue(h.isFinishing());
    }
}
