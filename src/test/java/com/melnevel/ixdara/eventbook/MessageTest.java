/*
 * Drives the message screens against the test server. Each test creates users, crowds or follows
 * through post, opens MyMessageActivity or GEMessageActivity under Robolectric, and waits for rows
 * to load before asserting on their visible texts. The field messages holds the activity that list
 * and red read from, so it has to be reassigned after the activity is recreated. As the expected
 * texts show, tab 0 holds friend requests and tab 1 holds crowd join messages. A tab that carries
 * an icon is what the tests treat as having unanswered messages.
 */
package com.melnevel.ixdara.eventbook;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends Screens {

    /**
     * Set by each test that uses list or red. After ctl.recreate() it must point at the new
     * instance, or the helpers would read the destroyed one.
     */
    private MyMessageActivity messages;

    /**
     * Selects the tab, then idles the main looper so the fragment and its view are in place before
     * the fragment at the same index is read. This assumes fragments are listed in tab order.
     */
    private ListView list(int tab) {
        messages.<TabLayout>findViewById(R.id.tab_mymessage).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        return messages.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lvshowmessage);
    }

    /**
     * True while the tab shows an icon. The tests wait for it to clear once every message in that
     * tab has been answered or deleted.
     */
    private boolean red(int tab) {
        return messages.<TabLayout>findViewById(R.id.tab_mymessage).getTabAt(tab).getIcon() != null;
    }

    @Test
    public void aFriendRequestIsAgreedToAndACrowdMessageDeleted() throws Exception {
        // Gus is the current user through GLOBALVALUE.USERID. Hal asks for friendship, and both
        // Hal and Ivy join Hikers with its entry password, so each tab gets rows.
        String me = GLOBALVALUE.USERID = user("Gus"), asker = user("Hal"), c = crowd(me, "Hikers");
        post("appendfriend", "userid", asker, "friendid", me);
        post("app/changecrowdstatus", "userId", asker, "crowdId", c, "status", "1", "entryPassword", "1234");
        post("app/changecrowdstatus", "userId", user("Ivy"), "crowdId", c, "status", "1", "entryPassword", "1234");
        ActivityController<MyMessageActivity> ctl = Robolectric.buildActivity(MyMessageActivity.class).setup();
        messages = ctl.get();
        // Both tabs load asynchronously, so the test waits for both icons before reading any list.
        waitUntil(() -> red(0) && red(1));
        // A pending request row shows the asker's text followed by the unread, agree, disagree and
        // delete labels.
        List<String> request = List.of("Hal asks to be your friend", s(R.string.li_unread), s(R.string.li_agree),
                s(R.string.li_disagree), s(R.string.li_delete));
        assertEquals(request, texts(list(0)));
        // Back on the screen, the shown list is reloaded; the rows it held are gone until the answer comes.
        Runnable release = holdTasks();
        // The restart cycle starts the reload while holdTasks keeps it pending, so the list can be
        // seen empty before release lets the load finish.
        ctl.pause().stop().restart().resume();
        assertEquals(List.of(), texts(list(0)));
        release.run();
        waitUntil(() -> texts(list(0)).equals(request));
        ListView friends = list(0);
        click(friends, s(R.string.li_agree));
        waitUntil(() -> !red(0));
        // After agreeing, the unread, agree and disagree labels give way to the agreed label and
        // only delete remains; the server's searchfriend then reports isfriend 1.
        assertEquals(List.of("Hal asks to be your friend", "已同意", s(R.string.li_delete)), texts(friends));
        assertTrue(post("searchfriend", "userid", asker, "info", "Gus").contains("\"isfriend\":1"));
        ListView crowds = list(1);
        // Ivy joined after Hal yet is listed first, so the newest crowd message comes first.
        assertEquals(List.of("Ivy joined Hikers", s(R.string.li_delete), "Hal joined Hikers", s(R.string.li_delete)), texts(crowds));
        // Both rows are deleted; afterwards the server returns an empty list for message type 2,
        // the type these crowd messages use.
        crowds.getChildAt(0).findViewById(R.id.bt_msgdelete).performClick();
        crowds.getChildAt(1).findViewById(R.id.bt_msgdelete).performClick();
        waitUntil(() -> !red(1));
        assertEquals(List.of(), texts(crowds));
        assertEquals("[]", post("app/getmessage", "userId", me, "msgType", "2"));
        // Recreated by the system while it shows, the friends' tab keeps its kind of messages.
        list(0);
        // list and red read through messages, so the reference is refreshed to the recreated
        // activity.
        messages = ctl.recreate().get();
        waitUntil(() -> texts(list(0)).equals(List.of("Hal asks to be your friend", "已同意", s(R.string.li_delete))));
    }

    @Test
    public void aRefusedRequestMakesNoFriendAndAFailedAnswerIsRolledBack() throws Exception {
        String me = GLOBALVALUE.USERID = user("Ida"), one = user("Jo"), two = user("Kim");
        post("appendfriend", "userid", one, "friendid", me);
        post("appendfriend", "userid", two, "friendid", me);
        messages = open(MyMessageActivity.class);
        waitUntil(() -> red(0));
        ListView friends = list(0);
        // Row 0 holds the newer request, Kim's, as the searchfriend check on two confirms after
        // the refusal.
        friends.getChildAt(0).findViewById(R.id.bt_msgdisagree).performClick();
        finishTasks();
        assertTrue(texts(friends).contains("已拒絕"));
        assertTrue(post("searchfriend", "userid", two, "info", "Ida").contains("\"isfriend\":0"));
        // Takes index 1 of the type 1 messages as Jo's older request and deletes it on the server
        // behind the screen, so agreeing on Jo's still-shown row then fails.
        String joMsg = "" + new JSONArray(post("app/getmessage", "userId", me, "msgType", "1")).getJSONObject(1).getInt("id");
        post("app/deletemsg", "userId", me, "msgId", joMsg);
        // click finds the first visible agree label; Kim's row has no agree label any more, so
        // this answers Jo's row.
        click(friends, s(R.string.li_agree));
        // The failed answer shows the error toast; the row then gets its agree label back and the
        // tab its icon.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("發生了錯誤！"));
        waitUntil(() -> texts(friends).contains(s(R.string.li_agree)) && red(0));
        // The row above is deleted before the answer comes: the failed answer still rolls back its own row.
        friends.getChildAt(0).findViewById(R.id.bt_msgdelete).performClick();
        // With Kim's row gone, Jo's row is at the top and is answered again, failing in the same
        // way and coming back in full.
        click(friends, s(R.string.li_agree));
        waitUntil(() -> texts(friends).equals(List.of("Jo asks to be your friend", s(R.string.li_unread), s(R.string.li_agree),
                s(R.string.li_disagree), s(R.string.li_delete))));
    }

    @Test
    public void messageScreensLeftBeforeTheirListsArriveShowNothing() throws Exception {
        // holdTasks keeps both screens' loads pending while the activities are destroyed, and the
        // base URL is moved to a local port before release. The test has no assertion, so it
        // passes as long as finishing the loads after the screens are gone throws nothing.
        GLOBALVALUE.USERID = user("Ned");
        Runnable release = holdTasks();
        Robolectric.buildActivity(MyMessageActivity.class).setup().pause().stop().destroy();
        Robolectric.buildActivity(GEMessageActivity.class).setup().pause().stop().destroy();
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:1/";
        release.run();
        finishTasks();
    }

    @Test
    public void notificationsShowWhoFollowedTheUser() throws Exception {
        GLOBALVALUE.USERID = user("Lee");
        // Mo follows Lee, which gives Lee a notification on tab 1 of GEMessageActivity.
        post("app/follow", "userId", user("Mo"), "followId", GLOBALVALUE.USERID);
        GEMessageActivity a = open(GEMessageActivity.class);
        TabLayout tabs = a.findViewById(R.id.tab_message);
        waitUntil(() -> tabs.getTabAt(1).getIcon() != null);
        tabs.getTabAt(1).select();
        // Only the first two texts are compared: the follower's name and the follow label.
        assertEquals(List.of("Mo", s(R.string.title_follow_you)), texts(a.findViewById(R.id.rv_notify)).subList(0, 2));
    }
}
