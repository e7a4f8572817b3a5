/*
 * Pauses or resumes an ImageLoader as a RecyclerView's scroll state changes, so loading can stop
 * while the list moves.
 */
package ixdara.geclass;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Pauses image loading while a RecyclerView is dragged and/or flung, resumes when it settles. */
public class AutoLoadScrollListener extends RecyclerView.OnScrollListener {

    private final ImageLoader imageLoader;
    private final boolean pauseOnScroll, pauseOnFling;

    public AutoLoadScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Idle always resumes; with pauseOnScroll false and pauseOnFling true, a drag keeps
        // loading while a fling pauses until the list settles.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                || (newState == RecyclerView.SCROLL_STATE_DRAGGING && !pauseOnScroll)
                || (newState == RecyclerView.SCROLL_STATE_SETTLING && !pauseOnFling))
            imageLoader.resume();
        else
            imageLoader.pause();
    }
}
