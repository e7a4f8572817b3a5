/*
 * Shows the text body and publish time of one EventShare as a single row. A join link appears only
 * when the text contains an embedded anchor tag. The binder stores the share and a click listener,
 * and bindViewHolder splits the text at the tag and toggles the views. Taps on the join link go to
 * the listener with the row's adapter position.
 */
package ixdara.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;

import ixdara.myclass.EventShare;
import ixdara.myclass.MyItemClickListener;

public class ShareContentBinder extends DataBinder<ShareContentBinder.ViewHolder>{

    private EventShare eventShare;
    private MyItemClickListener myItemClickListener;

    public ShareContentBinder(UltimateDifferentViewTypeAdapter dataBindAdapter,EventShare data,MyItemClickListener myItemClickListener) {
        super(dataBindAdapter);
        this.eventShare = data;
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharecontent,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Empty content hides both the text and the join link.
        if (eventShare.getShareContent().length()>0){
            holder.tvContent.setVisibility(View.VISIBLE);
            // The tag marker must start after index 0. For example, text Hi followed by an anchor
            // tag shows Hi with the join link. Text that begins with the tag is shown whole, with
            // no join link.
            if (eventShare.getShareContent().indexOf("<a href=") > 0){
                holder.tvContent.setText(eventShare.getShareContent().substring(0,eventShare.getShareContent().indexOf("<a href=")));
                holder.tvJoin.setVisibility(View.VISIBLE);
            }else {
                holder.tvContent.setText(eventShare.getShareContent());
                holder.tvJoin.setVisibility(View.GONE);
            }
        }else{
            holder.tvContent.setVisibility(View.GONE);
            holder.tvJoin.setVisibility(View.GONE);
        }
        // The publish time is set in every case, including when the content is empty.
        holder.tvPublishTime.setText(eventShare.getShareCreateAt());
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener{

        private TextView tvContent;
        private TextView tvPublishTime;
        private TextView tvJoin;
        public ViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView)itemView.findViewById(R.id.tv_vs_content);
            tvPublishTime = (TextView)itemView.findViewById(R.id.tv_vs_sendtime);
            tvJoin = (TextView)itemView.findViewById(R.id.tv_vs_joinevent);
            tvJoin.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the binder's listener when the tap happens, so the listener must be non-null
            // by then.
            myItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
