// Stand-in for UltimateRecyclerView 0.7.0's UltimateDifferentViewTypeAdapter, taking its place: adds the older getViewHolder(View) the project's adapters implement.
package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.HashMap;
import java.util.Map;

/** Rows are typed by an enum value; the binder put under that value makes and binds them. */
public abstract class UltimateDifferentViewTypeAdapter<E extends Enum<E>> extends UltimateViewAdapter<UltimateRecyclerviewViewHolder> {
    private final Map<E, DataBinder> binders = new HashMap<>();

    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    public abstract E getEnumFromPosition(int position);

    public abstract E getEnumFromOrdinal(int ordinal);

    public void putBinder(E viewType, DataBinder binder) {
        binders.put(viewType, binder);
    }

    @Override
    public UltimateRecyclerviewViewHolder newHeaderHolder(View view) {
        return (UltimateRecyclerviewViewHolder) getViewHolder(view);
    }

    @Override
    public UltimateRecyclerviewViewHolder newFooterHolder(View view) {
        return (UltimateRecyclerviewViewHolder) getViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return getEnumFromPosition(position).ordinal();
    }

    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(getEnumFromOrdinal(viewType)).newViewHolder(parent);
    }

    /** The binder gets the absolute adapter position, as in 0.7.0. */
    @Override
    public void onBindViewHolder(UltimateRecyclerviewViewHolder holder, int position) {
        binders.get(getEnumFromPosition(position)).bindViewHolder(holder, position);
    }
}
