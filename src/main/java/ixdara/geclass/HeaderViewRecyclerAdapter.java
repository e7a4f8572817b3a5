/*
 * Wraps another RecyclerView.Adapter and places caller-supplied header views before its items and
 * footer views after them. Positions run headers, then inner items, then shown footers; each
 * header or footer gets its own view type, while the wrapped adapter creates and binds its own
 * rows at positions minus the header count.
 */
package ixdara.geclass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and adds header rows before and footer rows after its items. The wrapped
 * adapter's view holders are passed through, so their getAdapterPosition() counts the headers.
 * setShowFootType(n) shows only footer n (1-based); by default every footer is shown.
 */
public class HeaderViewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Headers take MIN_VALUE + index and footers MIN_VALUE/2 + index in the full footer list; the
     * wrapped adapter's view types must stay outside both ranges.
     */
    private static final int HEADER_TYPE = Integer.MIN_VALUE, FOOTER_TYPE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();
    private int showFootType = 0;

    public HeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // Forwards the wrapped adapter's changes shifted by the header count: with 2 headers, an
        // insert at inner 0 is announced at 2. Moves become a full refresh.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    public void setShowFootType(int type) {
        showFootType = type;
        notifyDataSetChanged();
    }

    private List<View> shownFooters() {
        if (showFootType > 0 && showFootType <= footers.size())
            return footers.subList(showFootType - 1, showFootType);
        return footers;
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + shownFooters().size();
    }

    @Override
    public int getItemViewType(int position) {
        int inner = position - headers.size();
        if (inner < 0)
            return HEADER_TYPE + position;
        if (inner >= adapter.getItemCount())
            return FOOTER_TYPE + footers.indexOf(shownFooters().get(inner - adapter.getItemCount()));
        return adapter.getItemViewType(inner);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size())
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {};
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size())
            return new RecyclerView.ViewHolder(footers.get(viewType - FOOTER_TYPE)) {};
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int inner = position - headers.size();
        // Header and footer rows are fixed views, so only inner positions reach the wrapped
        // adapter's bind.
        if (inner >= 0 && inner < adapter.getItemCount())
            adapter.onBindViewHolder(holder, inner);
    }
}
