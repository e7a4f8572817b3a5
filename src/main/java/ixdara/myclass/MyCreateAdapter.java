/*
 * Feeds a RecyclerView of MainEvent cards for created events. Each card shows a title, a status
 * label chosen from getStatue, the intro and a poster. A tap or long press on the whole card goes
 * to the MyItemClickListener captured when its holder was made. The constructor's list is kept by
 * reference, and clearContent, AddList and RemoveContent change it in place before notifying the
 * view.
 */
package ixdara.myclass;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 *
 * 创建活动的recycleview适配器
 *      显示活动的各项信息
 *      有单击和长按事件的监听
 */

public class MyCreateAdapter extends RecyclerView.Adapter<MyCreateAdapter.ViewHolder> {
    private List<MainEvent> Contents;
    private MyItemClickListener mitemclicklistener;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public MyCreateAdapter(List<MainEvent> contents, MyItemClickListener micl){
        this.Contents = contents;
        this.mitemclicklistener = micl;
        // Same image settings as the main list: empty or failed loads show fixed drawables,
        // recycled views are cleared first, and posters fade in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.none_low)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();
    }

    public void clearContent(){
        // Deletes index 0 once per original item, then reports the whole range 0 to size as
        // removed; an empty list triggers no notice.
        int size = Contents.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }

    public void AddList(List<MainEvent> addcon){
        // start is the first new index, so it must be read before addAll; for 2 existing and 4 new
        // items this notifies positions 2 to 5.
        int start = Contents.size();
        Contents.addAll(addcon);
        notifyItemRangeInserted(start, addcon.size());
    }

    public void RemoveContent(MainEvent data){
        // remove(Object) drops the first equal element, so the full-refresh notice covers an
        // unknown position.
        Contents.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no adapter reference; the listener arrives through the constructor
     * instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public TextView tvtitle;
        public TextView tvstatue;
        public TextView tvdscp;
        public ImageView imgv;
        public MyItemClickListener myicl;
        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);
            tvtitle = (TextView)itemView.findViewById(R.id.tvtitle_create);
            tvstatue = (TextView)itemView.findViewById(R.id.tvstatue_create);
            tvdscp = (TextView)itemView.findViewById(R.id.tvdscp_create);
            imgv = (ImageView)itemView.findViewById(R.id.image_cardmycreate);
            myicl = myitemcl;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myicl.OnLongItemClick(v,getAdapterPosition());
                    // Consumed, so releasing the press does not also fire the tap.
                    return true;
                }
            });
        }

        @Override
        public void onClick(View v) {
            myicl.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mycreaterecycle,parent,false);
        return new ViewHolder(v,mitemclicklistener);
    }

    /**
     * 根据内容设置显示
     */
    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
        holder.tvtitle.setText(Contents.get(position).getEventName());
        // Status codes 0 to 3 map to not started, ended, in progress and registration closed; any
        // other value leaves whatever label the recycled view showed last.
        switch (Contents.get(position).getStatue()){
            case 0:
                holder.tvstatue.setText("未開始");
                break;
            case 1:
                holder.tvstatue.setText("已結束");
                break;
            case 2:
                holder.tvstatue.setText("進行中");
                break;
            case 3:
                holder.tvstatue.setText("已截止報名");
                break;
        }
        holder.tvdscp.setText(Contents.get(position).getIntroduce());
        String imgurl = Contents.get(position).getPoster();
        ImageLoader.getInstance().displayImage(imgurl, holder.imgv, options);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return Contents==null?0:Contents.size();
    }

    /**
     * Only holders created after this call see the new listener; existing holders keep the one
     * they were built with.
     */
    public void SetItemClickListener(MyItemClickListener mitemcl){
        mitemclicklistener = mitemcl;
    }

}
