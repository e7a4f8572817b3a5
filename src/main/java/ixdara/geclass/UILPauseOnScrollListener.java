package ixdara.geclass;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/** GalleryFinal scroll listener that pauses and resumes Universal-Image-Loader. */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    public void resume() {
        ImageLoader.getInstance().resume();
    }

    public void pause() {
        ImageLoader.getInstance().pause();
    }
}
