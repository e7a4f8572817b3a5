// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
