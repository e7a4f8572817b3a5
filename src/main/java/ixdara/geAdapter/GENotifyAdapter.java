/*
 * Lists notifications in a plain RecyclerView adapter, from a list it shares with the caller. The
 * add and clear methods change that list and send range notifications that match the change, while
 * RemoveContent redraws everything. Each row shows a logo and user name, an unread marker, a text
 * chosen from the notification's target type and action, and the creation time. Tapping a row
 * reports its position to the click listener.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GENotify;
import ixdara.myclass.MyItemClickListener;

public class GENotifyAdapter extends RecyclerView.Adapter<GENotifyAdapter.ViewHolder> {
     private MyItemClickListener mitemclicklistener;
     private List<GENotify> Contents;

    private  Context context;

    /**
     * Filled from GLOBALVALUE in the constructor.
     */
    DisplayImageOptions options;

    public GENotifyAdapter(List<GENotify> contents, MyItemClickListener micl,Context context){
        this.Contents=contents;
        this.mitemclicklistener=micl;
        this.context=context;
        options= GLOBALVALUE.GetUserImageOptions();

    }

    /**
     * Removes from the front as many times as the list was long, then announces rows 0 to size - 1
     * as removed; an empty list sends no notification.
     */
    public void  clearContent(){
        int size=this.Contents.size();
        if(size>0){
            for (int i=0;i<size;i++) {
                this.Contents.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }

    }

    /**
     * The new items sit at the tail: 5 old items plus 3 new ones give a start of 8 - 3 = 5 and a
     * count of 3.
     */
    public void  AddList(List<GENotify> addcon){
        this.Contents.addAll(addcon);
        notifyItemRangeInserted(this.Contents.size()-addcon.size(),addcon.size());
    }

    /**
     * Removes the first item equal to data; the full redraw means its index is never needed.
     */
    public void RemoveContent(GENotify data){
        this.Contents.remove(data);
        notifyDataSetChanged();

    }



    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

            public MyItemClickListener myitemClick;
            public TextView tvUsername;
            public TextView tvContent;
            public TextView tvDate;
            public CircleImageView imgLogo;
        public CircleImageView imgIcon;
            /**
             * Leaves every view field null and sets no click handler; onCreateViewHolder uses the
             * two-argument constructor.
             */
            public ViewHolder(View itemView) {
                super(itemView);

            }

            public ViewHolder(View itemView, MyItemClickListener myitemcl) {
                super(itemView);
                itemView.setOnClickListener(this);
                myitemClick = myitemcl;
                tvUsername=(TextView)itemView.findViewById(R.id.tv_notify_username);
                tvContent=(TextView)itemView.findViewById(R.id.tv_notify_content);
                tvDate=(TextView)itemView.findViewById(R.id.tv_notify_createat);
                imgLogo=(CircleImageView) itemView.findViewById(R.id.cimg_notify_logo);
                imgIcon=(CircleImageView )itemView.findViewById(R.id.cimg_notify_icon);

            }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place, which can differ from the position
            // it was bound at.
            myitemClick.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notify, parent, false);
        return new ViewHolder(v, mitemclicklistener);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GENotify content=Contents.get(position);
        // The literal text "null" marks a missing logo, which falls back to the app logo.
        if(!content.getLogoPath().equals("null"))
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+content.getLogoPath(),holder.imgLogo);
        else holder.imgLogo.setImageResource(R.mipmap.applogo);
        // INVISIBLE hides the unread marker but keeps its space, so the layout does not shift.
        if(content.getIsRead()==0) holder.imgIcon.setVisibility(View.VISIBLE);
               else  holder.imgIcon.setVisibility(View.INVISIBLE);
        // The same "null" marker stands for a missing user name, which is shown as the guide
        // title.
        if(content.getUserName().equals("null")){
            holder.tvUsername.setText(R.string.title_guide);
        }else{
            holder.tvUsername.setText(content.getUserName());
        }
        switch (content.getNotifyTargetType()){
            case "event":
                // Join notifications pick the private or the public wording from the event's
                // private flag.
                if(content.getNotifyAction().equals("join")){
                    if(content.getIsPrivateEvent()==1){
                        holder.tvContent.setText( String.format(context.getString(R.string.fm_event_join_private),
                                content.getEventName()));
                    }else{
                        holder.tvContent.setText(String.format(context.getString(R.string.fm_event_join_noprivate), content.getEventName()));
                    }

                    break;
                }
                if(content.getNotifyAction().equals("application")){
                    holder.tvContent.setText(String.format(context.getString(R.string.fm_event_application), content.getEventName()));
                    break;
                }
                // Any other event action leaves tvContent as it was.
                break;
            case "user":
                holder.tvContent.setText(context.getString(R.string.title_follow_you));
                break;
            case "dynamic":
                if(content.getNotifyAction().equals("comment")){
                    holder.tvContent.setText(context.getString(R.string.title_notify_comment));
                    break;
                }else  {
                    holder.tvContent.setText(context.getString(R.string.title_notify_like));
                }
                break;
            case "reply":
                holder.tvContent.setText(R.string.title_reply_msg);
                break;
            // Falls through to default, which only breaks.
            case "crowd":
                holder.tvContent.setText(String.format(context.getString(R.string.fm_crowd_invite), content.getEventName()));
            default:
                break;
        }

        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // createdAt is in seconds. The long literal makes the product a long, so 1,700 seconds
        // become 1,700,000 ms without int overflow. The time is formatted in the device's default
        // time zone.
        String cmTime= sdf.format(new Date(content.getCreatedAt()*1000L));
        holder.tvDate.setText(cmTime);

    }


    @Override
    public int getItemCount(){
        return this.Contents.size();
    }
}
