/*
 * Row holder for list adapters: the first call for a row inflates the layout and stores the holder
 * in its tag, and later calls with that recycled view return the same holder. Child views are
 * cached by id.
 */
package commonadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: kept in the row's tag, caches child views by id.
 */
public class MyViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list attaches the row; parent only supplies layout
        // params.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A non-null convertView must have been made here, since its tag is cast to MyViewHolder.
        return convertView == null ? new MyViewHolder(context, parent, layoutId) : (MyViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // findViewById runs only on a miss; an id absent from the layout stores null and is
        // searched again next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public MyViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public MyViewHolder setVisibilityImage(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    public MyViewHolder setVisibilityText(int viewId, boolean visible) {
        return setVisible(viewId, visible);
    }

    private MyViewHolder setVisible(int viewId, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the row.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
