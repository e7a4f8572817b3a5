/*
 * A ConvenientBanner page: createView builds a centre-cropped ImageView, and UpdateUI sets the
 * drawable id on it.
 */
package ixdara.myclass;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * ConvenientBanner page showing a local drawable (data = drawable id).
 */
public class LocalImageHolderView implements Holder<Integer> {
    /**
     * Set in createView. UpdateUI must run after createView on the same holder, or this is still
     * null.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        imageView.setImageResource(data);
    }
}
