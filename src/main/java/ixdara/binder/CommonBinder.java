/*
 * Binds the comment rows of one section of a multi-type recycler list, drawing each comment's
 * avatar, author, text, time and a delete link shown only to its author. The binder keeps the
 * comment list and an offset equal to the adapter rows placed before its section, and it subtracts
 * that offset to turn an adapter position into a list index. Taps on the avatar, name, body or
 * delete link go to the shared item listener with the raw adapter position, so the listener must
 * apply the same offset to find the comment.
 */
package ixdara.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GECommon;
import ixdara.myclass.MyItemClickListener;

/**
 * Binds the comment rows of a shared list; it reports one row per comment, or one row with the
 * no-comment hint when Contents is empty.
 */
public class CommonBinder extends DataBinder<CommonBinder.ViewHolder> {
    /**
     * Stored by reference, so changes the caller makes to the list show on the next bind.
     */
    private List<GECommon> Contents;
    private MyItemClickListener myItemClickListener;
    DisplayImageOptions options;
    private Context context;
    /**
     * Number of adapter rows before the first comment row; bindViewHolder subtracts it from every
     * position.
     */
    private int curPosition;

    public CommonBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, List<GECommon> data, MyItemClickListener myItemClickListener, int curLength) {
        super(dataBindAdapter);
        this.Contents = data;
        this.myItemClickListener = myItemClickListener;
        options = GLOBALVALUE.GetUserImageOptions();
        curPosition = curLength;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gecommon, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // With one row before the comments, curPosition is 1 and adapter position 1 reads Contents
        // index 0.
        if (Contents.size() > 0) {
            // adapter position is shifted by the items shown before the comments
            GECommon content = Contents.get(position - curPosition);
            holder.tvHint.setVisibility(View.GONE);
            holder.llCommon.setVisibility(View.VISIBLE);
            holder.commonLine.setVisibility(View.VISIBLE);
            // Clearing the bitmap first keeps a recycled row from showing the previous user's logo
            // while the new one loads.
            holder.imgLogo.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.imgLogo, options);
            holder.tvUserName.setText(content.getUserName());
            holder.tvCommon.setText(content.getCmContent());
            holder.tvUserName.setText(content.getUserName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            // createAt holds seconds; multiplying by the long 1000L avoids int overflow, and the
            // GMT zone makes 0 format as 1970-01-01 00:00 on every device.
            String cmTime = sdf.format(new Date(content.getCreateAt() * 1000L));
            holder.tvTime.setText(cmTime);
            // Throws NumberFormatException if the global user id is not numeric; INVISIBLE rather
            // than GONE keeps the row layout the same for other users' comments.
            if (Integer.parseInt(GLOBALVALUE.USERID) == content.getCmUserId()) {
                holder.tvDelete.setVisibility(View.VISIBLE);
            } else {
                holder.tvDelete.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // An empty list still gets one row, which shows only the no-comment hint and hides the
            // divider.
            holder.llCommon.setVisibility(View.GONE);
            holder.tvHint.setVisibility(View.VISIBLE);
            holder.commonLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the hint row has a slot, and the list size otherwise.
        return Contents.size() == 0 ? 1 : Contents.size();
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public CircleImageView imgLogo;
        public TextView tvUserName;
        public TextView tvCommon;
        public TextView tvTime;
        public TextView tvDelete;
        public LinearLayout llCommon;
        public TextView tvHint;
        private View commonLine;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_com_logo);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_com_username);
            tvCommon = (TextView) itemView.findViewById(R.id.tv_com_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_com_time);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_com_delete);
            tvDelete.setOnClickListener(this);
            imgLogo.setOnClickListener(this);
            tvUserName.setOnClickListener(this);
            llCommon = (LinearLayout) itemView.findViewById(R.id.ll_common_content);
            llCommon.setOnClickListener(this);
            tvHint = (TextView) itemView.findViewById(R.id.tv_hint_nocommon);
            commonLine = itemView.findViewById(R.id.view_common_line);
        }

        @Override
        public void onClick(View view) {
            // The position is the adapter position, not a Contents index; the receiver has to
            // subtract the leading-row offset itself.
            myItemClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

}
