/*
 * Tests for crowds: the owner lists a crowd, sees its members and disbands it; another user joins
 * with the entry password and follows a member; crowd members are picked for an event invitation.
 * Users, crowds and events are created straight on the server. GLOBALVALUE.USERID is set to
 * whoever acts in the screens. A second member joins through app/changecrowdstatus with status "1"
 * and entry password "1234", and the join test expects 1234 as the password of a crowd made with
 * crowd(). One test holds the background executor to check a late result arriving after the screen
 * is left.
 */
package com.melnevel.ixdara.eventbook;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CrowdTest extends Screens {

    /**
     * Members load in the background, so this waits until the list holds exactly count rows.
     */
    private static CrowdMemberListActivity members(String crowdId, int count) {
        CrowdMemberListActivity m = open(CrowdMemberListActivity.class, "crowdId", crowdId);
        waitUntil(() -> m.<RecyclerView>findViewById(R.id.rv_crowd_member).getAdapter().getItemCount() == count);
        return m;
    }

    private static void enter(String password) {
        // The password box is the first child of the dialog's custom view; idling afterwards runs
        // work posted by the click.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.<ViewGroup>findViewById(android.R.id.custom).getChildAt(0)).setText(password);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loaded(InviteEBFriendActivity a, int id) {
        // These lists appear later as fragments load, so both the view and its adapter may still
        // be missing.
        return a.findViewById(id) != null && a.<ListView>findViewById(id).getAdapter() != null;
    }

    @Test
    public void theOwnerOpensACrowdFromTheListSeesItsMembersAndDisbandsIt() throws Exception {
        String me = GLOBALVALUE.USERID = user("Nia"), c = crowd(me, "Walkers");
        post("app/changecrowdstatus", "userId", user("Oz"), "crowdId", c, "status", "1", "entryPassword", "1234");
        GECrowdActivity list = open(GECrowdActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_crowd);
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // The row shows name, description, owner and a member count of 2.
        assertTrue(texts(rv).containsAll(List.of("Walkers", "about Walkers", "Nia", "2")));
        rv.getChildAt(0).performClick();
        Intent shown = shadowOf(list).getNextStartedActivity();
        assertEquals(c, "" + shown.getIntExtra("crowdId", 0));
        CrowdMemberListActivity m = members(c, 2);
        assertEquals("Walkers", m.<TextView>findViewById(R.id.tv_crowd_name).getText().toString());
        assertTrue(texts(m.findViewById(R.id.rv_crowd_member)).containsAll(List.of("Nia", "Oz")));
        click(m.findViewById(R.id.bt_crowd_left), s(R.string.title_crowd_cancle));
        click(dialog(), s(R.string.title_ok));
        waitUntil(m::isFinishing);
        assertEquals(s(R.string.success_crowd_delete), ShadowToast.getTextOfLatestToast());
        // Hands the member screen's result code back to the list, which then shows the no-crowd
        // hint.
        shadowOf(list).receiveResult(shown, shadowOf(m).getResultCode(), null);
        waitUntil(() -> list.findViewById(R.id.tv_hint_nocrowd).getVisibility() == View.VISIBLE);
        crowd(me, "Runners");
        // Result code 888 makes the list reload, so the new crowd appears.
        shadowOf(list).receiveResult(shown, 888, null);
        waitUntil(() -> texts(rv).contains("Runners"));
        // A port other than the server's makes the reload fail, leaving a network-error toast and
        // an empty list.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:9/";
        shadowOf(list).receiveResult(shown, 888, null);
        waitUntil(() -> s(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), texts(rv));
    }

    @Test
    public void joiningNeedsTheEntryPasswordAndAMemberIsFollowed() throws Exception {
        String owner = user("Pia"), me = GLOBALVALUE.USERID = user("Quin"), c = crowd(owner, "Rowers");
        CrowdMemberListActivity m = members(c, 1);
        View join = m.findViewById(R.id.bt_crowd_join);
        join.performClick();
        // The member list the joiner can fetch must not contain the entry password.
        assertFalse(post("app/getcrowdmember", "userId", me, "crowdId", c).contains("1234"));
        enter("9999");
        waitUntil(() -> s(R.string.error_crowd_entrypassword).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post("app/getcrowdmember", "userId", owner, "crowdId", c).contains("Quin"));
        join.performClick();
        enter("1234");
        waitUntil(() -> join.getVisibility() == View.GONE && m.findViewById(R.id.bt_crowd_left).getVisibility() == View.VISIBLE);
        assertTrue(post("app/getcrowdmember", "userId", owner, "crowdId", c).contains("Quin"));
        RecyclerView rv = m.findViewById(R.id.rv_crowd_member);
        // Follows the owner from the member row; the row's text then changes to the followed
        // title.
        click(rv, s(R.string.title_follow_un));
        waitUntil(() -> texts(rv).contains(s(R.string.title_has_follows)));
        assertTrue(post("app/getfollowslist", "userId", me).contains("Pia"));
    }

    /**
     * No asserts: the test passes if the held crowd-list request, released after the screen was
     * left and the URL broken, throws nothing.
     */
    @Test
    public void theCrowdListLeftBeforeItArrivesShowsNothing() throws Exception {
        InviteEBFriendActivity a = open(InviteEBFriendActivity.class, "eid", event(GLOBALVALUE.USERID = user("Tia"), "Fair"));
        waitUntil(() -> loaded(a, R.id.fmyfriendlist));
        Runnable release = holdTasks();
        clickRow(a.findViewById(R.id.fmyfriendlist), 1);
        shadowOf(Looper.getMainLooper()).idle();
        a.onBackPressed();
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:1/";
        release.run();
        finishTasks();
    }

    @Test
    public void crowdMembersArePickedForAnInvitation() throws Exception {
        String me = GLOBALVALUE.USERID = user("Rae"), c = crowd(me, "Singers"), e = event(me, "Concert");
        post("app/changecrowdstatus", "userId", user("Sol"), "crowdId", c, "status", "1", "entryPassword", "1234");
        InviteEBFriendActivity a = open(InviteEBFriendActivity.class, "eid", e);
        waitUntil(() -> loaded(a, R.id.fmyfriendlist));
        clickRow(a.findViewById(R.id.fmyfriendlist), 1);
        waitUntil(() -> loaded(a, R.id.fcrowdlist));
        assertEquals(List.of("Singers", "about Singers"), texts(a.findViewById(R.id.fcrowdlist)));
        clickRow(a.findViewById(R.id.fcrowdlist), 0);
        waitUntil(() -> loaded(a, R.id.fmcilistview));
        ListView people = a.findViewById(R.id.fmcilistview);
        assertEquals(List.of("Rae", "Sol"), texts(people));
        TextView picked = a.findViewById(R.id.sicollect);
        clickRow(people, 0);
        // Clicking one's own row adds nothing; another member is appended after a comma.
        assertEquals("", picked.getText().toString());
        clickRow(people, 1);
        assertEquals(",Sol", picked.getText().toString());
        a.findViewById(R.id.bt_siok).performClick();
        waitUntil(a::isFinishing);
        // The invite screen finishes with result code 1993 and the server lists Sol as invited.
        assertEquals(1993, shadowOf(a).getResultCode());
        assertTrue(post("geteventinviteapp", "evid", e).contains("Sol"));
    }
}
