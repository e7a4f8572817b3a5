package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends Screens {

    private SearchAllinfoActivity screen;

    private void search(String text) {
        EditText field = screen.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView list(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void oneSearchShowsUsersEventsCrowdsAndMyEventsAndOpensThem() throws Exception {
        String w = "Qx" + SEQ.incrementAndGet(), me = GLOBALVALUE.USERID = user("Wes"), vic = user(w + " Vic");
        String club = crowd(vic, w + " Club");
        event(me, w + " Party");
        screen = open(SearchAllinfoActivity.class);
        search(w);
        waitUntil(() -> list(R.id.rv_allinfo_myevent).getAdapter().getItemCount() == 3);
        int[] groups = {R.id.rv_allinfo_user, R.id.rv_allinfo_event, R.id.rv_allinfo_crowd, R.id.rv_allinfo_myevent};
        String[] found = {" Vic", " Party", " Club", " Party"};
        for (int k = 0; k < 4; k++) assertTrue(texts(list(groups[k])).contains(w + found[k]));
        list(R.id.rv_allinfo_user).getChildAt(1).performClick();
        assertEquals(vic, "" + shadowOf(screen).getNextStartedActivity().getIntExtra("searchUserId", 0));
        click(list(R.id.rv_allinfo_crowd), s(R.string.title_search_more_crowd));
        RecyclerView crowds = list(R.id.rv_searchuser);
        waitUntil(() -> crowds.getVisibility() == View.VISIBLE);
        assertTrue(texts(crowds).contains(w + " Club"));
        crowds.getChildAt(0).performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(CrowdMemberListActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(club, "" + shown.getIntExtra("crowdId", 0));
        search("nothing-is-called-this");
        waitUntil(() -> screen.findViewById(R.id.tv_searchall_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFullListLoadsTheNextPageOnEachScrollToTheEnd() throws Exception {
        String w = "Pg" + SEQ.incrementAndGet();
        GLOBALVALUE.USERID = user("Ned");
        for (int i = 0; i < 25; i++) user(w + " " + i);
        screen = open(SearchAllinfoActivity.class);
        search(w);
        waitUntil(() -> list(R.id.rv_allinfo_user).getAdapter().getItemCount() == 12);
        screen.fragmentTrans(1);
        RecyclerView users = list(R.id.rv_searchuser);
        for (int rows : new int[]{10, 20, 25}) {
            waitUntil(() -> users.getAdapter().getItemCount() == rows + 1);
            texts(users);
            users.scrollBy(0, 5000);
        }
        assertTrue(texts(users).contains(s(R.string.li_no_more_data)));
    }
}
