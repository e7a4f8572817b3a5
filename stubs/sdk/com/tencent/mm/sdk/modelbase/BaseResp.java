// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.mm.sdk.modelbase;

/** errCode 0 is success. */
public abstract class BaseResp {
    public int errCode;
}
