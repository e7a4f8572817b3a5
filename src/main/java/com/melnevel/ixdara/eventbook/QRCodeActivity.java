/*
 * Shows a QR code for one event and lets the user save it to storage or share the event link
 * through WeChat, Weibo, QQ or Facebook. onCreate builds the views, the click handlers and the
 * share SDK clients; onStart then reads eventId and the serialized GEEvent from the launching
 * intent and draws the QR code for the event's link. The share handlers read eventClass and
 * eventId, so they depend on onStart having run first. QQ and Facebook results return through
 * onActivityResult, told apart by request code, and the WeChat and Weibo handler interfaces are
 * implemented here as onResp and onResponse.
 */
package com.melnevel.ixdara.eventbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.GEEvent;
import ixdara.myclass.ShareListener;
import ixdara.myclass.Util;
import ixdara.weibo.AccessTokenKeeper;

public class QRCodeActivity extends AppCompatActivity implements IWXAPIEventHandler, IWeiboHandler.Response {

	/**
	 * Edge length in pixels of the square WeChat thumbnail, used both as the load target and as
	 * the exact scaled size.
	 */
	private static final int THUMB_SIZE = 120;
	private Toolbar mytoolbar;
	private ImageView imgqrcode;
	private TextView tvqrsave;
	private ImageView imgWechat,imgWeibo,imgQQ,imgFacebook;
	private int eventId;
	private IWXAPI api; //wechat
	private GEEvent eventClass;
	private Bitmap bm;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private Tencent mTencent;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	/**
	 * Request code passed to the Facebook share callback and matched again in onActivityResult.
	 */
	int FacebookRequest = 2333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initview();
		// The Weibo client is created and registered before any share can run; a pending Weibo
		// response is handled only when the activity is being recreated from saved state.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	}
	@Override
	protected void onStart() {
		super.onStart();
		initdata();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_qrcode, menu);
		return true;
	}
	/**
	 * 初始化界面
	 */
	private void initview() {
		mytoolbar = (Toolbar) findViewById(R.id.include);
		mytoolbar.setTitle(R.string.title_qrcode);
		setSupportActionBar(mytoolbar);
		mytoolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_download:
						//先存储
						File f = new File(Environment.getExternalStorageDirectory(), eventId+"qrcode_image.png");
						// An older file of the same name, for example 42qrcode_image.png when
						// eventId is 42, is deleted first so each save replaces it.
						if(f.exists()){
							f.delete();
						}
						try {
							FileOutputStream out = new FileOutputStream(f);
							// The drawing cache gives a bitmap of what the image view currently
							// shows. If any step throws, the catch only prints the trace, so the
							// cache stays enabled and the label is not updated.
							imgqrcode.setDrawingCacheEnabled(true);
							Bitmap image = imgqrcode.getDrawingCache();
							image.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
							out.close();
							imgqrcode.setDrawingCacheEnabled(false);
							tvqrsave.setText(getString(R.string.title_qrheader)+eventId+"qrcode_image.png");
							//最后通知图库更新
							File imgfile=new File(Environment.getExternalStorageDirectory(), eventId+"qrcode_image.png");
							// insertImage adds the saved file to the media store, and the
							// broadcast asks the media scanner to index the file itself.
							MediaStore.Images.Media.insertImage(getContentResolver(), imgfile.getAbsolutePath(), eventId+"qrcode_image", "description");
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgfile)));
						}catch (Exception e){
							e.printStackTrace();
						}
						break;
				}
				return true;
			}
		});
		imgqrcode=(ImageView) findViewById(R.id.img_qrcode);
		tvqrsave=(TextView) findViewById(R.id.tv_imgsave);
		//微信分享
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		imgWechat=(ImageView) findViewById(R.id.img_tp_wechat);
		imgWeibo=(ImageView) findViewById(R.id.img_tp_weibo);
		imgQQ=(ImageView) findViewById(R.id.img_tp_qq);
		imgFacebook=(ImageView) findViewById(R.id.img_tp_facebook);
		imgWechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GLOBALVALUE.isWeixinAvailable(QRCodeActivity.this)) {
					try {
						WXWebpageObject webpage = new WXWebpageObject();
						 WXMediaMessage msg = new WXMediaMessage();
						 // Same link form as used for the Facebook and QQ shares: base URL, then
						 // "appimtrips", then the event id.
						 webpage.webpageUrl = GLOBALVALUE.HTTPURL+"appimtrips"+eventId+"  ";
						 msg = new WXMediaMessage(webpage);
						// Title and description are the same sentence: the user name followed by
						// the formatted share text with the event name.
						msg.title = GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName());
						msg.description = GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName());
						// loadImageSync blocks until the poster is loaded near 120x120;
						// createScaledBitmap then forces exactly 120x120. Any exception in this
						// block, such as a null bitmap, ends in the catch and shows the no-WeChat
						// toast.
						Bitmap thumbBmp = ImageLoader.getInstance().loadImageSync(eventClass.getEventPoster(), new ImageSize(THUMB_SIZE, THUMB_SIZE));
						System.out.println("thumb size:"+thumbBmp.getHeight()+"*"+thumbBmp.getWidth());
						msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true), true);
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("webpage");
						req.message = msg;
						// WXSceneSession sends the link to a chat rather than to the timeline.
						req.scene =  SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(QRCodeActivity.this, getString(R.string.warn_nowechat), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(QRCodeActivity.this, R.string.warn_nowechat, Toast.LENGTH_LONG).show();
				}
			}
		});
		imgWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendMessage();
			}
		});
		imgQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareQQ();
			}
		});
		imgFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// canShow tells whether a share dialog can present link content; if not, the
				// network error toast is shown.
				if (ShareDialog.canShow(ShareLinkContent.class)) {
					ShareLinkContent linkContent = new ShareLinkContent.Builder()
							.setContentTitle(GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName()))
							.setContentDescription( GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName()))
							 .setContentUrl(Uri.parse(GLOBALVALUE.HTTPURL + "appimtrips" + eventId + "  "))
							.setImageUrl(Uri.parse(eventClass.getEventPoster()))
							.build();

					shareDialog.show(linkContent);
				} else {
					Toast.makeText(QRCodeActivity.this, R.string.error_network, Toast.LENGTH_LONG).show();
				}
			}
		});
		//facebook
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The share dialog is assigned here, after the Facebook click listener is set, but that
		// listener reads shareDialog only on a click, by which time this code has run.
		AppEventsLogger.activateApp(this);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog(this);

		// Registering with FacebookRequest makes results arrive through onActivityResult with that
		// code, where callbackManager forwards them here.
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				System.out.println("jieding facebook success");
			}

			@Override
			public void onCancel() {
				System.out.println("jieding facebook cancel");
			}

			@Override
			public void onError(FacebookException error) {
				System.out.println("jieding facebook error");
			}
		}, FacebookRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * 初始化数据
	 */
	public void  initdata() {
		// A missing eventId defaults to 0. The QR code is rebuilt on every start; if creation
		// fails, the error is only printed and the image view keeps what it had.
		eventId=getIntent().getIntExtra("eventId", 0);
		eventClass= (GEEvent) getIntent().getSerializableExtra("eventClass");
		String url=GLOBALVALUE.HTTPURL+"appimtrips"+eventId;
		try {
			bm=GLOBALVALUE.createQRCode(url,400);
			imgqrcode.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Gives a per-request id: with type "webpage" and a clock of 123456 ms, the result is
     * "webpage123456"; a null type gives just "123456".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// WeChat responses are only printed, with their error code.
		System.out.println("&&&&&&&&&&&&&");
		System.out.println("resp="+baseResp.errCode);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

		// A null response is ignored, and codes other than 0, 1 and 2 show no toast.
		if (baseResp != null) {
			// Weibo error codes: 0 ok, 1 cancel, 2 fail
			switch (baseResp.errCode) {
				case 0:
					Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(this, "ERR_FAIL Error Message: " + baseResp.errMsg , Toast.LENGTH_LONG).show();
					break;
			}
		}
	}
	/**
	 * Shares only when the installed Weibo app supports the API. The text is the share sentence, a
	 * space, then the event link.
	 */
	private void sendMessage() {
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName()) +" "+ GLOBALVALUE.HTTPURL + "appimtrips" + eventId + " ";
			weiboMessage.textObject = textObject;
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example", "email");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			// An empty token is sent when none is stored; a successful auth in onComplete saves
			// the new token so later shares can reuse it.
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle bundle) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				}
				@Override
				public void onWeiboException(WeiboException e) {
				}
				@Override
				public void onCancel() {
				}
			});
		} else {
			Toast.makeText(this, "app not support", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends a QQ share with title, summary, target link and poster image; the outcome returns
	 * through onActivityResult.
	 */
	private void shareQQ() {
		ShareListener myListener = new ShareListener();
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName()));
		params.putString("summary", GLOBALVALUE.USERNAME + String.format(getString(R.string.fm_shareforyou), eventClass.getEventName()));
		params.putString("targetUrl", GLOBALVALUE.HTTPURL + "appimtrips" + eventId + "  ");
		params.putString("imageUrl", eventClass.getEventPoster());
		mTencent.shareToQQ(this, params, myListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ share request code
		if (requestCode == 10103 ){
			// A fresh listener receives the result, separate from the instance created in shareQQ.
			ShareListener myListener = new ShareListener();
			Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
		}
		// Only the Facebook request code is forwarded to callbackManager; other codes pass through
		// untouched.
		if (requestCode == FacebookRequest) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * 保存方法
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp,String path) {
		// 首先保存图片     
		File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");
		// mkdir creates only this one directory level under external storage.
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// A millisecond timestamp names the file, so each call writes a new JPEG instead of
		// replacing an old one.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 其次把文件插入到系统图库     
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新     
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
	}

}
