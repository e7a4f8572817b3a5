// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a small local paged banner built on the support ViewPager.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
