package ixdara.geclass;

import ixdara.myclass.AuthSentListener;

/** The e-mail twin of GeGetAuthCodeTask: the address goes to the server as "email". */
public class GeGetEmailAuthCodeTask extends GeGetAuthCodeTask {

    public GeGetEmailAuthCodeTask(String email, AuthSentListener listener, String path) {
        super("email", email, listener, path);
    }
}
