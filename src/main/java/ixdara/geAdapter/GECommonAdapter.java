/*
 * Feeds a RecyclerView with comment rows, each showing the commenter's avatar, name, text and a
 * formatted creation time. The adapter keeps the list passed to its constructor, not a copy, so
 * clearContent, AddList and RemoveContent change the caller's list and then send the matching
 * change notification. Rows are inflated from one layout and filled by position, and each bind
 * also adds to the public TotalHeight counter.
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
import ixdara.myclass.GECommon;
import ixdara.myclass.MyItemClickListener;

public class GECommonAdapter extends RecyclerView.Adapter<GECommonAdapter.ViewHolder> {

    /**
     * Running sum of row heights. Every bind adds the row view's current height, and nothing in
     * this class resets it, so rebinding a row adds its height again.
     */
    public int TotalHeight = 0;

    private List<GECommon> Contents;
    private Context context;
    private MyItemClickListener mitemclicklistener;
    DisplayImageOptions options;

    public GECommonAdapter(List<GECommon> contents, MyItemClickListener micl, Context context) {
        Contents = contents;
        this.mitemclicklistener = micl;
        this.context = context;
        options = GLOBALVALUE.GetUserImageOptions();

    }

    /**
     * Removes the element at index 0 size times, which empties the list, then sends one range
     * notification. With 3 items it removes index 0 three times and reports positions 0 to 2. An
     * empty list sends nothing.
     */
    public void clearContent() {
        int size = Contents.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                Contents.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * The inserted range starts at the old size: 5 existing items plus 3 new ones gives
     * notifyItemRangeInserted(5, 3).
     */
    public void AddList(List<GECommon> addcon) {
        Contents.addAll(addcon);
        notifyItemRangeInserted(Contents.size() - addcon.size(), addcon.size());
    }

    /**
     * Removes the first element equal to data and redraws every row, because the removed index is
     * not known here. If data is absent, the list is unchanged but still redrawn.
     */
    public void RemoveContent(GECommon data) {
        Contents.remove(data);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gecommon, parent, false);
        return new ViewHolder(v, mitemclicklistener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GECommon content = Contents.get(position);
        // Clears the recycled avatar first, so an earlier row's picture does not show while the
        // image loader fetches this one asynchronously.
        holder.imgLogo.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.imgLogo, options);
        holder.tvUserName.setText(content.getUserName());
        holder.tvCommon.setText(content.getCmContent());
        holder.tvUserName.setText(content.getUserName());

        //Format Time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // getCreateAt is read as seconds and scaled to milliseconds for Date, so 60 becomes 60000.
        // The long literal 1000l makes the multiplication long.
        String cmTime = sdf.format(new Date(content.getCreateAt()*1000l));
        holder.tvTime.setText(cmTime);

        TotalHeight += holder.itemView.getHeight();

    }



    @Override
    public int getItemCount() {
        return Contents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvUserName, tvTime, tvCommon,tvButton;
        public CircleImageView imgLogo;
        public MyItemClickListener myicl;

        public ViewHolder(View itemView, MyItemClickListener myitemcl) {
            super(itemView);
            myicl = myitemcl;
            imgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_com_logo);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_com_username);
            tvCommon = (TextView) itemView.findViewById(R.id.tv_com_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_com_time);
            tvButton = (TextView)itemView.findViewById(R.id.tv_com_delete);
        }
    }
}
