// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
