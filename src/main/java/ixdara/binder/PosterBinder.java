/*
 * Renders one event card from a single GEEvent as a one-row view type: name, host name, date
 * range, optional location, poster image and host logo. The constructor stores the event and
 * builds the image options once. newViewHolder looks up the card's views, and bindViewHolder fills
 * them from the event, formatting the dates and loading both images asynchronously. The row count
 * is fixed at one.
 */
package ixdara.binder;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;

public class PosterBinder extends DataBinder<PosterBinder.ViewHolder>{

    private GEEvent content;
    /**
     * Shared by the poster and the host logo. An empty URI or a failed load shows nopic; disk
     * caching is on, scaling is exact, decoding uses RGB_565, EXIF rotation is applied, and the
     * 200 ms fade runs only for network loads.
     */
    DisplayImageOptions options;

    public PosterBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, GEEvent content) {
        super(dataBindAdapter);
        this.content = content;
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
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_eventshare, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Set the placeholder first, so a recycled card does not show a previous poster while the
        // new one loads.
        holder.imgEventPoster.setImageResource(R.mipmap.nopic);
        holder.tvEventName.setText(content.getEventName());
        holder.tvHostName.setText(content.getHostName());
        // Drops the first five characters of the start date; a date string shorter than five
        // characters throws StringIndexOutOfBoundsException.
        String startTime = content.getEventStartDate().substring(5);
        // An empty end date shows the start date alone. An end date equal to the start date after
        // the same trimming also shows one value; otherwise both are joined by a spaced dash.
        if (content.getEventEndDate().length()>0){
            String endTime = content.getEventEndDate().substring(5);
            if (startTime.equals(endTime)){
                holder.tvEventTime.setText(startTime);
            }else{
                holder.tvEventTime.setText(startTime + " - " + endTime);
            }
        }else {
            holder.tvEventTime.setText(startTime);
        }


        // The location is shown with an @ prefix only when it is non-empty. GONE removes its space
        // otherwise, and the visibility is reset on every bind because card views are recycled.
        if (content.getEventLocation().length()>0){
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText("@"+content.getEventLocation());
        }else{
            holder.tvLocation.setVisibility(View.GONE);
        }

        String imgurl = content.getEventPoster();
        ImageLoader.getInstance().displayImage(imgurl, holder.imgEventPoster, options);
        // The logo URL is GLOBALVALUE.LOGOURL followed by the event's host logo path.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getHostLogo(), holder.cimgHostLogo, options);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {

        public TextView tvEventName;
        public TextView tvEventTime;
        public TextView tvLocation;
        public TextView tvHostName;
        public ImageView imgEventPoster;
        public CircleImageView cimgHostLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvEventName = (TextView)itemView.findViewById(R.id.tv_poster_title);
            tvEventTime = (TextView)itemView.findViewById(R.id.tv_poster_time);
            tvLocation = (TextView)itemView.findViewById(R.id.tv_poster_location);
            tvHostName = (TextView)itemView.findViewById(R.id.tv_poster_hostname);
            imgEventPoster = (ImageView)itemView.findViewById(R.id.img_poster_newstyle);
            cimgHostLogo = (CircleImageView)itemView.findViewById(R.id.cimg_poster_hostlogo);

        }
    }
}
