// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a small local paged banner built on the support ViewPager.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
