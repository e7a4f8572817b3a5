/*
 * Shows the signed-in user's account screen: avatar, follow/follower/crowd counts, a settings list
 * and a navigation drawer, all filled from the "userdata" SharedPreferences plus one server call.
 * onCreate builds the views, configures GalleryFinal globally and builds the avatar source dialog.
 * onStart then calls initdata, which rebuilds the settings rows and the drawer header and starts
 * GetRelationTask. That task fills in the counts, the unicode row and hasEditUniCode, and only
 * then builds the person-card dialog. Picking an avatar goes from the source dialog through
 * GalleryFinal into mOnHanlderResultCallback, which hands the first photo's path to
 * CropImageActivity.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import commonadapter.CommonAdapter;
import commonadapter.MyViewHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geclass.UILImageLoader;
import ixdara.geclass.UILPauseOnScrollListener;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MySettingInfo;
import ixdara.myclass.OkHttpClientManager;

public class AccountActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView lvsetting;
    /**
     * Rows backing lv_setting. The item-click switch and initPerCardDialog rely on this order: 0
     * nickname, 1 unicode, 2 profile, 3 password (present only when canChangePassword is true),
     * then account binding last.
     */
    private List<MySettingInfo> datalist;
    /**
     * The "userdata" preferences, fetched again in initdata and initnav each time they run, so
     * edits saved by other screens show up here.
     */
    SharedPreferences mysp;
    private NavigationView navigation;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar mytoolbar;
    //nav变量
    private TextView nav_name;
    private ImageView nav_logo;
    private CircleImageView cimgLogo;
    private MaterialDialog mMaterialDialog;
    private MaterialDialog personCardDialog;
    DisplayImageOptions options;
    private Uri photoUri;

    /**
     * GalleryFinal receives these request codes, but mOnHanlderResultCallback ignores requestCode
     * and treats gallery and camera picks the same.
     */
    private final int REQUEST_CODE_CAMERA = 1000;//拍照
    private final int REQUEST_CODE_GALLERY = 1001;

    /**
     * Passed to functionConfigBuilder.setSelected in initgalleryfinal, so initview must create it
     * first. It is cleared and refilled on each successful pick.
     */
    private List<PhotoInfo> mPhotoList; //已选图片列表
    FunctionConfig functionConfig;  //GalleryFinal参数
    ThemeConfig themeConfig;
    FunctionConfig.Builder functionConfigBuilder;
    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener = null;
    private SweetAlertDialog pDialog;
    private SweetAlertDialog progressDialog;

    private LinearLayout llFollows, llFollower, llCrowd;
    private TextView tvFollowsnum, tvFollowernum, tvCrowdnum;

    private TextView tvLogoSetting;
    /**
     * True when a stored mail or phone number is non-empty. It decides whether the password row is
     * added and how the click at position 3 behaves.
     */
    boolean canChangePassword = false;
    /**
     * Stays 0 until GetRelationTask reads the server value. Any nonzero value stops the unicode
     * editor from opening.
     */
    private int hasEditUniCode = 0;//是否修改过唯一号



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // initview must run before initgalleryfinal, because it creates mPhotoList, which the
        // gallery config reads.
        initview();
        initgalleryfinal();
        initdialog();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running initdata here rather than in onCreate refreshes the rows, header and counts each
        // time the screen becomes visible again, for example after ChangeSettingActivity returns.
        initdata();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progressDialog is created in initview during onCreate, so it is non-null here.
        // Dismissing it stops a dialog still shown by GetRelationTask from outliving the activity
        // window.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_account, menu);
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // After state restore, this syncs the hamburger/arrow icon with whether the drawer is
        // currently open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    private void initview() {
        mytoolbar = (Toolbar) findViewById(R.id.account_toolbar);
        mytoolbar.setTitle(getString(R.string.title_account));
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_person_card:
                        // the card dialog only exists once the relation data has loaded
                        if (personCardDialog != null) {
                            personCardDialog.show();
                        }
                        break;
                }
                return true;
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_account);
        // Invalidating the options menu on each open and close makes the toolbar menu get rebuilt
        // for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mytoolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        navigation = (NavigationView) findViewById(R.id.navigation_account);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.navItem_Home:
                        Intent intentHome = new Intent(AccountActivity.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so MainActivity becomes
                        // the only activity and Back will not return here.
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentHome);
                        break;
                    case R.id.navItem_invitefriend:
                        Intent inviteFriendIntent = new Intent(AccountActivity.this, GEInviteFriendActivity.class);
                        startActivity(inviteFriendIntent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.navItem_QrcodeScanner:
                        Intent qrCodeIntent = new Intent(AccountActivity.this, CaptureActivity.class);
                        startActivity(qrCodeIntent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.navItem_Account:
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.navItem_systemSetting:
                        Intent systemSettingIntent = new Intent(AccountActivity.this, SystemSettingActivity.class);
                        startActivity(systemSettingIntent);
                        // Unlike invite and scanner, which keep this activity and only close the
                        // drawer, system settings replaces this screen.
                        AccountActivity.this.finish();
                        break;
                }
                // Returning false leaves the tapped item unmarked as selected in the
                // NavigationView.
                return false;
            }
        });

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        lvsetting = (ListView) findViewById(R.id.lv_setting);
        lvsetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position equals the datalist index. Rows 0 to 2 send ChangeSettingActivity the
                // row title, the current info and the position as "type", so the editor knows
                // which field it changes.
                switch (position) {
                    case 0:
                        //修改昵称
                        Intent intentChangeNickname = new Intent(AccountActivity.this.getApplication(), ChangeSettingActivity.class);
                        intentChangeNickname.putExtra("title", datalist.get(position).getTitle());
                        intentChangeNickname.putExtra("info", datalist.get(position).getInfo());
                        intentChangeNickname.putExtra("type", position);
                        startActivity(intentChangeNickname);

                        break;
                    case 1:
                        //修改唯一标识
                        if (hasEditUniCode == 0) {
                            Intent intentUniCode = new Intent(AccountActivity.this.getApplication(), ChangeSettingActivity.class);
                            intentUniCode.putExtra("title", datalist.get(position).getTitle());
                            intentUniCode.putExtra("info", datalist.get(position).getInfo());
                            intentUniCode.putExtra("type", position);
                            startActivity(intentUniCode);
                        } else {
                            Toast.makeText(AccountActivity.this, R.string.error_unicode_hasedit, Toast.LENGTH_SHORT).show();
                        }


                        break;
                    case 2:
                        //修改简介
                        Intent intentChangeProfile = new Intent(AccountActivity.this.getApplication(), ChangeSettingActivity.class);
                        intentChangeProfile.putExtra("title", datalist.get(position).getTitle());
                        intentChangeProfile.putExtra("info", datalist.get(position).getInfo());
                        intentChangeProfile.putExtra("type", position);
                        startActivity(intentChangeProfile);
                        break;
                    case 3:
                        //修改密码
                        if (canChangePassword) {
                            Intent intentChangePassword = new Intent(AccountActivity.this.getApplication(), ChangePasswordActivity.class);
                            startActivity(intentChangePassword);
                            break;
                        }
                        // without the password row, position 3 is the account binding row

                    case 4:
                        //第三方帐号绑定
                        Intent intentBind = new Intent(AccountActivity.this, AccountBindActivity.class);
                        startActivity(intentBind);
                        break;

                }
            }
        });
        // The NavigationView header is inflated from layout, and index 0 is its single header view
        // holding the name and logo.
        View header = navigation.getHeaderView(0);
        nav_name = (TextView) header.findViewById(R.id.nav_name);
        nav_logo = (CircleImageView) header.findViewById(R.id.nav_logo);

        cimgLogo = (CircleImageView) findViewById(R.id.cimg_account_logo);
        cimgLogo.setOnClickListener(this);
        llFollows = (LinearLayout) findViewById(R.id.ll_account_follows);
        llFollows.setOnClickListener(this);
        llFollower = (LinearLayout) findViewById(R.id.ll_account_follower);
        llFollower.setOnClickListener(this);
        llCrowd = (LinearLayout) findViewById(R.id.ll_account_crowd);
        llCrowd.setOnClickListener(this);
        tvFollowsnum = (TextView) findViewById(R.id.tv_account_followsnum);
        tvFollowernum = (TextView) findViewById(R.id.tv_account_followernum);
        tvCrowdnum = (TextView) findViewById(R.id.tv_account_crowdnum);
        tvLogoSetting = (TextView) findViewById(R.id.tv_account_logosetting);
        tvLogoSetting.setOnClickListener(this);

        // Must exist before initgalleryfinal runs, which onCreate guarantees by calling initview
        // first.
        mPhotoList = new ArrayList<PhotoInfo>();


        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
    }

    private void initdata() {
        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        // Example: mail "" and phone "" give false, so the list has four rows and a tap at
        // position 3 falls through to account binding.
        canChangePassword = mysp.getString("userMail", "").length() > 0 || mysp.getString("phoneNumber", "").length() > 0;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mysp.getString("logopath", ""), cimgLogo);

        datalist = new ArrayList<MySettingInfo>();
        datalist.add(new MySettingInfo(getString(R.string.title_nickname), mysp.getString("name", ""), 1));
        // The unicode value is not kept in preferences. It starts empty and GetRelationTask writes
        // it in later.
        datalist.add(new MySettingInfo(getString(R.string.title_unicode), "", 1));
        // The default here is the literal string "null", which convert treats the same as empty
        // and shows as warn_nodata.
        datalist.add(new MySettingInfo(getString(R.string.title_profile), mysp.getString("introduce", "null"), 1));
        if (canChangePassword) {
            datalist.add(new MySettingInfo(getString(R.string.title_changepassword), "", 2));
        }

        // Binding is always the last row: index 4 with the password row, index 3 without it.
        datalist.add(new MySettingInfo(getString(R.string.title_bindaccount), "", 2));
        // Type 1 rows show their info text and hide the arrow. Type 2 rows only show the arrow,
        // because they open another screen.
        lvsetting.setAdapter(new CommonAdapter<MySettingInfo>(this.getApplicationContext(), datalist, R.layout.item_settinginfo) {
            @Override
            public void convert(MyViewHolder helper, MySettingInfo item) {
                helper.setText(R.id.tv_settingtitle, item.getTitle());
                if (item.getType() == 1) {
                    helper.setVisibilityImage(R.id.img_icon_right, false);
                    helper.setVisibilityText(R.id.tv_settinginfo, true);
                    // Example: a profile of "" or "null" shows warn_nodata, while "hello" is shown
                    // as is.
                    if (item.getInfo().length() > 0 && !item.getInfo().equals("null")) {
                        helper.setText(R.id.tv_settinginfo, item.getInfo());
                    } else {
                        helper.setText(R.id.tv_settinginfo, getString(R.string.warn_nodata));
                    }
                } else {
                    helper.setVisibilityImage(R.id.img_icon_right, true);
                    helper.setVisibilityText(R.id.tv_settinginfo, false);
                }
            }
        });

        initnav();
        // A new task starts on every onStart, so the counts and the person card are fetched again
        // each time the screen returns.
        new GetRelationTask().execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any launched activity that returns 2003 triggers a
        // full reload and the password-changed toast.
        if (resultCode == 2003) {
            initdata();
            Toast.makeText(AccountActivity.this, R.string.success_changepassword, Toast.LENGTH_LONG).show();
        }
    }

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
        switch (v.getId()) {
            case R.id.nav_name:
            case R.id.nav_logo:
                mDrawerLayout.closeDrawers();
                break;
            case R.id.cimg_account_logo:
            case R.id.tv_account_logosetting:

                // mMaterialDialog is built once in initdialog during onCreate and reused for each
                // tap on the avatar or its label.
                mMaterialDialog.show();
                break;
            case R.id.ll_account_follows:
                Intent followsIntent = new Intent(this, GEFollowsListActivity.class);
                startActivity(followsIntent);
                break;
            case R.id.ll_account_follower:
                Intent followerIntent = new Intent(this, GEFollowerListActivity.class);
                startActivity(followerIntent);

                break;
            case R.id.ll_account_crowd:
                Intent crowdIntent = new Intent(this, GECrowdActivity.class);
                startActivity(crowdIntent);
                break;
        }
    }

    private void initnav() {
        // Fetched again here because initnav reads it directly for the drawer header name and
        // logo.
        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
        String logopath = mysp.getString("logopath", "");
        String name = mysp.getString("name", "");
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(logopath, nav_logo);
        nav_name.setText(name);
    }

    private void initgalleryfinal() {
        // These colors style GalleryFinal's title bar, floating button, check marks and crop
        // controls for every picker opened from this app.
        themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.accent_material_light))
                .setFabNornalColor(getResources().getColor(R.color.accent_material_light))
                .setFabPressedColor(getResources().getColor(R.color.accent_material_dark))
                .setCheckSelectedColor(getResources().getColor(R.color.accent_material_dark))
                .setCropControlColor(getResources().getColor(R.color.line_color_run_speed_1))
                .setIconCamera(R.mipmap.ic_action_camera)
                .build();

        // Camera and preview are enabled, and mPhotoList is registered as the current selection.
        functionConfigBuilder = new FunctionConfig.Builder();
        imageLoader = new UILImageLoader();
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true)
                .build();
        // GalleryFinal.init sets the library's global config. It must run before the dialog calls
        // openGallerySingle or openCamera.
        GalleryFinal.init(coreConfig);
    }

    private void initdialog() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        // Row order matters: the click listener maps position 0 to gallery and 1 to camera.
        // Cancel, at 2, matches no case.
        arrayAdapter.add(getString(R.string.title_gallery));
        arrayAdapter.add(getString(R.string.title_camera));
        arrayAdapter.add(getString(R.string.title_cancel));
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (10.0f * scale + 0.5f);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                        break;

                    case 1:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                        break;
                }
                // Every tap dismisses the dialog, including Cancel, which does nothing else.
                mMaterialDialog.dismiss();
            }

        });

        mMaterialDialog = new MaterialDialog(this).setContentView(listView);

    }

    private void initPerCardDialog() {
        View cardView = getLayoutInflater().inflate(R.layout.dialog_personcard, null, false);
        ImageView qrCode = (ImageView) cardView.findViewById(R.id.img_personcard_qrcode);
        ImageView cardLogo = (ImageView) cardView.findViewById(R.id.img_personcard_logo);
        try {
            // The QR encodes HTTPURL + "app/jiedinguser" followed by USERID. If encoding throws
            // WriterException, the trace is printed and the image is left unset.
            qrCode.setImageBitmap(GLOBALVALUE.createQRCode(GLOBALVALUE.HTTPURL + "app/jiedinguser" + GLOBALVALUE.USERID, 400));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The avatar, name and unicode are read from current values each time the card is rebuilt,
        // so it reflects the latest fetch.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(mysp.getString("logopath", ""), cardLogo);
        TextView tvName = (TextView) cardView.findViewById(R.id.tv_personcard_name);
        TextView tvUniCode = (TextView) cardView.findViewById(R.id.tv_personcard_unicode);
        tvName.setText(mysp.getString("name", ""));
        // Index 1 is the unicode row, which onPostExecute set just before calling this method, so
        // the card shows the server value.
        tvUniCode.setText(String.format(getString(R.string.fm_unicode), datalist.get(1).getInfo()));
        // Each call replaces the previous card dialog, so the toolbar menu always shows the most
        // recently built one.
        personCardDialog = new MaterialDialog(this).setContentView(cardView);
        personCardDialog.setCanceledOnTouchOutside(true);
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Only the first photo is used. The whole list is still copied into mPhotoList, the
            // selection GalleryFinal was configured with.
            if (resultList != null) {
                mPhotoList.clear();
                mPhotoList.addAll(resultList);
                System.out.println("result--:>" + resultList.get(0).getPhotoPath());
                Intent cropImage = new Intent(AccountActivity.this, CropImageActivity.class);
                cropImage.putExtra("imgUri", "file://" + resultList.get(0).getPhotoPath());
                startActivityForResult(cropImage, 1993);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void onBackPressed() {
        //如果侧边菜单已经打开，应先关闭菜单
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Posts the current userId to app/getrelation and fills the relation counts, unicode row and
     * card dialog from the JSON reply.
     */
    private class GetRelationTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // "error" is the marker for a failed request. It is returned when postAsString throws
            // IOException, and onPostExecute checks for it.
            String result = "error";
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getrelation", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing so it closes on success, on a network error
            // and on bad JSON alike.
            progressDialog.dismiss();
            if (!s.equals("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    tvFollowsnum.setText(jsonObject.getString("followsnum"));
                    tvFollowernum.setText(jsonObject.getString("followernum"));
                    tvCrowdnum.setText(jsonObject.getString("crowdnum"));
                    // The unicode value is stored before initPerCardDialog reads datalist.get(1),
                    // and the adapter is told to redraw so row 1 shows it.
                    datalist.get(1).setInfo(jsonObject.getString("uniCode"));
                    ((CommonAdapter) lvsetting.getAdapter()).notifyDataSetChanged();
                    // If any key is missing, getString or getInt throws JSONException and the
                    // later steps are skipped, so the card dialog is not built on that pass.
                    hasEditUniCode = jsonObject.getInt("hasEditUniCode");

                    initPerCardDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(AccountActivity.this, getString(R.string.error_network), Toast.LENGTH_LONG).show();
            }
        }
    }
}
