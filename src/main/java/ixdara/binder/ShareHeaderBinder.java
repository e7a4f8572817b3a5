/*
 * Shows a user's logo and name as a single header row and reports taps on the user area to a click
 * listener. The binder keeps the GEUser and the listener, and takes its image options from
 * GLOBALVALUE.GetUserImageOptions(). bindViewHolder builds the logo URL, starts an asynchronous
 * load, and then sets the name. The row count is fixed at one.
 */
package ixdara.binder;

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

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEUser;
import ixdara.myclass.MyItemClickListener;

public class ShareHeaderBinder extends DataBinder<ShareHeaderBinder.ViewHolder>{

    private GEUser geUser;
    private MyItemClickListener mitemclicklistener = null;

    DisplayImageOptions options;

    public ShareHeaderBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, GEUser geUser,MyItemClickListener myitemclick) {
        super(dataBindAdapter);
        this.geUser = geUser;
        this.mitemclicklistener = myitemclick;
        options = GLOBALVALUE.GetUserImageOptions();

    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharehead,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // The logo URL is GLOBALVALUE.LOGOURL followed by the user's logo path; the load runs
        // asynchronously and fills the circle view when it finishes.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.LOGOURL + geUser.getLogoPath(), holder.cimgLogo, options);
        holder.tvUsername.setText(geUser.getUserName());
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder implements View.OnClickListener{

        private CircleImageView cimgLogo;
        private TextView tvUsername;
        private LinearLayout llUser;
        public ViewHolder(View itemView) {
            super(itemView);
            cimgLogo = (CircleImageView)itemView.findViewById(R.id.cimg_vs_logo);
            tvUsername = (TextView)itemView.findViewById(R.id.tv_vs_username);
            llUser = (LinearLayout)itemView.findViewById(R.id.ll_vs_user);
            // The whole user row, not just the logo, is the tap target.
            llUser.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the binder's listener when the tap happens; the listener gets the tapped view
            // and the row's current adapter position.
            mitemclicklistener.onItemClick(view, getAdapterPosition());
        }
    }
}
