package mywidget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Calls onLoadMore(page) when the user scrolls down to the last rows; page 1 is loaded by the
 * caller, so the first call passes 2. Some screens build a new listener after every page, so the
 * page last asked for is kept per list: a new listener goes on from it while the list has grown
 * since, and starts again at 2 once the list was reloaded (no longer than then).
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 2;
    /** Per layout manager: {page last asked for, item count then}. */
    private static final Map<LinearLayoutManager, int[]> LAST = new WeakHashMap<>();
    private final LinearLayoutManager layoutManager;
    private int currentPage, previousTotal;
    private boolean loading;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
        }
        if (loading || dy <= 0 || layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD < total - 1) {
            return;
        }
        if (currentPage == 0) {
            int[] last = LAST.get(layoutManager);
            currentPage = last != null && total > last[1] ? last[0] : 1;
        }
        currentPage++;
        LAST.put(layoutManager, new int[]{currentPage, total});
        loading = true;
        previousTotal = total;
        onLoadMore(currentPage);
    }

    public abstract void onLoadMore(int currentPage);
}
