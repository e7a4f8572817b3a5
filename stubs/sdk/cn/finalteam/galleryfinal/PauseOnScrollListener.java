// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal;

public abstract class PauseOnScrollListener {
    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
    }
}
