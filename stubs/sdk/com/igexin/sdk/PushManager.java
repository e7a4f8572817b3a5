// Stand-in for the Getui push SDK (com.igexin.sdk): a plain local replacement so the app runs; nothing leaves the machine.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private final String clientId = UUID.randomUUID().toString().replace("-", "");

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    /** One id for the whole process. */
    public String getClientid(Context context) {
        return clientId;
    }
}
