/*
 * Collects a feedback text and optional photos, then sends them to the server's app/feedback
 * endpoint. Photos come from the GalleryFinal gallery or camera through a chooser dialog opened
 * from the thumbnail grid, are stored in mPhotoList, and the grid adapter draws that same list.
 * The toolbar menu item starts UploadFeedbackTask. That task shrinks each photo into a temporary
 * JPEG and posts it with the text, then deletes the copies and closes the screen on success.
 * initview in onCreate must run before onStart, because the GalleryFinal setup there passes
 * mPhotoList as the starting selection.
 */
package com.melnevel.ixdara.eventbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import mywidget.NoScrollerRecyclerView;

import ixdara.geAdapter.GEGridImageAdapter;
import ixdara.geclass.UILImageLoader;
import ixdara.geclass.UILPauseOnScrollListener;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;

public class FeedbackActivity extends AppCompatActivity implements MyItemClickListener{
    private SweetAlertDialog progressDialog;
    private Toolbar toolbar;
    private EditText etDscp;
    private NoScrollerRecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private GEGridImageAdapter  gridImageAdapter;
    private List<String> dataList;
    /**
     * Photos chosen so far. The adapter, the GalleryFinal selection and the upload task all read
     * this one list object, which is assigned once in initview and afterwards only changed in
     * place.
     */
    private List<PhotoInfo> mPhotoList;
    private MaterialDialog mMaterialDialog;

    /**
     * Separate request codes let the shared callback tell a camera shot, which adds to the list,
     * from a gallery pick, which replaces it.
     */
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;

