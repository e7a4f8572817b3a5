/*
 * Shows a list of image addresses as photo rows, each loaded asynchronously by the shared image
 * loader, with a no-picture image for empty or failed loads. The list is the caller's own.
 * clearContent, AddList and RemoveContent change it in place, each followed by the matching notify
 * call.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import ixdara.myclass.MyItemClickListener;

public class GEViewShareAdapter extends RecyclerView.Adapter<GEViewShareAdapter.ViewHolder> {

    private List<String> Contents;
    private MyItemClickListener mitemclicklistener;
    private Context context;

    DisplayImageOptions options;


    /**
     * Builds the display options once per adapter; the 200 ms fade-in runs only for images fetched
     * from the network, not for ones served from the disk or memory cache.
     */
    public GEViewShareAdapter(List<String> contents,MyItemClickListener micl,Context context){
        Contents = contents;

        mitemclicklistener = micl;
        this.context = context;

        //设置图片异步加载
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();
    }


    /**
     * Removes index 0 size times and then sends one range notification, e.g. three items give
     * three removals and notifyItemRangeRemoved(0, 3); an empty list sends nothing.
     */
    public void clearContent(){
        int size = Contents.size();
        if (size > 0){
            for(int i = 0; i < size; i++){
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }


    public void AddList(List<String> addcon){

        Contents.addAll(addcon);
        // The insert start is the old size: with 4 items and 2 added, the size becomes 6 and rows
        // 4 and 5 are announced.
        notifyItemRangeInserted(Contents.size()- addcon.size(), addcon.size());
    }

    public void RemoveContent(String data){

        // Drops only the first equal string; its index is not known, so the whole list is redrawn,
        // even when nothing matched.
        Contents.remove(data);

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_viewshare, parent, false );
        return new ViewHolder(v,mitemclicklistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ImageLoader.getInstance().displayImage(Contents.get(position), holder.imgPhoto, options);
    }

    @Override
    public int getItemCount() {
        return Contents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener,View.OnLongClickListener{

        public ImageView imgPhoto;

        public MyItemClickListener myicl;


        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);

            myicl = myitemcl;

            imgPhoto = (ImageView) itemView.findViewById(R.id.img_vs_photo);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
