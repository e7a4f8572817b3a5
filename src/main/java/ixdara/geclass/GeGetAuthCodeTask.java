package ixdara.geclass;

import android.os.AsyncTask;

import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.AuthSentListener;
import ixdara.myclass.OkHttpClientManager;

/**
 * Asks the server (HTTPURL + path) to send a verification code by SMS to the phone number and hands
 * the response body ("error" on a network failure) to the listener on the UI thread.
 */
public class GeGetAuthCodeTask extends AsyncTask<String, String, String> {

    private final String key, value, path;
    private final AuthSentListener listener;

    public GeGetAuthCodeTask(String phone, AuthSentListener listener, String path) {
        this("phone", phone, listener, path);
    }

    protected GeGetAuthCodeTask(String key, String value, AuthSentListener listener, String path) {
        this.key = key;
        this.value = value;
        this.listener = listener;
        this.path = path;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + path, new OkHttpClientManager.Param(key, value));
        } catch (IOException e) {
            e.printStackTrace();
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.sendSuccessAction(s);
    }
}
