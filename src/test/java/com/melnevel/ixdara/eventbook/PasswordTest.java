/*
 * Walks the forgotten-password flow under Robolectric. findScreen goes from the login screen
 * through the recovery dialog to FindPasswordByMobileActivity; the code sent to a phone or e-mail
 * is read back from the test server, and ResetPasswordActivity takes the new password. Each screen
 * change is followed with next and opened with open, both static helpers from LoginTest, so each
 * step runs the intent that the previous screen started. The second test covers the refusals: an
 * unregistered address, a wrong code, short or mismatched passwords, and an unknown user id.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.melnevel.ixdara.eventbook.LoginTest.assertOpens;
import static com.melnevel.ixdara.eventbook.LoginTest.click;
import static com.melnevel.ixdara.eventbook.LoginTest.next;
import static com.melnevel.ixdara.eventbook.LoginTest.open;
import static com.melnevel.ixdara.eventbook.LoginTest.type;
import static com.melnevel.ixdara.eventbook.LoginTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends AppTest {

    /**
     * Depth-first search for the first ListView under v, v itself included, returning null if
     * there is none. This lets the dialog's list be found at any depth inside its decor view.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Picks "by phone" (0) or "by e-mail" (1) in the login screen's recovery dialog. */
    private FindPasswordByMobileActivity findScreen(int way) {
        LoginActivity login = LoginTest.loginScreen();
        click(login, R.id.tv_login_forgetpassword);
        // The latest dialog is the one the forgot-password link opened; an item click on its list
        // picks the recovery way.
        shadowOf(list(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(way);
        Intent intent = next(login);
        assertOpens(FindPasswordByMobileActivity.class, intent);
        return open(FindPasswordByMobileActivity.class, intent);
    }

    /**
     * Fills both password fields and presses OK. Validation errors are set on the first field, as
     * recoveryRefusals checks.
     */
    private static void setPassword(ResetPasswordActivity reset, String password, String repeat) {
        type(reset, R.id.met_resetpassword, password);
        type(reset, R.id.met_resetpassword_rep, repeat);
        click(reset, R.id.bt_resetpassword_ok);
    }

    @Test
    public void recoverByPhoneThenLogInWithTheNewPassword() throws Exception {
        String phone = newPhone();
        register(phone, "Rae", "oldpass1");
        FindPasswordByMobileActivity find = findScreen(0);
        type(find, R.id.et_fpwphone_phone, phone);
        click(find, R.id.bt_fpwphone_getauth);
        // The code is sent asynchronously, so the test waits until the server holds one for this
        // phone.
        waitUntil(() -> server.authCode(phone) != null);
        type(find, R.id.et_fpwphone_authcode, server.authCode(phone));
        click(find, R.id.bt_fpwphone_ok);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next(find));
        setPassword(reset, "newpass1", "newpass1");
        // A successful reset leads back to the login screen, where the new password then opens
        // MainActivity.
        Intent back = next(reset);
        assertOpens(LoginActivity.class, back);

        LoginActivity login = open(LoginActivity.class, back);
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "newpass1");
        click(login, R.id.bt_login);
        assertOpens(MainActivity.class, next(login));
    }

    @Test
    public void recoveryRefusals() throws Exception {
        // Built from a fresh phone number, so each run uses an address that is not yet registered.
        String email = "r" + newPhone() + "@mail.example";
        FindPasswordByMobileActivity find = findScreen(1);
        type(find, R.id.et_fpwphone_phone, email);
        click(find, R.id.bt_fpwphone_getauth);
        // The address is not registered yet, so asking for a code is refused with a toast.
        waitForToast("Not registered");

        // Registers the address through the server directly, then starts the recovery flow again.
        post("app/emailregistergetauthcode", "email", email);
        post("app/emailregister", "userName", "Sam", "email", email, "password", "oldpass1", "authCode", server.authCode(email));
        find = findScreen(1);
        type(find, R.id.et_fpwphone_phone, email);
        click(find, R.id.bt_fpwphone_getauth);
        waitForToast(find.getString(R.string.success_email_authcode));
        // wrongCode returns a code that is sure to differ from the server's, so the check must
        // fail.
        type(find, R.id.et_fpwphone_authcode, RegisterTest.wrongCode(email));
        click(find, R.id.bt_fpwphone_ok);
        waitForToast(find.getString(R.string.error_email_auth));
        type(find, R.id.et_fpwphone_authcode, server.authCode(email));
        click(find, R.id.bt_fpwphone_ok);
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next(find));
        TextView password = reset.findViewById(R.id.met_resetpassword);
        // A three-letter password fails the length check, and mismatched repeats fail the match
        // check. Neither resets the password, so the old one still logs in.
        setPassword(reset, "abc", "abc");
        assertEquals(reset.getString(R.string.error_pwlength), password.getError().toString());
        setPassword(reset, "newpass1", "newpass2");
        assertEquals(reset.getString(R.string.error_compwnotequal), password.getError().toString());
        RegisterTest.assertLogsIn(email, "oldpass1");

        // The reset for user id 0 is expected to fail with the network error toast, start no
        // screen, and leave no password stored in the login preferences.
        ResetPasswordActivity unknown = open(ResetPasswordActivity.class, new Intent().putExtra("userId", "0"));
        setPassword(unknown, "newpass1", "newpass1");
        waitForToast(unknown.getString(R.string.error_network));
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertEquals("", LoginTest.prefs().getString("Password", ""));
    }
}
