/*
 * Shared base for the tests of the people, crowd, message and search screens. Before each test it
 * resets the image loader; it also creates users, crowds and events through the server, and finds
 * and clicks views by their visible text. texts lays the root out at a fixed 320 by 470 size so
 * list and recycler views create their rows, then walks the view tree in child order. click and
 * clickRow lay the screen out first too, so the rows exist when they are searched.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertNotNull;

/** Helpers of the people, crowd, message and search screens' tests. */
public abstract class Screens extends AppTest {

    /** What the app's first screen sets up. */
    @Before
    public void start() {
        // The image loader is a singleton that would otherwise remain from an earlier test;
        // destroying it first lets initImageLoader set it up against this test's application.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        GLOBALVALUE.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers under a fresh phone number with a fixed password and returns the id that register
     * gives.
     */
    static String user(String name) throws Exception {
        return register(newPhone(), name, "pw123456");
    }

    /**
     * Reads crowdId from the JSON reply. Every crowd uses entry password 1234, which MessageTest's
     * joins rely on.
     */
    static String crowd(String owner, String name) throws Exception {
        return new JSONObject(post("app/createcrowd", "userId", owner, "crowdName", name, "decp", "about " + name,
                "entryPassword", "1234")).getString("crowdId");
    }

    static String event(String host, String name) throws Exception {
        // The first run of digits after id=eventId> in creatApp's reply is taken as the event id.
        // If that text is absent, find fails and group throws IllegalStateException.
        Matcher m = Pattern.compile("id=eventId>(\\d+)").matcher(post("creatApp", "userid", host, "eventName", name,
                "eventStartDate", "2099-01-01 10:00"));
        m.find();
        return m.group(1);
    }

    /** Starts a screen with int extras given as name, value pairs. */
    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Extras come in name and value pairs, and each value must parse as an int. An odd count
        // throws ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], Integer.parseInt(extras[k + 1]));
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String s(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Lays the screen out and returns the visible texts under v, in order. */
    static List<String> texts(View v) {
        // The root is laid out rather than v so that adapters bind their rows into the lists under
        // it.
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        List<String> out = new ArrayList<>();
        find(v, null, out);
        return out;
    }

    /**
     * Depth-first walk that skips views that are not VISIBLE, together with their children, and
     * empty TextViews. With text null it only collects texts; otherwise it returns the first view
     * whose text equals text, having collected the texts met before it.
     */
    private static View find(View v, String text, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            String t = ((TextView) v).getText().toString();
            if (t.equals(text)) return v;
            out.add(t);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text, out);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the visible view showing text under v, or the nearest one around it that takes clicks. */
    static void click(View v, String text) {
        // Lays the screen out first so the rows exist; if nothing matches, the failure message
        // lists what is shown.
        texts(v);
        View f = find(v, text, new ArrayList<>());
        assertNotNull("no " + text + " in " + texts(v), f);
        while (!f.performClick()) f = (View) f.getParent();
    }

    static void clickRow(ListView lv, int position) {
        texts(lv);
        // getChildAt takes an index among the shown rows, so the first visible position is
        // subtracted. For example, position 5 with rows from 3 shown is child 2.
        lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position, position);
    }

    /**
     * Decor view of the latest dialog, for click to search for confirm buttons.
     */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
