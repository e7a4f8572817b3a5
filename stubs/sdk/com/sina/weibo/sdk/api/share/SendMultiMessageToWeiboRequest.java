// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
