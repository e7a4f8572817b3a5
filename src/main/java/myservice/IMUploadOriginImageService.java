package myservice;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

/**
 * Uploads the original of a share photo whose compressed copy is already on the server: extras
 * "imagePath" (local file), "filepath" (server path of the copy, from app/createshareforimage) and
 * "degree" (EXIF rotation). One photo per start; the service stops itself when the queue is empty.
 */
public class IMUploadOriginImageService extends IntentService {

    public IMUploadOriginImageService() {
        super("IMUploadOriginImageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            OkHttpClientManager.post(GLOBALVALUE.HTTPURL + "app/uploadoriginimage",
                    new File(intent.getStringExtra("imagePath")), "imageFile",
                    new OkHttpClientManager.Param("filepath", intent.getStringExtra("filepath")),
                    new OkHttpClientManager.Param("degree", "" + intent.getSerializableExtra("degree"))).body().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
