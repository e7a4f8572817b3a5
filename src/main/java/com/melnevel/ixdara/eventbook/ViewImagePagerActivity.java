/*
 * Shows the paths from the "imagepath" extra as swipeable full-screen pages, opening at the
 * "position" extra. Each page is a new ImageView that the shared ImageLoader fills asynchronously,
 * and that same view is the page key ViewPager keeps.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Full-screen photos of a share ("imagepath"), swiped one by one, opening at "position". A tap
 * closes it.
 */
public class ViewImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_pager);
        final List<String> paths = getIntent().getStringArrayListExtra("imagepath");
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the key, so identity is enough
                // to match a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView photo = new ImageView(ViewImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(paths.get(position), photo);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // ViewPager only tracks the returned object, so the view must be attached to the
                // container here.
                container.addView(photo);
                return photo;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages that leave the kept range are detached and rebuilt through instantiateItem
                // when they come back.
                container.removeView((View) object);
            }
        });
        // This runs after setAdapter so the page exists; without a "position" extra the first
        // photo (0) opens.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
