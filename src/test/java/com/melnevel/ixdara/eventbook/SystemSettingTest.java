/*
 * Drives the settings list by row position under Robolectric. Row 0 changes the language and
 * restarts at the splash screen. Row 1 shows and clears the image disk cache size. Rows 2 to 4
 * open the manual, feedback and about pages, and row 5 logs out. A user is signed in with user()
 * before each screen is built, and row labels are read through row.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.AccountTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemSettingTest extends AppTest {

    /**
     * The user must exist before setup(), which runs onCreate and onResume at once.
     */
    static SystemSettingActivity settings() throws Exception {
        user("Oz");
        return Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
    }

    @Test
    public void languageSwitchBringsTheScreensBackInIt() throws Exception {
        SystemSettingActivity s = settings();
        ListView rows = s.findViewById(R.id.lv_systemsetting);
        rows.performItemClick(null, 0, 0);
        ((ListView) inDialog(v -> v instanceof ListView)).performItemClick(null, 1, 0);
        Intent restart = shadowOf(s).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(s.isFinishing());
        // The old screen finishes and the restart goes through the splash screen, so the new
        // language can only be checked on a freshly built activity.
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertEquals("繁體中文", row(again.findViewById(R.id.lv_systemsetting), 0));
        assertEquals("設定", ((Toolbar) again.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void clearingTheImageCacheShowsTheSizeDrop() throws Exception {
        user("Pia");
        // Puts one 307200-byte file (300 × 1024) in the disk cache before the screen is built, so
        // row 1 reads 307200 / 1024 = 300.00Kb.
        ImageLoader.getInstance().getDiskCache().save("http://pictures.example/a.png", new ByteArrayInputStream(new byte[300 * 1024]), null);
        SystemSettingActivity s = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        ListView rows = s.findViewById(R.id.lv_systemsetting);
        assertEquals("300.00Kb", row(rows, 1));
        // The row is re-read straight after the click, so clearing and relabelling must finish
        // before performItemClick returns.
        rows.performItemClick(null, 1, 0);
        assertEquals("0.00Kb", row(rows, 1));
    }

    @Test
    public void manualFeedbackAndAboutOpen() throws Exception {
        SystemSettingActivity s = settings();
        ListView rows = s.findViewById(R.id.lv_systemsetting);
        // Rows 2, 3 and 4 map to pages[0], pages[1] and pages[2]. Null marks the feedback row,
        // which opens FeedbackActivity rather than a web page.
        String[] pages = {"app/manual", null, "app/about"};
        for (int i = 0; i < 3; i++) {
            rows.performItemClick(null, i + 2, 0);
            if (pages[i] == null) {
                next(s, FeedbackActivity.class);
                continue;
            }
            WebHelpActivity w = next(s, WebHelpActivity.class);
            // The web view must load GLOBALVALUE.HTTPURL plus the path, and that path sent through
            // post must answer with text containing an h1.
            assertEquals(GLOBALVALUE.HTTPURL + pages[i], shadowOf((WebView) w.findViewById(R.id.web_treaty)).getLastLoadedUrl());
            assertTrue(post(pages[i]).contains("<h1>"));
        }
    }

    @Test
    public void logoutOpensTheLoginScreenWithoutAutoLogin() throws Exception {
        SystemSettingActivity s = settings();
        ((ListView) s.findViewById(R.id.lv_systemsetting)).performItemClick(null, 5, 0);
        Intent out = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // An empty string, not the default "x", shows that the password key is kept but blanked.
        assertEquals("", s.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("Password", "x"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, out).setup().get();
        // After logout the login screen must not log in by itself: its latest dialog is not
        // showing, it starts nothing and the password field is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
    }
}
