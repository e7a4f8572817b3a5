/*
 * Lets the user crop the image whose URI arrives as the launching intent's data, then hands the
 * result back to the caller. onCreate wires the two buttons and onStart loads the URI into the
 * square clip view. Confirming writes the clipped bitmap as a JPEG into the app cache and returns
 * only that file's URI with result code 2000; cancelling just finishes with no result.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mywidget.ClipSquareImageView;

/**
 * 一个活动 裁切图片
 */

public class CropLogoActivity extends Activity {
    private mywidget.ClipSquareImageView clipimage;
    private Uri photouri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_logo);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the image is loaded into the clip view again each time the
        // activity becomes visible.
        initdata();
    }

    private void initview() {
        clipimage = (mywidget.ClipSquareImageView) findViewById(R.id.clipimageview);
        Button bt_clcancel = (Button) findViewById(R.id.bt_clcancel);
        bt_clcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        Button bt_clok = (Button) findViewById(R.id.bt_clok);
        bt_clok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bitmap bitmap = clipimage.clip();
                // The file name is fixed, so each confirmed crop overwrites the previous one in
                // the cache directory.
                File file = new File(getCacheDir(), "croplogo.jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); //截图存入文件，结果只带文件的地址。
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the write fails, the activity stays open and no result is set.
                    return;
                }
                Intent intent = new Intent();
                System.out.println("imgdata length"+file.length());
                intent.setData(Uri.fromFile(file));
                // The caller reads the cropped image's location from the returned intent's data.
                setResult(2000, intent);
                finish();
            }
        });
    }

    private void initdata() {
        // The launching intent must carry a URI, because the next line calls toString on it.
        photouri = getIntent().getData();
        System.out.println("photouri--->:" + photouri.toString());
        clipimage.setImageURI(photouri);
    }
}
