package ixdara.myclass;

import android.content.Context;

import java.util.List;

/**
 * The trip list: the same rows and list operations as MyCreateAdapter.
 */
public class ViewtripAdapter extends MyCreateAdapter {
    public ViewtripAdapter(List<MainEvent> contents, MyItemClickListener listener, Context context) {
        super(contents, listener);
    }
}
