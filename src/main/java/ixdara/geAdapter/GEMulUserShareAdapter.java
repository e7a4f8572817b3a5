/*
 * Feeds a multi-type RecyclerView for one user. Row 0 shows the user's info through
 * ShareHeaderBinder, and every later row is an event share from datalist, bound by
 * EventShareBinder, which reads the same list. adapterSize is the row count that getItemCount
 * returns. Callers fill datalist and then call PutEventShare, or call PutEvent to fall back to the
 * header row alone.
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

import ixdara.binder.EventShareBinder;
import ixdara.binder.ShareHeaderBinder;
import ixdara.myclass.EventShare;
import ixdara.myclass.GEFollow;
import ixdara.myclass.MyItemClickListener;

public class GEMulUserShareAdapter extends UltimateDifferentViewTypeAdapter {

    private int adapterSize=0;
    private GEFollow geFollow;

    private List<EventShare> datalist;
    private MyItemClickListener myitemclick;
    enum SampleViewType {
        UserInfo,EventShare
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;


        public ViewHolder(View v) {
            super(v);
            mView=v;
        }


    }

    public GEMulUserShareAdapter(GEFollow follow, MyItemClickListener myitemclick, List<EventShare> dataList){

        this.geFollow=follow;
        this.datalist=dataList;


        // Only the user info row exists until PutEventShare is called.
        this.adapterSize =1;
        this.myitemclick=myitemclick;
        // Trace lines printed to standard output around binder registration.
        System.out.println("before set shareheaderbinder");
        putBinder(SampleViewType.UserInfo, new ShareHeaderBinder(this, geFollow,this.myitemclick));
        System.out.println("before set eventsharebinder");
        putBinder(SampleViewType.EventShare,new EventShareBinder(this,datalist,this.myitemclick));


    }

    /**
     * Sets the count from the current list and announces the rows after the header; for example, 4
     * shares give 5 rows, with rows 1 to 4 inserted.
     */
    public void PutEventShare(){
        this.adapterSize =datalist.size()+1;
        notifyItemRangeInserted(1,datalist.size());

    }
    /**
     * Goes back to the header row alone with a full redraw; datalist itself is not cleared here.
     */
    public void PutEvent(){
        this.adapterSize=1;
        notifyDataSetChanged();
    }



    @Override
    public Enum getEnumFromPosition(int position) {
        // Any row other than 0 is a share.
        if (position==0) return SampleViewType.UserInfo;
        else  return SampleViewType.EventShare;
    }

    @Override
    public Enum getEnumFromOrdinal(int ordinal) {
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
        return 0;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return this.adapterSize;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
