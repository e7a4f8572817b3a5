/*
 * A span whose drawing turns underlining off for the text it covers.
 */
package ixdara.myclass;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 链接不要下划线（设定文字没有下划线）
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

}
