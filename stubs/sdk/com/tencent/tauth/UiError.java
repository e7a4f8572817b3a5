// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a plain local replacement so the app runs; nothing leaves the machine.
package com.tencent.tauth;

public class UiError {
}
