package com.melnevel.ixdara.eventbook;

import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.CookieHandler;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;
import stubserver.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the replacement server in-process, the app pointed at it, and waiting helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Server server;
    static final AtomicInteger SEQ = new AtomicInteger(13800000);

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            File dir = Files.createTempDirectory("eventbook-files").toFile();
            server = Server.start(0, dir);
        }
        GLOBALVALUE.HTTPURL = "http://127.0.0.1:" + server.port() + "/";
        GLOBALVALUE.LOGOURL = GLOBALVALUE.HTTPURL;
        GLOBALVALUE.DEFAULTLOGOURL = GLOBALVALUE.HTTPURL + "static/defaultlogo.png";
        // Each test starts with no server session: the process cookie handler outlives a test.
        CookieHandler.setDefault(null);
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Lets every task started with execute() finish and deliver its result. */
    static void finishTasks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitUntil(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds back every task started with execute() until the returned action runs (a slow network). */
    static Runnable holdTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return hold::countDown;
    }

    /** Posts a form to the server as the app does. */
    static String post(String path, String... nameValues) throws Exception {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[nameValues.length / 2];
        for (int i = 0; i < params.length; i++) {
            params[i] = new OkHttpClientManager.Param(nameValues[2 * i], nameValues[2 * i + 1]);
        }
        return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + path, params);
    }

    /** A fresh phone number no other test uses. */
    static String newPhone() {
        return SEQ.incrementAndGet() + "000";
    }

    /** Registers and signs in a new user as the login screen leaves it; returns the id. */
    static String signIn(String name) throws Exception {
        String phone = newPhone(), id = register(phone, name, "secret1");
        post("app/checklogin", "account", phone, "password", "secret1");
        GLOBALVALUE.USERID = id;
        GLOBALVALUE.USERNAME = name;
        GLOBALVALUE.initImageLoader(RuntimeEnvironment.getApplication());
        return id;
    }

    /** Makes two users friends as the app does: a request, agreed to by the other. */
    static void befriend(String asker, String other) throws Exception {
        post("appendfriend", "userid", asker, "friendid", other);
        String msg = "" + new org.json.JSONArray(post("app/getmessage", "userId", other, "msgType", "1")).getJSONObject(0).getInt("id");
        post("app/changemsgstate", "userId", other, "msgId", msg, "state", "1");
    }

    /** Registers a user by phone on the server and returns its id. */
    static String register(String phone, String name, String password) throws Exception {
        post("app/sendforgetauthcode/register", "phone", phone);
        String reply = post("app/registerapi", "userName", name, "phone", phone, "password", password,
                "clientId", "", "authCode", server.authCode(phone), "deviceType", "1");
        return new org.json.JSONObject(reply).getJSONObject("datas").getString("userId");
    }
}
