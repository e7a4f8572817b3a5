// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a small local paged banner built on the support ViewPager.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
