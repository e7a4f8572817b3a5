/*
 * Lists an event's members with name, logo and a status line, in one of two ways chosen by
 * isPrivate at construction. When isPrivate is 0, members with status 0 get the action row with
 * pass and not-pass icons in place of status text, and the others show a pass, not-pass or left
 * label. Otherwise every member shows a status text for joined, left, not joined or still
 * considering. Taps on the pass, not-pass and info icons and on the row all go to the listener
 * with the tapped view and position.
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

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEMember;
import ixdara.myclass.MyItemClickListener;

public class GEMemberListAdapter extends RecyclerView.Adapter<GEMemberListAdapter.ViewHolder>
{
    List<GEMember> Contents;
    MyItemClickListener myItemClickListener;
    DisplayImageOptions options;
    /**
     * Fixed for the adapter's life; 0 selects the review layout in onBindViewHolder, and any other
     * value the status-only layout.
     */
    private int isPrivate;
    public GEMemberListAdapter(List<GEMember> datalist,MyItemClickListener myItemClickListener,int isPrivate)
    {
        Contents=datalist;
        this.myItemClickListener=myItemClickListener;
        // Missing or failed logos fall back to applogo; the 200 ms fade runs only for images
        // fetched from the network.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.applogo)
                .showImageOnFail(R.mipmap.applogo)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200, true, false, false))
                .build();
        this.isPrivate = isPrivate;
    }
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private TextView tvName;
        private TextView tvStatus;
        private CircleImageView cimgLogo;
        private ImageView imgPass;
        private ImageView imgNotpass;
        private ImageView imgInfo;
        private LinearLayout linearLayout;
        private LinearLayout llparent;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tv_memberlist_name);
            tvStatus=(TextView)itemView.findViewById(R.id.tv_memberlist_status);
            cimgLogo=(CircleImageView)itemView.findViewById(R.id.cimg_memberlist);
            imgPass=(ImageView)itemView.findViewById(R.id.img_memberlist_pass);
            imgNotpass=(ImageView)itemView.findViewById(R.id.img_memberlist_notpass);
            imgInfo=(ImageView)itemView.findViewById(R.id.img_memberlist_info);
            linearLayout=(LinearLayout)itemView.findViewById(R.id.ll_memberlist);
            // Every tappable part shares onClick, so the listener must tell them apart by view id.
            imgPass.setOnClickListener(this);
            imgNotpass.setOnClickListener(this);
            imgInfo.setOnClickListener(this);

            llparent=(LinearLayout)itemView.findViewById(R.id.ll_memberlist_parent);
            llparent.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            myItemClickListener.onItemClick(view,getAdapterPosition());
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GEMember content=Contents.get(position);
        holder.tvName.setText(content.getUserName());
        // Cleared first so a recycled row does not show the previous member's logo while loading;
        // the options built in the constructor show applogo for an empty or broken logo path.
        holder.cimgLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+content.getLogoPath(),holder.cimgLogo,options);
        // The review layout shows approve and reject controls only for members still waiting on a
        // decision.
        if(isPrivate == 0)
        {
            // Status 0 shows the action row and hides the text, so the status text is not shown
            // for pending members.
            if(content.getStatus() == 0)
            {
                holder.linearLayout.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
            }
            else
            {
                holder.linearLayout.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                // Status 1 shows left when isdel is 1 and passed otherwise; any other non-zero
                // status, such as 2, shows not passed.
                if(content.getStatus() == 1)
                {
                    // 显示是离开事件还是加入事件
                    if(content.getIsdel() == 1)
                    {
                        holder.tvStatus.setText(R.string.title_event_leave);
                    }
                    else
                    {
                        holder.tvStatus.setText(R.string.title_memberpass);
                    }
                }
                else
                {
                    holder.tvStatus.setText(R.string.title_membernotpass);
                }
            }
        }
        else
        {
            // This layout never shows the action row, so pending members cannot be approved or
            // rejected from it.
            holder.linearLayout.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            // Status 1 shows joined, or left when isdel is 1; status 2 shows not joined; any other
            // value, 0 included, shows considering.
            if(content.getStatus() == 1)
            {
                if(content.getIsdel() == 1 )
                {
                    holder.tvStatus.setText(R.string.title_event_leave);
                }
                else
                {
                    holder.tvStatus.setText(R.string.title_memberjoin);
                }
            }
            else if(content.getStatus()==2)
            {
                holder.tvStatus.setText(R.string.title_membernotjoin);
            }
            else
            {
                holder.tvStatus.setText(R.string.title_memberconsider);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts only the shared list, so edits to it are shown only after the owner sends a
        // notice.
        return Contents.size();
    }
}
