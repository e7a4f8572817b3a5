/*
 * Binds a single friend-share card in a multi-type recycler list, showing the author's logo and
 * name, the share text, time, comment and like counts, a like marker and a swipeable photo banner.
 * The adapter position is shifted down by one to index the share list, and the row count is fixed
 * at one. Taps and long presses on the card and its parts, including banner photo taps, reach the
 * item listener with the tapped view and the adapter position.
 */
package ixdara.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.NetworkImageHolderView;

public class EventShareBinder extends DataBinder<EventShareBinder.ViewHolder> {
    private List<EventShare> Contents;
    /**
     * Replaced on every bind, so it holds the photo list of the last bound share.
     */
    private List<String> networkImages;
    private MyItemClickListener mitemclicklistener;
    DisplayImageOptions options;
    private Context context;

    public EventShareBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, List<EventShare> contents, MyItemClickListener micl) {
        super(dataBindAdapter);
        Contents = contents;
        mitemclicklistener = micl;
        context = context;
        // Photos fade in over 200 ms only when fetched from the network, not when they come from
        // the disk or memory cache.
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

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gefriendshare, parent, false);
        return new ViewHolder(v, mitemclicklistener);
    }

    @Override
    public void bindViewHolder(final ViewHolder holder, final int position) {
        // The card sits one row into the adapter, so position 1 reads Contents index 0.
        EventShare item = Contents.get(position-1);
        holder.tvUsername.setText(item.getUserName());
        if (item.getShareContent().length() > 0) {
            holder.tvContent.setVisibility(View.VISIBLE);
            // an embedded link marks a share that invites to an event
            if (item.getShareContent().indexOf("<a href=") > 0) {
                // Only the text before the first "<a href=" is shown; with "Come along<a href=..."
                // the view shows "Come along". A link at index 0 fails the > 0 test, so the whole
                // text is shown without the join button.
                holder.tvContent.setText(item.getShareContent().substring(0, item.getShareContent().indexOf("<a href=")));
                holder.tvJoin.setVisibility(View.VISIBLE);
            } else {
                holder.tvContent.setText(item.getShareContent());
                holder.tvJoin.setVisibility(View.GONE);
            }
        } else {
            holder.tvContent.setVisibility(View.GONE);
            holder.tvJoin.setVisibility(View.GONE);
        }
        holder.tvDate.setText(item.getShareCreateAt());
        // The comment and like counts are turned into strings by concatenation, so setText is not
        // given an int, which it would treat as a resource id.
        holder.tvCommonCount.setText(item.getCommon() + "");
        holder.tvLikeCount.setText(item.getLike() + "");
        // The holder is stored as a tag so whoever handles the like tap can reach this row's like
        // icon and count.
        holder.llLike.setTag(holder);
        // A digg value of the text "null" means the current user has not liked the share; a real
        // Java null here throws NullPointerException.
        if (!item.getDigg().equals("null")) {
            holder.imgLike.setImageResource(R.mipmap.red_like);
        } else {
            holder.imgLike.setImageResource(R.mipmap.icon_like);
        }
        // Loads the author logo with the loader's default options instead of the poster options
        // defined above.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + item.getLogoPath(), holder.imgLogo);
        if (item.getPhotoList().size() > 0) {
            holder.convenientBanner.setVisibility(View.VISIBLE);
            networkImages = item.getPhotoList();
            holder.convenientBanner.setPages(
                    new CBViewHolderCreator<NetworkImageHolderView>() {
                        @Override
                        public NetworkImageHolderView createHolder() {
                            // Each page holder captures the bound position, so photo taps report
                            // the row that was bound rather than the page.
                            return new NetworkImageHolderView(mitemclicklistener,position);
                        }
                    }, networkImages)
                    .setPageIndicator(new int[]{R.mipmap.g25, R.mipmap.h25});
            // Page dots are shown only when there is more than one photo to swipe through.
            if (item.getPhotoList().size() > 1) {
                holder.convenientBanner.setPointViewVisible(true);
            } else {
                holder.convenientBanner.setPointViewVisible(false);
            }
        } else {
            holder.convenientBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Always reports one row, so Contents must hold at least one share whenever the row is
        // bound.
        return 1;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public TextView tvUsername;
        public TextView tvContent;
        public TextView tvDate;
        public TextView tvCommonCount;
        public TextView tvLikeCount;
        public TextView tvJoin;
        public ImageView imgLike;
        public LinearLayout llCommon;
        public LinearLayout llLike;
        public CircleImageView imgLogo;
        public ConvenientBanner convenientBanner;
        public MyItemClickListener myicl;
        public LinearLayout llUser;

        public ViewHolder(View itemView, MyItemClickListener mitemclicklistener) {
            super(itemView);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_gefs_username);
            tvContent = (TextView) itemView.findViewById(R.id.tv_gefs_content);
            tvDate = (TextView) itemView.findViewById(R.id.tv_gefs_sendtime);
            tvCommonCount = (TextView) itemView.findViewById(R.id.tv_gefs_common);
            tvLikeCount = (TextView) itemView.findViewById(R.id.tv_gefs_like);
            tvJoin = (TextView) itemView.findViewById(R.id.tv_gefs_joinevent);
            imgLike = (ImageView) itemView.findViewById(R.id.img_gefs_like);
            llCommon = (LinearLayout) itemView.findViewById(R.id.ll_gefs_common);
            llLike = (LinearLayout) itemView.findViewById(R.id.ll_gefs_like);
            imgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_gefs_logo);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner_gefs_photo);
            // Looping is off, so swiping stops at the first and last photo.
            convenientBanner.setCanLoop(false);
            convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A photo tap is forwarded as a tap on the banner view, so the listener sees
                    // the banner and the adapter position.
                    onClick(convenientBanner);
                }
            });
            convenientBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("12333");
                }
            });
            tvContent.setOnClickListener(this);
            myicl = mitemclicklistener;
            llUser = (LinearLayout)itemView.findViewById(R.id.ll_gefs_user);
            llUser.setOnClickListener(this);
            // Long presses on the card and its parts all report the row and return true, so the
            // release does not also fire the click.
            itemView.setOnLongClickListener(this);
            tvUsername.setOnLongClickListener(this);
            llUser.setOnLongClickListener(this);
            imgLogo.setOnLongClickListener(this);
            llCommon.setOnLongClickListener(this);
            llLike.setOnLongClickListener(this);
            tvContent.setOnLongClickListener(this);
            llCommon.setOnClickListener(this);
            tvUsername.setOnClickListener(this);
            imgLogo.setOnClickListener(this);
            llLike.setOnClickListener(this);
            tvJoin.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
                // Every registered tap target lands here; the listener tells them apart by the
                // view it receives.
                myicl.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            myicl.OnLongItemClick(view, getAdapterPosition());
            // Returning true consumes the long press, so no click follows on release.
            return true;
        }
    }

}
