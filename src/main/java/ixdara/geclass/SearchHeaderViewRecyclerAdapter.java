package ixdara.geclass;

import android.support.v7.widget.RecyclerView;

/** One group of the combined search page: the results with a title header and a "more" footer. */
public class SearchHeaderViewRecyclerAdapter extends HeaderViewRecyclerAdapter {

    public SearchHeaderViewRecyclerAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
