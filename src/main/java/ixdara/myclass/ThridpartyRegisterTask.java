/*
 * Checks a third-party sign-in off the UI thread. doInBackground posts openId and tpType to
 * app/thridparty/check and returns the body, or the text error on an I/O failure. On the UI
 * thread, onPostExecute reads responseStatus and then logs in, opens the completion screen with
 * the SDK's profile, or shows a network-error toast. logIn is static and takes its own editor, so
 * it runs without a task instance.
 */
package ixdara.myclass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.MainActivity;
import com.melnevel.ixdara.eventbook.R;
import com.melnevel.ixdara.eventbook.ThridparthRegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import ixdara.global.GLOBALVALUE;

/**
 * Third-party (qq / weibo / facebook) sign-in: asks the server whether the openId has an account.
 * 103: logs in (prefs "userdata", USERID/USERNAME, MainActivity). 88: no account yet, so the
 * completion screen ThridparthRegisterActivity opens with the SDK's nickname and avatar.
 */
public class ThridpartyRegisterTask extends AsyncTask<String, String, String> {

    private final Activity activity;
    /**
     * Sent with the request; on 88 they are passed to the completion screen as extras under the
     * same names.
     */
    private final String tpType, openId, logoUrl, nickname;

    public ThridpartyRegisterTask(Activity activity, String tpType, String openId, String logoUrl, String nickname) {
        this.activity = activity;
        this.tpType = tpType;
        this.openId = openId;
        this.logoUrl = logoUrl;
        this.nickname = nickname;
    }

    /**
     * The 103 answer: keeps the account the server found for this openId in prefs "userdata"
     * (through the caller's editor), sets USERID/USERNAME and opens the home screen.
     */
    public static void logIn(Activity activity, SharedPreferences.Editor editor, JSONObject datasJson, String tpType,
                             String openId) throws JSONException {
        // Throws JSONException on any missing key. Puts made before the throw are never committed,
        // and nothing below runs.
        editor.putString("Username", datasJson.getString("account"));
        editor.putString("Password", datasJson.getString("password"));
        // The stored logo path is absolute: LOGOURL plus the server's relative path.
        editor.putString("logopath", GLOBALVALUE.LOGOURL + datasJson.getString("logopath"));
        editor.putString("name", datasJson.getString("name"));
        editor.putString("introduce", datasJson.getString("profile"));
        editor.putString("userMail", datasJson.getString("email"));
        editor.putString("phoneNumber", datasJson.getString("phoneNumber"));
        editor.putString("tpType", tpType);
        editor.putString("openId", openId);
        editor.putBoolean("isThridpartyLogin", true);
        editor.putInt("autologin", 1);
        // commit writes synchronously, so the prefs are on disk before the home screen starts.
        editor.commit();
        // getString turns a numeric userId into its decimal text.
        GLOBALVALUE.USERID = datasJson.getString("userId");
        GLOBALVALUE.USERNAME = datasJson.getString("name");
        Intent i = new Intent(activity, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the home
        // screen cannot return to sign-in. finish also ends the caller.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            return OkHttpClientManager.postAsString(GLOBALVALUE.HTTPURL + "app/thridparty/check",
                    new OkHttpClientManager.Param("openId", openId),
                    new OkHttpClientManager.Param("tpType", tpType));
        } catch (IOException e) {
            e.printStackTrace();
            // This is not JSON, so the parse in onPostExecute throws and the catch shows the
            // network-error toast.
            return "error";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Any parse or missing-key error, including on the error text, lands in the catch
            // below.
            JSONObject jsonObject = new JSONObject(s);
            int responseStatus = jsonObject.getInt("responseStatus");
            if (responseStatus == 103) {
                // Uses the private prefs file userdata; logIn commits the editor.
                logIn(activity, activity.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit(),
                        jsonObject.getJSONObject("datas"), tpType, openId);
            } else if (responseStatus == 88) {
                // The caller is not finished here, so Back from the completion screen returns to
                // it.
                Intent i = new Intent(activity, ThridparthRegisterActivity.class);
                i.putExtra("tpType", tpType);
                i.putExtra("openId", openId);
                i.putExtra("logoUrl", logoUrl);
                i.putExtra("nickname", nickname);
                activity.startActivity(i);
            } else {
                // Any other status gets the same toast as a network failure.
                Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_network, Toast.LENGTH_LONG).show();
        }
    }
}
