/*
 * Holds a context, the caller's list and one row layout. getView takes a new or recycled
 * MyViewHolder for the row and passes it with the item to the subclass's convert; edits to the
 * list show after notifyDataSetChanged.
 */
package commonadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView adapter over the caller's own list: each row is layoutId, filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mDatas;
    private int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = MyViewHolder.get(mContext, convertView, parent, mLayoutId);
        // convert runs for recycled rows too, so it must set every view it uses or values from the
        // reused row remain.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(MyViewHolder helper, T item);
}
