// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth();
    }
}
