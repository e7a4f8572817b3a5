package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ixdara.fragment.GEFriendShareFragment;
import ixdara.fragment.Main2Fragment;
import ixdara.fragment.MainFragment;
import ixdara.fragment.MyCreateRecycleFragment;
import ixdara.fragment.MyInviteRecycleFragment;
import ixdara.fragment.ViewTripFragment;
import ixdara.global.GLOBALVALUE;

/**
 * Home screen after login: the event lists and the friends' shares as tabs, the drawer, and the
 * entries to create an event, to the messages and to the search. Tab 1 carries a red dot while
 * friends have posted shares newer than the last ones seen.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;

    private TabLayout tabLayout;

    private int lastShareMax;

    private Fragment[] pages;

    /**
     * Kept as a field: SharedPreferences holds its listeners weakly.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener shareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.appname);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigation = (NavigationView) findViewById(R.id.navigation_main);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navItem_Account:
                        startActivity(new Intent(MainActivity.this, AccountActivity.class));
                        break;
                    case R.id.navItem_QrcodeScanner:
                        startActivity(new Intent(MainActivity.this, CaptureActivity.class));
                        break;
                    case R.id.navItem_invitefriend:
                        startActivity(new Intent(MainActivity.this, GEInviteFriendActivity.class));
                        break;
                    case R.id.navItem_systemSetting:
                        startActivity(new Intent(MainActivity.this, SystemSettingActivity.class));
                        break;
                }
                // Home is this screen, so it only closes the drawer.
                mDrawerLayout.closeDrawers();
                return false;
            }
        });
        View header = navigation.getHeaderView(0);
        SharedPreferences mysp = getSharedPreferences("userdata", MODE_PRIVATE);
        TextView navName = (TextView) header.findViewById(R.id.nav_name);
        ImageView navLogo = (ImageView) header.findViewById(R.id.nav_logo);
        navName.setText(mysp.getString("name", ""));
        ImageLoader.getInstance().displayImage(mysp.getString("logopath", ""), navLogo);
        View.OnClickListener toAccount = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AccountActivity.class));
            }
        };
        navName.setOnClickListener(toAccount);
        navLogo.setOnClickListener(toAccount);

        pages = new Fragment[]{Main2Fragment.newInstance(), GEFriendShareFragment.newInstance(), MainFragment.newInstance(),
                MyCreateRecycleFragment.newInstance(), MyInviteRecycleFragment.newInstance(), ViewTripFragment.newInstance()};
        final int[] titles = {R.string.ls_tab_myevent, R.string.ls_tab_friendshare, R.string.ls_tab_allevent,
                R.string.ls_tab_mycreate, R.string.ls_tab_myinvite, R.string.ls_tab_trip};
        ViewPager pager = (ViewPager) findViewById(R.id.vp_main);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_main);
        tabLayout.setupWithViewPager(pager);

        // The shares tab has not been seen since this screen opened. GEFriendShareFragment stores
        // the newest share id in "curMax" after loading page 1; a value above the one stored
        // before means new shares.
        GLOBALVALUE.FIRSTLOGIN = 1;
        SharedPreferences friendShare = getSharedPreferences("friendshare", MODE_PRIVATE);
        lastShareMax = friendShare.getInt("curMax", 0);
        shareListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (GLOBALVALUE.FRIENDSHARE_CURMAX > lastShareMax)
                    tabLayout.getTabAt(1).setIcon(R.drawable.red_dot);
            }
        };
        friendShare.registerOnSharedPreferenceChangeListener(shareListener);

        // Deep link stored by LoginActivity: 1 invite, 2 join.
        if (GLOBALVALUE.WebAction == 1 || GLOBALVALUE.WebAction == 2) {
            startActivity(new Intent(this, InviteMeInfoActivity.class).putExtra("eventId", "" + GLOBALVALUE.InviteEventId));
            GLOBALVALUE.WebAction = 0;
        }
    }

    /** Back from CreateViewActivity: reload the events and go to the new one. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((Main2Fragment) pages[0]).LoadTask(intent.getIntExtra("eventId", 0));
    }

    public void hideRedIcon() {
        tabLayout.getTabAt(1).setIcon(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_create_event:
                startActivity(new Intent(this, CreateViewActivity.class));
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchAllinfoActivity.class));
                return true;
            case R.id.action_messages:
                startActivity(new Intent(this, GEMessageActivity.class));
                return true;
            case R.id.action_friend_messages:
                startActivity(new Intent(this, MyMessageActivity.class));
                return true;
            case R.id.action_add_friend:
                startActivity(new Intent(this, AddFriendActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
