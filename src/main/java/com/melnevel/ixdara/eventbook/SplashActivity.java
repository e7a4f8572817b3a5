/*
 * Shows a splash layout that fades in over one second, then after two seconds opens either the
 * user guide on first launch or the login screen, and closes itself. onCreate sets fullscreen mode
 * and the locale before inflating the layout. onStart runs before the delayed runnable fires. It
 * reports the current language to the server, installs a cookie handler, starts push and the image
 * loader, and loads the "userdata" preferences that the runnable reads. The back key is swallowed,
 * so the splash cannot be left early.
 */
package com.melnevel.ixdara.eventbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;
import ixdara.rosetta.LanguageSwitcher;
import ixdara.xinclass.WebkitCookieManagerProxy;

public class SplashActivity extends AppCompatActivity {
    SharedPreferences mysp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initlocale();
        setContentView(R.layout.activity_splash);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1000);
        // Fades the inflated layout root from 10% to full opacity.
        getContentView(this).startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // mysp is only assigned in onStart, which runs before this 2000 ms callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The flag is cleared so that the guide shows only once. commit writes it
                // synchronously before the guide starts.
                if (mysp.getBoolean("isFirstOpenApp", true)) {
                    SharedPreferences.Editor editor = mysp.edit();
                    editor.putBoolean("isFirstOpenApp", false);
                    editor.commit();
                    Intent guideIntent = new Intent(SplashActivity.this, UserGuideActivity.class);
                    SplashActivity.this.startActivity(guideIntent);
                } else {
                    // A missing "autologin" value is treated as 1. Any other value opens the
                    // login screen without auto-login.
                    if (mysp.getInt("autologin", 1) == 1) {
                        Intent loginIntent = new Intent(SplashActivity.this, LoginActivity.class);
                        SplashActivity.this.startActivity(loginIntent);
                    }else {
                        Intent newloginIntent = new Intent(SplashActivity.this, LoginActivity.class).putExtra("autologin", 0);
                        SplashActivity.this.startActivity(newloginIntent);
                    }
                }
                // Finishing in every branch means going back from the next screen does not return
                // to the splash.
                SplashActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //将当前语言传送到服务器
        new changeLocale().execute();
        initcookie();
        initgetuiNotify();
        GLOBALVALUE.initImageLoader(this);
        mysp = getSharedPreferences("userdata", Context.MODE_PRIVATE);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so it has no effect here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    public static View getContentView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    private class changeLocale extends AsyncTask<String, String, String> {
        String locale;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Maps 1 to zh-cn, 2 to zh-hk and 3 to en. Any other value falls back to zh-cn.
            switch (GLOBALVALUE.getCurrentLocale(SplashActivity.this)) {
                case 1:
                    locale = "zh-cn";
                    break;
                case 2:
                    locale = "zh-hk";
                    break;
                case 3:
                    locale = "en";
                    break;
                default:
                    locale = "zh-cn";
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // The reply is ignored, and an IOException is only printed, so the splash never waits
            // on or reacts to this call.
            try {
                String result = OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/changelocale",
                        new OkHttpClientManager.Param("locale", locale));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private void initlocale() {
        // The device's locale at launch is given to LanguageSwitcher, along with the three
        // supported locales.
        Locale firstLaunchLocale = this.getResources().getConfiguration().locale;
        Set<Locale> supportedLocales = new HashSet<>();
        supportedLocales.add(Locale.TRADITIONAL_CHINESE);
        supportedLocales.add(Locale.SIMPLIFIED_CHINESE);
        supportedLocales.add(Locale.ENGLISH);
        LanguageSwitcher languageSwitcher = new LanguageSwitcher(this, firstLaunchLocale);
        languageSwitcher.setSupportedLocales(supportedLocales);

    }

    /**
     * 初始化cookie
     */
    private void initcookie() {
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        // Becomes the process-wide default java.net CookieHandler and accepts every cookie.
        WebkitCookieManagerProxy coreCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(coreCookieManager);
    }

    public void initgetuiNotify() {
        // Push starts with the application context rather than this short-lived activity.
        PushManager.getInstance().initialize(this.getApplicationContext());
    }


}
