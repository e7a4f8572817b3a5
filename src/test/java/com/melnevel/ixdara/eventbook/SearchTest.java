/*
 * Drives the all-in-one search screen through its search box and checks four things: the four
 * result groups (users, events, crowds, and the signed-in user's own events), the full per-type
 * lists opened with fragmentTrans, paging on scroll, and the network-error path. Each test builds
 * its names from a fresh SEQ-based prefix, so rows made by other tests never match. It sets
 * GLOBALVALUE.USERID before opening the screen, then types with search() and waits on the adapters
 * reached through list().
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ixdara.fragment.SearchCrowdFragment;
import ixdara.fragment.SearchMyEventFragment;
import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends Screens {

    /**
     * Set by each test before search() or list() is called; both look up their views in this
     * activity.
     */
    private SearchAllinfoActivity screen;

    /**
     * Sets the text, then fires the search action on the field, as pressing the keyboard's search
     * key would.
     */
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
        // w is a unique prefix such as Qx7. Wes becomes the current user, and Vic is a second user
        // whose name contains w.
        String w = "Qx" + SEQ.incrementAndGet(), me = GLOBALVALUE.USERID = user("Wes"), vic = user(w + " Vic");
        String club = crowd(vic, w + " Club");
        event(me, w + " Party");
        screen = open(SearchAllinfoActivity.class);
        search(w);
        // The test takes an adapter count of 3 in the my-events group as the sign that all groups
        // have been filled.
        waitUntil(() -> list(R.id.rv_allinfo_myevent).getAdapter().getItemCount() == 3);
        // groups and found are parallel: index k pairs a group with the suffix it must list, so
        // Party is expected both among all events and among the user's own.
        int[] groups = {R.id.rv_allinfo_user, R.id.rv_allinfo_event, R.id.rv_allinfo_crowd, R.id.rv_allinfo_myevent};
        String[] found = {" Vic", " Party", " Club", " Party"};
        for (int k = 0; k < 4; k++) assertTrue(texts(list(groups[k])).contains(w + found[k]));
        list(R.id.rv_allinfo_user).getChildAt(1).performClick();
        // user() returns the id as a String, so the int extra is turned into a String before
        // comparing; 0 means the extra was missing.
        assertEquals(vic, "" + shadowOf(screen).getNextStartedActivity().getIntExtra("searchUserId", 0));
        // The more-crowds entry swaps in the full crowd list, which reuses the rv_searchuser view.
        click(list(R.id.rv_allinfo_crowd), s(R.string.title_search_more_crowd));
        RecyclerView crowds = list(R.id.rv_searchuser);
        waitUntil(() -> crowds.getVisibility() == View.VISIBLE);
        assertTrue(texts(crowds).contains(w + " Club"));
        crowds.getChildAt(0).performClick();
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(CrowdMemberListActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(club, "" + shown.getIntExtra("crowdId", 0));
        // A query that nothing matches must end with the empty-result hint shown.
        search("nothing-is-called-this");
        waitUntil(() -> screen.findViewById(R.id.tv_searchall_hint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFullListLoadsTheNextPageOnEachScrollToTheEnd() throws Exception {
        // Twenty-five users share the prefix, enough to need three pages in the full user list.
        String w = "Pg" + SEQ.incrementAndGet();
        GLOBALVALUE.USERID = user("Ned");
        for (int i = 0; i < 25; i++) user(w + " " + i);
        screen = open(SearchAllinfoActivity.class);
        search(w);
        waitUntil(() -> list(R.id.rv_allinfo_user).getAdapter().getItemCount() == 12);
        // Type 1 replaces the overview with the full user list.
        screen.fragmentTrans(1);
        RecyclerView users = list(R.id.rv_searchuser);
        // Each pass expects one more page (10, then 20, then the last 5) plus one extra row, hence
        // rows + 1; scrolling far past the end asks for the next page.
        for (int rows : new int[]{10, 20, 25}) {
            waitUntil(() -> users.getAdapter().getItemCount() == rows + 1);
            texts(users);
            users.scrollBy(0, 5000);
        }
        // After the final page, the extra row reads the no-more-data text.
        assertTrue(texts(users).contains(s(R.string.li_no_more_data)));
    }

    @Test
    public void aListShowsOnlyTheLatestSearch() throws Exception {
        String w = "Rc" + SEQ.incrementAndGet(), me = GLOBALVALUE.USERID = user("Rae");
        event(me, w + " Gala");
        event(me, w + " Fair");
        crowd(me, w + " Fair");
        screen = open(SearchAllinfoActivity.class);
        // This search matches the Fair event and crowd; the fragments below are then asked for
        // Gala directly.
        search(w + " Fair");
        screen.fragmentTrans(4);
        ((SearchMyEventFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_search)).SearchEvent(w + " Gala");
        finishTasks();
        // Only the single Gala row may remain, with no rows left over from the Fair search.
        assertEquals(1, list(R.id.rv_searchuser).getAdapter().getItemCount());
        assertTrue(texts(list(R.id.rv_searchuser)).contains(w + " Gala"));
        // No crowd is named Gala, so the crowd fragment must hide its list.
        screen.fragmentTrans(3);
        ((SearchCrowdFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_search)).SearchCrowd(w + " Gala");
        finishTasks();
        assertEquals(View.GONE, list(R.id.rv_searchuser).getVisibility());
    }

    @Test
    public void aFailedSearchShowsTheNetworkError() throws Exception {
        GLOBALVALUE.USERID = user("Fay");
        screen = open(SearchAllinfoActivity.class);
        // The base URL is changed only after the screen has opened, so only the fragment loads
        // below use the unreachable address.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:9/";
        // Types 1 to 3 each get a fresh toast state, so an older error toast cannot satisfy the
        // wait.
        for (int type = 1; type <= 3; type++) {
            ShadowToast.reset();
            screen.fragmentTrans(type);
            waitUntil(() -> s(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, list(R.id.rv_searchuser).getVisibility());
        }
    }
}
