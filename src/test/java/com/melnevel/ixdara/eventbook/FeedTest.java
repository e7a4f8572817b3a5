/*
 * Tests a user's share page with follow and unfollow, the friends feed with paging, likes and the
 * tab red dot, and the feedback screen. Users are signed in with signIn(), which sets the global
 * user without the login screen, so the last user signed in is the one acting. Shares and events
 * are made on the server through ShareTest helpers, and screens are checked against direct server
 * queries.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.ShareTest.await;
import static com.melnevel.ixdara.eventbook.ShareTest.find;
import static com.melnevel.ixdara.eventbook.ShareTest.newEvent;
import static com.melnevel.ixdara.eventbook.ShareTest.newShare;
import static com.melnevel.ixdara.eventbook.ShareTest.row;
import static com.melnevel.ixdara.eventbook.ShareTest.text;
import static com.melnevel.ixdara.eventbook.ShareTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;


public class FeedTest extends AppTest {

    private static int isFollow(String user, String other) throws Exception {
        // Reads "isfollow" from the info user gets about other: 1 when following, 0 when not.
        return new JSONObject(post("app/getuserinfo", "userId", user, "searchId", other)).getInt("isfollow");
    }

    private static UserShareActivity userPage(String id) {
        UserShareActivity page = Robolectric.buildActivity(UserShareActivity.class,
                new Intent().putExtra("searchUserId", Integer.parseInt(id))).setup().get();
        // A filled user name marks the page as loaded.
        await(() -> text(page.findViewById(R.id.tv_usershare_username)).length() > 0);
        return page;
    }

    @Test
    public void userPageShowsSharesAndFollowsAndUnfollows() throws Exception {
        String kim = signIn("Kim");
        newShare(kim, newEvent(kim), "Hello from Kim");
        String lea = signIn("Lea");
        // Kim follows Lea first, so Lea following back makes the button read as mutual.
        post("app/follow", "userId", kim, "followId", lea);
        UserShareActivity page = userPage(kim);
        RecyclerView list = page.findViewById(R.id.rv_usershare);
        await(() -> texts(list, R.id.tv_gefs_content).contains("Hello from Kim"));
        assertEquals("Kim", text(page.findViewById(R.id.tv_usershare_username)));
        Button follow = page.findViewById(R.id.bt_usershare_follow), unfollow = page.findViewById(R.id.bt_usershare_unfollow);
        assertEquals(View.GONE, unfollow.getVisibility());

        follow.performClick();
        await(() -> unfollow.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.title_follow_mutual), text(unfollow));
        assertEquals(1, isFollow(lea, kim));

        unfollow.performClick();
        View ok = ShareTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.title_ok));
        ok.performClick();
        await(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(0, isFollow(lea, kim));

        // On one's own page both follow buttons stay hidden.
        UserShareActivity own = userPage(lea);
        assertEquals(View.GONE, own.findViewById(R.id.bt_usershare_follow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.bt_usershare_unfollow).getVisibility());
    }

    @Test
    public void friendsFeedPagesLikesAndClearsTheRedDot() throws Exception {
        String kim = signIn("Kim");
        int event = newEvent(kim);
        // Eleven shares, "day 1" to "day 11".
        for (int i = 1; i <= 11; i++) newShare(kim, event, "day " + i);
        String lea = signIn("Lea");
        post("app/follow", "userId", lea, "followId", kim);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = main.findViewById(R.id.rv_gefriendshare);
        await(() -> texts(feed, R.id.tv_gefs_content).contains("day 11"));
        TabLayout tabs = main.findViewById(R.id.tab_main);
        // The icon on tab 1 is the red dot; selecting the tab clears it.
        assertNotNull(tabs.getTabAt(1).getIcon());

        tabs.getTabAt(1).select();
        await(() -> tabs.getTabAt(1).getIcon() == null);

        feed.scrollBy(0, 100000);
        // After scrolling, the feed holds all eleven shares, newest first, plus a final
        // no-more-data row: row 10 is "day 1" and row 11 is the end row.
        await(() -> feed.getAdapter().getItemCount() == 12);
        assertEquals("day 1", text(row(feed, 10, R.id.tv_gefs_content)));
        assertEquals(main.getString(R.string.li_no_more_data), text(row(feed, 11, 0)));

        row(feed, 0, R.id.ll_gefs_like).performClick();
        // The like count rises on screen at once, while the server's count is awaited separately.
        assertEquals("1", text(row(feed, 0, R.id.tv_gefs_like)));
        await(() -> "1".equals(ShareTest.uncheck(() -> new JSONObject(post("app/getsharebyfriend", "userId", lea))
                .getJSONArray("datas").getJSONObject(0).getString("digg"))));
    }

    @Test
    public void feedbackSendsTextWithPhotosAndRefusesNothing() throws Exception {
        String me = signIn("Mo");
        ShareTest.picture("a.png", 30, 20);
        ShareTest.picture("b.jpg", 20, 30);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        ShareTest.send(toolbar);
        // Sending with no text only warns.
        assertEquals(screen.getString(R.string.warn_feedback), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_feedback)).setText("The map is slow");
        // A port other than the server's makes every send fail; the loop tries once without photos
        // and once with them, and the screen must stay open both times.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:9/";
        for (int i = 0; i < 2; i++) {
            if (i == 1) ShareTest.addPhotos(screen.findViewById(R.id.rv_feedback));
            ShadowToast.reset();
            ShareTest.send(toolbar);
            await(() -> screen.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
        }
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:" + server.port() + "/";
        ShareTest.send(toolbar);
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.success_feedback), ShadowToast.getTextOfLatestToast());
        // Two entries for this user, one per photo, each with the text in f[2] and the image path
        // in f[3].
        List<String[]> got = server.feedback().stream().filter(f -> f[0].equals(me)).toList();
        assertEquals(2, got.size());
        Set<Integer> widths = new HashSet<>();
        for (String[] f : got) {
            assertEquals("The map is slow", f[2]);
            widths.add(ShareTest.width(GLOBALVALUE.HTTPURL + f[3]));
        }
        // Widths of 20 and 30 match the two pictures made earlier, so both were uploaded.
        assertEquals(Set.of(20, 30), widths);
    }
}
