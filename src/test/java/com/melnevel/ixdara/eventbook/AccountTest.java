/*
 * Robolectric tests for the account screen and the screens it opens: settings rows, drawer header,
 * the person card's QR code, avatar upload, edits to name, profile and unique id, and password
 * change. Each test registers a fresh user on the stub server and logs in through the login
 * screen, which leaves GLOBALVALUE.USERID set. It then opens AccountActivity with account() and
 * drives views and toolbar actions by id. next() follows each activity the screen starts. Results
 * are checked on screen and by posting straight to the server.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest, so before each test the app points at the in-process server and old cookies are
 * cleared.
 */
public class AccountTest extends AppTest {

    static void type(Activity a, int[] ids, String... texts) {
        // Pairs ids and texts by index, so there must be at least as many texts as ids or the loop
        // throws; changePassword trims the id array to match.
        for (int i = 0; i < ids.length; i++) ((TextView) a.findViewById(ids[i])).setText(texts[i]);
    }

    /**
     * Runs the toolbar menu item with that id directly, so the activity's item handler fires
     * without opening the menu.
     */
    static void menu(Activity a, int toolbar, int item) {
        ((Toolbar) a.findViewById(toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    static void logIn(LoginActivity login, String account, String password) {
        type(login, new int[]{R.id.et_account, R.id.et_password}, account, password);
        // Login goes to the server in the background, so callers must wait for its effect.
        login.findViewById(R.id.bt_login).performClick();
    }

    /** A phone number the app takes as a mobile number. */
    /** Registers a user and signs in on the login screen; returns the phone. */
    static String user(String name) throws Exception {
        // Every user gets the same password, "secret1", which the password tests rely on.
        String phone = newPhone();
        register(phone, name, "secret1");
        // The image loader is set up before any screen is built from this helper.
        GLOBALVALUE.initImageLoader(RuntimeEnvironment.getApplication());
        // The "autologin" extra is set to 0 before setup.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("autologin", 0)).setup().get();
        logIn(login, phone, "secret1");
        // A started activity is taken as the sign that login succeeded; the intent is consumed
        // here.
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        return phone;
    }

    static String row(ListView list, int i) {
        // Builds a fresh row view with a null convert view, so it works even before the list lays
        // out children. In these tests row 0 is the name, row 1 the unique id and row 2 the
        // profile.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_settinginfo)).getText().toString();
    }

    static View find(View v, Predicate<View> p) {
        // Depth-first, parent before children; returns the first match or null. Dialog views are
        // found this way because the activity's findViewById does not reach a dialog's window.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = find(((ViewGroup) v).getChildAt(i), p);
            if (t != null) return t;
        }
        return null;
    }

    static View inDialog(Predicate<View> p) {
        // Searches only the most recently shown dialog.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), p);
    }

    static ActivityController<AccountActivity> account() {
        ActivityController<AccountActivity> ctl = Robolectric.buildActivity(AccountActivity.class).setup();
        // A filled follow count is taken as the sign that account data arrived from the server.
        // The controller is returned so tests can cycle the lifecycle to make the screen reload.
        waitUntil(() -> ((TextView) ctl.get().findViewById(R.id.tv_account_followsnum)).length() > 0);
        return ctl;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the queue; if none was started, the call below throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // Built from the intent itself, so its extras reach the new activity.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Returns right after pressing done; the save goes through the server, so callers wait for
     * finishing or a toast.
     */
    static ChangeSettingActivity edit(AccountActivity a, int row, String text) {
        ((ListView) a.findViewById(R.id.lv_setting)).performItemClick(null, row, 0);
        ChangeSettingActivity e = next(a, ChangeSettingActivity.class);
        type(e, new int[]{R.id.et_changesetting}, text);
        menu(e, R.id.include, R.id.action_done);
        return e;
    }

    @Test
    public void accountPageShowsRowsDrawerAndOwnQrCode() throws Exception {
        user("Ann");
        AccountActivity a = account().get();
        ListView rows = a.findViewById(R.id.lv_setting);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Ann", row(rows, 0));
        // The default unique id is "eb" plus 100000 plus the user id, e.g. id 42 gives "eb100042".
        assertEquals("eb" + (100000 + Integer.parseInt(GLOBALVALUE.USERID)), row(rows, 1));
        // A new user has no profile, so that row shows the no-data text.
        assertEquals(a.getString(R.string.warn_nodata), row(rows, 2));
        View header = ((NavigationView) a.findViewById(R.id.navigation_account)).getHeaderView(0);
        assertEquals("Ann", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());

        menu(a, R.id.account_toolbar, R.id.action_person_card);
        assertEquals("Ann", ((TextView) inDialog(v -> v.getId() == R.id.tv_personcard_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) inDialog(v -> v.getId() == R.id.img_personcard_qrcode)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        // Feeds the QR bitmap's ARGB pixels to ZXing; decode throws if no code is found, failing
        // the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        assertEquals(GLOBALVALUE.HTTPURL + "app/jiedinguser" + GLOBALVALUE.USERID, text);
    }

    static boolean shows(ImageView v, String uri) {
        // True only when the view holds a bitmap the image loader's memory cache has for this uri,
        // so any other image does not count.
        return v.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    /** Lets ImageView.setImageURI read a file under legacy graphics (no native runtime needed, so any CPU). */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean anim,
                ImageDecoder.Source src) throws IOException {
            // Wraps the descriptor in a stream with a 4096-byte buffer and hands it to the
            // stream-based shadow.
            return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[4096], anim, src);
        }
    }

    @Test
    @Config(shadows = FileDecoder.class)
    public void newAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        user("Bo");
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        // A 120 by 80 PNG in the public pictures folder gives the picker a file to choose.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", new File(pics, "a.png"));
        ActivityController<AccountActivity> ctl = account();
        AccountActivity a = ctl.get();
        a.findViewById(R.id.tv_account_logosetting).performClick();
        ((ListView) inDialog(v -> v instanceof ListView)).performItemClick(null, 0, 0);
        // The first item in the picker dialog starts an activity for result; that intent is used
        // to build the crop screen.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        c.findViewById(R.id.bt_clok).performClick();
        waitUntil(c::isFinishing);
        // A path under LOGOURL + "files/logo/" shows the server accepted the upload and the app
        // stored the returned path.
        String logo = a.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("logopath", "");
        assertTrue(logo, logo.startsWith(GLOBALVALUE.LOGOURL + "files/logo/"));
        // Restarting the screen makes it load the logo again, which the wait below checks in both
        // places.
        ctl.pause().stop().restart().resume();
        ImageView nav = ((NavigationView) a.findViewById(R.id.navigation_account)).getHeaderView(0).findViewById(R.id.nav_logo);
        waitUntil(() -> shows(a.findViewById(R.id.cimg_account_logo), logo) && shows(nav, logo));
    }

    @Test
    public void nameProfileAndUniqueIdAreChangedOnceAndShown() throws Exception {
        user("Cy");
        String id = GLOBALVALUE.USERID;
        ActivityController<AccountActivity> ctl = account();
        AccountActivity a = ctl.get();
        ListView rows = a.findViewById(R.id.lv_setting);
        for (int row = 0; row < 3; row++) {
            // Rows 0 and 2 get "cy_" + id + row, e.g. id 7 gives "cy_70" and "cy_72"; row 1, the
            // unique id, becomes "Cy". Waiting for each edit screen to finish shows the server
            // accepted it.
            ChangeSettingActivity e = edit(a, row, row == 1 ? "Cy" : "cy_" + id + row);
            waitUntil(e::isFinishing);
        }
        ctl.pause().stop().restart().resume();
        // Row 1 changing is the sign the screen reloaded; rows 0 and 2 are then read without
        // waiting.
        waitUntil(() -> row(rows, 1).equals("Cy"));
        assertEquals("cy_" + id + 0, row(rows, 0));
        assertEquals("cy_" + id + 2, row(rows, 2));
        rows.performItemClick(null, 1, 0);
        // A unique id can be edited only once, so the second click opens nothing and only toasts.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.error_unicode_hasedit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedEditsKeepTheOldValues() throws Exception {
        user("Di");
        // Di's default unique id is worked out before Ed exists, to use later as a taken value.
        String taken = "eb" + (100000 + Integer.parseInt(GLOBALVALUE.USERID));
        user("Ed");
        AccountActivity a = account().get();
        // Each case is row, text, expected toast: a name with a surrogate-pair character, an empty
        // profile, a blank unique id, a 15-character name and Di's unique id.
        Object[][] cases = {{0, "Ed \uD83D\uDE00", R.string.warn_cant_emoji}, {2, "", R.string.warn_full_info},
                {1, "   ", R.string.error_unicode_rep}, {0, "fifteen letters", R.string.warn_nickname_length}, {1, taken, R.string.error_unicode_rep}};
        for (Object[] c : cases) {
            // Clearing the toast stops the wait matching the previous case's toast.
            ShadowToast.reset();
            ChangeSettingActivity e = edit(a, (Integer) c[0], (String) c[1]);
            String toast = a.getString((Integer) c[2]);
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(e.isFinishing());
        }
        // Asking for one's own info shows the server still has the name "Ed" after all refused
        // edits.
        String info = post("app/getuserinfo", "userId", GLOBALVALUE.USERID, "searchId", GLOBALVALUE.USERID);
        assertTrue(info, info.contains("\"userName\":\"Ed\""));
    }

    /**
     * Field ids in the order old, new, confirm.
     */
    static final int[] PW = {R.id.et_cp_oldpw, R.id.et_cp_newpw, R.id.et_cp_compw};

    static ChangePasswordActivity changePassword(AccountActivity a, String... oldNewConfirm) {
        ((ListView) a.findViewById(R.id.lv_setting)).performItemClick(null, 3, 0);
        ChangePasswordActivity c = next(a, ChangePasswordActivity.class);
        // copyOf keeps only as many ids as strings given, so two strings leave the confirm field
        // empty.
        type(c, java.util.Arrays.copyOf(PW, oldNewConfirm.length), oldNewConfirm);
        menu(c, R.id.toolbar, R.id.action_done);
        return c;
    }

    @Test
    public void passwordIsChangedThenOnlyTheNewOneLogsIn() throws Exception {
        String phone = user("Fay"), id = GLOBALVALUE.USERID;
        ChangePasswordActivity c = changePassword(account().get(), "secret1", "newpass2", "newpass2");
        waitUntil(c::isFinishing);
        assertEquals(c.getString(R.string.success_changepassword), ShadowToast.getTextOfLatestToast());
        LoginActivity login = next(c, LoginActivity.class);
        logIn(login, phone, "secret1");
        TextView pw = login.findViewById(R.id.et_password);
        waitUntil(() -> pw.getError() != null);
        assertEquals(login.getString(R.string.error_loginnotmatch), pw.getError().toString());
        // USERID is cleared so the final check proves the new-password login set it again.
        GLOBALVALUE.USERID = "";
        logIn(login, phone, "newpass2");
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        assertEquals(id, GLOBALVALUE.USERID);
    }

    @Test
    public void passwordChangeRefusesAWrongOldOrABadNewPassword() throws Exception {
        String phone = user("Gus");
        AccountActivity a = account().get();
        ChangePasswordActivity c = changePassword(a, "secret9", "newpass2", "newpass2");
        // Checked right after done with no wait.
        assertEquals(c.getString(R.string.error_oldpw), ((TextView) c.findViewById(PW[0])).getError().toString());
        // Five characters is refused by the length check.
        c = changePassword(a, "secret1", "short", "short");
        assertEquals(c.getString(R.string.error_pwlength), ((TextView) c.findViewById(PW[1])).getError().toString());
        c = changePassword(a, "secret1", "newpass2", "newpass3");
        assertEquals(c.getString(R.string.warn_newpw), ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        c = changePassword(a, "secret1", "newpass2");
        assertEquals(c.getString(R.string.error_compwnotequal), ((TextView) c.findViewById(PW[2])).getError().toString());
        assertFalse(c.isFinishing());
        // An id of "0" makes the server refuse the change, which the app shows as a network error.
        GLOBALVALUE.USERID = "0";
        ChangePasswordActivity refused = changePassword(a, "secret1", "newpass2", "newpass2");
        waitUntil(() -> a.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // The old password still logs in, so none of the refused attempts changed it.
        assertTrue(post("app/checklogin", "account", phone, "password", "secret1").contains("\"status\":1"));
    }
}
