/*
 * Runs the app from its splash screen under Robolectric and checks where it leads. A fresh install
 * goes to a three-page user guide whose start button opens the login screen without auto-login.
 * Later starts go straight to the login screen. Each test reaches the splash screen through
 * startSplash, and the later-start tests write the userdata preferences before calling it.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    /**
     * Builds and resumes the splash screen, then moves the main looper's clock on three seconds so
     * its delayed hand-off runs. Returns the next activity it started, or null if it started none
     * in that time.
     */
    private Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideThenTheLoginScreen() {
        Intent next = startSplash();
        assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
        ViewGroup banner = guide.findViewById(R.id.convenientBanner_userguide);
        // The banner's first child is its pager, so the adapter count is the number of guide pages
        // only while looping is off; with looping on, 3 pages would count 3000.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        guide.findViewById(R.id.bt_userguide_begin).performClick();
        Intent login = shadowOf(guide).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 1 makes a missing extra fail the check, so 0 proves the guide passed
        // autologin=0 explicitly.
        assertEquals(0, login.getIntExtra("autologin", 1));
        Robolectric.buildActivity(LoginActivity.class, login).setup();
    }

    @Test
    public void laterStartOpensTheLoginScreen() {
        // commit writes synchronously, so the values are stored before the splash screen starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstOpenApp", false).putInt("autologin", 0).commit();
        Intent next = startSplash();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("autologin", 1));
    }

    @Test
    public void laterStartLogsInWithTheStoredAccount() throws Exception {
        String phone = newPhone();
        register(phone, "Ada", "secret1");
        // Stores a registered account as the saved login, so the login screen opened by the splash
        // has real credentials to use.
        LoginTest.prefs().edit().putBoolean("isFirstOpenApp", false)
                .putString("Username", phone).putString("Password", "secret1").commit();
        Intent next = startSplash();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        LoginTest.assertOpens(MainActivity.class, LoginTest.next(login));
    }
}
