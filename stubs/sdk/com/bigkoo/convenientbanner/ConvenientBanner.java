// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a small local paged banner built on the support ViewPager.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.Collections;
import java.util.List;

/**
 * One page per data item, made by a Holder from the creator, and a row of dots at the bottom. Looping shows the pages
 * round and round (a long run of pages starting in the middle); listeners get the data position.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    private static final int LOOP_ROUNDS = 1000;
    private ViewPager viewPager;
    private LinearLayout indicator;
    private CBViewHolderCreator creator;
    private List<T> data = Collections.emptyList();
    private int[] indicatorIds;
    /**
     * Looping stays off here until setCanLoop(true) is called, unlike the library's banner, which
     * loops by default.
     */
    private boolean canLoop;
    private long turningMs;
    private OnItemClickListener itemClickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return looping() ? data.size() * LOOP_ROUNDS : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int page = page(position);
            Holder holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), page, data.get(page));
            if (itemClickListener != null) {
                view.setOnClickListener(v -> itemClickListener.onItemClick(page));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * In this stub the turning keeps running while the banner is touched, unlike the library,
     * which stops turning on a touch down and starts again on release.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            postDelayed(this, turningMs);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init();
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        viewPager = new ViewPager(getContext());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(page(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                showIndicator(page(position));
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(page(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = 10;
        addView(indicator, params);
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private int page(int position) {
        return data.isEmpty() ? position : position % data.size();
    }

    private void reset() {
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(looping() ? data.size() * LOOP_ROUNDS / 2 : 0, false);
        dots();
    }

    private void dots() {
        indicator.removeAllViews();
        for (int i = 0; indicatorIds != null && i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
        }
        showIndicator(page(viewPager.getCurrentItem()));
    }

    private void showIndicator(int page) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == page ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        reset();
        return this;
    }

    /** ids[0] for the other pages, ids[1] for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        dots();
        return this;
    }

    public void setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        reset();
    }

    public void startTurning(long ms) {
        turningMs = ms;
        removeCallbacks(turn);
        postDelayed(turn, ms);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
}
