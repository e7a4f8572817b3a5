/*
 * Binds followed users into the follow-row layout and adds alphabetical section headers: a row
 * shows its sort letter only if it is the first row in the list with that letter. Headers are
 * worked out from the list's current order on every bind, using getSectionForPosition and
 * getPositionForSection over the list the constructor received. AddList appends and notifies the
 * inserted range, and RemoveItem removes and animates one index. Taps on the button or on the row
 * go to the listener with the tapped view and position.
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

public class GEFollowAdapter extends RecyclerView.Adapter<GEFollowAdapter.ViewHolder> {

    private List<GEFollow> Contents;
    private Context context;
    private MyItemClickListener myItemClickListener;//定义监听器
    DisplayImageOptions options;
    private int showLetter = 1;

    public GEFollowAdapter(List<GEFollow> contents, MyItemClickListener micl, Context context) {
        Contents = contents;
        this.myItemClickListener = micl;
        this.context = context;
        options = GLOBALVALUE.GetUserImageOptions();

    }

    /**
     * New items start at the old size: 10 existing items plus 4 added notifies the range (10, 4).
     */
    public void AddList(List<GEFollow> addcon) {
        Contents.addAll(addcon);
        notifyItemRangeInserted(Contents.size() - addcon.size(), addcon.size());
    }

    public void setShowLetter(int showLetter) {
        this.showLetter = showLetter;
    }

    public void RemoveItem(int position) {
        Contents.remove(position);
        notifyItemRemoved(position);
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
        // For sort letters A, A, B the sections are 'A', 'A', 'B' and the first positions are 0,
        // 0, 2. Rows 0 and 2 therefore show a header and row 1 does not.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(content.getSortLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvUsername.setText(content.getUserName());
        if (content.getProfile().equals("null")) {
            holder.tvProfile.setText("");
        }else {
            holder.tvProfile.setText(content.getProfile());
        }
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.imgLogo, options);
        // Only the label changes here. No background or colour is set, so every row keeps the
        // layout's button style.
        if (content.getIsMutual() == 1) {
            holder.btAction.setText(context.getString(R.string.title_follow_mutual));
        }else{
            holder.btAction.setText(context.getString(R.string.title_has_follows));
        }
        // Labels longer than 7 characters use font size 10; shorter ones use 14.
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
     * Returns the first character of the sort string as its char code, so 'B' gives 66. An empty
     * sort string throws StringIndexOutOfBoundsException.
     */
    public int getSectionForPosition(int position) {
        return Contents.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans from the start and returns the first index whose sort string, upper-cased, begins with
     * the given code, or -1 if none does. onBindViewHolder calls this on every bind, so each bind
     * can walk the whole list.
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
            // The button and the whole row both call onClick, and the listener receives the tapped
            // view to tell them apart.
            btAction.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tvLetter = (TextView)itemView.findViewById(R.id.tv_item_letter);
        }


        @Override
        public void onClick(View view) {
            myItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
