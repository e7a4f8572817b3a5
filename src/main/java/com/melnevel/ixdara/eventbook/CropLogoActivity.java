package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;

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
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String strimgdata = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT); //将截图内容转换成字符串。
                Intent intent = new Intent();
                System.out.println("imgdata length"+strimgdata.length());
                intent.putExtra("imgdata", strimgdata);
                setResult(2000, intent);
                finish();
            }
        });
    }

    private void initdata() {
        photouri = getIntent().getData();
        System.out.println("photouri--->:" + photouri.toString());
        clipimage.setImageURI(photouri);
    }
}
