/*
 * Tests registration by phone and by e-mail, the terms page, and the refusals, starting from the
 * login screen's toolbar. Codes are read from the test server, so a test can enter the right one
 * or, through wrongCode, a wrong one. assertLogsIn checks the outcome on the server's login
 * endpoint rather than on screen. PasswordTest reuses both helpers.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.melnevel.ixdara.eventbook.LoginTest.assertOpens;
import static com.melnevel.ixdara.eventbook.LoginTest.click;
import static com.melnevel.ixdara.eventbook.LoginTest.next;
import static com.melnevel.ixdara.eventbook.LoginTest.open;
import static com.melnevel.ixdara.eventbook.LoginTest.type;
import static com.melnevel.ixdara.eventbook.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    /**
     * Returns a code sure to differ from the server's: 111111 when the real one is 000000, and
     * 000000 otherwise.
     */
    static String wrongCode(String contact) {
        return server.authCode(contact).equals("000000") ? "111111" : "000000";
    }

    /**
     * Posts the credentials to app/checklogin and expects status 1 in the JSON reply.
     */
    static void assertLogsIn(String account, String password) throws Exception {
        assertEquals(1, new JSONObject(post("app/checklogin", "account", account, "password", password)).getInt("status"));
    }

    /**
     * The register screen is reached through the done item in the login screen's toolbar.
     */
    private RegisterPhoneGetAuthActivity phoneScreen() {
        LoginActivity login = LoginTest.loginScreen();
        ((Toolbar) login.findViewById(R.id.toolbar_login)).getMenu().performIdentifierAction(R.id.action_done, 0);
        Intent intent = next(login);
        assertOpens(RegisterPhoneGetAuthActivity.class, intent);
        return open(RegisterPhoneGetAuthActivity.class, intent);
    }

    @Test
    public void registerByPhoneRefusesAWrongCodeThenOpensHome() throws Exception {
        String phone = newPhone();
        RegisterPhoneGetAuthActivity ask = phoneScreen();
        type(ask, R.id.met_getphonenumber, phone);
        click(ask, R.id.bt_phone_getauth);
        // The code request moves on to RegisterActivity, carrying the phone number as an extra.
        Intent intent = next(ask);
        assertEquals(phone, intent.getStringExtra("phoneNumber"));
        RegisterActivity reg = open(RegisterActivity.class, intent);
        type(reg, R.id.et_reg_username, "Kim");
        type(reg, R.id.et_reg_password, "secret1");
        type(reg, R.id.et_reg_authcode, wrongCode(phone));
        click(reg, R.id.bt_reg_register);
        // The wrong code is refused with a toast and the screen stays open, so the right code can
        // be typed into the same field.
        waitForToast("Wrong verification code");
        type(reg, R.id.et_reg_authcode, server.authCode(phone));
        click(reg, R.id.bt_reg_register);
        assertOpens(MainActivity.class, next(reg));
        assertEquals(reg.getString(R.string.success_register), ShadowToast.getTextOfLatestToast());
        assertLogsIn(phone, "secret1");
    }

    @Test
    public void registerByEmailOpensHome() throws Exception {
        String email = "u" + newPhone() + "@mail.example";
        RegisterPhoneGetAuthActivity phone = phoneScreen();
        // E-mail registration branches off the phone screen; its code screen reuses the phone
        // screen's field and button ids.
        click(phone, R.id.tv_register_byemail);
        RegisterEmailGetAuthActivity ask = open(RegisterEmailGetAuthActivity.class, next(phone));
        type(ask, R.id.met_getphonenumber, email);
        click(ask, R.id.bt_phone_getauth);
        RegisterByEmailActivity reg = open(RegisterByEmailActivity.class, next(ask));
        type(reg, R.id.met_reg_email_username, "Eve");
        type(reg, R.id.met_reg_email_password, "secret1");
        type(reg, R.id.met_reg_email_authcode, server.authCode(email));
        click(reg, R.id.bt_reg_email_register);
        assertOpens(MainActivity.class, next(reg));
        assertLogsIn(email, "secret1");
    }

    @Test
    public void termsPageOpensFromTheRegisterScreen() throws Exception {
        Activity ask = phoneScreen();
        // The terms link is a ClickableSpan inside tv_treaty, so the first span's onClick is
        // called directly with that view.
        Spanned link = (Spanned) ((TextView) ask.findViewById(R.id.tv_treaty)).getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(ask.findViewById(R.id.tv_treaty));
        TreatyActivity terms = open(TreatyActivity.class, next(ask));
        String url = shadowOf((WebView) terms.findViewById(R.id.web_treaty)).getLastLoadedUrl();
        assertEquals(ixdara.global.GLOBALVALUE.HTTPURL + "treaty", url);
        // The loaded URL is fetched from the test server and must contain the terms text.
        assertTrue(new String(new java.net.URL(url).openStream().readAllBytes()).contains("Terms of use"));
    }

    @Test
    public void codeRequestsAndRegistrationsRefused() throws Exception {
        String taken = newPhone();
        register(taken, "Al", "secret1");
        RegisterPhoneGetAuthActivity ask = phoneScreen();
        // A five-digit number fails the format check with a toast that is asserted at once,
        // without waiting.
        type(ask, R.id.met_getphonenumber, "12345");
        click(ask, R.id.bt_phone_getauth);
        assertEquals(ask.getString(R.string.warn_phone_fromat), ShadowToast.getTextOfLatestToast());
        type(ask, R.id.met_getphonenumber, taken);
        click(ask, R.id.bt_phone_getauth);
        // An already registered number is refused by the server, and no screen is started.
        waitForToast("Already in use");
        assertNull(shadowOf(ask).getNextStartedActivity());

        // Opened directly with a fresh number. A three-digit code is refused with the code hint
        // toast; with a six-digit code, the three-letter password gets the length error on its
        // field.
        RegisterActivity reg = open(RegisterActivity.class, new Intent().putExtra("phoneNumber", newPhone()));
        type(reg, R.id.et_reg_username, "Bo");
        type(reg, R.id.et_reg_password, "secret1");
        type(reg, R.id.et_reg_authcode, "123");
        click(reg, R.id.bt_reg_register);
        assertEquals(reg.getString(R.string.hint_login_authcode), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_reg_password, "abc");
        type(reg, R.id.et_reg_authcode, "123456");
        click(reg, R.id.bt_reg_register);
        assertEquals(reg.getString(R.string.error_password_length),
                ((TextView) reg.findViewById(R.id.et_reg_password)).getError().toString());
    }
}
