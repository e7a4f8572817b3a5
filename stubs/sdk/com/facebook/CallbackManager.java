// Stand-in for the Facebook Android SDK 4.x (com.facebook): a plain local replacement so the app runs; nothing leaves the machine.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/** Sign-in and sharing answer their callbacks themselves, so no activity result is ever delivered here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
