/*
 * Exercises event shares end to end against the test server. It covers an event's album paging and
 * deleting, the upload screen picking, removing and sending photos along with their full-size
 * originals, a share's detail view with likes, comments and replies, and the network-error paths.
 * Helpers create data with post() and OkHttpClientManager, build activities with Robolectric, and
 * find views by walking the view tree (views, find, withText, texts). await() advances the main
 * looper 20 ms per poll so that posted work and layouts run, and row() scrolls a RecyclerView
 * until a holder exists at a position. Tests move between screens by reading the intent an
 * activity started and building the next activity from it.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;
import myservice.IMUploadOriginImageService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


public class ShareTest extends AppTest {

    static int newEvent(String hostId) throws Exception {
        // Creates the event through the creatApp form and reads its id from the returned page as
        // the digits in id=eventId>…<; the page becomes the failure message if no id is found.
        String page = post("creatApp", "userid", hostId, "eventName", "Picnic", "eventStartDate", "2030-05-01 10:00", "eventType", "1");
        Matcher m = Pattern.compile("id=eventId>(\\d+)<").matcher(page);
        assertTrue(page, m.find());
        return Integer.parseInt(m.group(1));
    }

    static int newShare(String userId, int eventId, String text, File... photos) throws Exception {
        // createshareforid answers with the new share id as bare text. Each photo is then uploaded
        // as imageFile tagged with that shareId, and closing each response body releases its
        // connection.
        int id = Integer.parseInt(post("app/createshareforid", "userId", userId, "eventId", "" + eventId, "shareContent", text));
        for (File f : photos) {
            OkHttpClientManager.post(GLOBALVALUE.HTTPURL + "app/createshareforimage", f, "imageFile",
                    new OkHttpClientManager.Param("shareId", "" + id)).body().close();
        }
        return id;
    }

    /** Waits as AppTest.waitUntil does, letting the clock run so that layouts and animations happen. */
    static void await(BooleanSupplier condition) {
        // Advancing the looper inside the poll is what lets handlers, layouts and animations run
        // between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * A depth-first, pre-order walk: a parent is tested before its children, so get(0) in find and
     * withText returns the first match in that order.
     */
    static List<View> views(View v, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), p));
        return out;
    }

    static <T> T find(View v, Class<T> type) {
        // Throws IndexOutOfBoundsException when no view of the type exists, unlike a null return.
        return type.cast(views(v, type::isInstance).get(0));
    }

    static View withText(View v, String text) {
        return views(v, x -> x instanceof TextView && text.equals(text(x))).get(0);
    }

    /** The texts of the shown views with this id, as on screen. */
    static List<String> texts(View root, int id) {
        // Hidden and gone views are left out; a view with the id that is not a TextView would fail
        // the cast in text().
        return views(root, x -> x.getId() == id && x.getVisibility() == View.VISIBLE).stream().map(ShareTest::text).toList();
    }

    static String text(View v) {
        // A null view gives a null text, so asserting on a missing view fails as a mismatch rather
        // than a crash.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Clicks a row of the list in the dialog shown last. */
    static void pick(int row) {
        // Takes the first ListView in the last dialog's decor view; performItemClick passes row as
        // both position and id.
        ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getChildAt(row), row, row);
    }

    /** The event's album once its first page is shown. */
    static GEEventShareActivity album(int event) {
        // setup() carries the activity through create, start and resume; the wait ends once the
        // list has an adapter.
        GEEventShareActivity album = Robolectric.buildActivity(GEEventShareActivity.class,
                new Intent().putExtra("eventId", event)).setup().get();
        await(() -> shares(album).getAdapter() != null);
        return album;
    }

    static RecyclerView shares(GEEventShareActivity album) {
        // The RecyclerView is nested inside the ultimate_recycler_view_eventshare container, so it
        // is found by class.
        return find(album.findViewById(R.id.ultimate_recycler_view_eventshare), RecyclerView.class);
    }

    /** The view with this id (0: the whole row) in a list row, scrolled into view (again after pending changes). */
    static View row(RecyclerView list, int position, int id) {
        // The scroll is repeated on every poll, because a holder exists only once its row is laid
        // out, and later adapter changes can move rows.
        await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // Read again after the wait, since that holder is the one that finally satisfied it.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    @Test
    public void eventAlbumPagesAndRemovesOwnShare() throws Exception {
        String host = signIn("Hana");
        int event = newEvent(host);
        // Twelve shares, note 1 to note 12; the newest shows at position 1 and the oldest, after
        // paging, at position 12.
        for (int i = 1; i <= 12; i++) newShare(host, event, "note " + i);

        GEEventShareActivity album = album(event);
        RecyclerView list = shares(album);
        // The list holds two more rows than the shares loaded: 12 rows for the first ten shares,
        // and 14 once all 12 are in.
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("note 12", text(row(list, 1, R.id.tv_gefs_content)));

        // Scrolling far past the end asks for the second page.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("note 1", text(row(list, 12, R.id.tv_gefs_content)));

        // A long press on one's own share opens a menu whose first entry removes the share,
        // leaving 13 rows.
        row(list, 1, R.id.tv_gefs_content).performLongClick();
        pick(0);
        await(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("note 11", text(row(list, 1, R.id.tv_gefs_content)));
        // Eleven shares remain and page 2 holds one of them, which fits pages of ten.
        assertEquals(1, new JSONObject(post("app/getsharebyeventid", "eventId", "" + event, "userId", host, "page", "2"))
                .getJSONArray("datas").length());
    }

    /** A picture of random pixels in the device's picture folder, where the photo picker looks. */
    static File picture(String name, int w, int h) throws Exception {
        // The photo picker reads this public pictures folder, so every picture a test writes here
        // is on offer.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // Seeded with the width, so pictures of the same width get the same pixels on every run.
        Random rnd = new Random(w);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rnd.nextInt());
        File f = new File(dir, name);
        // The format follows the extension: .png is written as PNG, anything else as JPEG.
        ImageIO.write(img, name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    static int width(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // ImageIO.read returns null when the bytes are not a readable image, in which case
            // getWidth throws NullPointerException.
            return ImageIO.read(in).getWidth();
        }
    }

    /** The photos of the event's newest share on the server. */
    private static JSONArray photos(int event, String user) throws Exception {
        // With no page parameter, the first entry of datas is taken as the newest share; its photo
        // field is a JSON array held in a string, hence the second parse.
        return new JSONArray(new JSONObject(post("app/getsharebyeventid", "eventId", "" + event, "userId", user))
                .getJSONArray("datas").getJSONObject(0).getString("photo"));
    }

    /** The share screen's intent as the album's button sends it. */
    private static Intent uploadIntent(GEEventShareActivity album) {
        album.findViewById(R.id.fab_ge_event).performClick();
        // The album starts the upload screen for a result, so the intent is taken from the
        // started-for-result record.
        return shadowOf(album).getNextStartedActivityForResult().intent;
    }

    static void addPhotos(RecyclerView grid) {
        // The last grid cell is the add button; choosing the dialog's first entry adds the
        // pictures in the folder, and the wait ends when the new last cell is laid out.
        int add = grid.getAdapter().getItemCount() - 1;
        grid.findViewHolderForAdapterPosition(add).itemView.findViewById(R.id.img_item_grid).performClick();
        pick(0);
        await(() -> grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1) != null);
    }

    static void send(Toolbar toolbar) {
        // Sending is the toolbar's done menu action, run without any real menu item being clicked.
        toolbar.getMenu().performIdentifierAction(R.id.action_done, 0);
    }

    @Test
    public void sharePhotosWithTextAndOriginals() throws Exception {
        String user = signIn("Ivo");
        int event = newEvent(user);
        // Only a.png is wider than the 1024 checked below, so it is the one that needs a separate
        // original upload.
        File big = picture("a.png", 1100, 300);
        picture("b.jpg", 60, 40);
        picture("c.png", 30, 30);
        // Records sign-in round 1 for the event before the upload; the end of the test expects
        // that round to be offered again.
        post("app/actsigntime", "eventId", "" + event, "times", "1", "isSignIn", "1");
        GEEventShareActivity album = album(event);
        Intent open = uploadIntent(album);
        UploadShareActivity upload = Robolectric.buildActivity(UploadShareActivity.class, open).setup().get();
        RecyclerView grid = upload.findViewById(R.id.rv_uploadshare);
        addPhotos(grid);
        // Three pictures plus the add cell make 4 cells; deleting position 2 leaves 3, so two
        // photos are sent.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_item_delete).performClick();
        await(() -> grid.getAdapter().getItemCount() == 3);
        ((EditText) upload.findViewById(R.id.et_uploadshare)).setText("At the lake");
        send(upload.findViewById(R.id.toolbar));
        await(upload::isFinishing);
        // The test expects result code 2003, the same code the album is handed back below.
        assertEquals(2003, shadowOf(upload).getResultCode());

        JSONArray photos = photos(event, user);
        assertEquals(2, photos.length());
        JSONObject first = photos.getJSONObject(0);
        String original = GLOBALVALUE.HTTPURL + first.getString("shareSavePath") + first.getString("shareFileName") + "."
                + first.getString("shareExtension");
        // The stored original starts at 1024 pixels wide, although a.png is 1100, so the full file
        // has to come from IMUploadOriginImageService, started with the picture's path.
        assertEquals(1024, width(original));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(big.getAbsolutePath(), service.getStringExtra("imagePath"));
        // Robolectric does not run started services on its own, so the service is built and given
        // its intent here; the wait then polls until the server's file is 1100 wide.
        Robolectric.buildService(IMUploadOriginImageService.class, service).create().startCommand(0, 1);
        await(() -> uncheck(() -> width(original)) == 1100);

        // Handing the album the upload result makes it reload: one share plus the two extra rows
        // gives 3.
        shadowOf(album).receiveResult(open, 2003, null);
        await(() -> shares(album).getAdapter().getItemCount() == 3);
        assertEquals("At the lake", text(row(shares(album), 1, R.id.tv_gefs_content)));
        assertEquals(View.VISIBLE, row(shares(album), 1, R.id.convenientBanner_gefs_photo).getVisibility());

        // The host then starts sign-in: the round run before the upload is offered again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setIsMultipleAdvertisementSupported(true);
        ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_start_sign, 0);
        // The first entry of the start-sign menu must lead to a dialog offering round 1, formatted
        // with fm_signin_times.
        pick(0);
        assertEquals(String.format(album.getString(R.string.fm_signin_times), 1),
                find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getAdapter().getItem(0));
    }

    @Test
    public void failedPhotoIsSentAgainAndEmptyShareRefused() throws Exception {
        String user = signIn("Jo");
        int event = newEvent(user);
        picture("a.png", 40, 40);
        File lost = picture("b.png", 40, 40), away = new File(lost.getPath() + ".away");
        UploadShareActivity upload = Robolectric.buildActivity(UploadShareActivity.class, uploadIntent(album(event))).setup().get();
        Toolbar toolbar = upload.findViewById(R.id.toolbar);
        // Sending with neither text nor photos only shows the warn_upsharenocontent toast.
        send(toolbar);
        assertEquals(upload.getString(R.string.warn_upsharenocontent), ShadowToast.getTextOfLatestToast());

        RecyclerView grid = upload.findViewById(R.id.rv_uploadshare);
        addPhotos(grid);
        ((CompoundButton) upload.findViewById(R.id.cb_uploadshare)).setChecked(false);
        // Moving b.png away makes its upload fail, so the screen asks whether to send the 1 photo
        // again; it is moved back before confirming, so both photos arrive.
        assertTrue(lost.renameTo(away));
        send(toolbar);
        String question = String.format(upload.getString(R.string.fm_wran_send_photo), "1");
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && question.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        SweetAlertDialog again = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(away.renameTo(lost));
        again.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(upload::isFinishing);
        assertEquals(2003, shadowOf(upload).getResultCode());
        assertEquals(2, photos(event, user).length());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private static void answer(String text) {
        // Types into the first EditText of the last AlertDialog, then presses its positive button.
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        find(input.getWindow().getDecorView(), EditText.class).append(text);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String digg(int share, String user) throws Exception {
        // optString returns the digg field as text: the test reads "1" after a like and "null"
        // once the like is undone.
        return new JSONObject(post("app/getsharebyshareid", "shareId", "" + share, "userId", user)).optString("digg");
    }

    @Test
    public void viewShareWithPhotosCommentsRepliesAndLikes() throws Exception {
        String kim = signIn("Kim");
        int event = newEvent(kim);
        // Kim's share has two photos and one comment by Kim; Lea then signs in and views it as
        // someone else.
        int share = newShare(kim, event, "Sunset", picture("a.png", 50, 40), picture("b.png", 40, 50));
        post("app/addsharecommon", "userId", kim, "shareId", "" + share, "common", "Nice day");
        String lea = signIn("Lea");
        GEEventShareActivity album = album(event);
        RecyclerView shares = shares(album);
        await(() -> "Sunset".equals(text(row(shares, 1, R.id.tv_gefs_content))));
        // A long press on another user's share must open no dialog.
        row(shares, 1, 0).performLongClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        row(shares, 1, R.id.tv_gefs_content).performClick();
        Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
        ViewEventShareActivity view = Robolectric.buildActivity(ViewEventShareActivity.class, open).setup().get();
        RecyclerView list = find(view.findViewById(R.id.ultimate_recycler_view), RecyclerView.class);
        // Once loaded, the detail list has five rows, with Kim's comment at position 4.
        await(() -> list.getAdapter().getItemCount() == 5 && "Nice day".equals(text(row(list, 4, R.id.tv_com_content))));

        // The photo at row 2 opens the pager on index 1 of the share's 2 photos.
        row(list, 2, R.id.img_vs_photo).performClick();
        ViewImagePagerActivity pager = Robolectric.buildActivity(ViewImagePagerActivity.class,
                shadowOf(view).getNextStartedActivity()).setup().get();
        ViewPager photos = pager.findViewById(R.id.vp_image);
        assertEquals(2, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());

        // Each click toggles Lea's like on the server, first to 1 and then back to null.
        view.findViewById(R.id.ll_vs_like).performClick();
        await(() -> "1".equals(uncheck(() -> digg(share, lea))));
        view.findViewById(R.id.ll_vs_like).performClick();
        await(() -> "null".equals(uncheck(() -> digg(share, lea))));

        // New comments go in at position 4 and push older ones down.
        view.findViewById(R.id.ll_vs_common).performClick();
        answer("Lovely");
        await(() -> "Lovely".equals(text(row(list, 4, R.id.tv_com_content))));
        // Clicking Kim's comment, now at row 5, replies to it, and the reply shows with the To Kim
        // prefix.
        row(list, 5, R.id.ll_common_content).performClick();
        answer("thanks");
        await(() -> "To Kim： thanks".equals(text(row(list, 4, R.id.tv_com_content))));
        // After the reply, rows 4 to 6 are the reply, Lovely and Nice day: Kim's comment at 6
        // hides its delete, and deleting Lovely at 5 leaves 6 rows, with 2 comments on the server.
        assertEquals(View.INVISIBLE, row(list, 6, R.id.tv_com_delete).getVisibility());
        row(list, 5, R.id.tv_com_delete).performClick();
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("Nice day", text(row(list, 5, R.id.tv_com_content)));
        assertEquals(2, new JSONArray(post("app/getsharecommon", "shareId", "" + share)).length());

        view.onBackPressed();
        // Back sets a result intent; passing it to the album updates row 1's comment count to 2.
        shadowOf(album).receiveResult(open, Activity.RESULT_OK, shadowOf(view).getResultIntent());
        assertEquals("2", text(row(shares, 1, R.id.tv_gefs_common)));
    }

    @Test
    public void longPressOnOwnShareOnlyAsksAndRefreshShowsNewComment() throws Exception {
        String ama = signIn("Ama");
        int event = newEvent(ama);
        int share = newShare(ama, event, "Rain", picture("r.png", 40, 40));
        GEEventShareActivity album = album(event);
        RecyclerView shares = shares(album);
        await(() -> "Rain".equals(text(row(shares, 1, R.id.tv_gefs_content))));
        // Both the text and the photo's image take a long press on one's own share; each must open
        // a dialog that is dismissed without starting any screen.
        for (View v : List.of(row(shares, 1, R.id.tv_gefs_content), find(row(shares, 1, R.id.convenientBanner_gefs_photo), ImageView.class))) {
            HomeTest.longPress(v);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            assertEquals(null, shadowOf(album).getNextStartedActivity());
        }
        row(shares, 1, R.id.tv_gefs_content).performClick();
        ViewEventShareActivity view = Robolectric.buildActivity(ViewEventShareActivity.class, shadowOf(album).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = find(view.findViewById(R.id.ultimate_recycler_view), RecyclerView.class);
        // With no comments, row 3 shows the empty hint until a comment is added on the server.
        await(() -> row(list, 3, R.id.tv_hint_nocommon).getVisibility() == View.VISIBLE);
        post("app/addsharecommon", "userId", ama, "shareId", "" + share, "common", "Wet");
        SwipeRefreshLayout pull = find(view.findViewById(R.id.ultimate_recycler_view), SwipeRefreshLayout.class);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        await(() -> "Wet".equals(text(row(list, 3, R.id.tv_com_content))));
        assertEquals(4, list.getAdapter().getItemCount());
    }

    interface Call<T> {
        T get() throws Exception;
    }

    /**
     * Lets lambdas that throw checked exceptions run inside await; any Exception is rethrown as an
     * AssertionError.
     */
    static <T> T uncheck(Call<T> c) {
        try {
            return c.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        int event = newEvent(signIn("Ned")), port;
        // Binding port 0 gets a free port, and closing the socket leaves that port with nothing
        // listening.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:" + port + "/";
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_network);
        UploadShareActivity upload = Robolectric.buildActivity(UploadShareActivity.class,
                new Intent().putExtra("eventId", 1)).setup().get();
        ((EditText) upload.findViewById(R.id.et_uploadshare)).setText("Hi");
        // The failed send shows the network error and must keep the screen open.
        send(upload.findViewById(R.id.toolbar));
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(upload.isFinishing());

        ShadowToast.reset();
        // This screen's first load fails with a toast; a refresh must still stop the spinner.
        UserShareActivity page = Robolectric.buildActivity(UserShareActivity.class, new Intent().putExtra("searchUserId", 1)).setup().get();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        SwipeRefreshLayout pull = page.findViewById(R.id.swipe_usershare);
        pull.setRefreshing(true);
        page.onRefresh();
        await(() -> !pull.isRefreshing());

        ShadowToast.reset();
        ViewEventShareActivity view = Robolectric.buildActivity(ViewEventShareActivity.class, new Intent().putExtra("shareId", 1)).setup().get();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The like click runs with the share never loaded; the test only requires that it returns.
        view.findViewById(R.id.ll_vs_like).performClick();

        // The album's event fails to load; a pull once the server answers again finds no list to fill.
        ShadowToast.reset();
        GEEventShareActivity album = Robolectric.buildActivity(GEEventShareActivity.class, new Intent().putExtra("eventId", event)).setup().get();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // The base URL points at the test server again before the pull.
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:" + server.port() + "/";
        SwipeRefreshLayout pullAlbum = album.ultimateRecyclerView.mSwipeRefreshLayout;
        pullAlbum.setRefreshing(true);
        // mListener is private in SwipeRefreshLayout, hence setAccessible before reading it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pullAlbum)).onRefresh();
        await(() -> !pullAlbum.isRefreshing());
    }
}
