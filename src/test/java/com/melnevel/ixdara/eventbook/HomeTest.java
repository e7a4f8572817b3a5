/*
 * Drives the home screen (MainActivity) and its tabs under Robolectric, and holds the static
 * helpers that the other test classes import. Events are created through post, and each event id
 * is read back from the reply. Views are found by a depth-first walk of the view tree, by type or
 * by exact text, and waitUntil polls until a view, dialog or row appears or disappears. Each test
 * then checks which screen starts, with which extras, and that rows leave the list after a dialog
 * choice. The tests change the static GLOBALVALUE.HTTPURL and USERID, which the app screens and
 * these helpers both read.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.NoteRecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Builds the form for post("creatApp") from six fixed values: the userid, the name and a fixed
     * start date. The caller's extra name/value pairs follow, so createEvent("X",
     * "isPrivateEvent", "1") sends eight strings. The id is the digits inside the reply's first
     * "id=eventId>…<"; if the reply has no such match, group(1) throws IllegalStateException.
     */
    static int createEvent(String name, String... more) throws Exception {
        String[] f = new String[more.length + 6];
        // USERID is read at call time, so a test that switches GLOBALVALUE.USERID before calling
        // creates the event as that user.
        System.arraycopy(new String[]{"userid", GLOBALVALUE.USERID, "eventName", name, "eventStartDate", "2030-05-01 18:30"}, 0, f, 0, 6);
        System.arraycopy(more, 0, f, 6, more.length);
        Matcher m = Pattern.compile("id=eventId>(\\d+)<").matcher(post("creatApp", f));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /**
     * Calls post and rethrows any exception unchecked, so it can be called where a checked
     * exception cannot be declared, such as inside the waitUntil lambdas.
     */
    static String ask(String path, String... nameValues) {
        try {
            return post(path, nameValues);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Searches pre-order: the root is tested before its children, and children are tested in index
     * order. The result is therefore the first match in layout order, or null when nothing
     * matches. A root that is not a ViewGroup skips the loop.
     */
    static View first(View root, Predicate<View> p) {
        if (p.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = first(((ViewGroup) root).getChildAt(i), p);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Matches by isInstance, so subclasses count as well. Casting null gives null when no view
     * matches.
     */
    static <T> T first(View root, Class<T> type) {
        return type.cast(first(root, type::isInstance));
    }

    /**
     * Matches any TextView, including subclasses such as Button and EditText, whose whole text
     * equals text character for character. A partial match does not count.
     */
    static View find(View root, String text) {
        return first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    static View shown(Activity a, String text) {
        return shown(a.getWindow().getDecorView(), text);
    }

    static View shown(View root, String text) {
        // The one-element array lets the lambda pass the found view out, because a captured local
        // must be effectively final.
        View[] v = new View[1];
        waitUntil(() -> (v[0] = find(root, text)) != null);
        return v[0];
    }

    /**
     * Climbs from the found text view to the nearest ancestor that has a click listener, which is
     * the list row that reacts to taps. The starting view counts if it has a listener itself.
     */
    static View row(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }

    static String choose(int pos) {
        // Uses the ListView of the most recent dialog. Returning the item's toString lets a caller
        // assert which label sat at pos, for example "Cancel event".
        ListView l = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        l.performItemClick(null, pos, pos);
        return l.getAdapter().getItem(pos).toString();
    }

    static void inDialog(String text) {
        // Holds until the latest dialog exists, is showing, and contains a TextView whose text is
        // exactly text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    static View item(View root, int pos) {
        RecyclerView rv = first(root, RecyclerView.class);
        // A RecyclerView only creates holders for positions that are laid out, so it scrolls to
        // pos first and waits for the holder before returning its itemView.
        rv.scrollToPosition(pos);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static void menu(Activity a, int itemId) {
        Toolbar bar = first(a.getWindow().getDecorView(), Toolbar.class);
        // The visibility check makes a test fail when the screen hides this action, instead of
        // invoking a hidden item.
        assertTrue(bar.getMenu().findItem(itemId).isVisible());
        bar.getMenu().performIdentifierAction(itemId, 0);
    }

    static void installWeChat() {
        // Registers a bare PackageInfo with the shadow package manager, so the app's package
        // lookups find this package as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static Intent started(Activity a, Class<?> screen) {
        // Each call takes one intent off the shadow's queue of started activities. Calls must
        // therefore come in the order the screen started them.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Holds a finger on v past the long-press time, then lifts it. */
    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and (1,1) is in view-local coordinates inside the
        // view. Idling for twice the long-press timeout lets the pending long-press callback run
        // before ACTION_UP arrives.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * ViewConfiguration.getLongPressTimeout()));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the release posted, such as showing the long-press dialog, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void gone(View root, String text) {
        waitUntil(() -> find(root, text) == null);
    }

    /**
     * Opening an event passes its int id as "eventId" to GEEventShareActivity. The help poster
     * starts WebHelpActivity, which loads the same URL into web_treaty. Tab 5 (rv_viewtrip) shows
     * an event created after the screen was built, and its first long-press choice removes that
     * event.
     */
    @Test
    public void homeListsMyEventsOpensOneAndTheHelpPages() throws Exception {
        signIn("Hana");
        int id = createEvent("Picnic by the river");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(shown(main, "Picnic by the river")).performClick();
        assertEquals(id, started(main, GEEventShareActivity.class).getIntExtra("eventId", 0));

        item(main.findViewById(R.id.ultimate_recycler_view_main2), 2).findViewById(R.id.img_help_poster).performClick();
        Intent help = started(main, WebHelpActivity.class);
        assertEquals(GLOBALVALUE.HTTPURL + "app/androidhelp1", help.getStringExtra("weburl"));
        WebHelpActivity page = Robolectric.buildActivity(WebHelpActivity.class, help).setup().get();
        assertEquals(help.getStringExtra("weburl"), shadowOf((WebView) page.findViewById(R.id.web_treaty)).getLastLoadedUrl());
        // The screen already exists when this event is created, so the event appears on tab 5 only
        // if that tab fetches its list after this point.
        createEvent("Kite day");
        ViewPager pager = main.findViewById(R.id.vp_main);
        pager.setCurrentItem(5, false);
        View trips = main.findViewById(R.id.rv_viewtrip);
        row(shown(trips, "Kite day")).performLongClick();
        // The first choice of the long-press dialog removes the trip. The other event still opens
        // with its own id afterwards.
        choose(0);
        gone(trips, "Kite day");
        row(shown(trips, "Picnic by the river")).performClick();
        assertEquals(id, started(main, GEEventShareActivity.class).getIntExtra("eventId", 0));
        // Back on the first tab, the list is rebuilt and reloaded; an unreachable server keeps it empty meanwhile.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:1/";
        pager.setCurrentItem(0, false);
        item(main.findViewById(R.id.ultimate_recycler_view_main2), 1).findViewById(R.id.img_help_poster).performClick();
        // The expected URL uses the changed HTTPURL, so the poster's link is built from the
        // current base URL when it is clicked.
        assertEquals(GLOBALVALUE.HTTPURL + "app/androidhelp1", started(main, WebHelpActivity.class).getStringExtra("weburl"));
    }

    @Test
    public void homeReportsAnUnreachableServer() throws Exception {
        signIn("Gil");
        // The base URL is changed before setup, so the home screen's requests all fail and it
        // shows the network-error toast.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:1/";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> "Network error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // Left before the answers arrive, every tab's answer finds no screen.
        Runnable release = holdTasks();
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = left.get().findViewById(R.id.vp_main);
        // Visiting tabs 2 and 5 starts their loads as well, so those answers also arrive after the
        // screen has been destroyed.
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(5, false);
        left.pause().stop().destroy();
        release.run();
        // The test has no assertion after this point; it passes as long as no late answer throws
        // while the remaining tasks run.
        finishTasks();
    }

    @Test
    public void hostCancelsThenRemovesAnEvent() throws Exception {
        signIn("Ivo");
        createEvent("Board games");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        longPress(row(shown(main, "Board games")));
        // A null here shows that the long press did not also fire the row's click, which would
        // start a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Cancel event", choose(0));
        // The cancel is confirmed on the server: the user's event data must carry eventStatus -1.
        waitUntil(() -> ask("app/getalleventdata/new2", "userId", GLOBALVALUE.USERID).contains("\"eventStatus\":-1"));
        // The list can still show the old status. Each try long-presses the row and reads the
        // first menu entry, and dismisses the dialog unless that entry is already "Delete event".
        // The matching dialog stays open for choose.
        waitUntil(() -> {
            row(shown(main, "Board games")).performLongClick();
            ListView menu = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
            if ("Delete event".equals(menu.getAdapter().getItem(0).toString())) return true;
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        assertEquals("Delete event", choose(0));
        gone(main.findViewById(R.id.ultimate_recycler_view_main2), "Board games");
    }

    @Test
    public void createdAndInvitedTabsListTheirEvents() throws Exception {
        String guest = signIn("Jo");
        String host = signIn("Kim");
        // Both events are created after Kim's sign-in. Tab 3 and getmycreate for host show them as
        // Kim's.
        int quiz = createEvent("Quiz night"), id = createEvent("Book club");
        post("inviteefriend", "userid", host, "eid", "" + id, "invfriend", guest);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_main);
        pager.setCurrentItem(3);
        View created = main.findViewById(R.id.rv_mycreate);
        longPress(row(shown(created, "Book club")));
        assertNull(shadowOf(main).getNextStartedActivity());
        choose(0);
        gone(created, "Book club");
        // After the removal, the server lists exactly one created event for host.
        assertEquals(1, new org.json.JSONArray(post("getmycreate", "userid", host)).length());
        row(shown(created, "Quiz night")).performClick();
        assertEquals(quiz, started(main, MyCreateInfoActivity.class).getIntExtra("eid", 0));

        // createEvent reads USERID, so switching it makes the guest the creator of Choir. USERID
        // is restored to host before the new MainActivity is built, so tab 4 lists host's
        // invitations.
        GLOBALVALUE.USERID = guest;
        int other = createEvent("Choir");
        post("inviteefriend", "userid", guest, "eid", "" + other, "invfriend", host);
        GLOBALVALUE.USERID = host;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(4);
        row(shown(main.findViewById(R.id.rv_myinvite), "Choir")).performClick();
        // InviteMeInfoActivity gets the id as a String extra, while GEEventShareActivity and
        // MyCreateInfoActivity get an int.
        assertEquals("" + other, started(main, InviteMeInfoActivity.class).getStringExtra("eventId"));
    }

    @Test
    public void createdEventFromThePageShowsOnTheHomeList() throws Exception {
        signIn("Lea");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        CreateViewActivity create = Robolectric.buildActivity(CreateViewActivity.class).setup().get();
        WebView web = create.findViewById(R.id.web_create);
        // The create page is the server's creatApp page, loaded into web_create.
        assertEquals(GLOBALVALUE.HTTPURL + "creatApp", shadowOf(web).getLastLoadedUrl());

        Uri poster = Uri.parse("content://media/external/images/media/7");
        Uri[][] picked = new Uri[1][];
        // The chooser callback stores the picked URIs. Returning RESULT_OK with a single data URI
        // must reach that callback as a one-element array.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(poster));
        assertArrayEquals(new Uri[]{poster}, picked[0]);

        // Choosing the first note and pressing btnlok gives a result. Handing that result back to
        // create makes the page receive the javascript call asserted below.
        create.ShowBijiselect();
        Intent pick = started(create, NotelistActivity.class);
        NotelistActivity notes = Robolectric.buildActivity(NotelistActivity.class, pick).setup().get();
        ListView list = notes.findViewById(R.id.notelist);
        String note = ((NoteRecord) list.getAdapter().getItem(0)).getNote();
        list.performItemClick(list.getChildAt(0), 0, 0);
        notes.findViewById(R.id.btnlok).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(notes).getResultCode(), shadowOf(notes).getResultIntent());
        assertEquals("javascript:SetBiji4('')", shadowOf(web).getLastLoadedUrl());
        create.ShowBijiselect();
        // Opening the note picker again passes the earlier choice, position 0, in selnum1.
        assertEquals(Arrays.asList(0), started(create, NotelistActivity.class).getIntegerArrayListExtra("selnum1"));

        int id = createEvent("Night walk", "biji1", note);
        // Returning to MainActivity finishes the create screen. Passing that intent to the
        // existing home screen and idling for one second must bring the new event into its list.
        create.TurntoViewCreateInfo(id);
        Intent back = started(create, MainActivity.class);
        assertTrue(create.isFinishing());
        home.newIntent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shown(home.get(), "Night walk");
    }
}
