/*
 * Shows up to nine photo cells in a RecyclerView grid, plus a trailing "add image" cell while
 * fewer than nine photos are held. Photos come from the list passed to the constructor and are
 * drawn from their local paths through the shared ImageLoader. Taps on a cell's photo or delete
 * icon reach the listener with the adapter position. The caller owns the list and must change it
 * before calling RemoveItem, which only sends the notice.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ixdara.myclass.MyItemClickListener;

public class GEGridImageAdapter extends RecyclerView.Adapter<GEGridImageAdapter.ViewHolder>
{
    private List<PhotoInfo> Contents;
    private MyItemClickListener myItemClickListener;
    private Context context;

    /**
     * Only notifies; the photo must already be gone from the shared list, or the count from
     * getItemCount no longer matches the removal reported.
     */
    public void RemoveItem(int position)
    {
        notifyItemRemoved(position);
    }
    DisplayImageOptions options;
    public GEGridImageAdapter(List<PhotoInfo> contents,MyItemClickListener micl,Context context)
    {
        Contents=contents;
        myItemClickListener=micl;
        this.context=context;
        // The same default photo covers loading, an empty path and a failed load, so a cell is
        // never blank.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_gf_default_photo)
                .showImageForEmptyUri(R.drawable.ic_gf_default_photo)
                .showImageOnLoading(R.drawable.ic_gf_default_photo)
                .build();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        MyItemClickListener itemClickListener;
        ImageView imageView;
        ImageView imgDelete;
        public ViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Used by onCreateViewHolder; the one-argument constructor leaves every view and the
         * listener null.
         */
        public ViewHolder(View itemView,MyItemClickListener myItemClickListener)
        {
            super(itemView);
            imageView=(ImageView)itemView.findViewById(R.id.img_item_grid);
            imgDelete=(ImageView)itemView.findViewById(R.id.img_item_delete);
            imageView.setOnClickListener(this);
            imgDelete.setOnClickListener(this);
            itemClickListener=myItemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Both icons route here, so the listener tells photo taps from delete taps by the view
            // passed.
            itemClickListener.onItemClick(view,getAdapterPosition());
        }
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gridimage,parent,false);

        return new ViewHolder(v,myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The slot after the last photo is the "add image" button
        if(Contents.size()==position)
        {
            // Reached only when a slot exists past the last photo, which getItemCount allows only
            // below nine photos.
            holder.imageView.setImageResource(R.drawable.addimage);
            // Photo cells set this false, so a tap on the image reaches the listener only on the
            // add cell; delete stays active.
            holder.imageView.setClickable(true);
            holder.imgDelete.setVisibility(View.GONE);
        }
        else
        {
            PhotoInfo photoInfo=Contents.get(position);
            // The path gets a file:/ prefix so the loader reads it as a local file rather than a
            // network address.
            ImageLoader.getInstance().displayImage("file:/" + photoInfo.getPhotoPath(), holder.imageView,options);
            holder.imageView.setClickable(false);
            holder.imgDelete.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {

        // Three photos give four cells (three plus add); eight give nine; nine or more give nine
        // with no add cell and only the first nine shown.
        return (Contents.size() < 9) ? Contents.size() + 1 : 9;
    }
}
