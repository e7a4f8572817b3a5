// Stand-in for the Facebook Android SDK 4.x (com.facebook): a plain local replacement so the app runs; nothing leaves the machine.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
