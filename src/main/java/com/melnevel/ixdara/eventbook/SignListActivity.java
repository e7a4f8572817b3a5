/*
 * Shows who has signed in or out of one event, with the sign password, the deadline and a QR code
 * for the sign's web page, and lets the user mark attendees or cancel the sign. onCreate reads
 * eventId, signType and the event from the intent, builds the views and dialogs, then initdata
 * binds the adapter and starts GetSignListTask. That task refills datalist, which the adapter also
 * holds, once the server answers. Tapping a row runs SignInOutTask for that row's user. The cancel
 * button asks through warnDialog and then runs CancelSignTask, which closes the screen on success.
 * The share dialog sends the same web address, with a poster thumbnail, to a WeChat chat.
 */
package com.melnevel.ixdara.eventbook;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ixdara.geAdapter.GESignListAdapter;
import ixdara.geAdapter.ShareGridAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.GESignItem;
import ixdara.myclass.MyItemClickListener;
import ixdara.myclass.OkHttpClientManager;
import ixdara.myclass.Util;

/**
 * Implements MyItemClickListener so that the adapter can forward row taps here, and
 * OnRefreshListener so that a pull-to-refresh reloads the list.
 */
public class SignListActivity extends AppCompatActivity implements MyItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so GetSignListTask fills it in place and SignInOutTask
     * looks up a user by row position in it.
     */
    private List<GESignItem> datalist;
    private RecyclerViewHeader recyclerViewHeader;
    private GESignListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvSignPassword,tvSignDeadline;
    private Toolbar toolbar;
    /**
     * signType picks the sign-in texts when it is 1 and the sign-out texts otherwise. It is also
     * sent with every request and is part of webUrl.
     */
    private int eventId,signType;
    private Button btCancel, btShare;
    private SweetAlertDialog progressDialog;
    private MaterialDialog warnDialog, shareMaterialDialog;
    private ImageView qrImage;
    private Bitmap bm;
    private GEEvent eventClass;
    /**
     * Built in initview and read by both the QR code in initdata and the share message, so
     * initview must run first.
     */
    String webUrl;

    private IWXAPI api;
    /**
     * Side length, in pixels, of the square thumbnail attached to a WeChat share.
     */
    private static final int THUMB_SIZE = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_list);
        // Order matters: initdata uses recyclerView, qrImage and webUrl, which initview sets.
        initview();
        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initview() {
        // When an extra is absent, eventId falls back to 0 and signType falls back to 1, which is
        // sign-in.
        eventId = getIntent().getIntExtra("eventId", 0);
        signType = getIntent().getIntExtra("signType", 1);
        // The event object is read only when sharing, for its name and poster.
        eventClass = (GEEvent) getIntent().getSerializableExtra("eventClass");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_signinoutlist);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_list);
        datalist = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_signlist);
        swipeRefreshLayout.setColorSchemeResources(R.color.bg_tran_blue,
                R.color.line_color_run_speed_3, R.color.line_color_run_speed_13,
                R.color.line_color_run_speed_5);
        swipeRefreshLayout.setOnRefreshListener(this);
        tvSignPassword = (TextView) findViewById(R.id.tv_signlist_password);
        tvSignDeadline = (TextView) findViewById(R.id.tv_signlist_deadline);
        btCancel = (Button) findViewById(R.id.bt_signlist_cancelsign);
        btShare = (Button) findViewById(R.id.bt_signlist_share);
        if (signType == 2)
            btCancel.setText(R.string.title_cancelsignout);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // warnDialog is assigned further down in initview, and a click can only come after
                // initview returns, so it is set by then.
                warnDialog.show();
            }
        });
        progressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText(getString(R.string.title_loading));
        // Not cancelable, so it stays up until CancelSignTask dismisses it in onPostExecute.
        progressDialog.setCancelable(false);

        warnDialog = new MaterialDialog(this);
        warnDialog.setTitle(R.string.title_warn);
        if (signType == 1)
            warnDialog.setMessage(R.string.warn_cancel_signin);
        else
            warnDialog.setMessage(getString(R.string.warn_cancel_signout));
        warnDialog.setNegativeButton(R.string.title_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
            }
        });
        warnDialog.setPositiveButton(R.string.title_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warnDialog.dismiss();
                // The warning is dismissed before the task starts, so only the progress dialog is
                // on screen during the request.
                new CancelSignTask().execute();

            }
        });

        qrImage = (ImageView) findViewById(R.id.img_sign_list_qrcode);

        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMaterialDialog.show();
            }
        });

        // The grid has a single entry, position 0, which the item listener below treats as WeChat.
        List<Integer> iconList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        iconList.add(R.drawable.wechat);
        titleList.add(getString(R.string.title_wechat_firend));

        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(iconList, titleList, this);
        GridView contentView = new GridView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setNumColumns(3);
        contentView.setAdapter(shareGridAdapter);
        // For example, signType 1 and eventId 42 give HTTPURL + "app/websigninout1/42".
        webUrl = GLOBALVALUE.HTTPURL + "app/websigninout" + signType + "/" + eventId;
        shareMaterialDialog = new MaterialDialog(this)
                .setContentView(contentView)
                .setTitle(R.string.title_share_action)
                .setPositiveButton(R.string.title_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareMaterialDialog.dismiss();
                    }
                });

        // This handle sends the share request once the thumbnail has loaded.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("click item:" + position);
                switch (position) {
                    case 0://wechat
                        // When the WeChat check fails, tapping the item does nothing.
                        if (GLOBALVALUE.isWeixinAvailable(SignListActivity.this)) {
                            try {
                                System.out.println("poster path--:>" + eventClass.getEventPoster());
                                WXWebpageObject webpage = new WXWebpageObject();
                                WXMediaMessage msg = new WXMediaMessage();
                                webpage.webpageUrl = webUrl;
                                msg = new WXMediaMessage(webpage);
                                // Title and description are the same: the event name followed by
                                // the sign-in or sign-out label.
                                if (signType == 1) {
                                    msg.title = eventClass.getEventName() + getString(R.string.title_signin);
                                    msg.description = eventClass.getEventName() + getString(R.string.title_signin);
                                } else {
                                    msg.title = eventClass.getEventName() + getString(R.string.title_signout);
                                    msg.description = eventClass.getEventName() + getString(R.string.title_signout);
                                }

                                // The loader aims for 120x120 but may return another size. The
                                // result is scaled to exactly THUMB_SIZE square before it is
                                // stored as thumbData. It loads off the UI thread and answers on it.
                                final WXMediaMessage shareMsg = msg;
                                ImageLoader.getInstance().loadImage(eventClass.getEventPoster(), new ImageSize(THUMB_SIZE, THUMB_SIZE), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap thumbBmp) {
                                        System.out.println("thumb size:" + thumbBmp.getHeight() + "*" + thumbBmp.getWidth());
                                        shareMsg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true), true);

                                        // The request is built and sent only inside the load
                                        // callback, so if the poster fails to load, nothing is
                                        // sent.
                                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                                        req.transaction = buildTransaction("webpage");
                                        req.message = shareMsg;
                                        // WXSceneSession sends to a chat conversation rather than
                                        // to the timeline.
                                        req.scene = SendMessageToWX.Req.WXSceneSession;
                                        api.sendReq(req);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        // A failed poster load shows the same toast as an
                                        // exception thrown while building the message.
                                        Toast.makeText(SignListActivity.this, getString(R.string.warn_nowechat), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(SignListActivity.this, getString(R.string.warn_nowechat), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        });
    }

    private void initdata() {
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to datalist, so changes to the list show only after
        // notifyDataSetChanged.
        adapter = new GESignListAdapter(datalist, signType, this, this);
        recyclerView.setAdapter(adapter);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.rvheader_sign_list);
        // The header is attached after the adapter and layout manager are set on recyclerView.
        recyclerViewHeader.attachTo(recyclerView);
        new GetSignListTask().execute();
        try {
            // The QR code encodes webUrl at size 300. If it fails, the image stays empty and the
            // list still loads.
            bm = GLOBALVALUE.createQRCode(webUrl, 300);
            qrImage.setImageBitmap(bm);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        System.out.println("click item--:>" + position);
        // position indexes datalist. The task reads that entry on its background thread.
        new SignInOutTask(position).execute();
    }

    @Override
    public void OnLongItemClick(View view, int position) {

    }

    @Override
    public void onRefresh() {
        // The spinner that a pull starts is stopped in GetSignListTask.onPostExecute.
        new GetSignListTask().execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the spinner and closes the progress dialog if either is still active when the
        // screen goes away.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class GetSignListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is emptied on the UI thread before the request, and the adapter is told
            // only after a successful parse.
            datalist.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // Sends the event, the logged-in user and signType. Any exception becomes the
                // string "error", which onPostExecute checks for.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/getsignlist",
                        new OkHttpClientManager.Param("eventId", "" + eventId),
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("signType", "" + signType)
                );
            } catch (Exception e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The refresh spinner stops whatever the outcome.
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            if (!s.equals("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A responseStatus below 100 counts as success. A value of 100 or more shows
                    // the network-error toast.
                    if (jsonObject.getInt("responseStatus") < 100) {
                        JSONObject signInOut = jsonObject.getJSONObject("signInOut");
                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                        if (signType == 1) {
                            tvSignPassword.setText(String.format(getString(R.string.fm_signin_password), signInOut.getString("signPassword")));
                        } else {
                            tvSignPassword.setText(String.format(getString(R.string.fm_signout_password), signInOut.getString("signPassword")));
                        }
                        // The deadline arrives in seconds and is multiplied by 1000 for Date. For
                        // example, 3600 becomes 3,600,000 ms and is shown as "MM-dd HH:mm" in the
                        // device time zone.
                        tvSignDeadline.setText(String.format(getString(R.string.fm_signinout_deadline),sdf.format(new Date(signInOut.getLong("deadline") * 1000))));

                        JSONArray datas = jsonObject.getJSONArray("datas");
                        // Each element of datas becomes one GESignItem, kept in server order.
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject jsonsign = datas.getJSONObject(i);
                            datalist.add(new GESignItem(jsonsign.getInt("userId"), jsonsign.getString("userName"), jsonsign.getString("logoPath"),
                                    jsonsign.getString("signTime"), "", jsonsign.getString("userName")));
                        }
                        // signStatus is passed to the adapter before the notify call, so the
                        // redrawn rows use it.
                        int signStatus = jsonObject.getInt("signStatus");
                        adapter.setSignStatus(signStatus);
                        adapter.notifyDataSetChanged();
                        System.out.println("datalist.size--:>" + datalist.size());
                    }else {
                        Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private class SignInOutTask extends AsyncTask<String, String, String> {
        /**
         * Row index of the tapped item in datalist.
         */
        int position;

        public SignInOutTask(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // Posts the tapped row's userId, not the logged-in user's, along with the event
                // and signType.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/signinout",
                        new OkHttpClientManager.Param("eventId", "" + eventId),
                        new OkHttpClientManager.Param("userId", "" + datalist.get(position).getUserId()),
                        new OkHttpClientManager.Param("signType", "" + signType));

            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("result--:>" + s);
            if (!s.equals("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only failure is reported. On success there is no message and the list is not
                    // reloaded here.
                    if (jsonObject.getInt("responseStatus") >= 100) {
                        Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class CancelSignTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result;
            try {
                // Cancels the sign for the logged-in user on this event and signType.
                result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/cancelsign",
                        new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID),
                        new OkHttpClientManager.Param("eventId", "" + eventId),
                        new OkHttpClientManager.Param("signType", "" + signType));
            } catch (IOException e) {
                e.printStackTrace();
                result = "error";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("error")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A successful cancel closes this screen. Any failure leaves it open with a
                    // toast.
                    if (jsonObject.getInt("responseStatus") < 100) {
                        finish();
                    } else {
                        Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignListActivity.this, R.string.error_network, Toast.LENGTH_SHORT).show();
            }

        }
    }

    private String buildTransaction(final String type) {
        // Makes a request id by appending the current time in milliseconds. For example, "webpage"
        // at 12345 ms gives "webpage12345", and a null type gives just "12345".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
