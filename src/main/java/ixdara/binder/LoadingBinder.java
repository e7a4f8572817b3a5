/*
 * Draws a single footer row that shows a loading indicator, a no-more-data notice, or neither,
 * depending on an integer status. The status is set at construction or through setStatus and is
 * read only in bindViewHolder. A change therefore appears only once the row is rebound. The row
 * count is fixed at one.
 */
package ixdara.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;

public class LoadingBinder extends DataBinder<LoadingBinder.ViewHolder>{

    /**
     * A value of 1 shows loading, 2 shows no-more-data and 3 hides both while keeping their space;
     * any other value leaves the views as they were last bound.
     */
    private int status;

    public LoadingBinder(UltimateDifferentViewTypeAdapter dataBindAdapter,int status) {
        super(dataBindAdapter);
        this.status = status;
    }

    public void setStatus(int status){
        this.status = status;
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_bottom_progressbar, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        if (status == 1){
            holder.llLoading.setVisibility(View.VISIBLE);
            holder.llNoMoreData.setVisibility(View.GONE);
        }else if (status == 2){
            holder.llLoading.setVisibility(View.GONE);
            holder.llNoMoreData.setVisibility(View.VISIBLE);
        }else if (status == 3){
            // INVISIBLE rather than GONE keeps the footer's height, so the list does not shrink.
            holder.llLoading.setVisibility(View.INVISIBLE);
            holder.llNoMoreData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder{

        public LinearLayout llLoading;
        public LinearLayout llNoMoreData;

        public ViewHolder(View itemView) {
            super(itemView);
            llLoading = (LinearLayout)itemView.findViewById(R.id.ll_bottom_loading);
            llNoMoreData = (LinearLayout)itemView.findViewById(R.id.ll_bottom_nomoredata);
            // Both states get 60 pixels of bottom padding, so the footer keeps the same spacing
            // whichever one is shown.
            llLoading.setPadding(0,0,0,60);
            llNoMoreData.setPadding(0,0,0,60);
        }
    }
}
