/*
 * Drives the main event feed: each row shows a poster, the event name, a date or date range and
 * three floating buttons, with the event button shown only for event type 1. Taps on any button or
 * the row go to the listener's onItemClick with the tapped view and position, and a long press on
 * the row goes to OnLongItemClick. The caller's list is shared by reference and changed through
 * clearContent, AddList and RemoveContent, each sending its RecyclerView notice.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.FloatingActionButton;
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

import java.util.List;

import ixdara.myclass.GEEvent;
import ixdara.myclass.MainEvent;
import ixdara.myclass.MyItemClickListener;

public class GEMainAdapter extends RecyclerView.Adapter<GEMainAdapter.ViewHolder>
{
    private List<GEEvent> Contents;
    private MyItemClickListener mitemclicklistener;
    //清空所有数据的方法
    public void clearContent()
    {
        // Size is read once, then index 0 is removed that many times, and a single range notice
        // covers every removed row.
        int size=Contents.size();
        if(size>0)
        {
            for(int i=0;i<size;i++)
            {
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }
    //增加数据的方法
    public void AddList(List<GEEvent> addcon)
    {
        // The start index is taken before addAll, so four rows plus two new ones notify positions
        // four and five.
        int start=Contents.size();
        Contents.addAll(addcon);
        notifyItemRangeInserted(start, addcon.size());
    }
    //删除数据的方法
    public void RemoveContent(MainEvent data)
    {
        // Removes the first element equal to data; when nothing matches the list stays the same
        // but every row is still rebound.
        Contents.remove(data);
        notifyDataSetChanged();
    }
    private Context context;
    //图像处理选项配置项
    DisplayImageOptions options;

    public GEMainAdapter(List<GEEvent> contents, MyItemClickListener micl, Context context)
    {
        Contents=contents;
        mitemclicklistener=micl;
        this.context=context;
        // Missing or failed posters show nopic; images are cached on disk and decoded as RGB_565,
        // and the 300 ms fade runs only for images fetched from the network.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300,true,false,false))
                .build();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener
    {
        public TextView tvTitle;
        public TextView tvDate;
        public FloatingActionButton fabEvent;
        public FloatingActionButton fabShare;
        public FloatingActionButton fabAlbum;
        public ImageView imgPoster;
        public MyItemClickListener myicl;
        public ViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Used by onCreateViewHolder; the one-argument constructor leaves every view and the
         * listener null.
         */
        public ViewHolder(View itemView, MyItemClickListener myitemcl)
        {
            super(itemView);
            myicl=myitemcl;
            tvTitle=(TextView)itemView.findViewById(R.id.tv_main_title);
            tvDate=(TextView)itemView.findViewById(R.id.tv_main_date);
            fabEvent=(FloatingActionButton)itemView.findViewById(R.id.fab_main_event);
            fabShare=(FloatingActionButton)itemView.findViewById(R.id.fab_main_share);
            fabAlbum=(FloatingActionButton)itemView.findViewById(R.id.fab_main_album);
            imgPoster=(ImageView)itemView.findViewById(R.id.img_main_poster);
            // All three buttons and the row share onClick, so the listener tells them apart by the
            // view it receives.
            fabEvent.setOnClickListener(this);
            fabShare.setOnClickListener(this);
            fabAlbum.setOnClickListener(this);
            itemView.setOnClickListener(this);
            // The row's long press is handled by this anonymous listener, which passes itemView
            // and the position to OnLongItemClick.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    System.out.println("long click-->"+getAdapterPosition());
                    myicl.OnLongItemClick(itemView,getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so lifting the finger
                    // afterwards also delivers onItemClick for the same row.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            myicl.onItemClick(v,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            myicl.OnLongItemClick(v,getAdapterPosition());
            return false;
        }
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mainfragment, parent, false);
        return new ViewHolder(v,mitemclicklistener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reset to the placeholder first so a recycled row does not show the previous poster while
        // the new one loads.
        holder.imgPoster.setImageResource(R.mipmap.nopic);
        GEEvent content=Contents.get(position);
        // Only type 1 shows the event button; every other type hides it with GONE, so it takes no
        // space.
        if(content.getEventType()==1)
        {
            holder.fabEvent.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.fabEvent.setVisibility(View.GONE);
        }
        holder.tvTitle.setText(content.getEventName());
        //如果是同一天，只显示一天
        if(!content.getEventStartDate().substring(0,10).equals(content.getEventEndDate().substring(0,10)))
        {
            holder.tvDate.setText(content.getEventStartDate().substring(0,10)+"-"+content.getEventEndDate().substring(0,10));
        }
        else
        {
            holder.tvDate.setText(content.getEventStartDate().substring(0,10));
        }
        String imgurl= content.getEventPoster();
        // The poster address is passed as stored; an empty one shows nopic through the options.
        ImageLoader.getInstance().displayImage(imgurl,holder.imgPoster,options);
    }

    @Override
    public int getItemCount() {
        return Contents.size();
    }
}
