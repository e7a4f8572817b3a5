// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {
    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
