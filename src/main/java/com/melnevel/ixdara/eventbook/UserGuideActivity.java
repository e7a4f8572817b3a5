/*
 * Runs a one-time guide of three swipeable images and then hands off to the login screen. initview
 * loads the image ids into a non-looping ConvenientBanner and wires a page listener that shows the
 * Begin button only on the last page. Skip and Begin both open LoginActivity with autologin 0 and
 * close the guide.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.ArrayList;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.LocalImageHolderNoOptionView;

public class UserGuideActivity extends AppCompatActivity {
    /**
     * Banner that pages through localImages, one LocalImageHolderNoOptionView per image.
     */
    ConvenientBanner convenientBanner;
    AppCompatButton btSkip, btBegin;
    private ArrayList<Integer> localImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        GLOBALVALUE.initImageLoader(this);
        initview();

    }

    //初始化界面数据
    private void initview() {
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner_userguide);
        localImages = new ArrayList<>();
        // The order of these three adds is the page order, so the last one added is the page that
        // reveals Begin.
        localImages.add(GLOBALVALUE.getResId("userguide1", R.drawable.class));
        localImages.add(GLOBALVALUE.getResId("userguide2", R.drawable.class));
        localImages.add(GLOBALVALUE.getResId("userguide3", R.drawable.class));


        convenientBanner
                .setPages(new CBViewHolderCreator<LocalImageHolderNoOptionView>() {
                    @Override
                    public LocalImageHolderNoOptionView createHolder() {
                        return new LocalImageHolderNoOptionView();
                    }
                }, localImages)
                .setPageIndicator(
                        new int[]{R.mipmap.g25, R.mipmap.h25});
        // With looping off the last image is a real end page, which the position check below
        // depends on.
        convenientBanner.setCanLoop(false); //关闭循环播放
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑到最后一页时显示开始按钮
                if(position==localImages.size()-1){
                    btBegin.setVisibility(View.VISIBLE);
                }else {
                    btBegin.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btSkip=(AppCompatButton)findViewById(R.id.bt_userguide_skip);
        btBegin=(AppCompatButton)findViewById(R.id.bt_userguide_begin);

        btSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userLoginIntent=new Intent(UserGuideActivity.this,LoginActivity.class).putExtra("autologin", 0);
                startActivity(userLoginIntent);
                // finish removes the guide from the back stack, so Back from the login screen does
                // not return here.
                finish();
            }
        });
        btBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userLoginIntent=new Intent(UserGuideActivity.this,LoginActivity.class).putExtra("autologin", 0);
                startActivity(userLoginIntent);
                finish();
            }
        });
    }

}
