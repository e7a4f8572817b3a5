/*
 * Shows one auto-scrolling banner of three bundled help images at the head of a multi-type
 * recycler list. The images are fixed in the constructor, the banner starts turning once per
 * holder at creation, and its pages are reset on every bind.
 */
package ixdara.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;
import com.melnevel.ixdara.eventbook.R;

import java.util.ArrayList;
import java.util.List;

import ixdara.myclass.LocalImageHolderView;
import ixdara.myclass.MyItemClickListener;

public class HelpBannerBinder extends DataBinder<HelpBannerBinder.ViewHolder> {
    /**
     * Holds the three drawable resource ids in the order the banner pages show them.
     */
    private List<Integer> Contents = new ArrayList<>();
    private MyItemClickListener mitemclicklistener;

    public HelpBannerBinder(UltimateDifferentViewTypeAdapter dataBindAdapter) {
        super(dataBindAdapter);
        Contents.add(R.drawable.gundong);
        Contents.add(R.drawable.gundong2);
        Contents.add(R.drawable.gundong3);
    }

    @Override
    public ViewHolder newViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helpbanner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Each bind sets the pages again from the same list, with one local-image holder created
        // per page.
        holder.convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, Contents)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
    }

    @Override
    public int getItemCount() {
        // The list always holds three entries here, so the count is always one row.
        return  Contents.size()>0 ? 1 : 0;
    }

    public class ViewHolder extends UltimateRecyclerviewViewHolder {
        public ConvenientBanner convenientBanner;
        public MyItemClickListener miclickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            convenientBanner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner_help_banner);
            // Looping wraps from the last page back to the first, and the banner advances every
            // 5000 ms from the moment the holder is created.
            convenientBanner.setCanLoop(true);
            convenientBanner.startTurning(5000);
        }
    }
}
