/*
 * Binds group entries into the shared follow-row layout, showing each group's name, introduction
 * and poster image. The action button and letter header that the layout also contains are hidden.
 * The adapter edits the list given to its constructor in place: AddList appends and redraws
 * everything, and RemoveItem drops one index and animates that removal. Taps anywhere on a row go
 * to the MyItemClickListener with the row's current adapter position.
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
import ixdara.myclass.GECrowd;
import ixdara.myclass.MyItemClickListener;

public class GECrowdAdapter extends RecyclerView.Adapter<GECrowdAdapter.ViewHolder> {

    private List<GECrowd> Contents;
    private Context context;
    private MyItemClickListener myItemClickListener;
    DisplayImageOptions options;

    public GECrowdAdapter(List<GECrowd> contents, MyItemClickListener micl, Context context) {
        Contents = contents;
        this.myItemClickListener = micl;
        this.context = context;
        options = GLOBALVALUE.GetUserImageOptions();

    }


    /**
     * Appends to the end, then redraws every row instead of notifying only the new range.
     */
    public void AddList(List<GECrowd> addcon) {
        Contents.addAll(addcon);
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index into the list; otherwise List.remove throws before any
     * notification is sent.
     */
    public void RemoveItem(int position) {
        Contents.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_follow, parent, false);
        return new ViewHolder(v, myItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GECrowd content = Contents.get(position);
        holder.imgLogo.setImageBitmap(null);
        holder.tvCrowdName.setText(content.getCrowdName());
        // An introduction holding the literal text "null" is shown as empty.
        if (content.getCrowdIntro().equals("null")) {
            holder.tvIntro.setText("");
        }else {

            holder.tvIntro.setText(content.getCrowdIntro());
        }
        // Poster paths are prefixed with HTTPURL, while the avatar rows in the other adapters use
        // LOGOURL.
        ImageLoader.getInstance().displayImage(GLOBALVALUE.HTTPURL + content.getCrowdPoster(), holder.imgLogo, options);
    }


    @Override
    public int getItemCount() {
        return Contents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView imgLogo;
        public TextView tvCrowdName, tvIntro,tvLetter;
        public Button btHide;
        public MyItemClickListener myitemClick;

        public ViewHolder(View itemView, MyItemClickListener myItemClickListener) {
            super(itemView);
            imgLogo = (CircleImageView) itemView.findViewById(R.id.cimg_flo_logo);
            tvCrowdName = (TextView) itemView.findViewById(R.id.tv_flo_username);
            tvIntro = (TextView) itemView.findViewById(R.id.tv_flo_profile);
            btHide = (Button) itemView.findViewById(R.id.bt_flo_action);
            // Groups do not use the shared layout's action button or section letter, so both are
            // hidden once when the holder is created.
            btHide.setVisibility(View.GONE);
            this.myitemClick = myItemClickListener;
            itemView.setOnClickListener(this);
            tvLetter = (TextView)itemView.findViewById(R.id.tv_item_letter);
            tvLetter.setVisibility(View.GONE);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the tap is handled, so the listener receives -1 in that case.
            myitemClick.onItemClick(view, getAdapterPosition());
        }
    }
}
