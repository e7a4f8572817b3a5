/*
 * Feeds a multi-type RecyclerView for one event: row 0 is the event poster, the last row is a
 * loading indicator, and every row between shows an event share from datalist at index position -
 * 1. adapterSize holds the row count that getItemCount and getEnumFromPosition use. Each method
 * that changes datalist therefore also adjusts adapterSize and sends the matching notification.
 * datalist is shared by reference with EventShareBinder, so both read the same entries.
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
import ixdara.binder.LoadingBinder;
import ixdara.binder.PosterBinder;
import ixdara.myclass.EventShare;
import ixdara.myclass.GEEvent;
import ixdara.myclass.MyItemClickListener;

public class GEMulEventShareAdapter extends UltimateDifferentViewTypeAdapter{

    private GEEvent event;
    /**
     * Row count: the poster, plus the shares, plus the loading row, so it is 2 with no shares.
     */
    private int adapterSize=0;

    private List<EventShare> datalist;
    private MyItemClickListener myitemclick;
    private LoadingBinder loadingBinder;
    enum SampleViewType {
        Poster,EventShare,Loading
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;


        public ViewHolder(View v) {
            super(v);
            mView=v;
        }


    }

    public GEMulEventShareAdapter(GEEvent event, MyItemClickListener myitemclick, List<EventShare> dataList){

        this.event=event;
        this.datalist=dataList;


        this.adapterSize =2;
        this.myitemclick=myitemclick;
        putBinder(SampleViewType.Poster, new PosterBinder(this, event));
        putBinder(SampleViewType.EventShare,new EventShareBinder(this,datalist,this.myitemclick));
        this.loadingBinder=new LoadingBinder(this,3);
       putBinder(SampleViewType.Loading, loadingBinder);
    }

    /**
     * Meant for shares already put into datalist while adapterSize was 2. For example, 5 shares
     * make 7 rows: rows 1 to 5 are announced as inserted, and the loading row moves to 6.
     */
    public void PutEventShare(){
        this.adapterSize+=datalist.size();
        notifyItemRangeInserted(1,datalist.size());

    }
    /**
     * Appends a page of shares. With 3 shares already present and 4 new ones, adapterSize becomes
     * 9, rows 4 to 7 are announced as inserted, and the loading row sits at 8. When isRefresh is
     * 1, everything is redrawn instead.
     */
    public void PutEventShareData(List<EventShare> tempList,int isRefresh){
        int beforeSize=datalist.size();
        datalist.addAll(tempList);
        this.adapterSize =datalist.size()+2;
        if(isRefresh==1){
            notifyDataSetChanged();
        }else{
            notifyItemRangeInserted(beforeSize + 1, tempList.size());
        }
    }

    /**
     * position is a row index, and the poster at row 0 makes the list index position - 1. The
     * change notification rebinds whichever row now sits at that index.
     */
    public void removeItem(int position){
        datalist.remove(position - 1);
        notifyItemRangeRemoved(position, 1);
        notifyItemChanged(position);
        this.adapterSize--;
    }


   /**
    * Empties datalist only; adapterSize and any notification are left to a later call such as
    * PutEventShareData.
    */
   public void ClearDataList(){
        datalist.clear();
    }
    /**
     * Redraws the last row, which is where the loading row lives.
     */
    public void SetLoading(int status){
        loadingBinder.setStatus(status);
        notifyItemChanged(adapterSize -1);

    }
    @Override
    public Enum getEnumFromPosition(int position) {
        // Loading is matched on adapterSize - 1, so it is the last row only while adapterSize
        // equals datalist.size() + 2.
        if (position==0) return SampleViewType.Poster;
         else if (position== adapterSize-1) return SampleViewType.Loading;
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
        return getItemCount();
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
