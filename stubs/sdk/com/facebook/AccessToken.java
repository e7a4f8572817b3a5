// Stand-in for the Facebook Android SDK 4.x (com.facebook): a plain local replacement so the app runs; nothing leaves the machine.
package com.facebook;

/** The signed-in account. */
public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
