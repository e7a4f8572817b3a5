/*
 * Feeds a RecyclerView of GEEventInvite cards showing event name, intro, host name and poster. A
 * tap on a card goes to the MyItemClickListener given to the constructor; long presses are not
 * listened for. The list is kept by reference, so clearContent, AddList and RemoveContent edit the
 * caller's list and then notify the view.
 */
package ixdara.myclass;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 邀请列表recycleview的adapter
 */

public class MyInviteAdapter extends RecyclerView.Adapter<MyInviteAdapter.ViewHolder> {
    private List<GEEventInvite> Contents;
    DisplayImageOptions options;
    private MyItemClickListener mitemclicklistener;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MyInviteAdapter(List<GEEventInvite> data, MyItemClickListener mitemclick){
        Contents = data;
        // Empty and failed loads both show nopic, and the 200 ms fade runs only for images fetched
        // from the network, not for ones served from disk or memory cache.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();
        mitemclicklistener = mitemclick;
    }

    public void clearContent(){
        // Removes index 0 once per original item, then reports positions 0 to size as removed in
        // one notice; nothing is sent for an empty list.
        int size = Contents.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }

    public void AddList(List<GEEventInvite> addcon){
        // Reading the size first gives the index where the new items begin: 4 old and 2 new items
        // notify an insert at 4 of length 2.
        int start = Contents.size();
        Contents.addAll(addcon);
        notifyItemRangeInserted(start, addcon.size());
    }
    public void RemoveContent(MainEvent data){
        // The position of the removed element is unknown here, so the whole list is redrawn.
        Contents.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public MyInviteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_myinviterecycle, parent, false);
        return new MyInviteAdapter.ViewHolder(v, mitemclicklistener);
    }

    /**
     * 根据内容设置显示，简介为空时隐藏简介
     */
    @Override
    public void onBindViewHolder(MyInviteAdapter.ViewHolder holder, int position) {
        holder.tvtitle.setText(Contents.get(position).getEventName());
        // The intro view is shown again in the else branch because a recycled holder may still be
        // hidden from an earlier empty intro; only an exactly empty string hides it.
        if(Contents.get(position).getEventIntro().equals("")){
            holder.tvdscp.setVisibility(View.GONE);
        }
        else{
            holder.tvdscp.setVisibility(View.VISIBLE);
            holder.tvdscp.setText(Contents.get(position).getEventIntro());
        }
        holder.tvhostname.setText(Contents.get(position).getHostName());
        String imgurl = Contents.get(position).getEventPoster();
        // Unlike the other adapters, a loading listener is passed along with the options.
        ImageLoader.getInstance().displayImage(imgurl, holder.imgv, options, animateFirstListener);
    }

    @Override
    public int getItemCount() {
        return Contents==null?0:Contents.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvtitle;
        public TextView tvhostname;
        public TextView tvendtime;
        public TextView tvstatus;
        public TextView tvdscp;
        public ImageView imgv;
        public MyItemClickListener myicl;

        /**
         * Only the whole card is made clickable.
         */
        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);
            tvtitle = (TextView)itemView.findViewById(R.id.tvtitle_invite);
            tvhostname = (TextView)itemView.findViewById(R.id.tvhostname_invite);
            tvstatus = (TextView)itemView.findViewById(R.id.status_invite);
            tvdscp = (TextView)itemView.findViewById(R.id.tvdscp_invite);
            tvendtime = (TextView)itemView.findViewById(R.id.endtime_invite);
            imgv = (ImageView)itemView.findViewById(R.id.imgbackground_invite);
            myicl = myitemcl;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Hands the listener this holder's current position in the adapter.
            myicl.onItemClick(v, getPosition());
        }
    }
}
