/*
 * Fills a RecyclerView with shared posts, one row per EventShare. Each row shows the author's logo
 * and name, the post text, the send time, comment and like counts, a like icon and a swipeable
 * photo banner. The caller's list is changed in place through clearContent, AddList and
 * RemoveContent, each followed by the matching RecyclerView notify call so rows animate or redraw.
 * Clicks on the text, join link, comment, like, banner and (when flag is 0) user bar all go to one
 * listener as (view, adapter position); a long press on a row goes to OnLongItemClick. The
 * listener tells the sources apart by the view it receives.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.EventShare;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.NetworkImageHolderView;

public class GEShareAdapter extends RecyclerView.Adapter<GEShareAdapter.ViewHolder> {

    /**
     * Caller's list, changed in place by clearContent, AddList and RemoveContent.
     */
    private List<EventShare> Contents;
    private MyItemClickListener mitemclicklistener;
    /**
     * Holds only the photo list of the row bound most recently; each bind with photos replaces it.
     */
    private List<String> networkImages;
    private Context context;
    /**
     * Read in the ViewHolder constructor, not at bind time, so it must be set before any row is
     * created; holders that already exist keep the behaviour they were built with.
     */
    private int flag = 0;         //为0时用户栏可点击，否则用户名显示为灰色
    DisplayImageOptions options;

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        public CircleImageView imgLogo;
        public TextView tvContent;
        public TextView tvUsername;
        public TextView tvDate;
        public ImageView imgLike;
        public LinearLayout llCommon;
        public LinearLayout llLike;
        public ConvenientBanner convenientBanner;
        public TextView tvCommonCount;
        public TextView tvLikeCount;
        public TextView tvJoin;
        public MyItemClickListener myicl;
        public LinearLayout llUser;     //仅在flag==0时使用

        /**
         * Finds no views and sets no listener; onCreateViewHolder uses the two-argument
         * constructor instead.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up every view once and registers this holder as the click handler for the text,
         * join link, comment area, like area and banner, and as the long-click handler for the
         * whole row.
         */
        public ViewHolder(View itemView,MyItemClickListener myitemcl) {
            super(itemView);

            tvUsername = (TextView)itemView.findViewById(R.id.tv_gefs_username);
            tvContent = (TextView)itemView.findViewById(R.id.tv_gefs_content);
            tvDate = (TextView)itemView.findViewById(R.id.tv_gefs_sendtime);
            tvCommonCount = (TextView)itemView.findViewById(R.id.tv_gefs_common);
            tvLikeCount = (TextView)itemView.findViewById(R.id.tv_gefs_like);
            tvJoin = (TextView)itemView.findViewById(R.id.tv_gefs_joinevent);
            tvJoin.setOnClickListener(this);
            imgLike = (ImageView)itemView.findViewById(R.id.img_gefs_like);
            llCommon = (LinearLayout)itemView.findViewById(R.id.ll_gefs_common);
            llLike = (LinearLayout)itemView.findViewById(R.id.ll_gefs_like);
            llCommon.setOnClickListener(this);
            llLike.setOnClickListener(this);
            imgLogo = (CircleImageView)itemView.findViewById(R.id.cimg_gefs_logo);
            convenientBanner = (ConvenientBanner)itemView.findViewById(R.id.convenientBanner_gefs_photo);
            // Turns off wrap-around paging, so the last photo does not lead back to the first.
            convenientBanner.setCanLoop(false);
            convenientBanner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Forwards a banner page tap as a click on the banner view itself, so the
                    // listener gets the row position, not the page index.
                    onClick(convenientBanner);
                }
            });
            tvContent.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            myicl = myitemcl;
            // With flag 0 the user bar becomes clickable. With any other flag the user bar gets no
            // listener and llUser stays null, and the name is shown in grey using the adapter's
            // context.
            if(flag == 0) {
                llUser = (LinearLayout)itemView.findViewById(R.id.ll_gefs_user);
                llUser.setOnClickListener(this);
            } else {
                tvUsername.setTextColor(ContextCompat.getColor(context, android.support.design.R.color.material_grey_800));
            }
        }

        @Override
        public void onClick(View v) {
            // The row's current adapter position, or RecyclerView.NO_POSITION (-1) if the row is
            // being removed.
            myicl.onItemClick(v, this.getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            myicl.OnLongItemClick(v, getAdapterPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public GEShareAdapter(List<EventShare> contents, MyItemClickListener micl, Context context) {
        Contents = contents;
        mitemclicklistener = micl;
        this.context = context;

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.nopic)         //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.nopic)        //设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true)                      //设置下载的图片是否缓存在disk中
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)// 是否考虑EXIF参数
                .displayer(new SimpleBitmapDisplayer()) // 显示原图
                .build();
    }

    /**
     * Has no effect on holders already created, because flag is only read when a holder is
     * constructed.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }


    /**
     * Removes every item by taking index 0 size times, then sends a single range-removed notice
     * for positions 0 to size-1; for an empty list no notice is sent.
     */
    public void clearContent() {
        int size = Contents.size();
        if(size>0) {
            for (int i = 0; i < size; i++) {
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    public void AddList(List<EventShare> addcon) {
        Contents.addAll(addcon);
        // The new items start at the old size. With 5 items and 3 added, the size becomes 8 and
        // positions 5 to 7 are reported as inserted.
        notifyItemRangeInserted(Contents.size() - addcon.size(), addcon.size());
    }

    /**
     * Removes the first entry equal to data (by equals) and redraws every row, because the removed
     * position is not known here.
     */
    public void RemoveContent(EventShare data) {
        Contents.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; listeners use it to map a
     * clicked position back to its post.
     */
    public EventShare getItemContent(int position) {
        return Contents.get(position);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public GEShareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gefriendshare, parent, false);

        // Passes the adapter's listener so every holder reports its clicks to the same object.
        return new ViewHolder(v,mitemclicklistener);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // - get element from your dataset at this position
        EventShare item = Contents.get(position);

        // - replace the contents of the view with that element
        holder.imgLogo.setImageResource(R.mipmap.applogo);
        holder.tvUsername.setText(item.getUserName());
        // Empty content hides both the text and the join link.
        if (item.getShareContent().length()>0) {
            holder.tvContent.setVisibility(View.VISIBLE);
            // Text before an embedded link is shown; the link itself becomes the join button
            if(item.getShareContent().indexOf("<a href=")>0) {
                // Only the text before the first "<a href=" is shown. Content that starts with the
                // tag has index 0, which fails the > 0 test, so it is shown whole with the join
                // link hidden.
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
        // Concatenating with "" turns the count into text, so setText takes a string rather than a
        // resource id.
        holder.tvCommonCount.setText(item.getCommon()+"");
        holder.tvLikeCount.setText(item.getLike() + "");
        // Stores the holder on the like area so code that only has the clicked view can reach this
        // row's other views.
        holder.llLike.setTag(holder);
        // The text "null" in digg means no like is recorded and shows the plain icon; any other
        // value shows the red one. getDigg() must not return a real null, since equals is called
        // on it.
        if (!item.getDigg().equals("null")) {
            holder.imgLike.setImageResource(R.mipmap.red_like);
        } else {
            holder.imgLike.setImageResource(R.mipmap.icon_like);
        }

        // No options are passed here, so the loader's default display options apply to the logo.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+item.getLogoPath(), holder.imgLogo);

        // Rows with photos get a banner filled from the post's photo list; rows without photos
        // hide it.
        if(item.getPhotoList().size()>0) {
            holder.convenientBanner.setVisibility(View.VISIBLE);
                networkImages = item.getPhotoList();
                holder.convenientBanner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, networkImages)
                        .setPageIndicator(new int[]{R.mipmap.g25, R.mipmap.h25});
                // The page dots are shown only when there is more than one photo to page through.
                if(item.getPhotoList().size()>1) {
                    holder.convenientBanner.setPointViewVisible(true);
                } else {
                    holder.convenientBanner.setPointViewVisible(false);
                }
        } else {
            holder.convenientBanner.setVisibility(View.GONE);
        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return Contents.size();
    }
}
