/*
 * Shows a friend picker grouped by sort letter, with the letter header visible only on the first
 * row of each group. Each row holds a checkbox, name and logo; a friend whose hasSelect is 1 is
 * shaded, checked and not clickable, while others toggle their checkbox on tap after telling the
 * listener. Group headers come from getSectionForPosition and getPositionForSection, which scan
 * the list and so expect rows already ordered by sort letter.
 */
package ixdara.geAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnevel.ixdara.eventbook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEInviteFriend;
import ixdara.myclass.MyItemClickListener;

public class GEInviteFriendAdapter extends RecyclerView.Adapter<GEInviteFriendAdapter.ViewHolder>
{
    private List<GEInviteFriend> Contents;
    MyItemClickListener myItemClickListener;
    DisplayImageOptions options;
    Context context;
    public GEInviteFriendAdapter(List<GEInviteFriend> dataList, MyItemClickListener myItemClickListener,Context context)
    {
        Contents=dataList;
        this.myItemClickListener=myItemClickListener;
        // Uses the shared user-image options from GLOBALVALUE rather than building its own.
        options= GLOBALVALUE.GetUserImageOptions();
        this.context=context;
    }
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvLetter;
        private TextView tvName;
        private CircleImageView imgLogo;
        private LinearLayout llInvite;
        private CheckBox cbSelect;
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Used by onCreateViewHolder; the one-argument constructor leaves the views null and
         * registers no click.
         */
        public ViewHolder(View itemView,MyItemClickListener myitemclick)
        {
            super(itemView);
            llInvite=(LinearLayout)itemView.findViewById(R.id.ll_item_invite);
            tvLetter=(TextView)itemView.findViewById(R.id.tv_item_letter);
            tvName=(TextView)itemView.findViewById(R.id.tv_item_username);
            imgLogo=(CircleImageView)itemView.findViewById(R.id.img_item_logo);
            cbSelect=(CheckBox)itemView.findViewById(R.id.cb_item_invite);
            llInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener runs before the checkbox flips and only the checkbox changes
                    // here, so the listener must update the friend's isSelect, or the next bind
                    // restores the old check state.
                    myitemclick.onItemClick(llInvite,getAdapterPosition());

                    cbSelect.setChecked(!cbSelect.isChecked());
                }
            });
        }

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invitefriend,parent,false);
        return new ViewHolder(v,myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //根据position获取分类的首字母的Char ascii值
        GEInviteFriend mContent=Contents.get(position);
        // Cleared so a recycled row does not show the previous friend's logo while the new one
        // loads.
        holder.imgLogo.setImageBitmap(null);
        // The section is the character code of the row's first sort letter, so "A" gives 65.
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(mContent.getSortLetters());
        }else{
            holder.tvLetter.setVisibility(View.GONE);
        }
        // A friend whose hasSelect is 1 is shown as already invited: selected colour, checked, and
        // the tap area disabled so the toggle cannot run.
        if(mContent.getHasSelect()==1)
        {
            holder.llInvite.setBackgroundResource(R.color.hasselected);
            holder.llInvite.setClickable(false);
            holder.cbSelect.setChecked(true);
        }
        else
        {
            // The theme's selectableItemBackground is looked up again on each bind, and clickable
            // is reset, because a recycled row may have been disabled as an invited one.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            holder.llInvite.setBackgroundResource(outValue.resourceId);
            holder.llInvite.setClickable(true);
            holder.cbSelect.setChecked(mContent.isSelect());
        }
        holder.tvName.setText(mContent.getUserName());
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL+mContent.getLogoPath(),holder.imgLogo,options);
    }

    @Override
    public int getItemCount() {

        return Contents.size();
    }


    /**
     * 获取position对象的Char的value值
     */
    public int getSectionForPosition(int position) {
        // An empty sort string throws here, since charAt(0) needs at least one character.
        return Contents.get(position).getSortLetters().charAt(0);
    }
    /**
     * 根据value值获取首次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan run on every bind; it returns -1 when no row matches, and then no header
        // is shown.
        for (int i = 0; i < Contents.size(); i++) {
            String sortStr = Contents.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }
}
