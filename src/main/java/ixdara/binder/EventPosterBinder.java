/*
 * Binds a single event card at the head of a multi-type recycler list, showing the event's poster,
 * name, host, date range, location and a status label. Poster and host logo load asynchronously
 * through a shared image loader with a placeholder image for empty or failed addresses. Taps on
 * the card, list, share and album icons, and long presses on the card, are forwarded to the item
 * listener with the adapter position.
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;

public class EventPosterBinder extends DataBinder<EventPosterBinder.ViewHolder> {
    private List<GEEvent> Contents;
    private MyItemClickListener myItemClickListener;
    /**
     * Shows the nopic image for empty or failed URIs, caches on disk and decodes to RGB_565, which
     * uses half the memory of ARGB_8888 at the cost of alpha.
     */
    DisplayImageOptions options;

    public EventPosterBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, List<GEEvent> contents, MyItemClickListener micl) {
        super(dataBindAdapter);
        Contents = contents;
        myItemClickListener = micl;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)
                .showImageOnFail(R.mipmap.nopic)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_newstyle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Resetting to the placeholder keeps a recycled card from showing the previous poster
        // until the new load finishes.
        holder.imgEventPoster.setImageResource(R.mipmap.nopic);
        // The position is used as the list index unchanged, with no offset subtracted.
        GEEvent content = Contents.get(position);
        // Only event type 1 shows the list icon; any other type hides it.
        if (content.getEventType() == 1)
            holder.imgList.setVisibility(View.VISIBLE);
        else
            holder.imgList.setVisibility(View.GONE);
        holder.tvEventName.setText(content.getEventName());
        holder.tvHostName.setText(content.getHostName());
        // Drops the first five characters, so a ten-character value keeps its last five; a start
        // date shorter than five characters throws StringIndexOutOfBoundsException.
        String startTime = content.getEventStartDate().substring(5);
        // An empty end date shows the start alone, and an end equal to the start after trimming
        // also collapses to one value instead of a range.
        if (content.getEventEndDate().length() > 0) {
            String endTime = content.getEventEndDate().substring(5);
            if (startTime.equals(endTime)) {
                holder.tvEventTime.setText(startTime);
            } else {
                holder.tvEventTime.setText(startTime + " - " + endTime);
            }
        } else {
            holder.tvEventTime.setText(startTime);
        }
        // A non-empty location is shown with an "@" prefix; an empty one hides the field.
        if (content.getEventLocation().length() > 0) {
            holder.tvLocation.setVisibility(View.VISIBLE);
            holder.tvLocation.setText("@" + content.getEventLocation());
        } else {
            holder.tvLocation.setVisibility(View.GONE);
        }
        String imgurl = content.getEventPoster();
        // Any exception from starting either image load is printed, and the rest of the binding
        // still runs.
        try {
            ImageLoader.getInstance().displayImage(imgurl, holder.imgEventPoster, options);
            ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getHostLogo(), holder.cimgHostLogo, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A status of -1 takes precedence over the status code below and shows the cancelled label
        // with the album icon hidden.
        if (content.getEventStatus() == -1) {
            holder.imgLabel.setImageResource(R.drawable.eventcancel);
            holder.imgAlbum.setVisibility(View.GONE);
        } else {
            // Code 1 shows running with the album icon, 2 shows not started without it, and 3
            // shows ended with it; any other value leaves the label and album icon as the holder's
            // previous bind set them.
            switch (content.geteStatus()) {
                case 1:
                    holder.imgLabel.setImageResource(R.drawable.eventrunning);
                    holder.imgAlbum.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.imgLabel.setImageResource(R.drawable.eventnotstart);
                    holder.imgAlbum.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.imgLabel.setImageResource(R.drawable.eventend);
                    holder.imgAlbum.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // At most one card is shown, however many events the list holds.
        return Contents.size() > 0 ? 1 : 0;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener {
        public TextView tvEventName;
        public TextView tvEventTime;
        public TextView tvLocation;
        public TextView tvHostName;
        public ImageView imgEventPoster;
        public ImageView imgList;
        public ImageView imgShare;
        public ImageView imgAlbum;
        public ImageView imgLabel;
        public CircleImageView cimgHostLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            tvEventName = (TextView) itemView.findViewById(R.id.tv_poster_title);
            tvEventTime = (TextView) itemView.findViewById(R.id.tv_poster_time);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_poster_location);
            tvHostName = (TextView) itemView.findViewById(R.id.tv_poster_hostname);
            imgEventPoster = (ImageView) itemView.findViewById(R.id.img_poster_newstyle);
            imgList = (ImageView) itemView.findViewById(R.id.img_poster_icon_menu);
            imgShare = (ImageView) itemView.findViewById(R.id.img_poster_icon_share);
            imgAlbum = (ImageView) itemView.findViewById(R.id.img_poster_icon_book);
            imgLabel = (ImageView) itemView.findViewById(R.id.img_poster_label);
            // The list, share and album icons and the whole card all share onClick, and the
            // listener tells them apart by the view it receives.
            imgList.setOnClickListener(this);
            imgShare.setOnClickListener(this);
            imgAlbum.setOnClickListener(this);
            cimgHostLogo = (CircleImageView) itemView.findViewById(R.id.cimg_poster_hostlogo);
            itemView.setOnClickListener(this);
            // Returning true consumes the press, so no click follows on release.
            this.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    myItemClickListener.OnLongItemClick(view, getAdapterPosition());
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the adapter position to the shared listener.
            myItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
