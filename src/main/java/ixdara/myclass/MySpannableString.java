package ixdara.myclass;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** Clickable, not underlined text span (the treaty link); the colour comes from the caller's spans. */
public class MySpannableString extends ClickableSpan {

    private final View.OnClickListener listener;

    public MySpannableString(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
