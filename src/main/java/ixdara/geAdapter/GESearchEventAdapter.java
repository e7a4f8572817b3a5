/*
 * Fills a RecyclerView with event search results, one row per GEEvent, showing the event's name,
 * intro and host, an optional location, a date or date range and a poster fetched over HTTP. The
 * layout manager calls onCreateViewHolder to inflate a row and look up its views once. It then
 * calls onBindViewHolder to refill that row for a position, and getItemCount to size the list. A
 * tap on a row goes to the listener passed to the constructor, along with the row's adapter
 * position.
 */
package ixdara.geAdapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;

public class GESearchEventAdapter extends RecyclerView.Adapter<GESearchEventAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied, so changes the caller makes to this list are what
     * getItemCount and onBindViewHolder read.
     */
    private List<GEEvent> dataList;
    private MyItemClickListener myItemClickListener;
    /**
     * Built once in the constructor and shared by every poster load: the nopic image when the URI
     * is empty or loading fails, disk caching, RGB_565 decoding (two bytes per pixel, no alpha)
     * and a 1000 ms fade-in.
     */
    private DisplayImageOptions options;

    /**
     * Inner, non-static class, so the click handler reads the adapter's myItemClickListener field
     * at the moment of the click.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventName;
        public TextView eventLocation;
        public TextView eventIntro;
        public TextView eventDate;
        public TextView eventHost;
        public ImageView imgPoster;

        public ViewHolder(View itemView) {
            super(itemView);
            eventName = (TextView) itemView.findViewById(R.id.tv_eventsearch_eventname);
            eventLocation = (TextView) itemView.findViewById(R.id.tv_eventsearch_eventlocation);
            eventIntro = (TextView) itemView.findViewById(R.id.tv_eventsearch_eventintro);
            eventDate = (TextView) itemView.findViewById(R.id.tv_eventsearch_eventdate);
            eventHost = (TextView) itemView.findViewById(R.id.tv_eventsearch_eventhost);
            imgPoster = (ImageView) itemView.findViewById(R.id.img_eventsearch_poster);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() is the row's current index in the data; it is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    myItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public GESearchEventAdapter(List<GEEvent> dataList, MyItemClickListener myItemClickListener) {
        this.dataList = dataList;
        this.myItemClickListener = myItemClickListener;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)//是否考虑EXIF参数
                .displayer(new FadeInBitmapDisplayer(1000))
                .build();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GESearchEventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_event, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GEEvent content = dataList.get(position);
        // Clears the poster from the row's previous item so a recycled row does not show it while
        // the new poster loads.
        holder.imgPoster.setImageBitmap(null);

        holder.eventName.setText(content.getEventName());
        holder.eventIntro.setText(content.getEventIntro());
        holder.eventHost.setText(content.getHostName());

        // TextUtils.isEmpty is true for both null and "", so a missing location hides the view; a
        // location of "Hall A" is shown as "@Hall A".
        if(!TextUtils.isEmpty(content.getEventLocation())) {
            holder.eventLocation.setText("@"+content.getEventLocation());
            holder.eventLocation.setVisibility(View.VISIBLE);
        } else {
            holder.eventLocation.setVisibility(View.GONE);
        }

        // Keeps only the first ten characters of the start date, so the start date must be at
        // least ten characters long or substring throws StringIndexOutOfBoundsException.
        String startDate = content.getEventStartDate().substring(0,10);
        // An empty end date shows the start date alone. An end date whose first ten characters
        // equal the start's also shows one date; otherwise both are joined with " - ".
        if(content.getEventEndDate().length()>0) {
            String endDate = content.getEventEndDate().substring(0,10);
            if(startDate.equals(endDate)) {
                holder.eventDate.setText(startDate);
            } else {
                holder.eventDate.setText(startDate+ " - "+endDate);
            }
        } else {
            holder.eventDate.setText(startDate);
        }

        // The poster path is appended to GLOBALVALUE.HTTPURL. ImageLoader loads it asynchronously
        // into imgPoster using the shared options.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.HTTPURL + content.getEventPoster(), holder.imgPoster, options);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
