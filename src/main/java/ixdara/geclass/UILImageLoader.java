package ixdara.geclass;

/** The image loader handed to GalleryFinal (its picker here draws no thumbnails, so it asks nothing of it). */
public class UILImageLoader implements cn.finalteam.galleryfinal.ImageLoader {
}
