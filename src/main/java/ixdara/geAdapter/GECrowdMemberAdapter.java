/*
 * Binds group member rows into the follow-row layout: avatar, name, profile text and an action
 * button whose label and style reflect follow state. AddList replaces the whole list. RemoveItem
 * and NotifyItem update single positions, so a caller can change one member's data and redraw just
 * that row. The button and the whole row share one click handler, which passes the tapped view and
 * the position to the listener, so the listener can tell a button tap from a row tap. The button
 * is hidden on the row whose user id matches GLOBALVALUE.USERID.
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
import ixdara.myclass.GECrowdMember;
import ixdara.myclass.MyItemClickListener;

public class GECrowdMemberAdapter extends RecyclerView.Adapter<GECrowdMemberAdapter.ViewHolder> {

    private List<GECrowdMember> Contents;
    private Context context;
    private MyItemClickListener myItemClickListener;//定义监听器
    DisplayImageOptions options;

    public GECrowdMemberAdapter(Context context,List<GECrowdMember> datalist,MyItemClickListener myItemClickListener) {
        this.context = context;
        Contents = datalist;
        this.myItemClickListener = myItemClickListener;
        options = GLOBALVALUE.GetUserImageOptions();
    }

    /**
     * Replaces the contents instead of appending and redraws the whole list. If addcon is this
     * adapter's own list, clear() empties it before addAll.
     */
    public void AddList(List<GECrowdMember> addcon) {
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
     * Rebinds only this row. Use it after the member object at position has been changed in place,
     * for example its follow flags.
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
        System.out.println("postion"+position);
        GECrowdMember content = Contents.get(position);
        System.out.println("postion"+position);
        holder.imgLogo.setImageBitmap(null);
        System.out.println("postion"+position);
        holder.tvUsername.setText(content.getUserName());
        System.out.println("postion"+position);
        // Section letters are never shown for members, so a recycled row always has its letter
        // hidden.
        holder.tvLetter.setVisibility(View.GONE);
        System.out.println("postion"+position);
        // A profile holding the literal text "null" is shown as empty.
        if (content.getProfile().equals("null")) {
            holder.tvProfile.setText("");
        }else {
            holder.tvProfile.setText(content.getProfile());
        }
        System.out.println("postion"+position);
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + content.getLogoPath(), holder.imgLogo, options);
        // There are three button states. Following and followed back gives the mutual label, and
        // following only gives the already-following label, both in the filled style. Not
        // following gives the follow label in the bordered style. isfollower is checked only when
        // isfollow is 1.
        if (content.getIsfollow() == 1) {
            if (content.getIsfollower() == 1) {
                holder.btAction.setText(context.getString(R.string.title_follow_mutual));
            }else{
                holder.btAction.setText(context.getString(R.string.title_has_follows));
            }

            holder.btAction.setBackgroundResource(R.drawable.mybuttonstyle);
            holder.btAction.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.background_floating_material_light));
        }else{
            holder.btAction.setText(context.getString(R.string.title_follow_un));
            holder.btAction.setBackgroundResource(R.drawable.borderbutton);
            holder.btAction.setTextColor(context.getResources().getColor(cn.pedant.SweetAlert.R.color.material_deep_teal_500));
        }
        System.out.println("postion"+position);
        // Integer.parseInt throws NumberFormatException if USERID is not a decimal integer, so
        // USERID must be set before any row is bound.
        if (content.getUserId() == Integer.parseInt(GLOBALVALUE.USERID)) {
            holder.btAction.setVisibility(View.GONE);
        } else {
            holder.btAction.setVisibility(View.VISIBLE);
        }
        // Longer labels get a smaller font: an 8-character label is set to size 10, and one of 7
        // or fewer to 14. The length is read after the label is chosen above, so it measures the
        // current label.
        if (holder.btAction.getText().length()>7) {
            holder.btAction.setTextSize(10);
        }else {
            holder.btAction.setTextSize(14);
        }
        System.out.println("postion"+position);

    }




    @Override
    public int getItemCount() {
        return Contents.size();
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
            // Both the button and the row itself call onClick. The listener receives the tapped
            // view, so it can compare it with btAction.
            btAction.setOnClickListener(this);
            itemView.setOnClickListener(this);
            tvLetter = (TextView)itemView.findViewById(R.id.tv_item_letter);
        }


        @Override
        public void onClick(View view) {
            // Reads the adapter's listener field, since the holder stores none of its own. The
            // position can be RecyclerView.NO_POSITION (-1) for a row that is being removed.
            myItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
