/*
 * Shows a trip's album page in a WebView and lets the user share its link via WeChat, Weibo, QQ or
 * Facebook. onCreate wires views first, then the share SDK clients, then initdata, which builds
 * the page URL, the hint and share dialogs and the grid click handler that routes each tapped cell
 * to one share path. Every share path reads the shared webUrl and eventClass fields set in
 * initdata. Results from the QQ and Facebook flows come back through onActivityResult, and Weibo
 * replies arrive through onResponse.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import ixdara.geAdapter.ShareGridAdapter;
import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.ShareListener;
import ixdara.myclass.Util;
import ixdara.weibo.AccessTokenKeeper;

public class AlbumWebActivity extends AppCompatActivity implements IWXAPIEventHandler,IWeiboHandler.Response {

    /**
     * Edge length in pixels of the square WeChat thumbnail, used both as the load target size and
     * as the final scaled size.
     */
    private static final int THUMB_SIZE = 120;
    private WebView webView;

    private int eventId;
    private GEEvent eventClass;
    private MaterialDialog mMaterialDialog,shareMaterialDialog;
    private FloatingActionButton fabShare;
    private IWXAPI api;

    private IWeiboShareAPI mWeiboShareAPI = null;

    private Tencent mTencent;

    CallbackManager callbackManager;
    ShareDialog shareDialog;

    String webUrl;

    /**
     * Request code handed to the Facebook share dialog; onActivityResult forwards only results
     * carrying this code to callbackManager, so both places must use the same value.
     */
    int FacebookRequest=2333;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_web);
        // Must run before initdata, which loads the URL into the webView found here.
        initview();
        //weibo
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // The Weibo reply is handled here only when the activity is being recreated; on a fresh
        // start no response intent is processed in onCreate.
        if(savedInstanceState!=null) {
            System.out.println("demo oncreate---!!");
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        //qq
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        //facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // callbackManager and shareDialog must exist before initdata, because the Facebook grid
        // cell calls shareDialog.show and onActivityResult feeds callbackManager.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                System.out.println("demo facebook success");
            }

            @Override
            public void onCancel() {
                System.out.println("demo facebook cancel");
            }

            @Override
            public void onError(FacebookException e) {
                System.out.println("demo facebook error");
            }
        },FacebookRequest);

        initdata();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initview(){
        webView=(WebView) findViewById(R.id.web_albumview);
        //设置支持Javascript
        WebSettings webSettings = webView.getSettings();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // Turns page alert() calls into a long toast; confirming the result lets the script
        // continue, and returning true stops the WebView from showing its own dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,JsResult result) {
                Toast.makeText(AlbumWebActivity.this,message, Toast.LENGTH_LONG).show();
                result.confirm();
                return true;
            }
        });
        webSettings.setJavaScriptEnabled(true);
        fabShare=(FloatingActionButton)findViewById(R.id.fab_web_share);
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // shareMaterialDialog is built in initdata, which onCreate runs before the user can
               // tap, so it is set by the time this runs.
               shareMaterialDialog.show();
            }
        });

    }
    private void initdata(){
        // A missing extra gives id 0, so the page and share link become trips/0/app/book.
        eventId=getIntent().getIntExtra("eventId",0);
        eventClass=(GEEvent)getIntent().getSerializableExtra("eventClass");
        // Kept in a field because every share path reuses this same link as its target URL.
        webUrl=GLOBALVALUE.HTTPURL+"trips/"+eventId+"/app/book";
        webView.loadUrl(GLOBALVALUE.HTTPURL+"trips/"+eventId+"/app/book");
        mMaterialDialog = new MaterialDialog(this).setTitle(R.string.title_warn)
                .setMessage(R.string.title_albumhint)
                .setPositiveButton(R.string.title_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });

        // share action
        List<Integer> iconList=new ArrayList<>();
        // Icons and titles are added in the same order, and the click switch below numbers its
        // cases 0 to 3 in that order; reordering one list without the others sends taps to the
        // wrong share path.
        List<String>titleList=new ArrayList<>();
        iconList.add(R.drawable.wechat);
        iconList.add(R.drawable.weibo);
        iconList.add(R.drawable.qq);
        iconList.add(R.drawable.facebook);
        titleList.add(getString(R.string.title_wechat_firend));
        titleList.add(getString(R.string.title_weibo));
        titleList.add(getString(R.string.title_tencent));
        titleList.add("Facebook");
        ShareGridAdapter shareGridAdapter=new ShareGridAdapter(iconList,titleList,this);
        GridView contentView=new GridView(this);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentView.setNumColumns(4);
        contentView.setHorizontalSpacing(12);
        contentView.setAdapter(shareGridAdapter);
        // The cancel button is the dialog's only button and just dismisses it; picking a grid cell
        // does not close the dialog here.
        shareMaterialDialog=new MaterialDialog(this)
                .setContentView(contentView)
                .setTitle(R.string.title_share_action)
                .setPositiveButton(R.string.title_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareMaterialDialog.dismiss();
                    }
                });

        // send weixin message
        if ( api == null ){
            // Created once and reused; the null check keeps an existing client if this code runs
            // again.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",false);
        }
        contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("click item:"+position);
                switch (position){
                    case 0:
                        // A missing app shows a long toast; any exception inside the try,
                        // including a null eventClass or a failed image load, shows the same
                        // message as a short toast.
                        if (GLOBALVALUE.isWeixinAvailable(AlbumWebActivity.this)){

                            try {
                                System.out.println("poster path--:>"+eventClass.getEventPoster());
                                WXWebpageObject webpage = new WXWebpageObject();
                                WXMediaMessage msg=new WXMediaMessage();
                                webpage.webpageUrl=webUrl;
                                // Replaces the empty message built above so the message wraps the
                                // webpage object carrying webUrl.
                                msg = new WXMediaMessage(webpage);
                                msg.title=GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                                        eventClass.getEventName());
                                msg.description=GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                                        eventClass.getEventName());
                                // Loads the event poster synchronously at a 120 by 120 target; if
                                // it returns null, the getHeight call below throws and the catch
                                // shows the toast.
                                Bitmap thumb=ImageLoader.getInstance().loadImageSync(eventClass.getEventPoster(),new ImageSize(THUMB_SIZE,THUMB_SIZE));

                                System.out.println("thumb size:"+thumb.getHeight()+"*"+thumb.getWidth());
                                // Scales to exactly 120 by 120 regardless of the poster's aspect
                                // ratio before converting to bytes for thumbData.
                                msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true), true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = buildTransaction("webpage");
                                req.message = msg;
                                // Targets a chat session rather than the moments timeline.
                                req.scene =  SendMessageToWX.Req.WXSceneSession;
                                api.sendReq(req);

                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(AlbumWebActivity.this,getString(R.string.warn_nowechat),Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(AlbumWebActivity.this,R.string.warn_nowechat, Toast.LENGTH_LONG).show();

                        }
                        break;
                    case 1:
                        sendMessage();
                        break;
                    case 2:
                        shareQQ();
                        break;
                    case 3:
                        // If the dialog cannot show link content, the user sees the network error
                        // toast instead.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {

                            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                    .setContentTitle(GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                                            eventClass.getEventName()))
                                    .setContentDescription(GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                                            eventClass.getEventName()))
                                    .setContentUrl(Uri.parse(webUrl))
                                    .setImageUrl(Uri.parse(eventClass.getEventPoster()))
                                    .build();
                            shareDialog.show(linkContent);
                        }else {
                            Toast.makeText(AlbumWebActivity.this,R.string.error_network,Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The global flag is cleared right after showing, so the album hint appears once until
        // other code sets the flag to 1 again.
        if(GLOBALVALUE.SHOWWARNDIALOG==1){
            showwarndialog();
            GLOBALVALUE.SHOWWARNDIALOG=0;
        }
    }
    public void showwarndialog(){
        mMaterialDialog.show();
    }
    /**
     * Makes a transaction id by appending the current time in milliseconds to the type, for
     * example "webpage" at 123456 ms gives "webpage123456"; a null type yields only the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp baseResp) {
        System.out.println("&&&&&&&&&&&&&");
        System.out.println("resp=" + baseResp.errCode);
    }

    //weibo: 0 = ok, 1 = cancel, 2 = fail
    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response and any code other than 0, 1 or 2 are ignored without a toast.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case 0:
                    Toast.makeText(AlbumWebActivity.this, "ERR_OK", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(AlbumWebActivity.this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(AlbumWebActivity.this,
                            "ERR_FAIL Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    private void sendMessage(){
        // Falls back to a short toast when the installed Weibo app cannot take API requests.
        if(mWeiboShareAPI.isWeiboAppSupportAPI()) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject=new TextObject();
            // Weibo gets plain text only: the user name, the formatted album line, two spaces, the
            // link and two more spaces.
            textObject.text=GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                    eventClass.getEventName())+"  "+webUrl+"  ";
            weiboMessage.textObject=textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage=weiboMessage;
            AuthInfo authInfo=new AuthInfo(this,"YOUR_WEIBO_APP_KEY","http://www.redirect.example","email");
            // A stored token is reused if present; otherwise an empty string is passed and the SDK
            // handles authorization with authInfo.
            Oauth2AccessToken accessToken=AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token="";
            if(accessToken!=null){
                token=accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(this,request,authInfo,token,new WeiboAuthListener() {

                @Override
                public void onWeiboException( WeiboException arg0 ) {
                }

                @Override
                public void onComplete( Bundle bundle ) {
                    // Stores the token from a completed authorization so later shares can reuse it
                    // through readAccessToken.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {

                }
            });
        }else {
            Toast.makeText(this,"app not support", Toast.LENGTH_SHORT).show();
        }
    }


    //qq share
    private void shareQQ(){
        // Builds a QQ share whose title and summary are both the user name plus the formatted
        // album line, pointing at webUrl with the poster as image.
        ShareListener myListener=new ShareListener();
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                eventClass.getEventName()));
        params.putString("summary", GLOBALVALUE.USERNAME+String.format(getString(R.string.fm_shareforyou_album),
                eventClass.getEventName()));
        params.putString("targetUrl", webUrl);
        params.putString("imageUrl", eventClass.getEventPoster());
        mTencent.shareToQQ(this, params, myListener);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share request code
        if (requestCode== 10103) {
            ShareListener myListener=new ShareListener();
            Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
        }

        if(requestCode==FacebookRequest){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