    FunctionConfig functionConfig;
    FunctionConfig.Builder functionConfigBuilder;
    MaterialDialog materialDialog;
    ThemeConfig themeConfig;
    ImageLoader imageLoader;
    PauseOnScrollListener pauseOnScrollListener = null;
    /**
     * Result callback shared by the gallery and camera screens; a null result list is ignored.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback =new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            if(resultList!=null){
                switch (requestCode){
                    // A camera result holds only the newly taken photo, so it is appended to the
                    // current list.
                    case REQUEST_CODE_CAMERA:
                        mPhotoList.addAll(resultList);
                        gridImageAdapter.notifyDataSetChanged();
                        break;
                    // functionConfig is built with mPhotoList as its selected list, so a gallery
                    // result is treated as the whole new selection and replaces the list. For
                    // example, with 2 photos kept and 1 more ticked, the list ends up holding
                    // those 3.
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
    /**
     * Directory, with a trailing slash, where compressed upload copies are written; set in
     * initview.
     */
    String projectPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // GalleryFinal and the chooser are set up again on every start, so the library config
        // always carries this screen's theme and current selection.
        initgalleryfinal();
        initdialog();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_share, menu);
        return true;
    }
    private void initview(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_suggest_feedback));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Submitting needs at least some text or one photo; otherwise a warning is shown
                // and nothing is sent.
                if(etDscp.getText().length()>0 || mPhotoList.size()>0){

             new UploadFeedbackTask().execute();
                }else{
                    Toast.makeText(FeedbackActivity.this,getString(R.string.warn_feedback),Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });

        recyclerView = (NoScrollerRecyclerView)findViewById(R.id.rv_feedback);
        // Thumbnails are laid out in a four-column vertical grid.
        gridLayoutManager = new GridLayoutManager(this,4,GridLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(gridLayoutManager);

        dataList = new ArrayList<String>();
        dataList.add("string");
        mPhotoList = new ArrayList<PhotoInfo>();
        // The adapter gets this activity as its MyItemClickListener, so taps on a thumbnail or on
        // its delete icon arrive in onItemClick.
        gridImageAdapter = new GEGridImageAdapter(mPhotoList, FeedbackActivity.this, this);

        recyclerView.setAdapter(gridImageAdapter);
        etDscp = (EditText)findViewById(R.id.et_feedback);
        // The progress dialog cannot be cancelled by the user, so it blocks the screen for the
        // whole upload; UploadFeedbackTask shows it and dismisses it.
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Loading");
        progressDialog.setCancelable(false);
        projectPath = getExternalFilesDir(null).getAbsolutePath()+"/";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the dialog is still showing when the screen is destroyed, it is cancelled so it does
        // not stay tied to the finished activity.
        if(progressDialog.isShowing()){
            progressDialog.cancel();
        }
    }

    private void initgalleryfinal(){
        themeConfig = new ThemeConfig.Builder()
                .setTitleBarBgColor(getResources().getColor(R.color.accent_material_light))
                .setFabNornalColor(getResources().getColor(R.color.accent_material_light))
                .setFabPressedColor(getResources().getColor(R.color.accent_material_dark))
                .setCheckSelectedColor(getResources().getColor(R.color.accent_material_dark))
                .setCropControlColor(getResources().getColor(R.color.line_color_run_speed_1))
                .setIconCamera(R.mipmap.ic_action_camera)
                .build();

        functionConfigBuilder = new FunctionConfig.Builder();
        imageLoader = new UILImageLoader();
        pauseOnScrollListener = new UILPauseOnScrollListener(false, true);


        // A gallery pick is capped at 9 photos, and setSelected passes the current list as the
        // starting selection.
        functionConfigBuilder.setMutiSelectMaxSize(9);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);
        functionConfigBuilder.setSelected(mPhotoList);

        functionConfig = functionConfigBuilder.build();

        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, themeConfig)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(pauseOnScrollListener)
                .setNoAnimcation(true)
                .build();
        GalleryFinal.init(coreConfig);
    }

    private void initdialog(){
        // The chooser entries come in a fixed order: 0 gallery, 1 camera, 2 cancel. The click
        // switch below relies on these positions.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        arrayAdapter.add(getString(R.string.title_gallery));
        arrayAdapter.add(getString(R.string.title_camera));
        arrayAdapter.add(getString(R.string.title_cancel));
        ListView listView = new ListView(this);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float scale = getResources().getDisplayMetrics().density;
        int dpAsPixels = (int) (10*scale + 0.5f);
        listView.setDividerHeight(0);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 0:
                        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                        break;
                    case 1:
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                        break;
                }
                // Every tap closes the dialog, so the cancel entry at position 2 needs no case of
                // its own.
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog = new MaterialDialog(this).setContentView(listView);
        mMaterialDialog.setCanceledOnTouchOutside(true);
    }
    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are ignored before any list is indexed.
        if(position >=0) {
            int id = view.getId();
            switch (id) {
                case R.id.img_item_grid:
                    mMaterialDialog.show();
                    break;
                case R.id.img_item_delete:
                    // The same index is removed from mPhotoList, from the config's selected list
                    // and from the adapter. This keeps the grid, the gallery selection and the
                    // upload list in step.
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
    /**
     * Uploads off the UI thread. A new instance is made for each submit, since an AsyncTask can
     * only be executed once.
     */
    private class UploadFeedbackTask extends AsyncTask<String,String,String>{
        /**
         * Field initialisers run when the task is created on the UI thread, so the text is read
         * before any background work starts.
         */
        String  feedback = etDscp.getText().toString();
        private List<Integer> degreeList =new ArrayList<>();
        /**
         * Paths of the compressed copies, kept so onPostExecute can delete them whatever the
         * outcome.
         */
        private List<String> tempPhotoPath = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            for(int i=0;i<mPhotoList.size();i++){
                String photoPath = mPhotoList.get(i).getPhotoPath();

                File photofile = new File(photoPath);

                // The copy reuses the source file's name inside projectPath. Any earlier copy with
                // that name is deleted and recreated empty before writing.
                String outpath = projectPath+photofile.getName();
                System.out.println("kestrel compress path"+outpath);
                tempPhotoPath.add(outpath);
                File compressfile = new File(outpath);
                try{
                    if(!compressfile.exists()){
                        compressfile.createNewFile();
                    }else{
                        compressfile.delete();
                        compressfile.createNewFile();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // getimage returns a downsampled bitmap, which is then written into the copy as a
                // JPEG at quality 100.
                Bitmap bm = getimage(photoPath);
                try
                {

                    FileOutputStream out = new FileOutputStream(compressfile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Each photo goes in its own request: the file under the imageFile field, plus
                // user id, device type and the same text. The first IOException ends the loop and
                // returns error, so later photos are not sent.
                try {
                    OkHttpClientManager.post(GLOBALVALUE.HTTPURL + "app/feedback",
                            compressfile, "imageFile", new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                            new OkHttpClientManager.Param("deviceType", "android"),
                            new OkHttpClientManager.Param("dscp", feedback)).body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    return "error";
                }
            }

            // With no photos, a single text-only request goes to the same endpoint.
            if(mPhotoList.size()==0){
                try {
                    OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/feedback",
                            new OkHttpClientManager.Param("userId",GLOBALVALUE.USERID),
                            new OkHttpClientManager.Param("deviceType","android"),
                            new OkHttpClientManager.Param("dscp",feedback));
                    System.out.println("kestrel result");
                } catch (IOException e) {
                    e.printStackTrace();
                    return "error";
                }
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            System.out.println("kestrel feedback"+s);
            // Temporary copies are removed before the result is checked, so they are cleaned up
            // after both success and error.
            for(int i=0;i<tempPhotoPath.size();i++){
                String outpath = tempPhotoPath.get(i);

                File compressfile = new File(outpath);
                try{
                    if(compressfile.exists()){
                        compressfile.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // On error the screen stays open with its content, so the user can submit again; on
            // success it closes.
            if(s.equals("error")){
                Toast.makeText(FeedbackActivity.this,R.string.error_network,Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(FeedbackActivity.this,R.string.success_feedback,Toast.LENGTH_SHORT).show();
            FeedbackActivity.this.finish();

        }
    }

    /**
     * Decodes srcPath in two passes. The first, with inJustDecodeBounds set, only fills outWidth
     * and outHeight. The second decodes the pixels with a sample size equal to the longer side
     * divided by 1000, truncated. Examples: 4000x3000 gives 4 and about 1000x750; 1800x1200 gives
     * 1 and decodes at full size; 800x600 keeps 1.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1000f;
        float ww = 1000f;
        int be = 1;
        // The comparison picks the longer side; a square image takes the height branch.
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w <= h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // The sample size is never left below 1.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

}
