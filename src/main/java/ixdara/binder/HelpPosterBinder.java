/*
 * Shows one of three bundled help images in a single-row slot of a multi-view-type list, and
 * passes taps on the image to a click listener supplied by the caller. The constructor fills the
 * drawable list and stores the listener and an offset. newViewHolder inflates the row and wires
 * the click, and bindViewHolder picks the drawable by subtracting the offset from the adapter
 * position. setCurPosition changes that offset for later binds.
 */
package ixdara.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import ixdara.myclass.MyItemClickListener;

public class HelpPosterBinder extends DataBinder<HelpPosterBinder.ViewHolder>{

    /**
     * Holds drawables part1, part2 and part3 in that order; bindViewHolder chooses one by index 0
     * to 2.
     */
    private List<Integer> Contents = new ArrayList<>();
    private int curPosition;
    private MyItemClickListener mitemclicklistener = null;

    public HelpPosterBinder(UltimateDifferentViewTypeAdapter dataBindAdapter,MyItemClickListener miclicklistener,int curPosition) {
        super(dataBindAdapter);
        Contents.add(R.drawable.part1);
        Contents.add(R.drawable.part2);
        Contents.add(R.drawable.part3);
        this.curPosition = curPosition;
        mitemclicklistener = miclicklistener;
    }

    public void setCurPosition(int curPosition){
        this.curPosition = curPosition;

    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helpposter,parent,false);
        return new ViewHolder(view,mitemclicklistener);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // The drawable index is position minus curPosition, so with curPosition 4 the row at
        // position 5 shows part2; any result outside 0 to 2 throws IndexOutOfBoundsException.
        holder.imgPhoto.setImageResource(Contents.get(position - curPosition));
    }

    @Override
    public int getItemCount() {
        // Reports one row whenever the list has a drawable, which is always, since the constructor
        // adds three and nothing removes them.
        if (Contents.size()>0) {
            return 1;
        }
        else
            return 0;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder{

        public ImageView imgPhoto;
        public MyItemClickListener miclickListener = null;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(View itemView,MyItemClickListener myItemClickListener){
            super(itemView);
            miclickListener = myItemClickListener;
            imgPhoto = (ImageView)itemView.findViewById(R.id.img_help_poster);
            imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the tapped image view and the row's current adapter
                    // position.
                    miclickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}
