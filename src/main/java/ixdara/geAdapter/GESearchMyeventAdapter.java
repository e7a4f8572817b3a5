/*
 * Fills a RecyclerView with search results from the user's own events, one row per GEEvent. Each
 * row shows the name, intro, host, an optional location, a date or date range, a poster fetched
 * over HTTP and a status label image. onCreateViewHolder inflates item_search_myevent and finds
 * its views once; onBindViewHolder refills a recycled row for a position and sets every view it
 * owns, so nothing is left over from an earlier item. Taps are passed, with the row's adapter
 * position, to the listener given to the constructor.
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

public class GESearchMyeventAdapter extends RecyclerView.Adapter<GESearchMyeventAdapter.ViewHolder> {

    /**
     * Kept by reference from the constructor; the adapter never copies or changes it.
     */
    private List<GEEvent> dataList;
    private MyItemClickListener myItemClickListener;
    /**
     * One options object for every poster: nopic is shown for an empty URI or a failed load,
     * images are cached on disk and decoded as RGB_565, EXIF orientation is honoured and the image
     * fades in over 1000 ms.
     */
    private DisplayImageOptions options;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView eventName;
        public TextView eventLocation;
        public TextView eventIntro;
        public TextView eventDate;
        public TextView eventHost;
        public ImageView imgPoster;
        /**
         * Status badge, set from eStatus in onBindViewHolder.
         */
        public ImageView imgLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            eventName = (TextView) itemView.findViewById(R.id.tv_myeventsearch_eventname);
            eventLocation = (TextView) itemView.findViewById(R.id.tv_myeventsearch_eventlocation);
            eventIntro = (TextView) itemView.findViewById(R.id.tv_myeventsearch_eventintro);
            eventDate = (TextView) itemView.findViewById(R.id.tv_myeventsearch_eventdate);
            eventHost = (TextView) itemView.findViewById(R.id.tv_myeventsearch_eventhost);
            imgPoster = (ImageView) itemView.findViewById(R.id.img_myeventsearch_poster);
            imgLabel = (ImageView) itemView.findViewById(R.id.img_myeventsearch_label);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the adapter's listener field through the inner-class link; the
                    // position passed is RecyclerView.NO_POSITION (-1) if the row is being
                    // removed.
                    myItemClickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    public GESearchMyeventAdapter(List<GEEvent> dataList, MyItemClickListener myItemClickListener) {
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
    public GESearchMyeventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_myevent, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GEEvent content = dataList.get(position);
        // Drops the previous item's poster before the asynchronous load starts, so a reused row
        // never briefly shows the wrong event's image.
        holder.imgPoster.setImageBitmap(null);

        holder.eventName.setText(content.getEventName());
        holder.eventIntro.setText(content.getEventIntro());
        holder.eventHost.setText(content.getHostName());
        // Null or "" hides the location; any other value is prefixed with "@", so "Hall A" becomes
        // "@Hall A".
        if(!TextUtils.isEmpty(content.getEventLocation())) {
            holder.eventLocation.setText("@"+content.getEventLocation());
            holder.eventLocation.setVisibility(View.VISIBLE);
        } else {
            holder.eventLocation.setVisibility(View.GONE);
        }
        // substring(0,10) keeps only the first ten characters and throws
        // StringIndexOutOfBoundsException for a shorter start date, so the start date must be at
        // least ten characters long.
        String startDate = content.getEventStartDate().substring(0,10);
        // Three cases: an empty end date gives the start date alone; an end date whose first ten
        // characters match the start's also gives one date; any other end date gives "start -
        // end".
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

        // Poster URL is GLOBALVALUE.HTTPURL followed by the event's poster path; loading runs
        // asynchronously and uses the shared options.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.HTTPURL + content.getEventPoster(), holder.imgPoster, options);
        // eStatus picks the label: 1 running, 2 not started, 3 ended. Any other value clears
        // imgLabel, so a recycled row does not keep the label it showed before.
        switch (content.geteStatus()) {
            case 1:
                holder.imgLabel.setImageResource(R.drawable.eventrunning);
                break;
            case 2:
                holder.imgLabel.setImageResource(R.drawable.eventnotstart);
                break;
            case 3:
                holder.imgLabel.setImageResource(R.drawable.eventend);
                break;
            default:
                holder.imgLabel.setImageDrawable(null);
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
