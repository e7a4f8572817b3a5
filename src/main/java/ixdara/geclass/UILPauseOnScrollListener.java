package ixdara.geclass;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/** The scroll listener handed to GalleryFinal (its picker here has no scrolling list). */
public class UILPauseOnScrollListener extends PauseOnScrollListener {

    public UILPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }
}
