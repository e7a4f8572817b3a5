/*
 * Lists event invitations as cards showing event name, host name, a start or start-to-end time, an
 * optional location, a poster and the host logo. The caller's list is shared by reference;
 * clearContent, AddList, ResetList and RemoveContent change it and send the matching RecyclerView
 * notice, so all edits should go through them. A tap anywhere on a card passes the view and
 * adapter position to the listener.
 */
package ixdara.geAdapter;

import android.content.Context;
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

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEventInvite;
import ixdara.myclass.MainEvent;
import ixdara.myclass.MyItemClickListener;

public class GEInviteEventAdapter extends RecyclerView.Adapter<GEInviteEventAdapter.ViewHolder>
{
    private List<GEEventInvite> Contents;
    private MyItemClickListener myItemClickListener;
    private Context context;//上下文环境

    //清空所有数据的方法
    public void clearContent()
    {
        // Size is read once, then index 0 is removed that many times, and one range notice covers
        // all removed rows.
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
    public void AddList(List<GEEventInvite> addcon)
    {
        // The start index is taken before addAll, so with five rows and three added the notice
        // covers positions five to seven.
        int start=Contents.size();
        Contents.addAll(addcon);
        notifyItemRangeInserted(start, addcon.size());
    }
    //重置数据的方法
    public void ResetList(List<GEEventInvite> contents)
    {
        // Swaps in the new list reference; later calls to the other list methods act on it.
        Contents=contents;
        notifyDataSetChanged();
    }
    //删除数据的方法
    public void RemoveContent(MainEvent data)
    {
        // Removes the first element equal to data; if none matches the list is unchanged, yet
        // every row is still rebound.
        Contents.remove(data);
        notifyDataSetChanged();
    }
    DisplayImageOptions options;
    public GEInviteEventAdapter(List<GEEventInvite> contents,MyItemClickListener micl,Context context)
    {
        Contents=contents;
        myItemClickListener=micl;
        this.context=context;
        // Missing or failed posters show nopic; images are cached on disk, decoded as RGB_565, and
        // with every fade flag false appear without the fade.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200,false,false,false))
                .build();
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener
    {
        public TextView tvEventName;
        public TextView tvEventTime;
        public TextView tvLocation;
        public TextView tvHostName;
        public ImageView imgEventPoster;
        public CircleImageView cimgHostLogo;
        public ViewHolder(View itemView) {
            super(itemView);
            tvEventName=(TextView)itemView.findViewById(R.id.tv_poster_title);
            tvEventTime=(TextView)itemView.findViewById(R.id.tv_poster_time);
            tvLocation=(TextView)itemView.findViewById(R.id.tv_poster_location);
            tvHostName=(TextView)itemView.findViewById(R.id.tv_poster_hostname);
            imgEventPoster=(ImageView)itemView.findViewById(R.id.img_poster_newstyle);
            cimgHostLogo=(CircleImageView)itemView.findViewById(R.id.cimg_poster_hostlogo);

            // Only the whole card is wired for clicks; the row's own views register no listeners.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            myItemClickListener.onItemClick(view,getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eventshare, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GEEventInvite content=Contents.get(position);
        // Reset to the placeholder first so a recycled card does not show the previous poster
        // while the new one loads.
        holder.imgEventPoster.setImageResource(R.mipmap.nopic);

        holder.tvEventName.setText(content.getEventName());
        holder.tvHostName.setText(content.getHostName());

        // Keeps the start date from index five on; a date shorter than five characters throws
        // here.
        String startTime=content.getEventStartDate().substring(5);
        // An empty end date shows the start alone; an end equal to the start after the same trim
        // also shows one value.
        if(content.getEventEndDate().length()>0)
        {
            String endTime=content.getEventEndDate().substring(5);
            if(startTime.equals(endTime))
            {
                holder.tvEventTime.setText(startTime);
            }
            else
            {
                holder.tvEventTime.setText(startTime+" - "+endTime);
            }
        }
        else
        {
            holder.tvEventTime.setText(startTime);
        }

        // An empty location hides the line with GONE so it takes no space; otherwise it is shown
        // with an "@" prefix.
        if(content.getEventLocation().length()>0)
        {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText("@"+content.getEventLocation());
        }
        else
        {
            holder.tvLocation.setVisibility(View.GONE);
        }

        String imgurl=content.getEventPoster();
        ImageLoader.getInstance().displayImage(imgurl,holder.imgEventPoster,options);

        // The logo name is appended to LOGOURL; the same options apply, so a missing logo also
        // shows nopic.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+content.getHostLogo(),holder.cimgHostLogo,options);
    }

    @Override
    public int getItemCount() {
        return Contents.size();
    }
}
