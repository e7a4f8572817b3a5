/*
 * Lets the user compose a share post for an event from text plus up to nine photos picked through
 * GalleryFinal, then uploads it in two steps. GetPostIdTask first posts the text, user id and
 * event id, and takes the reply as the share id. If photos are present, UploadPhotoTask then posts
 * them one by one under that id, recompressing files larger than 120 KB first. The fields shareId,
 * uploadProgressIndex, originPathList and degreeList carry state from the upload to the resend
 * dialog, which either retries through beforeReUploadTask or finishes. When the original-image
 * checkbox is ticked, each uploaded photo is handed to IMUploadOriginImageService, and the
 * checkbox state is saved in SharedPreferences between visits.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.PauseOnScrollListener;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.pedant.SweetAlert.SweetAlertDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import myservice.IMUploadOriginImageService;

import mywidget.NoScrollerRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GEGridImageAdapter;
import ixdara.geclass.UILImageLoader;
import ixdara.geclass.UILPauseOnScrollListener;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Implements MyItemClickListener so that GEGridImageAdapter can route taps on grid images and
 * delete icons back to onItemClick.
 */
public class UploadShareActivity extends AppCompatActivity implements MyItemClickListener {
    /********* View ********/
    private Toolbar toolbar;
    private NoScrollerRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private EditText etDscp;
    private AppCompatCheckBox checkBox;
    /**
     * Warning dialog shown after a photo upload fails; its yes button retries and its no button
     * gives up on the remaining photos.
     */
    private SweetAlertDialog resentDialog;
    /**
     * Non-cancelable spinner that stays up from the start of an upload or retry until
     * UploadPhotoTask or beforeReUploadTask finishes.
     */
    private SweetAlertDialog progressDialog;
    /******** RecyclerView data ********/
    private List<String> dataList;
    /**
     * Selected photos in display and upload order; the same list is handed to the grid adapter and
     * to FunctionConfig.setSelected, so additions and removals here drive both.
     */
    private List<PhotoInfo> mPhotoList;
    private GEGridImageAdapter gridImageAdapter;
    /**
     * Picker menu with gallery, camera and cancel entries, opened by tapping a grid image.
     */
    private MaterialDialog mMaterialDialog;
    /********* Gallery Finel **********/
    FunctionConfig.Builder functionConfigBuilder;
    ThemeConfig themeConfig;
    FunctionConfig functionConfig;
    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener = null;

