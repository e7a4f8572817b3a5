/*
 * Exercises logins through QQ, Weibo, WeChat and Facebook. Each test sets the third-party identity
 * as system properties named stub.* and then clicks the matching login icon. An identity that no
 * account knows leads to ThridparthRegisterActivity, with the nickname already filled in. Once the
 * identity is bound to an account, either by registering or through the server's
 * app/bindthridparty, the same click reaches MainActivity. The last test binds an email and
 * password through FillInfoActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.melnevel.ixdara.eventbook.wxapi.WXEntryActivity;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.LoginTest.assertOpens;
import static com.melnevel.ixdara.eventbook.LoginTest.click;
import static com.melnevel.ixdara.eventbook.LoginTest.next;
import static com.melnevel.ixdara.eventbook.LoginTest.open;
import static com.melnevel.ixdara.eventbook.LoginTest.prefs;
import static com.melnevel.ixdara.eventbook.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyTest extends AppTest {

    /**
     * System properties are process-wide and outlive a test, so each identity property these tests
     * set is cleared after every test.
     */
    @After
    public void signOutOfTheStandIns() {
        System.clearProperty("stub.qq.openid");
        System.clearProperty("stub.qq.nickname");
        System.clearProperty("stub.weibo.uid");
        System.clearProperty("stub.weibo.name");
        System.clearProperty("stub.wechat.openid");
        System.clearProperty("stub.facebook.id");
        System.clearProperty("stub.facebook.name");
    }

    /**
     * Checks that the login screen's next activity is the third-party register screen with the
     * given tpType, then opens it. The prefilled username shows that the third-party nickname was
     * read.
     */
    private static ThridparthRegisterActivity registerScreen(LoginActivity login, String tpType, String nickname) {
        Intent intent = next(login);
        assertOpens(ThridparthRegisterActivity.class, intent);
        assertEquals(tpType, intent.getStringExtra("tpType"));
        ThridparthRegisterActivity reg = open(ThridparthRegisterActivity.class, intent);
        assertEquals(nickname, ((TextView) reg.findViewById(R.id.et_reg_username)).getText().toString());
        return reg;
    }

    @Test
    public void qqNewAccountRegistersThenLogsInByQQAndByItself() throws Exception {
        String openId = "qq" + newPhone(), phone = newPhone();
        System.setProperty("stub.qq.openid", openId);
        System.setProperty("stub.qq.nickname", "Quinn");
        LoginActivity login = LoginTest.loginScreen();
        click(login, R.id.img_thridparty_qq);
        ThridparthRegisterActivity reg = registerScreen(login, "qq", "Quinn");
        type(reg, R.id.et_reg_phone, phone);
        click(reg, R.id.bt_reg_getauth);
        // The code is not yet there when the click returns, so the test polls the server until one
        // exists for this phone.
        waitUntil(() -> server.authCode(phone) != null);
        type(reg, R.id.et_reg_authcode, server.authCode(phone));
        type(reg, R.id.et_reg_password, "secret1");
        click(reg, R.id.bt_reg_register);
        // Registering through QQ binds the open id to the new account and logs in.
        assertOpens(MainActivity.class, next(reg));

        login = LoginTest.loginScreen();
        click(login, R.id.img_thridparty_qq);
        // A second QQ login with the same open id skips registration and saves the open id in
        // userdata.
        assertOpens(MainActivity.class, next(login));
        assertEquals(openId, prefs().getString("openId", ""));

        // With no QQ identity set, a plain login screen still reaches the main screen, so this
        // login uses what was saved on the device, not QQ.
        System.clearProperty("stub.qq.openid");
        login = open(LoginActivity.class, new Intent());
        assertOpens(MainActivity.class, next(login));
    }

    @Test
    public void weiboNewAccountOpensOneRegisterScreen() {
        System.setProperty("stub.weibo.uid", newPhone());
        System.setProperty("stub.weibo.name", "Wei");
        LoginActivity login = LoginTest.loginScreen();
        click(login, R.id.img_thridparty_weibo);
        registerScreen(login, "weibo", "Wei");
        finishTasks();
        // registerScreen has already taken the one started activity; null shows a single click
        // opened only one register screen, even after background work finished.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatNeedsItsApp() throws Exception {
        LoginActivity login = LoginTest.loginScreen();
        click(login, R.id.img_thridparty_wechat);
        // Without the WeChat package installed, the click only shows a warning toast.
        assertEquals(login.getString(R.string.warn_nowechat), ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm with the shadow package manager makes the app
        // see WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Clears the earlier warning, so the null check below only sees toasts from the next
        // click.
        ShadowToast.reset();
        click(login, R.id.img_thridparty_wechat);
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no WeChat identity set, WXEntryActivity finishes right away.
        assertTrue(open(WXEntryActivity.class, next(login)).isFinishing());

        String openId = "wx" + newPhone();
        System.setProperty("stub.wechat.openid", openId);
        click(login, R.id.img_thridparty_wechat);
        assertOpens(ThridparthRegisterActivity.class, next(open(WXEntryActivity.class, next(login))));
        // Binds the open id server-side under the name "weixin" to a freshly registered account,
        // after which the same click must reach the main screen.
        post("app/bindthridparty", "userId", register(newPhone(), "Wen", "secret1"), "openId", openId, "thridparty", "weixin");
        click(login, R.id.img_thridparty_wechat);
        assertOpens(MainActivity.class, next(open(WXEntryActivity.class, next(login))));
    }

    @Test
    public void facebookNewAccountOpensTheRegisterScreenAndAKnownOneLogsIn() throws Exception {
        String id = "fb" + newPhone();
        System.setProperty("stub.facebook.id", id);
        System.setProperty("stub.facebook.name", "Faye");
        LoginActivity login = LoginTest.loginScreen();
        click(login, R.id.img_thridparty_facebook);
        registerScreen(login, "facebook", "Faye");
        // Binds the Facebook id to a new account under the name "facebook", so the second click
        // must log in.
        post("app/bindthridparty", "userId", register(newPhone(), "Faye", "secret1"), "openId", id, "thridparty", "facebook");
        click(login, R.id.img_thridparty_facebook);
        assertOpens(MainActivity.class, next(login));
        assertEquals(id, prefs().getString("openId", ""));
    }

    @Test
    public void fillInfoBindsAnEmailAndPassword() throws Exception {
        String email = "f" + newPhone() + "@mail.example";
        // FillInfoActivity binds to the account in GLOBALVALUE.USERID, so a newly registered
        // account's id is set there first.
        GLOBALVALUE.USERID = register(newPhone(), "Fay", "secret1");
        FillInfoActivity fill = open(FillInfoActivity.class, new Intent().putExtra("isMobile", 0));
        // With isMobile 0 the contact field must take text, not digits: the input type masked with
        // TYPE_MASK_CLASS keeps only its class bits.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) fill.findViewById(R.id.et_fillinfo_phone)).getInputType() & InputType.TYPE_MASK_CLASS);
        type(fill, R.id.et_fillinfo_phone, email);
        click(fill, R.id.bt_fillinfo_getauth);
        waitUntil(() -> server.authCode(email) != null);
        type(fill, R.id.et_fillinfo_authcode, server.authCode(email));
        type(fill, R.id.et_fillinfo_password, "bound12");
        click(fill, R.id.bt_fillinfo_ok);
        // A dialog shows while the binding runs. The screen finishes when it succeeds, with a
        // success toast and the email stored as Username.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(fill::isFinishing);
        assertEquals(fill.getString(R.string.success_fillinfo), ShadowToast.getTextOfLatestToast());
        assertEquals(email, prefs().getString("Username", ""));
        // The bound email and new password must then work as a login.
        RegisterTest.assertLogsIn(email, "bound12");
    }
}
