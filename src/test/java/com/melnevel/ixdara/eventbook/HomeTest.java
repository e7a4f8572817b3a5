package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Registers a user and signs the app in as that user; returns the id. */
    static String signIn(String name) throws Exception {
        GLOBALVALUE.initImageLoader(RuntimeEnvironment.getApplication());
        GLOBALVALUE.USERID = register(newPhone(), name, "secret1");
        GLOBALVALUE.USERNAME = name;
        return GLOBALVALUE.USERID;
    }

    /** Posts the create page's form as the page does on submit; returns the new event's id. */
    static int createEvent(String name, String... more) throws Exception {
        String[] f = new String[more.length + 6];
        System.arraycopy(new String[]{"userid", GLOBALVALUE.USERID, "eventName", name, "eventStartDate", "2030-05-01 18:30"}, 0, f, 0, 6);
        System.arraycopy(more, 0, f, 6, more.length);
        Matcher m = Pattern.compile("id=eventId>(\\d+)<").matcher(post("creatApp", f));
        m.find();
        return Integer.parseInt(m.group(1));
    }

    /** The first view under root showing text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    static View shown(Activity a, String text) {
        View[] v = new View[1];
        waitUntil(() -> (v[0] = find(a.getWindow().getDecorView(), text)) != null);
        return v[0];
    }

    /** Clicks the nearest view at or above v that listens for clicks. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static Intent started(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeListsMyEventsAndOpensOne() throws Exception {
        signIn("Hana");
        int id = createEvent("Picnic by the river");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(shown(main, "Picnic by the river"));
        assertEquals(id, started(main, GEEventShareActivity.class).getIntExtra("eventId", 0));
    }
}
