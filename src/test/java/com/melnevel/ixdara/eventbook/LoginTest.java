/*
 * Tests login on LoginActivity. A successful login opens MainActivity, saves the account, password
 * and autologin 1 in the "userdata" preferences, and sets GLOBALVALUE.USERID. Two refused logins
 * open no screen. The static helpers here are shared, and LanguageTest uses prefs.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The login screen after a logout, in the language the splash screen stores at first start here (English). */
    static LoginActivity loginScreen() {
        // Writes "en" before the screen is built, so the on-screen texts and toasts match the
        // English strings used in the asserts.
        RuntimeEnvironment.getApplication().getSharedPreferences("locale", Context.MODE_PRIVATE).edit()
                .putString("current", "en").commit();
        return open(LoginActivity.class, new Intent().putExtra("autologin", 0));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits for the next screen the app starts. */
    static Intent next(Activity a) {
        Intent[] started = new Intent[1];
        // Each poll takes one intent off the shadow's queue, so the first screen started is the
        // one returned.
        waitUntil(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        return started[0];
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInOpensHomeAndKeepsTheAccount() throws Exception {
        String phone = newPhone();
        String userId = register(phone, "Lena", "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "secret1");
        click(login, R.id.bt_login);
        assertOpens(MainActivity.class, next(login));
        assertEquals(phone, prefs().getString("Username", ""));
        assertEquals("secret1", prefs().getString("Password", ""));
        assertEquals(1, prefs().getInt("autologin", 0));
        assertEquals(userId, ixdara.global.GLOBALVALUE.USERID);
    }

    @Test
    public void refusedLogins() throws Exception {
        String phone = newPhone();
        register(phone, "Mo", "secret1");
        LoginActivity login = loginScreen();
        type(login, R.id.et_account, phone);
        // With the password left empty, the screen only shows the warn_entry_account_password
        // toast. The null dialog check shows that no request was started.
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.warn_entry_account_password), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.et_password, "wrong12");
        click(login, R.id.bt_login);
        TextView password = login.findViewById(R.id.et_password);
        // A wrong password comes back from the server as an error on the password field, so the
        // test waits for it. No screen is started.
        waitUntil(() -> password.getError() != null);
        assertEquals(login.getString(R.string.error_loginnotmatch), password.getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
