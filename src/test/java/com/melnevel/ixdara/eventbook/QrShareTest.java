/*
 * Covers QR codes, sharing and the map picker under Robolectric. scan runs CaptureActivity with a
 * picture returned as if from the camera and hands back the screen it starts, so a test can assert
 * where a code leads; code makes such pictures with the app's own GLOBALVALUE.createQRCode. The
 * other tests open the event screen's QR and album pages through menu and started from HomeTest,
 * press share targets, and read the toasts. The last test drives the map picker's web page and its
 * return call.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ixdara.global.GLOBALVALUE;

import static com.melnevel.ixdara.eventbook.HomeTest.*;
import static com.melnevel.ixdara.eventbook.InviteTest.eventScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrShareTest extends AppTest {

    /**
     * CaptureActivity starts the camera on setup, and the picture comes back as the result's data
     * extra. The capture screen then finishes and may start one screen; null means a code led
     * nowhere.
     */
    private static Intent scan(Bitmap picture) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Intent camera = shadowOf(capture).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    private static Bitmap code(String text) throws Exception {
        return GLOBALVALUE.createQRCode(text, 300);
    }

    @Test
    public void eventQrCodeOpensTheEventAlbumWhenScanned() throws Exception {
        signIn("Wen");
        int id = createEvent("Sky lanterns");
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_qrcode);
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, started(event, QRCodeActivity.class)).setup().get();
        // The bitmap shown on the QR screen is scanned as it is, so the round trip checks that
        // encoding and decoding agree.
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        Intent album = scan(shown);
        // An event code leads to AlbumShowActivity, which loads the event's book page.
        assertEquals(AlbumShowActivity.class.getName(), album.getComponent().getClassName());
        AlbumShowActivity show = Robolectric.buildActivity(AlbumShowActivity.class, album).setup().get();
        assertEquals(GLOBALVALUE.HTTPURL + "trips/" + id + "/book", shadowOf((WebView) show.findViewById(R.id.web_albumview)).getLastLoadedUrl());
    }

    @Test
    public void scannerOpensInvitationsAndCardsAndRefusesOtherCodes() throws Exception {
        // An invitation link leads to InviteMeInfoActivity with the event id as a string, a card
        // link leads to UserShareActivity with the user id as an int, and a sign-in-out link is
        // passed on whole as weburl.
        Intent invite = scan(code(GLOBALVALUE.HTTPURL + "viewevent/inviteapp/12"));
        assertEquals(InviteMeInfoActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("12", invite.getStringExtra("eventId"));
        Intent card = scan(code(GLOBALVALUE.HTTPURL + "app/jiedinguser7"));
        assertEquals(UserShareActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(7, card.getIntExtra("searchUserId", 0));
        Intent page = scan(code(GLOBALVALUE.HTTPURL + "app/websigninout1/12"));
        assertEquals(GLOBALVALUE.HTTPURL + "app/websigninout1/12", page.getStringExtra("weburl"));
        // A link to another host and a blank picture both start nothing and toast the same
        // refusal.
        assertNull(scan(code("https://elsewhere.example/x")));
        assertEquals("Unrecognised QR code", ShadowToast.getTextOfLatestToast());
        assertNull(scan(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
        assertEquals("Unrecognised QR code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventAndAlbumAreSharedToTheChatApps() throws Exception {
        signIn("Xia");
        int id = createEvent("Dragon boats");
        GEEventShareActivity event = eventScreen(id);
        menu(event, R.id.action_qrcode);
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, started(event, QRCodeActivity.class)).setup().get();
        // WeChat is not installed at first, so its button toasts that; the Weibo button toasts
        // ERR_OK.
        qr.findViewById(R.id.img_tp_wechat).performClick();
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
        qr.findViewById(R.id.img_tp_weibo).performClick();
        assertEquals("ERR_OK", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With INTERNET granted, QQ and Facebook are pressed with no assertion, so those presses
        // only need not to throw.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        qr.findViewById(R.id.img_tp_qq).performClick();
        qr.findViewById(R.id.img_tp_facebook).performClick();

        // After installWeChat, item 1 of the album's share grid toasts ERR_OK, while items 0, 2
        // and 3 leave no toast.
        installWeChat();
        menu(event, R.id.action_album);
        AlbumWebActivity album = Robolectric.buildActivity(AlbumWebActivity.class, started(event, AlbumWebActivity.class)).setup().get();
        // The album screen loads the app variant of the book page, trips/id/app/book, unlike the
        // scanned code's trips/id/book.
        assertEquals(GLOBALVALUE.HTTPURL + "trips/" + id + "/app/book", shadowOf((WebView) album.findViewById(R.id.web_albumview)).getLastLoadedUrl());
        album.findViewById(R.id.fab_web_share).performClick();
        GridView targets = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        targets.performItemClick(null, 1, 1);
        assertEquals("ERR_OK", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        for (int i : new int[]{0, 2, 3}) targets.performItemClick(null, i, i);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationPickerReturnsThePlaceChosenOnTheMap() throws Exception {
        GetLocationActivity map = Robolectric.buildActivity(GetLocationActivity.class,
                new Intent().putExtra("mapLAT", 22.5f).putExtra("mapLNG", 114.25f)).setup().get();
        WebView web = map.findViewById(R.id.web_getlocation);
        assertEquals(GLOBALVALUE.HTTPURL + "map/selectlocation", shadowOf(web).getLastLoadedUrl());
        // webinitdata passes the start coordinates from the intent extras into the page as a
        // setCurlocation call.
        map.webinitdata();
        waitUntil(() -> "javascript:setCurlocation(22.5,114.25)".equals(shadowOf(web).getLastLoadedUrl()));
        // Done asks the page for its result through getLocationResult. The page answers with a
        // jieding.returnMap call, longitude first, which the test then makes directly.
        menu(map, R.id.action_done);
        assertEquals("javascript:getLocationResult()", shadowOf(web).getLastLoadedUrl());
        String page = post("map/selectlocation", "lat", "22.3", "lng", "114.1", "location", "Pier 4");
        assertTrue(page.contains("jieding.returnMap(114.1,22.3,\"Pier 4\")"));
        // returnMap takes longitude, latitude and place in that order, sets them as the result,
        // and finishes the screen.
        map.returnMap(114.1f, 22.3f, "Pier 4");
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("Pier 4", shadowOf(map).getResultIntent().getStringExtra("mapString"));
        assertEquals(22.3f, shadowOf(map).getResultIntent().getFloatExtra("mapLAT", 0), 0);
        assertTrue(map.isFinishing());
    }
}
