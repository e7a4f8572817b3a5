// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.api.share;

/** errCode: 0 ok, 1 cancel, 2 fail. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
}
