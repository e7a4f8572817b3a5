/*
 * Stores zh-TW in the "locale" preferences before start, so the chosen language appears at startup
 * and reaches the server. The splash screen leads to the login screen, whose toolbar title must be
 * the zh-TW title. A failed login request must then get its error message back in the same
 * language.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LanguageTest extends AppTest {

    @Test
    public void chosenLanguageShowsAtStartAndReachesTheServer() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("locale", Context.MODE_PRIVATE).edit()
                .putString("current", "zh-TW").commit();
        // With isFirstOpenApp false and autologin 0, the splash screen moves on without logging
        // in. After three idle seconds it has started the screen that the next line opens.
        LoginTest.prefs().edit().putBoolean("isFirstOpenApp", false).putInt("autologin", 0).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("活動本", ((Toolbar) login.findViewById(R.id.toolbar_login)).getTitle().toString());

        // finishTasks lets the login screen's background work finish before the server is asked
        // directly.
        finishTasks();
        String reply = post("app/checklogin", "account", "nobody", "password", "none");
        assertEquals("帳號或密碼錯誤", new JSONObject(reply).getString("msg"));
    }
}
