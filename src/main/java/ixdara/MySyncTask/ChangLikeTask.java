/*
 * Posts a like or an unlike for one share to the server in the background, sending the share id
 * and the global user id as form parameters. The action given at construction picks the endpoint,
 * and the response body is discarded.
 */
package ixdara.MySyncTask;

import android.os.AsyncTask;

import java.io.IOException;

import ixdara.global.GLOBALVALUE;
import ixdara.myclass.OkHttpClientManager;

public class ChangLikeTask extends AsyncTask<String, String, String> {

    private int action;
    private int shareId;

    public ChangLikeTask(int action, int shareId) {
        this.action = action;
        this.shareId = shareId;
    }

    @Override
    protected String doInBackground(String... strings) {
        String url;
        // Only action 1 goes to addlike; any other value, including 0 or a negative, goes to
        // dellike.
        if (action == 1) {
            url = GLOBALVALUE.HTTPURL + "app/addlike";
        } else {
            url = GLOBALVALUE.HTTPURL + "app/dellike";
        }
        try {
            OkHttpClientManager.postAsString(url,
                    new OkHttpClientManager.Param("shareId", "" + shareId),
                    new OkHttpClientManager.Param("userId", GLOBALVALUE.USERID)
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Network failures are only printed, and null is returned either way, so a caller cannot
        // tell success from failure.
        return null;
    }
}
