/*
 * Loads every followed link in the same WebView and shows a short network-error toast when a load
 * fails.
 */
package ixdara.myclass;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melnevel.ixdara.eventbook.R;

/** Keeps the app's own pages inside the WebView and reports a failed page load. */
public class MyWebViewClient extends WebViewClient {

    private final Context context;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loadUrl tells the WebView the navigation was handled here, so no
        // outside browser opens.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(context, R.string.error_network, Toast.LENGTH_SHORT).show();
    }
}
