/*
 * Tests the guest's side of an invitation. InviteMeInfoActivity is reached from the message list
 * or opened directly by event id. The tests cover accepting, declining, the join form in
 * GEInviteFormActivity, and the dialogs for the event's own host and for a user not invited to a
 * private event. Outcomes are checked through toasts, finishing screens and member data read from
 * the server with post.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import cn.pedant.SweetAlert.SweetAlertDialog;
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

public class InvitedTest extends AppTest {

    private static InviteMeInfoActivity open(Intent i) {
        InviteMeInfoActivity a = Robolectric.buildActivity(InviteMeInfoActivity.class, i).setup().get();
        // The wait ensures that no SweetAlertDialog is still showing when the test starts using
        // the screen.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof SweetAlertDialog && d.isShowing()));
        return a;
    }

    private static String invite(String host, int event, String guest) throws Exception {
        // The invite is posted as host inviting guest, but USERID is left as guest. The caller
        // therefore continues as the invited user.
        GLOBALVALUE.USERID = guest;
        return post("inviteefriend", "userid", host, "eid", "" + event, "invfriend", guest);
    }

    @Test
    public void guestAcceptsAnInvitationFromTheMessages() throws Exception {
        String guest = signIn("Mia");
        String host = signIn("Ned");
        int id = createEvent("Harbour tour", "isPrivateEvent", "1");
        invite(host, id, guest);
        ActivityController<GEMessageActivity> ctl = Robolectric.buildActivity(GEMessageActivity.class).setup();
        GEMessageActivity messages = ctl.get();
        TabLayout tabs = messages.findViewById(R.id.tab_message);
        View list = messages.findViewById(R.id.rv_fragment_geeventinvite);
        shown(list, "Harbour tour");
        // Back on the screen, the list is reloaded; its old rows go until the answer comes.
        Runnable release = holdTasks();
        ctl.pause().stop().restart().resume();
        gone(list, "Harbour tour");
        release.run();
        row(shown(list, "Harbour tour")).performClick();
        // Tab 0 shows an icon while an unanswered invitation exists. After joining, a fresh
        // message screen shows tv_msgevent_nomessage and the icon is gone.
        assertNotNull(tabs.getTabAt(0).getIcon());
        Intent i = started(messages, InviteMeInfoActivity.class);
        InviteMeInfoActivity info = open(i);
        // The invitation page loads the event view with noform=1 into inviteweb.
        assertEquals(GLOBALVALUE.HTTPURL + "vieweventapp/" + id + "?noform=1",
                shadowOf((android.webkit.WebView) info.findViewById(R.id.inviteweb)).getLastLoadedUrl());
        info.findViewById(R.id.ll_imm_agree).performClick();
        waitUntil(info::isFinishing);
        assertEquals("You have joined the event", ShadowToast.getTextOfLatestToast());
        GLOBALVALUE.USERID = host;
        // Status 1 in the host's member info shows the guest has joined.
        assertTrue(post("app/geteventmemberinfo", "userId", host, "eventId", "" + id).contains("\"status\":1"));

        GLOBALVALUE.USERID = guest;
        GEMessageActivity again = Robolectric.buildActivity(GEMessageActivity.class).setup().get();
        TabLayout after = again.findViewById(R.id.tab_message);
        waitUntil(() -> again.findViewById(R.id.tv_msgevent_nomessage).isShown());
        assertNull(after.getTabAt(0).getIcon());
    }

    @Test
    public void formCatchesAnEmptyRequiredFieldThenJoins() throws Exception {
        String guest = signIn("Ola");
        String host = signIn("Pia");
        // Two custom questions are given, separated by a newline, and the first carries a trailing
        // asterisk. In the form, row 0 holds the email field and row 1 the first question.
        int id = createEvent("Cooking class", "custom", "Allergies*\nT-shirt size", "fi_email", "0");
        invite(host, id, guest);
        InviteMeInfoActivity info = open(new Intent().putExtra("eventId", "" + id));
        info.findViewById(R.id.ll_imm_agree).performClick();
        Intent f = started(info, GEInviteFormActivity.class);
        GEInviteFormActivity form = Robolectric.buildActivity(GEInviteFormActivity.class, f).setup().get();
        EditText email = (EditText) item(form.findViewById(R.id.rv_iform), 0).findViewById(R.id.et_item_form);
        EditText allergies = (EditText) item(form.findViewById(R.id.rv_iform), 1).findViewById(R.id.et_item_form);
        // The checks run in order: first the empty required field, then the malformed email, and
        // only a valid email lets the form finish.
        menu(form, R.id.action_done);
        assertEquals("Please fill in all required fields", ShadowToast.getTextOfLatestToast());
        allergies.setText("nuts");
        email.setText("not-a-mail");
        menu(form, R.id.action_done);
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        email.setText("ola@example.com");
        menu(form, R.id.action_done);
        waitUntil(form::isFinishing);
        // The form's result code goes back to the info screen with no data. The screen then hides
        // its bottom answer bar.
        shadowOf(info).receiveResult(f, shadowOf(form).getResultCode(), null);
        assertFalse(info.findViewById(R.id.ll_bottom_inviteme).isShown());
        GLOBALVALUE.USERID = host;
        // The host's view of the guest's member info must contain the answer "nuts".
        assertTrue(post("app/getmemberinfo/new", "userId", host, "eventId", "" + id, "inviteId", guest).contains("nuts"));
    }

    @Test
    public void declineAndInvitationsThatCannotBeAnswered() throws Exception {
        String guest = signIn("Quin");
        String host = signIn("Rui");
        int id = createEvent("Quiz night", "isPrivateEvent", "1");
        open(new Intent().putExtra("eventId", "" + id));
        // The host opening his own event gets this dialog instead of answer buttons.
        inDialog("You are the host of this event");

        GLOBALVALUE.USERID = guest;
        open(new Intent().putExtra("eventId", "" + id));
        // A user who was not invited to the private event gets this dialog.
        inDialog("This event is by invitation only");

        invite(host, id, guest);
        InviteMeInfoActivity info = open(new Intent().putExtra("eventId", "" + id));
        info.findViewById(R.id.ll_imm_disagree).performClick();
        waitUntil(info::isFinishing);
        assertEquals("Invitation declined", ShadowToast.getTextOfLatestToast());
        // After declining, the same guest can open the invitation again and still join.
        info = open(new Intent().putExtra("eventId", "" + id));
        info.findViewById(R.id.ll_imm_agree).performClick();
        waitUntil(info::isFinishing);
        assertEquals("You have joined the event", ShadowToast.getTextOfLatestToast());
    }
}
