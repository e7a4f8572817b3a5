/*
 * Shows crowds in a RecyclerView adapter that uses the event search row layout, reading each row
 * from a list shared with the caller. Posters load through the ImageLoader singleton with options
 * built once in the constructor. A tap on a row hands its current position to the click listener.
 */
package ixdara.geAdapter;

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

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GECrowd;
import ixdara.myclass.MyItemClickListener;

public class GESearchCrowdAdapter extends RecyclerView.Adapter<GESearchCrowdAdapter.ViewHolder> {

    private List<GECrowd> dataList;
    private DisplayImageOptions options;
    private MyItemClickListener myItemClickListener;

    public GESearchCrowdAdapter(List<GECrowd> dataList, MyItemClickListener myItemClickListener){
        this.dataList=dataList;
        this.myItemClickListener=myItemClickListener;
        // Empty or failed URIs show the nopic image. Images are cached on disk, scaled exactly,
        // decoded as RGB_565 at 2 bytes per pixel and faded in over 1000 ms.
        options=new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {
        public TextView eventName,eventIntro,eventDate,eventHost;
        public ImageView imgPoster,imgPeopleIcon;
        public ViewHolder(View itemView) {
            super(itemView);
            eventName=(TextView)itemView.findViewById(R.id.tv_eventsearch_eventname);
            eventIntro=(TextView)itemView.findViewById(R.id.tv_eventsearch_eventintro);
            eventDate=(TextView)itemView.findViewById(R.id.tv_eventsearch_eventdate);
            eventHost=(TextView)itemView.findViewById(R.id.tv_eventsearch_eventhost);
            imgPoster=(ImageView)itemView.findViewById(R.id.img_eventsearch_poster);
            imgPeopleIcon=(ImageView)itemView.findViewById(R.id.img_eventsearch_peopleicon);
            // The people icon is shown on every crowd row.
            imgPeopleIcon.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    myItemClickListener.onItemClick(view,ViewHolder.this.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_event, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GECrowd content=dataList.get(position);
        // Clears a recycled row's previous poster so it is not shown while the new one loads.
        holder.imgPoster.setImageBitmap(null);
        // The member count below is joined to "" to make text, because setText(int) would take the
        // number as a string resource id.
        holder.eventName.setText(content.getCrowdName());
        holder.eventIntro.setText(content.getCrowdIntro());
        holder.eventHost.setText(content.getHostName());
        // the date field shows the member count for crowds
        holder.eventDate.setText(""+content.getMemberNumber());
        // Poster paths are relative to GLOBALVALUE.HTTPURL.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.HTTPURL+content.getCrowdPoster(), holder.imgPoster, options);
    }


    @Override
    public int getItemCount(){
        return dataList.size();
    }
}
