/*
 * Displays one image from a list of URLs as a single row of a multi-view-type list, loading it
 * asynchronously through Universal Image Loader and reporting taps to a click listener. The
 * constructor keeps the caller's list and builds the display options once. Each bind resets the
 * view to a placeholder and then starts the load for the URL chosen from the adapter position. The
 * row count is one when the list is non-empty and zero otherwise.
 */
package ixdara.binder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import ixdara.myclass.MyItemClickListener;

public class ImageBinder extends DataBinder<ImageBinder.ViewHolder> {

    /**
     * Held by reference, so later changes the caller makes to the list affect which URL a bind
     * picks.
     */
    private List<String> Contents;
    private MyItemClickListener mitemclicklistener = null;
    DisplayImageOptions options;

    public ImageBinder(UltimateDifferentViewTypeAdapter dataBindAdapter,List<String> data,MyItemClickListener miclicklistener) {
        super(dataBindAdapter);
        Contents = data;
        mitemclicklistener = miclicklistener;
        // A null or empty URL or a failed load shows nopic. Results are cached on disk, scaled to
        // fill the view exactly, decoded as RGB_565 at two bytes per pixel and rotated per EXIF.
        // Images fade in over 200 ms only when fetched from the network.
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

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viewshare,parent,false);
        return new ViewHolder(view, mitemclicklistener);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Set the placeholder first, so a recycled holder does not keep showing its previous
        // bitmap while the new load runs.
        holder.imgPhoto.setImageResource(R.mipmap.nopic);
        // Position 1 maps to the first URL, so this row is meant to sit one slot after position 0;
        // binding at position 0 would throw IndexOutOfBoundsException.
        ImageLoader.getInstance().displayImage(Contents.get(position-1), holder.imgPhoto, options);
    }

    @Override
    public int getItemCount() {
        if (Contents.size()>0) {
            return 1;
        }else{
            return 0;
        }
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener,View.OnLongClickListener{

        public ImageView imgPhoto;
        public MyItemClickListener myicl;
        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);
            myicl = myitemcl;
            imgPhoto = (ImageView)itemView.findViewById(R.id.img_vs_photo);
            imgPhoto.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped view and the row's current adapter position to the listener.
            myicl.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }


    }
}
