package com.melnevel.ixdara.eventbook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mywidget.ClipSquareImageView;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

/**
 * Crops the new avatar ("imgUri") on CropLogoActivity's screen, uploads it and stores its URL in
 * prefs "userdata"/"logopath", which AccountActivity reads when it starts again.
 */
public class CropImageActivity extends CropLogoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().setData(Uri.parse(getIntent().getStringExtra("imgUri")));
        super.onCreate(savedInstanceState);
        findViewById(R.id.bt_clok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UploadLogoTask(((ClipSquareImageView) findViewById(R.id.clipimageview)).clip()).execute();
            }
        });
    }

    private class UploadLogoTask extends AsyncTask<String, String, String> {
        Bitmap logo;

        public UploadLogoTask(Bitmap logo) {
            this.logo = logo;
        }

        @Override
        protected String doInBackground(String... strings) {
            File file = new File(getCacheDir(), "logo.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                logo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                return OkHttpClientManager.post(GLOBALVALUE.HTTPURL + "app/uploadlogo", file, "imageFile",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID)).body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject json = new JSONObject(s);
                if (json.getInt("responseStatus") == 88) {
                    getSharedPreferences("userdata", MODE_PRIVATE).edit()
                            .putString("logopath", GLOBALVALUE.LOGOURL + json.getString("logopath")).commit();
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(CropImageActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
