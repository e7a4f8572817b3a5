/*
 * Feeds a multi-type RecyclerView for one share. Row 0 is the header, the next p rows are the
 * share's photos (p is the photo list size), row p + 1 is the text content, and every row from p +
 * 2 on is a comment row. adapterSize is p + 2 plus the comment rows, and Putcommon keeps one
 * comment row even when there are no comments. The comment list is shared by reference with
 * CommonBinder, which is given p + 2 as its first row. Callers change that list and then call
 * InsertCommon or RemoveCommon so the row count follows it.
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

import ixdara.binder.CommonBinder;
import ixdara.binder.ImageBinder;
import ixdara.binder.ShareContentBinder;
import ixdara.binder.ShareHeaderBinder;
import ixdara.myclass.EventShare;
import ixdara.myclass.GECommon;
import ixdara.myclass.MyItemClickListener;

public class GEMulShareAdapter extends UltimateDifferentViewTypeAdapter {

    private int adapterSize=0;
    private EventShare eventShare;
    private List<GECommon> commonList;

    private MyItemClickListener myitemclick;
    enum SampleViewType {
        Photo,Content,Common,Header
    }

    public static class ViewHolder extends UltimateRecyclerviewViewHolder {
        public View mView;


        public ViewHolder(View v) {
            super(v);
            mView=v;
        }


    }

    public GEMulShareAdapter(EventShare data, MyItemClickListener myitemclick, List<GECommon> commonList){

        this.eventShare=data;
        this.commonList=commonList;



        // The two 1s count the header row and the content row.
        this.adapterSize =this.eventShare.getPhotoList().size()+1+1+commonList.size();
        this.myitemclick=myitemclick;
        putBinder(SampleViewType.Header, new ShareHeaderBinder(this, eventShare,this.myitemclick));
        putBinder(SampleViewType.Photo,new ImageBinder(this, eventShare.getPhotoList(),this.myitemclick));
        putBinder(SampleViewType.Content,new ShareContentBinder(this, eventShare,myitemclick));
        // adapterSize - commonList.size() equals p + 2, the index of the first comment row.
        putBinder(SampleViewType.Common,new CommonBinder(this,this.commonList,myitemclick,this.adapterSize-commonList.size()));
    }

    /**
     * Replaces all comments. With p=2 the first comment row is 4; 3 new comments give size 7,
     * inserted at 4..6. The rows shown after the content before (none at first, the no-comment
     * row, or the old comments) are removed first.
     */
    public void Putcommon(List<GECommon> tempList){
        // Drops every row after the content; the count is adapterSize - p - 2.
        notifyItemRangeRemoved(this.eventShare.getPhotoList().size()+1+1,this.adapterSize-this.eventShare.getPhotoList().size()-1-1);
        this.adapterSize=this.eventShare.getPhotoList().size()+1+1+tempList.size();
        int cursize=this.eventShare.getPhotoList().size()+1+1;
        // Only when there are no comments: adapterSize then counts one Common row, so a row still
        // follows the content.
        if(tempList.size()==0&&this.adapterSize==cursize){
            this.adapterSize++;
        }
        this.commonList.clear();
        this.commonList.addAll(tempList);

        // The comments, or that single Common row, are announced as inserted.
        notifyItemRangeInserted(this.eventShare.getPhotoList().size()+1+1,this.commonList.size()==0?1:this.commonList.size());


    }
    /**
     * Expects the new comment to be in commonList already. If it is the only comment, the single
     * comment row that stood for no comments is rebound. Otherwise a row is added at adapterSize -
     * commonList.size(), the first comment row: with p = 2 and 3 comments, the size goes from 6 to
     * 7 and the row is inserted at 4.
     */
    public void InsertCommon(){

        if(this.commonList.size()==1){
            notifyItemChanged(this.adapterSize-1);
        }else{
            this.adapterSize++;
            notifyItemInserted(this.adapterSize-this.commonList.size());
        }
    }

    /**
     * Expects the comment to be gone from commonList already. An emptied list keeps the last row
     * as the single comment row and only rebinds it; otherwise the row at position is removed.
     */
    public void RemoveCommon(int position){
        if(this.commonList.size()==0){
            notifyItemChanged(this.adapterSize-1);
        }else{
            this.adapterSize--;
            notifyItemRemoved(position);
        }

    }
    private enum SwipedState {
        SHOWING_PRIMARY_CONTENT,
        SHOWING_SECONDARY_CONTENT
    }
    private List<SwipedState> mItemSwipedStates;


    @Override
    public Enum getEnumFromPosition(int position) {
        // With p = 2: row 0 is the header, rows 1 and 2 are photos, row 3 is the content, and rows
        // 4 onward are comments.
        if (position==0) return SampleViewType.Header;
        else  if (position<this.eventShare.getPhotoList().size()+1) return SampleViewType.Photo;
        else if(position==this.eventShare.getPhotoList().size()+1) return  SampleViewType.Content;
        else return SampleViewType.Common ;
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
