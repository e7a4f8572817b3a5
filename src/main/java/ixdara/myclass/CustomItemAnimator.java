package ixdara.myclass;

import android.support.v7.widget.DefaultItemAnimator;

/** Add/remove/move animation of the event lists. */
public class CustomItemAnimator extends DefaultItemAnimator {
}
