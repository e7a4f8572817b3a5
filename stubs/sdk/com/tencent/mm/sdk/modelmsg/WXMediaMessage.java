// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;

    public interface IMediaObject {
    }

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
    }
}
