/*
 * Feeds a RecyclerView with sign-in or sign-out rows built from GESignItem entries. Each bind
 * loads the logo through the shared image loader and shows the user name, or the email when there
 * is no name. It then shows either the sign time with one dot colour, or a placeholder text chosen
 * by isSignin with another colour. signSuccess and signCancel change one item's sign time in place
 * and redraw only that row, while addContent swaps in a new list. Row clicks go to the given
 * listener with the row's adapter position.
 */
package ixdara.geAdapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GESignItem;
import ixdara.myclass.MyItemClickListener;

public class GESignlist2Adapter extends RecyclerView.Adapter<GESignlist2Adapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so getContents returns that same object and
     * outside edits only show after a notify call.
     */
    private List<GESignItem> contents;
    private MyItemClickListener myItemClickListener ;
    /**
     * 1 selects the sign-in placeholder text for unsigned rows; any other value selects the
     * sign-out one.
     */
    int isSignin ;


    /**
     * One option set serves all rows: the app logo stands in for an empty path or a failed load,
     * and RGB_565 uses two bytes per pixel instead of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.applogo)
            .showImageOnFail(R.mipmap.applogo)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(200))
            .build();

    public GESignlist2Adapter(List<GESignItem> datalist , MyItemClickListener mItemClickListener, int isSignin)
    {
        contents = datalist;
        myItemClickListener = mItemClickListener;
        this.isSignin = isSignin ;
    }

    /**
     * Replaces the list reference and redraws the whole list, so rows added or dropped since the
     * last reply show.
     */
    public void  addContent( List<GESignItem> datalist)
    {
        contents = datalist;
        notifyDataSetChanged();
    }



    /**
     * Stamps the row with the current local time as month-day hour:minute, e.g. 5 March at 14:07
     * gives "03-05 14:07"; a non-empty time is what onBindViewHolder treats as signed. pos must be
     * a valid index into contents.
     */
    public void signSuccess(int pos)
    {
        SimpleDateFormat dateFormater = new SimpleDateFormat("MM-dd HH:mm");

        //Date转换成String
        Date date = new Date();
        String signtime = dateFormater.format(date);  //signtime 签到时间

        contents.get(pos).setSignTime(signtime);

        notifyItemChanged(pos);
    }

    public void signCancel(int pos)
    {
        // The empty string is the unsigned marker checked in onBindViewHolder, so the row goes
        // back to the placeholder text and the other dot colour.
        contents.get(pos).setSignTime("");
        notifyItemChanged(pos);
    }

    public List<GESignItem> getContents()
    {
        return contents;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_signlist, parent, false );
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        GESignItem signItem = contents.get( position );

        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + signItem.getLogoPath(), holder.logo, options);

        String userName = signItem.getUserName();
        // The literal text "null" is treated like an empty name, and both fall back to the email.
        if (userName.equals("null") || userName.equals("")) {
            holder.tvUsername.setText(signItem.getEmail());
        }else {
            holder.tvUsername.setText(signItem.getUserName());
        }

        if (signItem.getSignTime().equals("")){
            if (isSignin == 1) holder.tvSigntime.setText(R.string.title_unsignin); else holder.tvSigntime.setText(R.string.title_unsignout);
            holder.cimgtips.setImageResource(R.color.line_color_run_speed_11);
        }
        else {
            holder.tvSigntime.setText(signItem.getSignTime());
            holder.cimgtips.setImageResource(R.color.line_color_run_speed_1);
        }

    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvUsername;
        TextView tvSigntime;
        ImageView logo;
        CircleImageView cimgtips ;
        LinearLayout llView;


        public ViewHolder(View itemView ) {
            super(itemView);

            logo = (ImageView) itemView.findViewById(R.id.img_sign_list_logo);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_sign_list_username);
            tvSigntime = (TextView) itemView.findViewById(R.id.tv_sign_list_signtime);
            cimgtips = (CircleImageView) itemView.findViewById(R.id.cimg_sign_list_tips);
            llView = (LinearLayout) itemView.findViewById(R.id.ll_sign_list);

            llView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION (-1) when the row has been removed
                    // but the layout has not caught up yet, so the listener can receive -1.
                    myItemClickListener.onItemClick(view,getAdapterPosition());
                }

            });
        }



    }
}
