/*
 * Feeds a multi-type RecyclerView with event posters and, when there are at most two events, a
 * help banner and three help image rows after them. getItemCount and getEnumFromPosition must
 * agree on that layout. With more than two events every row is an event poster. Otherwise rows 0
 * to size - 1 are events, row size is the banner and the three rows after it are help images. The
 * event list is held by reference and shared with EventPosterBinder, so changes made to it in
 * place reach both, and each bind first tells the help image binder where its rows start before
 * the parent binds the row.
 */
package ixdara.geAdapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.melnevel.ixdara.eventbook.R;

import java.util.List;

import ixdara.binder.EventPosterBinder;
import ixdara.binder.HelpBannerBinder;
import ixdara.binder.HelpPosterBinder;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;

public class GEMulEventHelpAdapter extends UltimateDifferentViewTypeAdapter {

    private int adapterSize=0;
    /**
     * The same list object given to EventPosterBinder; only the constructor assigns it.
     */
    List<GEEvent> geEventList;
    private MyItemClickListener myitemclick;
    private HelpPosterBinder helpPosterBinder;
    /**
     * Hands the help image binder the row index where the help image rows begin.
     */
    public void updatePosterPosition(int position){
        helpPosterBinder.setCurPosition(position);
    }

    /**
     * getEnumFromOrdinal maps ordinals back through values(), so the order of these constants is
     * the view type numbering.
     */
    enum SampleViewType {
        EventPoster,Helpimage,HelpBanner
    }

    /**
     * Keeps the inflated root view in mView.
     */
    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;


        public ViewHolder(View v) {
            super(v);
            mView=v;
        }


    }

    public GEMulEventHelpAdapter( MyItemClickListener myitemclick,List<GEEvent> geEventList){
        this.geEventList=geEventList;
        this.myitemclick=myitemclick;
        putBinder(SampleViewType.EventPoster, new EventPosterBinder(this, this.geEventList,myitemclick));
        putBinder(SampleViewType.HelpBanner,new HelpBannerBinder(this));
        // size+1 is the position of the first help image, just after the banner (2 events: banner
        // at 2, first image at 3). onBindViewHolder keeps it in step with the list's size.
        helpPosterBinder=new HelpPosterBinder(this,myitemclick,this.geEventList.size()+1);
        putBinder(SampleViewType.Helpimage,helpPosterBinder);
    }


    @Override
    public Enum getEnumFromPosition(int position) {
        // Two events is the cut-off: at two or fewer, getItemCount adds 4 rows (one banner and
        // three help images) after the events.
        if(geEventList.size()<=2){
            if(position<geEventList.size()) return SampleViewType.EventPoster;
            else if(position==geEventList.size()) return SampleViewType.HelpBanner;
            else return SampleViewType.Helpimage;
        }else{
            return SampleViewType.EventPoster;
        }
    }

    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        // The list is cleared and refilled in place, so the help images follow its current size.
        updatePosterPosition(geEventList.size() + 1);
        // The parent's bind runs after the position update, so the help image binder already has
        // the current start when the row is bound.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
        // Inverse of ordinal(): picks the constant by its index in values().
        return SampleViewType.values()[ordinal];
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_adapter, parent, false);
        return new ViewHolder(v);

    }


    @Override
    public int getAdapterItemCount() {
        // Mirrors getItemCount, so this count includes the help rows whenever they are shown.
        return getItemCount();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every row gets header id 0; creating a header holder returns null and binding a header
        // does nothing.
        return 0;
    }

    @Override
    public int getItemCount(){
        if(geEventList.size()>2){
            return geEventList.size();
        }else{
            // few events: add the help banner and help images after them
            return   geEventList.size()+4;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
