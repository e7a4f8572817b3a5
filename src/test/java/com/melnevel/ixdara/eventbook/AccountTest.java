package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import ixdara.global.GLOBALVALUE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    static String signIn(String account, String password) {
        GLOBALVALUE.initImageLoader(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("autologin", 0)).setup().get();
        ((TextView) login.findViewById(R.id.et_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return GLOBALVALUE.USERID;
    }

    static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_settinginfo)).getText().toString();
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    static AccountActivity account() {
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_account_followsnum)).length() > 0);
        return a;
    }

    @Test
    public void accountPageShowsRowsDrawerAndOwnQrCode() throws Exception {
        String phone = newPhone();
        register(phone, "Ann", "secret1");
        String id = signIn(phone, "secret1");
        AccountActivity a = account();
        ListView rows = a.findViewById(R.id.lv_setting);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("Ann", row(rows, 0));
        assertEquals("eb" + (100000 + Integer.parseInt(id)), row(rows, 1));
        assertEquals(a.getString(R.string.warn_nodata), row(rows, 2));
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_account_crowdnum)).getText().toString());
        View header = ((android.support.design.widget.NavigationView) a.findViewById(R.id.navigation_account)).getHeaderView(0);
        assertEquals("Ann", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());

        ((Toolbar) a.findViewById(R.id.account_toolbar)).getMenu().performIdentifierAction(R.id.action_person_card, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        View content = card.getWindow().getDecorView();
        assertEquals("Ann", ((TextView) content.findViewById(R.id.tv_personcard_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((android.widget.ImageView) content.findViewById(R.id.img_personcard_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals(GLOBALVALUE.HTTPURL + "app/jiedinguser" + id, text);
    }

    static boolean showsRed(ImageView v) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newAvatarIsPickedCroppedUploadedAndShown() throws Exception {
        String phone = newPhone();
        register(phone, "Bo", "secret1");
        signIn(phone, "secret1");
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(pics, "a.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<AccountActivity> ctl = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity a = ctl.get();
        waitUntil(() -> ((TextView) a.findViewById(R.id.tv_account_followsnum)).length() > 0);
        a.findViewById(R.id.tv_account_logosetting).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        c.findViewById(R.id.bt_clok).performClick();
        waitUntil(c::isFinishing);
        String logo = a.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("logopath", "");
        assertTrue(logo, logo.startsWith(GLOBALVALUE.LOGOURL + "files/logo/"));
        ctl.pause().stop().restart().resume();
        ImageView navLogo = ((android.support.design.widget.NavigationView) a.findViewById(R.id.navigation_account)).getHeaderView(0).findViewById(R.id.nav_logo);
        waitUntil(() -> showsRed(a.findViewById(R.id.cimg_account_logo)) && showsRed(navLogo));
    }
}
