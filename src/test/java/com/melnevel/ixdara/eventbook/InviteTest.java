/*
 * Tests the host's invitation flows, each started by setting up users, follows, friends or crowds
 * through post and then driving the screens with HomeTest's helpers. One flow goes from the event
 * screen's toolbar through GESelectInviteActivity to the followed-user list. Others cover the
 * member list with its approve and reject states, inviting friends and crowd members from the
 * created-event menu, and the app-invite screen, which depends on an installed package. Results
 * are checked by reading server replies back with post.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends AppTest {

    static GEEventShareActivity eventScreen(int id) {
        GEEventShareActivity a = Robolectric.buildActivity(GEEventShareActivity.class, new Intent().putExtra("eventId", id)).setup().get();
        // The wait ensures that the QR-code action has turned visible before the caller uses other
        // menu items.
        waitUntil(() -> first(a.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu().findItem(R.id.action_qrcode).isVisible());
        return a;
    }

    @Test
    public void hostInvitesAFollowedUserFromTheEventScreen() throws Exception {
        String guest = signIn("Sam");
        String host = signIn("Tia");
        post("app/follow", "userId", host, "followId", guest);
        // "isPrivateEvent" 1 makes the event private.
        int id = createEvent("Kayak trip", "isPrivateEvent", "1");
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_invite_friend);
        Intent i = started(event, GESelectInviteActivity.class);
        assertEquals("" + id, i.getStringExtra("eventId"));
        GESelectInviteActivity select = Robolectric.buildActivity(GESelectInviteActivity.class, i).setup().get();
        // finishTasks lets the background work finish. After that, the thumbnail must differ from
        // defaultBmp and the QR image must hold a bitmap.
        finishTasks();
        assertTrue(select.thumbBmp != null && select.thumbBmp != select.defaultBmp);
        assertNotNull(((BitmapDrawable) ((ImageView) select.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap());
        select.findViewById(R.id.ll_select_gefriend).performClick();
        GEInviteFriendLIstActivity list = Robolectric.buildActivity(GEInviteFriendLIstActivity.class,
                started(select, GEInviteFriendLIstActivity.class)).setup().get();
        row(shown(list, "Sam")).performClick();
        menu(list, R.id.action_done);
        waitUntil(list::isFinishing);
        // Pressing done finishes the list, and the server's invite list for the event must then
        // include the guest.
        assertTrue(post("geteventinviteapp", "evid", "" + id).contains("\"userId\":" + guest));

        // When the list is reopened for the same event, the already-invited user's box is checked
        // and the row is not clickable, so he cannot be picked a second time.
        list = Robolectric.buildActivity(GEInviteFriendLIstActivity.class, new Intent().putExtra("eventId", "" + id)).setup().get();
        CheckBox box = row(shown(list, "Sam")).findViewById(R.id.cb_item_invite);
        assertTrue(box.isChecked());
        assertFalse(row(box).isClickable());
    }

    @Test
    public void hostSeesMembersAndRejectsOne() throws Exception {
        String guest = signIn("Uma");
        String invited = signIn("Wes");
        String host = signIn("Vic");
        // The "custom" field gives the event one form question, "Song". The guest answers it as q1
        // through app/submitform without being invited.
        int id = createEvent("Open mic", "custom", "Song");
        post("inviteefriend", "userid", host, "eid", "" + id, "invfriend", invited);
        GLOBALVALUE.USERID = guest;
        assertEquals("success", post("app/submitform", "userId", guest, "eventId", "" + id, "q1", "Blackbird"));
        GLOBALVALUE.USERID = host;
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_member_list);
        ActivityController<GEEventMemberListActivity> screen = Robolectric.buildActivity(GEEventMemberListActivity.class,
                started(event, GEEventMemberListActivity.class)).setup();
        GEEventMemberListActivity members = screen.get();
        row(shown(members, "Uma")).performClick();
        inDialog("Song：Blackbird");
        ShadowDialog.getLatestDialog().dismiss();
        // Uma joined through the form, so her row shows "Approved" and hides the reject icon. Wes
        // was only invited, so his row shows the icon.
        assertFalse(row(shown(members, "Uma")).findViewById(R.id.img_memberlist_notpass).isShown());
        shown(members, "Approved");
        View reject = row(shown(members, "Wes")).findViewById(R.id.img_memberlist_notpass);
        assertTrue(reject.isShown());
        reject.performClick();
        shown(members, "Rejected");
        // Rejecting Wes shows "Rejected" on screen and gives status 2 on the server.
        assertTrue(post("app/geteventmemberinfo", "userId", host, "eventId", "" + id).contains("\"status\":2"));
        // With the server unreachable, restarting the screen reloads the list. The reload fails
        // with the error_network toast and leaves Wes's row gone.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:9/";
        screen.pause().stop().restart().start().resume();
        waitUntil(() -> members.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        gone(members.getWindow().getDecorView(), "Wes");
    }

    /**
     * Unlike row, which relies on click listeners, this clicks through the ListView. It climbs
     * from the matched TextView to the list's direct child and clicks that child's adapter
     * position, so the list's item-click listener runs as it would for a real tap.
     */
    private static void tap(Activity a, int listId, String text) {
        View[] v = new View[1];
        waitUntil(() -> a.findViewById(listId) != null && (v[0] = find(a.findViewById(listId), text)) != null);
        ListView list = a.findViewById(listId);
        while (v[0].getParent() != list) v[0] = (View) v[0].getParent();
        int pos = list.getPositionForView(v[0]);
        list.performItemClick(v[0], pos, pos);
    }

    @Test
    public void hostInvitesFriendsAndCrowdMembers() throws Exception {
        String bo = signIn("Bo");
        String ann = signIn("Ann");
        String host = signIn("Yan");
        befriend(ann, host);
        String crowd = new JSONObject(post("app/createcrowd", "userId", host, "crowdName", "Divers")).getString("crowdId");
        // Status 1 from app/changecrowdstatus puts Bo in the Divers crowd, so he appears among its
        // members.
        post("app/changecrowdstatus", "userId", bo, "crowdId", crowd, "status", "1");
        int id = createEvent("Reef dive");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(3);
        row(shown(main.findViewById(R.id.rv_mycreate), "Reef dive")).performClick();
        MyCreateInfoActivity menu = Robolectric.buildActivity(MyCreateInfoActivity.class, started(main, MyCreateInfoActivity.class)).setup().get();
        menu.findViewById(R.id.bt_myinfo_invite).performClick();
        InviteEBFriendActivity invite = Robolectric.buildActivity(InviteEBFriendActivity.class, started(menu, InviteEBFriendActivity.class)).setup().get();
        EditText chosen = invite.findViewById(R.id.sicollect);
        tap(invite, R.id.fmyfriendlist, "Ann");
        // Chosen names collect in sicollect as a comma-led list, first ",Ann" and later ",Ann,
        // Bo".
        assertEquals(",Ann", chosen.getText().toString());
        // The friend-list entry with this label opens fcrowdlist. Tapping a crowd there shows its
        // members in fmcilistview.
        tap(invite, R.id.fmyfriendlist, "好友群組");
        tap(invite, R.id.fcrowdlist, "Divers");
        tap(invite, R.id.fmcilistview, "Bo");
        assertEquals(",Ann, Bo", chosen.getText().toString());
        invite.findViewById(R.id.bt_siok).performClick();
        waitUntil(invite::isFinishing);
        String invited = post("geteventinviteapp", "evid", "" + id);
        assertTrue(invited.contains("\"userId\":" + ann) && invited.contains("\"userId\":" + bo));
    }

    @Test
    public void inviteToTheAppGoesByWeChatOnly() throws Exception {
        signIn("Zoe");
        GEInviteFriendActivity none = Robolectric.buildActivity(GEInviteFriendActivity.class).setup().get();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        installWeChat();
        ShadowToast.reset();
        assertTrue(Robolectric.buildActivity(GEInviteFriendActivity.class).setup().get().isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
