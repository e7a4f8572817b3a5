/*
 * Tests the follows, followers and add-friend screens against the test server. Users and follows
 * are created with post, the screen is opened through the Screens helpers, and assertions read the
 * laid-out visible texts once the asynchronous load has filled the adapter. Changes made on screen
 * are checked back on the server with app/getfollowslist or getfriendlist. GLOBALVALUE.USERID
 * decides whose lists a screen loads, so a test switches it to act as another user.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PeopleTest extends Screens {

    @Test
    public void followsAreSortedByLetterAndOneIsUnfollowed() throws Exception {
        // Lowercase bob is expected under the B heading ahead of Cy, so rows are grouped by
        // capital initial; Zed follows Ann back, so his row shows the mutual label.
        String me = GLOBALVALUE.USERID = user("Ann"), zed = user("Zed"), bob = user("bob");
        post("app/follow", "userId", me, "followId", zed);
        post("app/follow", "userId", me, "followId", bob);
        post("app/follow", "userId", me, "followId", user("Cy"));
        post("app/follow", "userId", zed, "followId", me);
        RecyclerView rv = open(GEFollowsListActivity.class).findViewById(R.id.rv_fls);
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(List.of("B", "bob", s(R.string.title_has_follows), "C", "Cy", s(R.string.title_has_follows),
                "Z", "Zed", s(R.string.title_follow_mutual)), texts(rv));
        // Rows 0 and 1 are bob and Cy; each unfollow asks for confirmation in a dialog, which
        // click answers through dialog().
        for (int row = 0; row < 2; row++) {
            rv.getChildAt(row).findViewById(R.id.bt_flo_action).performClick();
            click(dialog(), s(R.string.title_ok));
        }
        // Only Zed remains, and the server's follows list no longer names the two who were
        // unfollowed.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Z", "Zed", s(R.string.title_follow_mutual)), texts(rv));
        String follows = post("app/getfollowslist", "userId", me);
        assertFalse(follows.contains("bob") || follows.contains("Cy"));
    }

    @Test
    public void followersAreFollowedBackAndUnfollowed() throws Exception {
        String me = GLOBALVALUE.USERID = user("Cid");
        // Fan follows Cid but Cid does not follow back, so Fan's row offers the follow-back label.
        post("app/follow", "userId", user("Fan"), "followId", me);
        ActivityController<GEFollowerListActivity> screen = Robolectric.buildActivity(GEFollowerListActivity.class).setup();
        RecyclerView rv = screen.get().findViewById(R.id.rv_flo);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("F", "Fan", s(R.string.title_follow_un)), texts(rv));
        // Following back turns the label to mutual and adds Fan to Cid's follows on the server.
        click(rv, s(R.string.title_follow_un));
        waitUntil(() -> texts(rv).contains(s(R.string.title_follow_mutual)));
        assertTrue(post("app/getfollowslist", "userId", me).contains("Fan"));
        click(rv, s(R.string.title_follow_mutual));
        click(dialog(), s(R.string.title_ok));
        // The restart cycle reloads the list; after the unfollow, Fan's row shows the follow-back
        // label again and the server list is empty.
        screen.pause().stop().restart().resume();
        waitUntil(() -> texts(rv).contains(s(R.string.title_follow_un)));
        assertEquals("[]", post("app/getfollowslist", "userId", me));
    }

    @Test
    public void aFriendIsFoundByAccountAndAsked() throws Exception {
        // Pal is registered by phone so the search can find her by that account; dan is the id
        // returned by signIn.
        String phone = newPhone(), pal = register(phone, "Pal", "pw123456"), dan = signIn("Dan");
        // The add-friend screen is reached from MainActivity's menu, and HomeTest.started returns
        // the intent the menu started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTest.menu(main, R.id.action_add_friend);
        Activity a = Robolectric.buildActivity(AddFriendActivity.class, HomeTest.started(main, AddFriendActivity.class)).setup().get();
        EditText field = a.findViewById(R.id.seraccname);
        ListView list = a.findViewById(R.id.seruserinfolist);
        field.setText(phone);
        // The search runs on the keyboard's search action, because the screen has no search
        // button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(List.of("Pal", s(R.string.li_add)), texts(list));
        click(list, s(R.string.li_add));
        waitUntil(() -> "已發送申請".equals(ShadowToast.getTextOfLatestToast()));
        // Once the request is sent, the add label is gone and only the name is left in the row.
        assertEquals(List.of("Pal"), texts(list));
        // Switches to Pal so she can answer Dan's request from her own message screen.
        GLOBALVALUE.USERID = pal;
        MyMessageActivity m = open(MyMessageActivity.class);
        waitUntil(() -> texts(m.findViewById(R.id.lvshowmessage)).contains("Dan asks to be your friend"));
        click(m.findViewById(R.id.lvshowmessage), s(R.string.li_agree));
        waitUntil(() -> HomeTest.ask("app/getfriendlist", "userId", pal).contains("Dan"));
        // For an event hosted by each of them, both Pal and Dan see the other in the invite
        // screen's friend list, after the two group headers.
        for (String[] me : new String[][]{{pal, "Dan"}, {dan, "Pal"}}) {
            GLOBALVALUE.USERID = me[0];
            InviteEBFriendActivity invite = open(InviteEBFriendActivity.class, "eid", event(me[0], "Tea"));
            waitUntil(() -> invite.findViewById(R.id.fmyfriendlist) != null);
            assertEquals(List.of("好友分組", "好友群組", me[1]), texts(invite.findViewById(R.id.fmyfriendlist)));
        }
    }

    @Test
    public void emptyListsEmptyFieldsNoMatchAndFailedLoadsAreShown() throws Exception {
        GLOBALVALUE.USERID = user("Eve");
        Activity followers = open(GEFollowerListActivity.class), add = open(AddFriendActivity.class);
        // Eve has no followers, so the empty-list hint is expected to show.
        waitUntil(() -> followers.findViewById(R.id.tv_hint_nofollower).getVisibility() == View.VISIBLE);
        EditText field = add.findViewById(R.id.seraccname);
        // With the field empty, the search only toasts a prompt, and the check follows at once
        // without waiting.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("請輸入搜索信息", ShadowToast.getTextOfLatestToast());
        field.setText("nobody-by-this-name");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> add.findViewById(R.id.addfwarm).getVisibility() == View.VISIBLE);
        // With the base URL on a local port, both list screens toast the network error.
        // ShadowToast.reset clears the first toast, so the second wait cannot pass on it.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:9/";
        open(GEFollowsListActivity.class);
        waitUntil(() -> s(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        open(InviteEBFriendActivity.class, "eid", "1");
        waitUntil(() -> s(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
    }
}
