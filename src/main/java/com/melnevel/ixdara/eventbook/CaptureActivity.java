package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;

import ixdara.global.GLOBALVALUE;

/**
 * QR scanner: takes a picture with the camera app, decodes it and opens what the app's own codes
 * point at (personal card, event invitation, trip, any other page of the server).
 */
public class CaptureActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Intent target = null;
            try {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
                Result code;
                try {
                    code = new QRCodeReader().decode(image);
                } catch (ReaderException e) {
                    // The finder can take data modules for a corner mark; a picture of the code alone is read whole.
                    code = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
                }
                target = route(code.getText().trim());
            } catch (Exception e) {
                // No picture, no code in it, or an id that is not a number.
                e.printStackTrace();
            }
            if (target != null)
                startActivity(target);
            else
                Toast.makeText(this, R.string.ls_qr_unknown, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Codes are built as HTTPURL + path + id with no separator; null for content from elsewhere.
     */
    private Intent route(String text) {
        String user = GLOBALVALUE.HTTPURL + "app/jiedinguser";
        String invite = GLOBALVALUE.HTTPURL + "viewevent/inviteapp/";
        String trip = GLOBALVALUE.HTTPURL + "appimtrips";
        if (text.startsWith(user))
            return new Intent(this, UserShareActivity.class).putExtra("searchUserId", Integer.parseInt(text.substring(user.length())));
        if (text.startsWith(invite))
            return new Intent(this, InviteMeInfoActivity.class).putExtra("eventId", text.substring(invite.length()));
        if (text.startsWith(trip))
            return new Intent(this, AlbumShowActivity.class).putExtra("eventId", text.substring(trip.length()));
        // Sign-in/out pages (app/websigninout...) and other pages of the server.
        if (text.startsWith(GLOBALVALUE.HTTPURL))
            return new Intent(this, WebHelpActivity.class).putExtra("weburl", text);
        return null;
    }
}
