/*
 * Supplies pages for a ConvenientBanner. createView makes one center-cropped ImageView and, when a
 * listener was given, wires its tap and long press; UpdateUI then loads a URL into that view
 * through the global ImageLoader. createView has to run before UpdateUI, since the view is only
 * created there.
 */
package ixdara.myclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * com.bigkoo.convenientbanner使用
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;
    MyItemClickListener myItemClickListener;
    DisplayImageOptions options;
    int position;
    int tag = 0; //如果有设置监听则tag=1

    /**
     * Without a listener, createView attaches no click handlers.
     */
    public NetworkImageHolderView(){
        // Both empty and failed loads show nopic; the 200 ms fade runs only for network loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200,true,false,false))
                .build();

    }

    /**
     * position is fixed here, so taps report this value, not the one later passed to UpdateUI.
     */
    public NetworkImageHolderView(MyItemClickListener myItemClickListener, int position){
        this.myItemClickListener = myItemClickListener;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200,true,false,false))
                .build();
        this.position = position;
        tag = 1;
    }

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(myItemClickListener!=null) {
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myItemClickListener.OnLongItemClick(v,position);
                    // Consumed, so a long press does not also count as a tap.
                    return true;
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemClickListener.onItemClick(v,position);
                }
            });
        }
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The placeholder goes in first because these options do not reset the view, so an earlier
        // image would otherwise stay up until the new one loads.
        imageView.setImageResource(R.mipmap.nopic);
        ImageLoader.getInstance().displayImage(data, imageView,options);
    }
}
