/*
 * Shows the settings screen: a navigation drawer for moving to other screens and a six-row list
 * covering language, image cache size, manual, feedback, about and logout. onCreate sets up the
 * locale switcher, then inflates the layout and builds the list, then fills in the cache size,
 * which needs the list and its adapter to exist already. onStart rebuilds the language dialog each
 * time the activity starts. Picking a new language in that dialog stores it through LocalesUtils,
 * reports it to the server in a background task and refreshes the application. Row positions in
 * the click handler must stay in step with the order in which rows are added to datalist.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import commonadapter.CommonAdapter;
import commonadapter.MyViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.CircleImageView;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MySettingInfo;
import ixdara.myclass.OkHttpClientManager;
import ixdara.rosetta.LanguageSwitcher;
import ixdara.rosetta.LocalesUtils;

public class SystemSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private DrawerLayout mDrawerLayout;

    private ActionBarDrawerToggle mDrawerToggle;

    private NavigationView navigation;

    private TextView nav_name;

    private CircleImageView nav_logo;

    private ListView listView;

    /**
     * Rows shown by listView; index 1 is the cache row whose info text resetCache rewrites.
     */
    private List<MySettingInfo> datalist;

    /**
     * Language picker, created in onStart so it exists before the language row can be clicked.
     */
    private MaterialDialog mMaterialDialog;

    public LanguageSwitcher languageSwitcher;

    private Locale firstLaunchLocale;

    private HashSet<Locale> supportedLocales;

    /**
     * Locale code (1, 2 or 3, as in initdata) read when the dialog was built; picking the language
     * that matches it changes nothing and only closes the dialog.
     */
    int curlocaleIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset locale
        initlocale();

        // The locale switcher is built before this call and before initview inflates any layout.
        super.onCreate(savedInstanceState);

        // initView
        initview();

        // Must come after initview, because it writes into row 1 of datalist and refreshes
        // listView's adapter, and both are created there.
        resetCache();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // init Dialog
        initdialog();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle icon to the drawer's open or closed state once the activity has
        // finished setting up.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and closes; only when it is already closed does the
        // activity go back.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void initview() {
        setContentView(R.layout.activity_system_setting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_system_setting);
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_systemsetting);
        // The toggle ties the toolbar's navigation icon to the drawer, and opening or closing the
        // drawer invalidates the options menu so that it is rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        navigation = (NavigationView) findViewById(R.id.navigation_systemsetting);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()){
                    case R.id.navItem_Home:
                        Intent intentHome = new Intent(SystemSettingActivity.this,MainActivity.class);
                        // Clearing the task makes MainActivity the only screen, which drops this
                        // one and everything beneath it.
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentHome);
                        break;
                    case R.id.navItem_Account:
                        Intent accountIntent = new Intent(SystemSettingActivity.this,AccountActivity.class);
                        startActivity(accountIntent);
                        // The account screen replaces this one rather than stacking on top of it.
                        finish();
                        break;
                    case R.id.navItem_QrcodeScanner:
                        Intent qrCodeIntent = new Intent(SystemSettingActivity.this, CaptureActivity.class);
                        startActivity(qrCodeIntent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.navItem_invitefriend:
                        Intent inviteFriendIntent = new Intent(SystemSettingActivity.this, GEInviteFriendActivity.class);
                        startActivity(inviteFriendIntent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.navItem_systemSetting:
                        mDrawerLayout.closeDrawers();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the tapped item unmarked as selected in the drawer.
                return false;
            }
        });
        View header = navigation.getHeaderView(0);
        nav_name = (TextView) header.findViewById(R.id.nav_name);
        nav_logo = (CircleImageView) header.findViewById(R.id.nav_logo);
        // Runs only after nav_name and nav_logo have been found, since it writes into both of
        // them.
        initnav();
        nav_name.setOnClickListener(this);
        nav_logo.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.lv_systemsetting);
        initdata();
    }

    /**
     * The supported set holds traditional Chinese, simplified Chinese and English, and simplified
     * Chinese is also given to the switcher as the first-launch locale.
     */
    private void initlocale() {
        firstLaunchLocale = Locale.SIMPLIFIED_CHINESE;
        supportedLocales = new HashSet<Locale>();
        supportedLocales.add(Locale.TRADITIONAL_CHINESE);
        supportedLocales.add(firstLaunchLocale);
        supportedLocales.add(Locale.ENGLISH);
        languageSwitcher = new LanguageSwitcher(this, firstLaunchLocale);
        languageSwitcher.setSupportedLocales(supportedLocales);
    }

    private void initnav(){
        // Logo path and display name come from the userdata preferences; a missing key gives an
        // empty string.
        SharedPreferences mysp = getSharedPreferences("userdata", MODE_PRIVATE);
        String logopath = mysp.getString("logopath","");
        String name = mysp.getString("name","");

        ImageLoader.getInstance().displayImage(logopath, nav_logo);
        nav_name.setText(name);
    }

    private void initdata(){
        // The language row shows the name of the current language; any code other than 2 or 3
        // falls back to the simplified Chinese label.
        datalist = new ArrayList<MySettingInfo>();
        // 1: simplified Chinese, 2: traditional Chinese, 3: English
        switch (GLOBALVALUE.getCurrentLocale(this)){
            case 1:
                datalist.add(new MySettingInfo(getString(R.string.title_language_setting),"简体中文",1));
                break;
            case 2:
                datalist.add(new MySettingInfo(getString(R.string.title_language_setting),"繁體中文",1));
                break;
            case 3:
                datalist.add(new MySettingInfo(getString(R.string.title_language_setting),"English",1));
                break;
            default:
                datalist.add(new MySettingInfo(getString(R.string.title_language_setting),"简体中文",1));
                break;
        }
        datalist.add(new MySettingInfo(getString(R.string.title_clearcache),"",1));
        datalist.add(new MySettingInfo(getString(R.string.title_man_info),"",1));
        datalist.add(new MySettingInfo(getString(R.string.title_suggest_feedback),"",1));
        datalist.add(new MySettingInfo(getString(R.string.title_aboutus),"",1));
        // Logout is the only row with type 0, so it alone is drawn without the right arrow.
        datalist.add(new MySettingInfo(getString(R.string.title_logout),"",0));
        listView.setAdapter(new CommonAdapter<MySettingInfo>(getApplicationContext(),datalist,R.layout.item_settinginfo) {
            @Override
            public void convert(MyViewHolder helper, MySettingInfo item) {
                helper.setText(R.id.tv_settingtitle, item.getTitle());
                // The info text is made visible for every row, including rows whose info is empty.
                helper.setVisibilityText(R.id.tv_settinginfo, true);
                helper.setText(R.id.tv_settinginfo, item.getInfo());
                // type 0 has no right arrow
                if (item.getType() == 0){
                    helper.setVisibilityImage(R.id.img_icon_right,false);
                }else{
                    helper.setVisibilityImage(R.id.img_icon_right,true);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions follow datalist order: 0 language, 1 cache, 2 manual, 3 feedback, 4
                // about, 5 logout.
                switch (position){
                    case 0 :
                        mMaterialDialog.show();
                        break;
                    case 1 :
                        // After the disk cache is cleared, resetCache measures the directory again
                        // so the row shows the new size.
                        ImageLoader.getInstance().clearDiskCache();
                        resetCache();
                        break;
                    case 2 :
                        // Manual and about both open WebHelpActivity and differ only in the path
                        // appended to GLOBALVALUE.HTTPURL.
                        Intent helpIntent = new Intent(SystemSettingActivity.this, WebHelpActivity.class).putExtra("weburl", GLOBALVALUE.HTTPURL + "app/manual");
                        startActivity(helpIntent);
                        break;
                    case 3 :
                        Intent feedbackIntent = new Intent(SystemSettingActivity.this, FeedbackActivity.class);
                        startActivity(feedbackIntent);
                        break;
                    case 4 :
                        Intent aboutappIntent = new Intent(SystemSettingActivity.this, WebHelpActivity.class).putExtra("weburl", GLOBALVALUE.HTTPURL + "app/about");
                        startActivity(aboutappIntent);
                        break;
                    case 5 :
                        //退出登录
                        SharedPreferences mysp = getSharedPreferences("userdata", MODE_PRIVATE);
                        // Auto-login is switched off and the stored password and third-party login
                        // fields are blanked. commit writes synchronously, so these values are
                        // saved before LoginActivity starts.
                        SharedPreferences.Editor editor = mysp.edit();
                        editor.putInt("autologin", 0);
                        editor.putString("Password", "");
                        editor.putString("openId","");
                        editor.putString("tpType","");
                        editor.putBoolean("isThridpartyLogin",false);
                        editor.commit();
                        Intent logoutIntent = new Intent(SystemSettingActivity.this,LoginActivity.class).putExtra("autologin", 0);
                        // Clearing the task leaves LoginActivity as the only screen.
                        logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(logoutIntent);
                        break;
                }
            }
        });
    }

    private void initdialog(){
        // Dialog positions 0, 1 and 2 map to locale codes 1, 2 and 3. Position 3 (cancel) matches
        // no case and only dismisses the dialog.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        arrayAdapter.add("简体中文");
        arrayAdapter.add("繁體中文");
        arrayAdapter.add("English");
        arrayAdapter.add(getString(R.string.title_cancel));

        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (10.0f * scale + 0.5f);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);

        // Read each time onStart rebuilds the dialog, so it reflects the locale at that moment.
        curlocaleIndex = GLOBALVALUE.getCurrentLocale(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0 :
                        if (curlocaleIndex != 1) {
                            // The server call and the refresh happen only when setAppLocale
                            // returns true. The refresh follows the task's start at once, without
                            // waiting for the request to finish.
                            if (LocalesUtils.setAppLocale(SystemSettingActivity.this, Locale.SIMPLIFIED_CHINESE)) {
                                new changeLocale("zh-cn").execute();
                                LocalesUtils.refreshApplication(SystemSettingActivity.this);
                            }
                        }
                        break;
                    case 1 :
                        if (curlocaleIndex != 2) {
                            if (LocalesUtils.setAppLocale(SystemSettingActivity.this, Locale.TRADITIONAL_CHINESE)) {
                                new changeLocale("zh-hk").execute();
                                LocalesUtils.refreshApplication(SystemSettingActivity.this);
                            }
                        }
                        break;
                    case 2 :
                        if (curlocaleIndex != 3) {
                            if (LocalesUtils.setAppLocale(SystemSettingActivity.this, Locale.ENGLISH)) {
                                new changeLocale("en").execute();
                                LocalesUtils.refreshApplication(SystemSettingActivity.this);
                            }
                        }
                        break;
                }
                // Runs for every pick, including cancel and the language already in use.
                mMaterialDialog.dismiss();
            }
        });

        mMaterialDialog = new MaterialDialog(this).setContentView(
                listView);
        // Tapping outside the dialog also closes it.
        mMaterialDialog.setCanceledOnTouchOutside(true);
    }

    private void resetCache(){
        File cacheFile = ImageLoader.getInstance().getDiskCache().getDirectory();
        // Adds up every file below the image loader's disk cache directory.
        long curSize = getTotalSizeOfFilesInDir(cacheFile);

        // Bytes are first cut down to whole kilobytes. For example, 3,670,016 bytes gives 3584,
        // which is over 1024 and prints as 3.50Mb, while 1,500 bytes gives 1 and prints as 1.00Kb.
        // Exactly 1024 stays in the Kb branch.
        long ksize=  curSize / 1024L;
        String cacheSize = "";
        if (ksize > 1024){
            double msize = ksize/1024.0;
            cacheSize = String.format("%.2fMb",msize);
        }else{
            cacheSize = String.format("%.2fKb",(double)ksize);
        }
        // Row 1 is the clear-cache row, and the adapter is told to redraw it with the new size.
        datalist.get(1).setInfo(cacheSize);
        ((CommonAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Adds up the lengths of all files below file by recursing into each child. A directory that
     * cannot be listed, or a path that does not exist, adds 0.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }

    @Override
    public void onClick(View v) {
        // The logo and the name in the drawer header both open the account screen; unlike the
        // drawer's Account item, this keeps the activity open.
        switch (v.getId()){
            case R.id.nav_logo:
            case R.id.nav_name:
                Intent accountIntent = new Intent(this,AccountActivity.class);
                startActivity(accountIntent);
                mDrawerLayout.closeDrawers();
                break;

        }
    }

    /**
     * Sends the chosen locale tag to the server in the background as the locale parameter. The
     * response is ignored, and an IOException is only printed.
     */
    private class changeLocale extends AsyncTask<String,String,String>{
        String locale;

        public changeLocale(String locale){
            this.locale = locale;
        }

        @Override
        protected String doInBackground(String... voids) {
            try {
                OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/changelocale",
                        new OkHttpClientManager.Param("locale", locale)
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
