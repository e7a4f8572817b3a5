/*
 * Lets the user invite people to an event by sharing a WeChat web-page card, by opening the in-app
 * friend list, or by showing a QR code. onCreate reads the event id, name, poster and posterType
 * from the launching intent, wires both choices, and draws a QR code of the same invite URL the
 * WeChat card links to. onStart prepares thumbBmp, the thumbnail the WeChat share needs:
 * posterType 0 decodes a local file at once, otherwise LoadthumbBmp fetches it in the background
 * behind a progress dialog and falls back to a bundled poster. Back and the toolbar menu both
 * return result code 23333.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.Util;

public class GESelectInviteActivity extends AppCompatActivity {
    public LinearLayout llWechat;
    public LinearLayout llGefriend;
    String eventId;
    String eventName;
    String eventPoster;
    int posterType;
    private IWXAPI api;
    /**
     * Used both as the decode size requested from the image loader and as the exact width and
     * height of the thumbnail attached to the WeChat message.
     */
    private static final int THUMB_SIZE = 120;
    /**
     * Bundled low-resolution poster, decoded only when the poster is fetched in the background,
     * and used when that fetch yields nothing.
     */
    Bitmap defaultBmp;
    /**
     * Shared by onStart, LoadthumbBmp and the WeChat click handler; it stays null until loading
     * finishes.
     */
    Bitmap thumbBmp;
    SweetAlertDialog progressDialog;
    private ImageView imgQRcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_geselect_invite);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_inviteselect);
        setSupportActionBar(toolbar);

        // Every toolbar menu item ends the screen with the same result code as Back, so the caller
        // cannot tell the two apart.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setResult(23333);
                finish();
                return false;
            }
        });

        llWechat = (LinearLayout) findViewById(R.id.ll_select_wechat);
        llGefriend = (LinearLayout) findViewById(R.id.ll_select_gefriend);
        imgQRcode = (ImageView) findViewById(R.id.img_qrcode);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        eventId = getIntent().getStringExtra("eventId");
        eventName = getIntent().getStringExtra("eventName");
        eventPoster = getIntent().getStringExtra("eventPoster");
        posterType = getIntent().getIntExtra("posterType", 0);
        // Built here, but only LoadthumbBmp shows and dismisses it; it cannot be cancelled, so the
        // user waits for the thumbnail or its timeout.
        progressDialog = new SweetAlertDialog(GESelectInviteActivity.this, SweetAlertDialog
                .PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        llWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this check fails, only a long toast is shown and nothing is shared.
                if (GLOBALVALUE.isWeixinAvailable(GESelectInviteActivity.this)) {
                    System.out.println("iswechat");
                    try {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = GLOBALVALUE.HTTPURL + "viewevent/inviteapp/" +
                                eventId;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        // Title and description are the same text: the current user's name, the
                        // invite phrase, then the event name in double quotes and a full stop.
                        msg.title = GLOBALVALUE.USERNAME + getString(R.string.title_invite_you)
                                + "\"" + eventName + "\".";
                        msg.description = GLOBALVALUE.USERNAME + getString(R.string
                                .title_invite_you) + "\"" + eventName + "\".";
                        // Scales the shared thumbBmp to exactly 120 by 120 pixels; if it has not
                        // loaded yet this throws, and the catch below prints the error, so nothing
                        // is sent.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(GESelectInviteActivity.this
                                .thumbBmp, THUMB_SIZE, THUMB_SIZE,
                                true);
                        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        // WXSceneSession sends the card to a chat conversation.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GESelectInviteActivity.this, R.string.warn_nowechat,
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        llGefriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event id is handed on, and this screen closes straight after starting
                // the friend list.
                Intent inviteGe = new Intent(GESelectInviteActivity.this,
                        GEInviteFriendLIstActivity.class);
                inviteGe.putExtra("eventId", eventId);
                startActivityForResult(inviteGe, 888);
                finish();
            }
        });

        //生成邀请二维码
        try {
            // If encoding fails, the error is printed and the image view keeps whatever the layout
            // gave it.
            imgQRcode.setImageBitmap(GLOBALVALUE.createQRCode(GLOBALVALUE.HTTPURL + "viewevent" +
                    "/inviteapp/" + eventId, 600));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the current millisecond clock to type, so at 1234 ms a "webpage" request is tagged
     * "webpage1234"; a null type yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System
                .currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_action_complete, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(23333);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check keeps a thumbnail from an earlier onStart, so returning to this screen
        // does not reload the poster or show the dialog again.
        if (thumbBmp == null) {
            if (posterType == 0) {
                // posterType 0 treats eventPoster as a local file path, turns it into a file URI
                // and decodes it synchronously on the main thread.
                thumbBmp = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File
                        (eventPoster)).toString(), new ImageSize(THUMB_SIZE, THUMB_SIZE));
            } else {
                // Any other posterType passes eventPoster to the loader unchanged in the
                // background; the default poster is decoded first so onPostExecute has its
                // fallback ready.
                defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable
                        .defaultposter_low);
                new LoadthumbBmp().execute();
            }
        }
    }

    private class LoadthumbBmp extends AsyncTask<String, String, String> {

        private long beginTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            beginTime = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Blocks this background thread until the loader returns a bitmap or null.
            thumbBmp = ImageLoader.getInstance().loadImageSync(eventPoster, new ImageSize(THUMB_SIZE,
                    THUMB_SIZE));
            // wait at most 5 seconds for the thumbnail
            while (thumbBmp == null) {
                // beginTime was taken in onPreExecute, so the load above already uses part of the
                // 5000 ms; e.g. a failed load taking 4200 ms leaves about 800 ms of looping before
                // giving up.
                if ((System.currentTimeMillis() - beginTime) > 5000) {
                    break;
                }
                System.out.println("load thump");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed whether or not a bitmap was loaded; without one the
            // default poster is used.
            progressDialog.dismiss();
            if (thumbBmp == null) {
                thumbBmp = defaultBmp;
            }
        }
    }
}
