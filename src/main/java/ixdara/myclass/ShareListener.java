/*
 * Callback for a Tencent QQ share: completion, error and cancel each only print a fixed line to
 * standard output.
 */
package ixdara.myclass;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareListener implements IUiListener{
    @Override
    public void onComplete(Object o) {
        System.out.println("tester qq share complete");
    }

    @Override
    public void onError(UiError uiError) {
        System.out.println("tester qq share error");
    }

    @Override
    public void onCancel() {
        System.out.println("tester qq share cancel");
    }


}
