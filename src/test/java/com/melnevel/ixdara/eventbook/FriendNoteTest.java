/*
 * Tests the event invite screen's friend list, sorted by letter with a letter sidebar and a group
 * view, and the note picker used while creating an event. Friends and events are set up on the
 * server, and the invited list is checked there afterwards. The note test passes the picker's
 * result back to the create screen, then opens the picker again to check earlier picks stay
 * checked.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import friendlist.SideBar;
import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendNoteTest extends Screens {

    @Test
    public void friendsKeptOnTheDeviceAreListedByLetterAndByGroupAndInvited() throws Exception {
        String me = GLOBALVALUE.USERID = user("Tia"), e = event(me, "Picnic");
        for (String name : new String[]{"Zoe", "amy", "Bo"}) befriend(user(name), me);
        InviteEBFriendActivity a = open(InviteEBFriendActivity.class, "eid", e);
        waitUntil(() -> a.findViewById(R.id.fmyfriendlist) != null);
        ListView friends = a.findViewById(R.id.fmyfriendlist);
        // Two fixed rows come first, then friends sorted ignoring case: amy, Bo, Zoe.
        assertEquals(List.of("好友分組", "好友群組", "amy", "Bo", "Zoe"), texts(friends));
        SideBar bar = a.findViewById(R.id.fcharsidebar);
        // A touch near the bottom of the sidebar must select row 4, Zoe.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 25.5f / 27, 0));
        assertEquals(4, friends.getSelectedItemPosition());
        clickRow(friends, 4);
        assertEquals(",Zoe", a.<TextView>findViewById(R.id.sicollect).getText().toString());
        clickRow(friends, 0);
        waitUntil(() -> a.findViewById(R.id.listview_friendgroup_fragment) != null);
        ListView groups = a.findViewById(R.id.listview_friendgroup_fragment);
        // Row 0 opens the group view; its row 2 is amy, so Zoe and amy are invited and Bo is not.
        assertEquals(List.of("未分組", "Zoe", "amy", "Bo"), texts(groups));
        clickRow(groups, 2);
        a.findViewById(R.id.bt_siok).performClick();
        waitUntil(a::isFinishing);
        String invited = post("geteventinviteapp", "evid", e);
        assertTrue(invited.contains("Zoe") && invited.contains("amy") && !invited.contains("Bo"));
    }

    @Test
    public void notesArePickedForTheEventBeingCreatedAndShownAgain() throws Exception {
        GLOBALVALUE.USERID = user("Uma");
        CreateViewActivity c = open(CreateViewActivity.class);
        c.ShowBijiselect();
        Intent pick = shadowOf(c).getNextStartedActivity();
        NotelistActivity n = Robolectric.buildActivity(NotelistActivity.class, pick).setup().get();
        clickRow(n.findViewById(R.id.notelist), 0);
        // Rows 0 and 2 of the first list are picked, then rbt4 switches lists and row 1 is picked
        // there.
        clickRow(n.findViewById(R.id.notelist), 2);
        n.findViewById(R.id.rbt4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(n.findViewById(R.id.notelist), 1);
        n.findViewById(R.id.btnlok).performClick();
        String[] one = c.getResources().getStringArray(R.array.ls_notes_1), four = c.getResources().getStringArray(R.array.ls_notes_4);
        Intent result = shadowOf(n).getResultIntent();
        assertEquals(1994, shadowOf(n).getResultCode());
        // Picks from list 1 come back as one string joined by "、"; picks from list 4 reach the
        // page through SetBiji4.
        assertEquals(one[0] + "、" + one[2], result.getStringExtra("biji1"));
        shadowOf(c).receiveResult(pick, 1994, result);
        assertEquals("javascript:SetBiji4('" + four[1] + "')", shadowOf(c.<WebView>findViewById(R.id.web_create)).getLastLoadedUrl());
        c.ShowBijiselect();
        ListView notes = Robolectric.buildActivity(NotelistActivity.class, shadowOf(c).getNextStartedActivity()).setup().get()
                .findViewById(R.id.notelist);
        texts(notes);
        // On reopening, rows 0 and 2 are checked again and row 1 is not.
        for (int k = 0; k < 3; k++) assertEquals(k != 1, notes.getChildAt(k).<CheckBox>findViewById(R.id.childcb).isChecked());
    }
}
