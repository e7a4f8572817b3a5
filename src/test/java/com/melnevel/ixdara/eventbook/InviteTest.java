package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends AppTest {

    /** The host's event screen, once the event has loaded. */
    static GEEventShareActivity eventScreen(int id) {
        GEEventShareActivity a = Robolectric.buildActivity(GEEventShareActivity.class, new Intent().putExtra("eventId", id)).setup().get();
        waitUntil(() -> first(a.getWindow().getDecorView(), android.support.v7.widget.Toolbar.class).getMenu().findItem(R.id.action_qrcode).isVisible());
        return a;
    }

    @Test
    public void hostInvitesAFollowedUserFromTheEventScreen() throws Exception {
        String guest = signIn("Sam");
        String host = signIn("Tia");
        post("app/follow", "userId", host, "followId", guest);
        int id = createEvent("Kayak trip", "isPrivateEvent", "1");
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_invite_friend);
        Intent i = started(event, GESelectInviteActivity.class);
        assertEquals("" + id, i.getStringExtra("eventId"));
        GESelectInviteActivity select = Robolectric.buildActivity(GESelectInviteActivity.class, i).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) select.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap());
        select.findViewById(R.id.ll_select_gefriend).performClick();
        GEInviteFriendLIstActivity list = Robolectric.buildActivity(GEInviteFriendLIstActivity.class,
                started(select, GEInviteFriendLIstActivity.class)).setup().get();
        row(shown(list, "Sam")).performClick();
        menu(list, R.id.action_done);
        waitUntil(list::isFinishing);
        assertTrue(post("geteventinviteapp", "evid", "" + id).contains("\"userId\":" + guest));

        list = Robolectric.buildActivity(GEInviteFriendLIstActivity.class, new Intent().putExtra("eventId", "" + id)).setup().get();
        CheckBox box = row(shown(list, "Sam")).findViewById(R.id.cb_item_invite);
        assertTrue(box.isChecked());
        assertFalse(row(box).isClickable());
    }

    @Test
    public void hostSeesMembersAndRejectsOne() throws Exception {
        String guest = signIn("Uma");
        String host = signIn("Vic");
        int id = createEvent("Open mic", "custom", "Song");
        GLOBALVALUE.USERID = guest;
        assertEquals("success", post("app/submitform", "userId", guest, "eventId", "" + id, "q1", "Blackbird"));
        GLOBALVALUE.USERID = host;
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_member_list);
        GEEventMemberListActivity members = Robolectric.buildActivity(GEEventMemberListActivity.class,
                started(event, GEEventMemberListActivity.class)).setup().get();
        row(shown(members, "Uma")).performClick();
        inDialog("Song：Blackbird");
        ShadowDialog.getLatestDialog().dismiss();
        row(shown(members, "Uma")).findViewById(R.id.img_memberlist_notpass).performClick();
        shown(members, "Rejected");
        assertTrue(post("app/geteventmemberinfo", "userId", host, "eventId", "" + id).contains("\"status\":2"));
    }
}
