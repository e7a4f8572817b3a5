package ixdara.LinearLayoutManager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** LinearLayoutManager whose vertical scrolling can be switched off (e.g. during a refresh). */
public class CanStopLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CanStopLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
