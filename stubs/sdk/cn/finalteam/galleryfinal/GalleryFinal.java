// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal;

import android.os.Environment;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Answers at once with the jpg/png files of Environment.DIRECTORY_PICTURES, by name, up to the size allowed. */
public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void init(CoreConfig config) {
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config, 1, false, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config, config.mutiSelectMaxSize, false, callback);
    }

    /** The camera is a device, so its photo is the first picture of the folder. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        pick(requestCode, config, 1, true, callback);
    }

    private static void pick(int requestCode, FunctionConfig config, int max, boolean add, OnHanlderResultCallback callback) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = folder.listFiles();
        List<PhotoInfo> photos = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (photos.size() < max && file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    photos.add(new PhotoInfo(file.getAbsolutePath()));
                }
            }
        }
        if (photos.isEmpty()) {
            callback.onHanlderFailure(requestCode, "No picture in " + folder);
            return;
        }
        if (!add) {
            config.getSelectedList().clear();
        }
        config.getSelectedList().addAll(photos);
        callback.onHanlderSuccess(requestCode, photos);
    }
}
