/*
 * Feeds a RecyclerView of GEEvent cards. onCreateViewHolder inflates a card and wraps it in a
 * ViewHolder that forwards button taps and long presses to the shared MyItemClickListener.
 * onBindViewHolder fills in the title, intro and poster and sets the list button by event type.
 * The constructor's list is kept by reference, so clearContent, AddList and RemoveContent change
 * the caller's list and then tell the view what moved.
 */
package ixdara.myclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 *
 * 主活动recycleview的适配器
 *      有长安和单击事件监听
 *      处理显示图片
 */

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private List<GEEvent> Contents;
    private MyItemClickListener mitemclicklistener;
    private Context context;
    DisplayImageOptions options;

    /**
     * Removes every item by deleting index 0 once per original item, then sends one range-removed
     * notice; with 3 items that is three removals and notifyItemRangeRemoved(0, 3). An empty list
     * sends nothing.
     */
    public void clearContent(){
        int size = Contents.size();
        if (size > 0){
            for (int i = 0; i < size; i++){
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0,size);
        }
    }

    public void AddList(List<GEEvent> addcon){
        // The old size is read before addAll because it is the index of the first new item: 5
        // existing plus 3 new gives notifyItemRangeInserted(5, 3).
        int start = Contents.size();
        Contents.addAll(addcon);
        notifyItemRangeInserted(start, addcon.size());
    }

    public void RemoveContent(MainEvent data){
        // Removes the first element equal to data; since its index is not known, the whole list is
        // redrawn, even when nothing matched.
        Contents.remove(data);
        notifyDataSetChanged();
    }

    public MainAdapter(List<GEEvent> contents, MyItemClickListener micl, Context context){
        this.Contents = contents;
        this.mitemclicklistener = micl;
        this.context = context;
        // Built once and reused for every bind. Reset clears a recycled ImageView before its new
        // poster arrives, RGB_565 uses 2 bytes per pixel instead of 4, EXIF orientation is
        // honored, and images fade in over 300 ms.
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

    public class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnLongClickListener{
        public TextView tvstatue;
        public TextView tvtitle;
        public TextView tvdscp;
        public ImageView imgv;
        public Button viewButton;
        public Button listButton;
        public View viewHiven;
        public MyItemClickListener myicl;
        /**
         * Both buttons share this holder's onClick, so the listener tells them apart by the view
         * it receives; a long press anywhere on the card goes to OnLongItemClick.
         */
        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);
            tvtitle = (TextView)itemView.findViewById(R.id.tvtitle_main);
            tvdscp = (TextView)itemView.findViewById(R.id.tvdscp_main);
            imgv = (ImageView)itemView.findViewById(R.id.image_cardmain);
            viewButton = (Button)itemView.findViewById(R.id.button_viewmain);
            listButton = (Button)itemView.findViewById(R.id.button_listmain);
            viewHiven = (View)itemView.findViewById(R.id.view_hiven);
            myicl = myitemcl;
            viewButton.setOnClickListener(this);
            listButton.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or laid out; the value is passed on as is.
            myicl.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            myicl.OnLongItemClick(v,getAdapterPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    @Override
    public MainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_mainfragment,parent,false);
        return new MainAdapter.ViewHolder(v,mitemclicklistener);
    }

    /*
     *根据内容设置显示
     */
    @Override
    public void onBindViewHolder(ViewHolder holder,int position) {
       GEEvent content = Contents.get(position);

        // Both branches are needed because holders are recycled: a card reused from a type-1 event
        // must be set back to unclickable.
        if(content.getEventType()==1){
            SetButtonClick(holder.listButton);
        }
        else{
            SetButtonUnClick(holder.listButton);
        }

        holder.tvtitle.setText(content.getEventName());
        holder.tvdscp.setText(content.getEventIntro());
        String imgurl = content.getEventPoster();
        ImageLoader.getInstance().displayImage(imgurl, holder.imgv, options);
    }

    @Override
    public int getItemCount() {
        return Contents.size();
    }


    public void SetButtonClick(Button bt){
        bt.setClickable(true);
        bt.setBackgroundResource(R.drawable.buttonclick);
    }

    public void SetButtonUnClick(Button bt){
        bt.setClickable(false);
        bt.setBackgroundColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.button_material_light));
    }
}
