// Stand-in for the Weibo SDK 3.x API (com.sina.weibo.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.sina.weibo.sdk.net;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one open API request. */
public class WeiboParameters {
    private final Map<String, String> values = new HashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, Object value) {
        values.put(key, String.valueOf(value));
    }

    public String get(String key) {
        return values.get(key);
    }
}