    /****** Other ******/
    String projectPath;//项目路径
    /**
     * Share id returned by the server in GetPostIdTask; kept so beforeReUploadTask and a second
     * UploadPhotoTask post under the same share.
     */
    private String shareId;
    /**
     * Preferences file "checkorigin", holding the single boolean "isorigin" for the original-image
     * checkbox.
     */
    SharedPreferences checksp;//记录是否上传源图片
    MaterialDialog materialDialog;//警告取消上传源图
    private int eventId;//活动id
    /**
     * When 1, the event share screen is opened after this activity finishes; any other value just
     * finishes.
     */
    private int fromInfo;//1-来自info/0-来自share
    /**
     * Index of the photo being uploaded when the loop last ran; after a failure it marks the first
     * photo that was not accepted.
     */
    private int uploadProgressIndex;//上传到哪
    /**
     * Server reply for each successfully uploaded photo, filled in the same order as mPhotoList,
     * so entry i belongs to photo i.
     */
    private List<String> originPathList;//上传的原始照片路径
    /**
     * EXIF rotation of each processed photo, aligned by index with mPhotoList and passed on to the
     * upload and to the origin service.
     */
    private List<Integer> degreeList;//照片旋转角度
    /****** 上传数据的状态标识 *******/
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Compared against the status string returned by UploadPhotoTask.doInBackground to choose
     * between finishing and offering a resend.
     */
    private final String UPLOAD_SUCCESS = "success";
    private final String UPLOAD_ERROR = "upload error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_share);
        // initview must run before initdata, because initdata sets the checkbox that initview
        // looks up.
        initview();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GalleryFinal holds a global configuration, so it is rebuilt on each start from the
        // current mPhotoList, and the dialog setup that uses functionConfig follows it.
        initgalleryfinal();
        initdialog();//GalleryFinal 图片资源初始化要在dialog之前
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_create_share, menu);
        return true;
    }

    //工具条菜单按键
    private void initview() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_createshare));
        setSupportActionBar(toolbar);

        // The toolbar menu item starts the upload chain, which begins with GetPostIdTask.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                //分享内容没有文字和图片则弹窗警告
                if (etDscp.getText().length() <= 0 && mPhotoList.size() <= 0) {
                    Toast.makeText(UploadShareActivity.this, getString(R.string.warn_upsharenocontent), Toast.LENGTH_LONG).show();
                } else {
                    //上传分享
                    new GetPostIdTask(etDscp.getText().toString()).execute();
                }
                return true;
            }
        });

        recyclerView = (NoScrollerRecyclerView) findViewById(R.id.rv_uploadshare);
        // Four-column vertical grid for the photo thumbnails.
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        dataList = new ArrayList<String>();
        dataList.add("string");
        mPhotoList = new ArrayList<PhotoInfo>();
        gridImageAdapter = new GEGridImageAdapter(mPhotoList, UploadShareActivity.this, UploadShareActivity.this);
        recyclerView.setAdapter(gridImageAdapter);

        etDscp = (EditText) findViewById(R.id.et_uploadshare);
        // Created once here and reused by every upload attempt; onDestroy cancels it if it is
        // still showing.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);

        // Compressed copies of large photos are written into this app-specific external folder and
        // deleted after a successful upload.
        projectPath = getExternalFilesDir(null).getAbsolutePath() + "/";
        //是否上传原图
        checkBox = (AppCompatCheckBox) findViewById(R.id.cb_uploadshare);
        //取消上传原图
        materialDialog = new MaterialDialog(UploadShareActivity.this)
                .setMessage(R.string.warn_cancel_origin)
                .setNegativeButton(R.string.title_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The warning appears only while the global flag GLOBALVALUE.FIRSTCHECKUPLOAD is
                // 1; clearing it here means later unchecks in the same process show nothing.
                if (isChecked == false && GLOBALVALUE.FIRSTCHECKUPLOAD == 1) {
                    GLOBALVALUE.FIRSTCHECKUPLOAD = 0;
                    materialDialog.show();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        //记录是否上传原图
        SharedPreferences.Editor editor = checksp.edit();
        editor.putBoolean("isorigin", checkBox.isChecked());
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    //GalleryFinal初始化
    private void initgalleryfinal() {
        // Theme colors and camera icon for the GalleryFinal picker screens.
        themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.accent_material_light))
                .setFabNornalColor(getResources().getColor(R.color.accent_material_light))
                .setFabPressedColor(getResources().getColor(R.color.accent_material_dark))
                .setCheckSelectedColor(getResources().getColor(R.color.accent_material_dark))
                .setCropControlColor(getResources().getColor(R.color.line_color_run_speed_1))
                .setIconCamera(R.mipmap.ic_action_camera).build();
        functionConfigBuilder = new FunctionConfig.Builder();
        imageLoader = new UILImageLoader();
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);
        // At most nine photos can be picked in the gallery.
        functionConfigBuilder.setMutiSelectMaxSize(9);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        // Passing the current list makes the gallery open with the photos already chosen shown as
        // selected.
        functionConfigBuilder.setSelected(mPhotoList);
        functionConfig = functionConfigBuilder.build();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true)
                .build();
        // The global init must happen before openGalleryMuti or openCamera are called from the
        // picker menu.
        GalleryFinal.init(coreConfig);
    }

    //初始化弹窗
    private void initdialog() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.title_gallery));
        arrayAdapter.add(getString(R.string.title_camera));
        arrayAdapter.add(getString(R.string.title_cancel));

        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Positions follow the adapter order above: 0 opens multi-select gallery, 1 opens
                // the camera, 2 does nothing; the menu is dismissed in every case.
                switch (position) {
                    case 0: // 打开相册多选
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                        break;
                    case 1:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                        break;
                    case 2:
                        break;
                }
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog = new MaterialDialog(this).setContentView(listView);
        mMaterialDialog.setCanceledOnTouchOutside(true);

        //重新发送dialog
        resentDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        resentDialog.setTitleText(getString(R.string.title_warn));
        resentDialog.setCancelText(getString(R.string.title_no));
        resentDialog.setConfirmText(getString(R.string.title_yes));
        // Giving up: the loop is bounded by originPathList, which only has entries for photos
        // uploaded before the failure, so only those are sent to the origin service before
        // finishing.
        resentDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                resentDialog.dismiss();

                if (checkBox.isChecked() == true) {
                    for (int i = 0; i < originPathList.size(); i++) {
                        Intent iservice = new Intent(UploadShareActivity.this, IMUploadOriginImageService.class);
                        iservice.putExtra("imagePath", mPhotoList.get(i).getPhotoPath());
                        iservice.putExtra("filepath", originPathList.get(i));
                        iservice.putExtra("degree", degreeList.get(i));
                        startService(iservice);
                    }
                }
                // Same result code as the success path, so the caller reacts the same way whether
                // or not every photo was sent.
                setResult(2003);
                finish();
            }
        });
        // Retrying first asks the server through beforeReUploadTask, which starts a new
        // UploadPhotoTask with the stored shareId only if the server agrees.
        resentDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                resentDialog.dismiss();
                new beforeReUploadTask().execute();
            }
        });
    }

    //初始化数据
    private void initdata() {
        // Both extras default to 0 when absent, which for fromInfo means no event screen is opened
        // afterwards.
        eventId = getIntent().getIntExtra("eventId", 0);
        fromInfo = getIntent().getIntExtra("fromInfo", 0);//来自活动详情

        checksp = getSharedPreferences("checkorigin", Context.MODE_PRIVATE);
        // The checkbox defaults to checked when nothing has been saved yet.
        boolean isChecked = checksp.getBoolean("isorigin", true);
        checkBox.setChecked(isChecked);
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {

        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Camera shots are appended to the list, while a gallery result replaces the whole
            // list, since the gallery opens with the current selection.
            if (resultList != null) {
                switch (reqeustCode) {
                    case REQUEST_CODE_CAMERA:
                        mPhotoList.addAll(resultList);
                        gridImageAdapter.notifyDataSetChanged();
                        break;
                    case REQUEST_CODE_GALLERY:
                        mPhotoList.clear();
                        mPhotoList.addAll(resultList);
                        gridImageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored; a tap on the image opens the picker and a tap on the
        // delete icon removes that photo.
        if (position >= 0) {
            int id = view.getId();
            switch (id) {
                case R.id.img_item_grid:
                    mMaterialDialog.show();
                    break;
                case R.id.img_item_delete:
                    // The photo is removed from the local list, from the GalleryFinal selected
                    // list and from the adapter so that all three keep the same indexes.
                    mPhotoList.remove(position);
                    functionConfig.getSelectedList().remove(position);
                    gridImageAdapter.RemoveItem(position);
                    break;
            }
        }
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    //根据路径缩放图片
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //先只读取图片尺寸，options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);//此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        //高和宽的上限
        float hh = 1000f;//这里设置高度为1000f
        float ww = 1000f;//这里设置宽度为1000f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;//be=1表示不缩放
        // The longer side picks the divisor, for example 4000x3000 gives be = 4000 / 1000 = 4,
        // 2500x1200 gives 2, and 800x600 stays at 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at 1 or more, which means no reduction.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    //上传
    private class UploadPhotoTask extends AsyncTask<String, String, String> {
        private List<String> tempPhotoPath;//用来存储临时压缩图的路径

        /**
         * Lists are recreated on every construction, so a retry starts again from the first photo
         * and rebuilds the paths and degrees.
         */
        public UploadPhotoTask(String shareId) {
            originPathList = new ArrayList<String>();
            degreeList = new ArrayList<Integer>();
            tempPhotoPath = new ArrayList<String>();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String status = "success";
            // Photos are sent one at a time; the first IOException stops the loop and leaves
            // uploadProgressIndex on the failed photo.
            for (int i = 0; i < mPhotoList.size(); i++) {
                uploadProgressIndex = i;
                System.out.println("upload index" + i);
                String photoPath = mPhotoList.get(i).getPhotoPath();//原始图片路径
                File photoFile = new File(photoPath);//原始图片文件
                File compressfile;//压缩图片文件
                // Integer division in KB: a 300 KB file is recompressed, while 123,800 bytes gives
                // 120 and is sent unchanged.
                if (photoFile.length() / 1024 > 120) {
                    // The temporary copy keeps the source file name inside projectPath and is
                    // recorded for deletion after success.
                    String compressPath = projectPath + photoFile.getName();//压缩图片路径
                    tempPhotoPath.add(compressPath);
                    compressfile = new File(compressPath);//压缩图片文件
                    //创建压缩后的文件
                    try {
                        // Any old file with that name is replaced by an empty one before the new
                        // bitmap is written.
                        if (!compressfile.exists()) {
                            compressfile.createNewFile();
                        } else {
                            compressfile.delete();
                            compressfile.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Compressor scales the photo to fit 1024x1024 at JPEG quality 75 and returns
                    // a bitmap, which is then written to compressfile as JPEG at quality 100.
                    Bitmap bm = new Compressor.Builder(UploadShareActivity.this)
                            .setMaxWidth(1024)
                            .setMaxHeight(1024)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .build()
                            .compressToBitmap(photoFile);

                    try {
                        FileOutputStream out = new FileOutputStream(compressfile);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    compressfile = photoFile;
                }
                // The rotation is read from the original file and sent as a separate field,
                // because the recompressed bitmap is written without it.
                int degree = GLOBALVALUE.readPictureDegree(photoPath);
                degreeList.add(degree);
                try {
                    // Multipart post of the file as "imageFile" with shareId and degree; the
                    // response body is kept as this photo's server path.
                    String path = OkHttpClientManager.post(
                            GLOBALVALUE.HTTPURL + "app/createshareforimage",
                            compressfile, "imageFile",
                            new OkHttpClientManager.Param("shareId", shareId),
                            new OkHttpClientManager.Param("degree", degree + "")).body().string();
                    System.out.println("upload success index" + i + ",path:" + path);
                    // Added only after a successful post, so after a failure the list length
                    // equals the number of photos that were accepted.
                    originPathList.add(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    status = "upload error";
                    break;
                }
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // On success every photo is given to the origin service with its server path and
            // degree, temp files are deleted and the activity finishes.
            progressDialog.dismiss();
            if (result.equals(UPLOAD_SUCCESS)) {
                System.out.println("pathlist size" + originPathList.size());
                if (checkBox.isChecked() == true) {
                    // On this path every upload succeeded, so originPathList and degreeList have
                    // one entry per photo in mPhotoList.
                    for (int i = 0; i < mPhotoList.size(); i++) {
                        Intent iservice = new Intent(UploadShareActivity.this, IMUploadOriginImageService.class);
                        iservice.putExtra("imagePath", mPhotoList.get(i).getPhotoPath());
                        iservice.putExtra("filepath", originPathList.get(i));
                        iservice.putExtra("degree", degreeList.get(i));
                        startService(iservice);
                    }
                }
                //删除临时压缩图
                for (int i = 0; i < tempPhotoPath.size(); i++) {
                    String tempPath = tempPhotoPath.get(i);
                    File compressfile = new File(tempPath);
                    try {
                        if (compressfile.exists()) {
                            compressfile.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                setResult(2003);
                finish();
                // The event share screen is started after finish, so it is opened on top of
                // whatever screen was below this one.
                if (fromInfo == 1) {
                    Intent eventIntent = new Intent(UploadShareActivity.this, GEEventShareActivity.class);
                    eventIntent.putExtra("eventId", eventId);
                    startActivity(eventIntent);
                }
            } else {
                // Remaining count includes the failed photo: with 5 photos and a failure at index
                // 2 the dialog reports 5 - 2 = 3.
                resentDialog.setContentText(String.format(getString(R.string.fm_wran_send_photo), (mPhotoList.size() - uploadProgressIndex) + ""));
                resentDialog.show();
            }
        }
    }

    //先传文字内容得postid，再上传图片
    private class GetPostIdTask extends AsyncTask<String, String, String> {
        String shareContent;

        public GetPostIdTask(String contentstr) {
            shareContent = contentstr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                // Sends the global user id, the event id from the intent extra and the typed text.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/createshareforid",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eventId", eventId + ""),
                        new OkHttpClientManager.Param("shareContent", shareContent));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String postId) {
            super.onPostExecute(postId);
            // A failure here stops the chain with a toast; nothing is stored and no photos are
            // sent.
            if (postId.equals("error")) {
                Toast.makeText(UploadShareActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            } else {
                System.out.println("shareId->" + postId);
                if (mPhotoList.size() > 0) {
                    // Stored so that beforeReUploadTask and a later UploadPhotoTask can reuse the
                    // same share after a failed photo upload.
                    shareId = postId; //重传的share id
                    //上传图片
                    new UploadPhotoTask(postId).execute();
                } else {
                    // A text-only post is complete once the id comes back, so it finishes the same
                    // way as a successful photo upload.
                    setResult(2003);
                    finish();
                    if (fromInfo == 1) {
                        Intent eventIntent = new Intent(UploadShareActivity.this, GEEventShareActivity.class);
                        eventIntent.putExtra("eventId", eventId);
                        startActivity(eventIntent);
                    }
                }
            }
        }
    }

    //重新发往之前需要获得帖子没上传图片的位置
    private class beforeReUploadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner stays up when the retry is allowed, because UploadPhotoTask shows it
            // again and dismisses it when it ends.
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/beforeresendphoto",
                        new OkHttpClientManager.Param("shareId", shareId));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A reply of "error" or any non-JSON body throws JSONException and ends in the
                // same toast as a refused retry.
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("responseStatus");
                // Only responseStatus 88 lets the retry go ahead; any other value dismisses the
                // spinner and shows the network error toast.
                if (status == 88) {
                    new UploadPhotoTask(shareId).execute();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(UploadShareActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(UploadShareActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        }
    }
}
