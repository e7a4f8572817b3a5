package com.melnevel.ixdara.eventbook;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ixdara.fragment.MsgFragment;
import ixdara.global.GLOBALVALUE;

/**
 * Friend and crowd messages, one MsgFragment each in R.id.listfragment. Both are loaded at once,
 * so the red notice (RN) of either tab shows while the other is open.
 */
public class MyMessageActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private MsgFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ls_friend_messages);
        setSupportActionBar(toolbar);

        // Any type other than MSG_FRIEND is a crowd message.
        fragments = new MsgFragment[]{MsgFragment.newInstance(GLOBALVALUE.MSG_FRIEND), MsgFragment.newInstance(2)};
        getSupportFragmentManager().beginTransaction().add(R.id.listfragment, fragments[0])
                .add(R.id.listfragment, fragments[1]).hide(fragments[1]).commit();

        tabLayout = (TabLayout) findViewById(R.id.tab_mymessage);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.ls_tab_friend));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.ls_tab_crowd));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                getSupportFragmentManager().beginTransaction().show(fragments[position]).hide(fragments[1 - position]).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void ShowRNF() {
        tabLayout.getTabAt(0).setIcon(R.drawable.red_dot);
    }

    public void ShowRNC() {
        tabLayout.getTabAt(1).setIcon(R.drawable.red_dot);
    }

    public void HideRNF() {
        tabLayout.getTabAt(0).setIcon(null);
    }

    public void HideRNC() {
        tabLayout.getTabAt(1).setIcon(null);
    }
}
