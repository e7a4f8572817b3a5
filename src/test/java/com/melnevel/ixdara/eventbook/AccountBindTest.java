/*
 * Robolectric tests of the account binding screen against the server that post and server reach.
 * bindScreen opens the screen from the account settings list and waits for the third-party rows;
 * change walks one phone or email change through the verification screen. Each test checks both
 * the rows shown and the server's own record; third-party sign-ins take the ids set in system
 * properties before the click.
 */
package com.melnevel.ixdara.eventbook;

import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.melnevel.ixdara.eventbook.wxapi.WXEntryActivity;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.AccountTest.*;
import static com.melnevel.ixdara.eventbook.LoginTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountBindTest extends AppTest {

    /**
     * Clearing after each test keeps one test's third-party ids from reaching the next.
     */
    @After
    public void noStandInAccounts() {
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.weibo.uid");
        System.clearProperty("stub.wechat.openid");
        System.clearProperty("stub.facebook.id");
    }

    static ActivityController<AccountBindActivity> bindScreen() {
        AccountActivity a = account().get();
        ((ListView) a.findViewById(R.id.lv_setting)).performItemClick(null, 4, 0);
        // Clicking row 4 of the settings list starts the bind screen; its intent is taken from the
        // shadow and run through the full lifecycle.
        ActivityController<AccountBindActivity> ctl = Robolectric.buildActivity(AccountBindActivity.class,
                shadowOf(a).getNextStartedActivity()).setup();
        // Row 0 of the third-party list has no text until the bind status arrives, so tests never
        // read blank rows.
        waitUntil(() -> row(ctl.get().findViewById(R.id.lv_bind_thridparty), 0).length() > 0);
        return ctl;
    }

    static FindPasswordByMobileActivity change(AccountBindActivity b, int row, String contact, String code) {
        ((ListView) b.findViewById(R.id.lv_bind_info)).performItemClick(null, row, 0);
        FindPasswordByMobileActivity f = next(b, FindPasswordByMobileActivity.class);
        type(f, new int[]{R.id.et_fpwphone_phone}, contact);
        // Clearing first lets the wait below see the answer to this code request rather than an
        // earlier toast.
        ShadowToast.reset();
        f.findViewById(R.id.bt_fpwphone_getauth).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A null code means the correct one, read from the server for that contact; a literal lets
        // a test try a wrong code.
        type(f, new int[]{R.id.et_fpwphone_authcode}, code != null ? code : server.authCode(contact));
        f.findViewById(R.id.bt_fpwphone_ok).performClick();
        return f;
    }

    static boolean canLogIn(String account) throws Exception {
        // A status of 1 in the JSON reply counts as a successful login with password secret1.
        return post("app/checklogin", "account", account, "password", "secret1").contains("\"status\":1");
    }

    @Test
    public void boundPhoneAndEmailAreChangedWithACode() throws Exception {
        String phone = user("Hal");
        ActivityController<AccountBindActivity> ctl = bindScreen();
        ListView info = ctl.get().findViewById(R.id.lv_bind_info);
        assertEquals(phone, row(info, 0));
        // Row 0 is the phone and row 1 the email; the email is built from the old phone so each
        // run gets a fresh address.
        String[] contacts = {newPhone(), "hal" + phone + "@example.com"};
        for (int i = 0; i < 2; i++) {
            FindPasswordByMobileActivity f = change(ctl.get(), i, contacts[i], null);
            waitUntil(f::isFinishing);
            // The row is checked after a full stop and restart of the screen.
            ctl.pause().stop().restart().resume();
            assertEquals(contacts[i], row(info, i));
            assertTrue(canLogIn(contacts[i]));
        }
    }

    @Test
    public void contactChangeRefusesAWrongCodeOrAMalformedNumber() throws Exception {
        String phone = user("Jo");
        AccountBindActivity b = bindScreen().get();
        change(b, 0, newPhone(), "000000");
        waitUntil(() -> b.getString(R.string.error_phone_auth).equals(ShadowToast.getTextOfLatestToast()));
        // A five-digit number draws the format warning right after the click and the screen stays
        // open.
        FindPasswordByMobileActivity f = change(b, 0, "12345", "123456");
        assertEquals(b.getString(R.string.warn_phone_fromat), ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
        // The original phone still logs in, so neither attempt changed the account.
        assertTrue(canLogIn(phone));
    }

    static void confirm(String ok) {
        // Clicks the view in the shown dialog whose text matches ok, ignoring case.
        inDialog(v -> v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(ok)).performClick();
    }

    @Test
    public void qqAndWeiboAreBoundAndUnbound() throws Exception {
        user("Kim");
        String id = GLOBALVALUE.USERID;
        System.setProperty("stub.qq.openid", "qq-" + id);
        System.setProperty("stub.weibo.uid", "77" + id);
        AccountBindActivity b = bindScreen().get();
        ListView tp = b.findViewById(R.id.lv_bind_thridparty);
        String bound = b.getString(R.string.title_hasbind), unbound = b.getString(R.string.title_unbind);
        // Rows 1 and 2 are Weibo and QQ; each starts unbound and turns bound after one click with
        // a success toast.
        for (int i : new int[]{1, 2}) {
            assertEquals(unbound, row(tp, i));
            tp.performItemClick(null, i, 0);
            waitUntil(() -> bound.equals(row(tp, i)));
            assertEquals(b.getString(R.string.success_bind), ShadowToast.getTextOfLatestToast());
        }
        String status = post("app/getthirdpartystatus", "userId", id);
        assertTrue(status, status.contains("\"weibo\":1") && status.contains("\"qq\":1"));
        // Clicking a bound row asks for confirmation before it unbinds.
        tp.performItemClick(null, 2, 0);
        confirm(b.getString(R.string.title_ok));
        waitUntil(() -> unbound.equals(row(tp, 2)));
        assertEquals(b.getString(R.string.success_unbind), ShadowToast.getTextOfLatestToast());
        assertTrue(post("app/getthirdpartystatus", "userId", id).contains("\"qq\":0"));
    }

    @Test
    public void bindingRefusesAnAccountOfAnotherUserAndCancelledSignIns() throws Exception {
        user("Lu");
        // The QQ id now belongs to another user, and the user then created has WeChat bound on the
        // server before the screen opens.
        post("app/bindthridparty", "userId", GLOBALVALUE.USERID, "openId", "qq-shared", "thridparty", "qq");
        user("Max");
        post("app/bindthridparty", "userId", GLOBALVALUE.USERID, "openId", "wx-1", "thridparty", "weixin");
        System.setProperty("stub.qq.openid", "qq-shared");
        AccountBindActivity b = bindScreen().get();
        ListView tp = b.findViewById(R.id.lv_bind_thridparty);
        waitUntil(() -> b.getString(R.string.title_hasbind).equals(row(tp, 0)));
        tp.performItemClick(null, 2, 0);
        waitUntil(() -> b.getString(R.string.error_hasbing_thridparty_otheraccount).equals(ShadowToast.getTextOfLatestToast()));
        // With no Weibo uid set, the sign-in ends as cancelled and the toast is already shown.
        tp.performItemClick(null, 1, 0);
        assertEquals(b.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
        tp.performItemClick(null, 0, 0);
        confirm(b.getString(R.string.title_ok));
        waitUntil(() -> b.getString(R.string.title_unbind).equals(row(tp, 0)));
        // QQ stays unbound after binding was refused.
        assertEquals(b.getString(R.string.title_unbind), row(tp, 2));
    }

    @Test
    public void weChatNeedsItsAppAndFacebookIsBound() throws Exception {
        user("Ned");
        ActivityController<AccountBindActivity> ctl = bindScreen();
        AccountBindActivity b = ctl.get();
        ListView tp = b.findViewById(R.id.lv_bind_thridparty);
        tp.performItemClick(null, 0, 0);
        // Without the WeChat app installed, the click only warns.
        assertEquals(b.getString(R.string.warn_nowechat), ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(b.getPackageManager()).installPackage(weChat);
        System.setProperty("stub.wechat.openid", "wx-" + GLOBALVALUE.USERID);
        tp.performItemClick(null, 0, 0);
        // The bind completes in the WeChat callback activity opened from the intent the screen
        // started; the test waits for it to finish.
        waitUntil(open(WXEntryActivity.class, shadowOf(b).getNextStartedActivity())::isFinishing);
        assertEquals(b.getString(R.string.success_bind), ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the screen show row 0 as bound once the status is read again.
        ctl.pause().resume();
        waitUntil(() -> b.getString(R.string.title_hasbind).equals(row(tp, 0)));
        assertTrue(post("app/getthirdpartystatus", "userId", GLOBALVALUE.USERID).contains("\"weixin\":1"));
        System.setProperty("stub.facebook.id", "fb-" + GLOBALVALUE.USERID);
        tp.performItemClick(null, 3, 0);
        waitUntil(() -> b.getString(R.string.title_hasbind).equals(row(tp, 3)));
        assertTrue(post("app/getthirdpartystatus", "userId", GLOBALVALUE.USERID).contains("\"facebook\":1"));
    }
}
