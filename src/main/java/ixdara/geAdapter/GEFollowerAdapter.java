/*
 * Binds follower users into the follow-row layout with a follow-state button and, unless built as
 * a group list, alphabetical section headers. The isCrowd flag chosen at construction decides
 * whether headers are worked out; when it is 1, every row hides its letter. AddList replaces the
 * whole list and redraws. RemoveItem and NotifyItem touch one position, so a caller can change one
 * follower's data and refresh only that row. The button and the row share one click handler that
 * passes the tapped view and position to the listener.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEFollow;
import ixdara.myclass.MyItemClickListener;

public class GEFollowerAdapter extends RecyclerView.Adapter<GEFollowerAdapter.ViewHolder> {

    private List<GEFollow> Contents;
    private Context context;
    private MyItemClickListener myItemClickListener;//定义监听器
    DisplayImageOptions options;
    /**
     * A value of 1 hides section letters on every row. The three-argument constructor leaves it at
     * 0, which computes headers, and any value other than 1 behaves like 0.
     */
    private int isCrowd = 0;

    public GEFollowerAdapter(List<GEFollow> contents, MyItemClickListener micl, Context context) {
        Contents = contents;
        this.myItemClickListener = micl;
        this.context = context;
        options = GLOBALVALUE.GetUserImageOptions();
    }

    public GEFollowerAdapter(List<GEFollow> contents, MyItemClickListener micl, Context context ,int isCrowd) {
        Contents = contents;
        this.myItemClickListener = micl;
        this.context = context;
        options = GLOBALVALUE.GetUserImageOptions();
        this.isCrowd = isCrowd;
    }

    /**
     * Replaces the list wholesale and redraws the whole list. Passing this adapter's own list
     * leaves it empty.
     */
    public void AddList(List<GEFollow> addcon) {
        Contents.clear();
        Contents.addAll(addcon);
        System.out.println("contentsize-:>"+Contents.size());
        notifyDataSetChanged();
    }

    public void RemoveItem(int position)
    {
        Contents.remove(position);
        notifyItemRemoved( position);
    }

    /**
     * Rebinds one row. Use it after the follower at position has been changed in place, such as
     * its mutual flag.
     */
    public void NotifyItem(int position)
    {
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GEFollow content = Contents.get(position);
        holder.imgLogo.setImageBitmap(null);
        holder.tvUsername.setText(content.getUserName());
        // Group lists skip the header lookup entirely, so binding them never reads sortLetters.
        if (isCrowd == 1) {
            holder.tvLetter.setVisibility(View.GONE);
        } else {
            int section = getSectionForPosition(position);
            // A row shows its letter only if it is the first row with that letter: for A, B, B,
            // rows 0 and 1 show it and row 2 does not.
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(content.getSortLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }
        }
        if (content.getProfile().equals("null")) {
            holder.tvProfile.setText("");
        }else {
            holder.tvProfile.setText(content.getProfile());
        }
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.imgLogo, options);
        // Mutual followers get the mutual label in the filled style, and everyone else gets the
        // follow label in the bordered style. Because both branches set the style, a recycled row
        // never keeps the previous row's look.
        if (content.getIsMutual() == 1) {
            holder.btAction.setText(context.getString(R.string.title_follow_mutual));
            holder.btAction.setBackgroundResource(R.drawable.mybuttonstyle);
            holder.btAction.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.background_floating_material_light));
        }else{
            holder.btAction.setText(context.getString(R.string.title_follow_un));
            holder.btAction.setBackgroundResource(R.drawable.borderbutton);
            holder.btAction.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.material_deep_teal_500));
        }
        // Hides the button on the row whose user id equals GLOBALVALUE.USERID. Integer.parseInt
        // throws NumberFormatException if that string is not a decimal integer.
        if (content.getUserId() == Integer.parseInt(GLOBALVALUE.USERID)) {
            holder.btAction.setVisibility(View.GONE);
        } else {
            holder.btAction.setVisibility(View.VISIBLE);
        }
        // Labels over 7 characters drop to font size 10 and others use 14. The check runs after
        // the label is set, so it measures the current label.
        if (holder.btAction.getText().length()>7) {
            holder.btAction.setTextSize(10);
        }else {
            holder.btAction.setTextSize(14);
        }
    }




    @Override
    public int getItemCount() {
        return Contents.size();
    }

    /**
     * Returns the char code of the sort string's first character, so 'C' gives 67. An empty string
     * throws StringIndexOutOfBoundsException.
     */
    public int getSectionForPosition(int position) {
        return Contents.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the start and returns the index of the first item whose upper-cased sort string
     * begins with that code, or -1. Each bind that shows headers can therefore walk the whole
     * list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < Contents.size(); i++) {
            String sortStr = Contents.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }

        }

        return -1;

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView imgLogo;
        public TextView tvUsername, tvProfile,tvLetter;
        public Button btAction;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_flo_logo);
            tvUsername = (TextView) itemView.findViewById(R.id.tv_flo_username);
            tvProfile = (TextView) itemView.findViewById(R.id.tv_flo_profile);
            btAction = (Button) itemView.findViewById(R.id.bt_flo_action);
            btAction.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tvLetter = (TextView)itemView.findViewById(R.id.tv_item_letter);
        }


        @Override
        public void onClick(View view) {
            // The listener receives the tapped view, either the button or the row, and the adapter
            // position. The position is RecyclerView.NO_POSITION (-1) if the row is being removed.
            myItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
