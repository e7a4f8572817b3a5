/*
 * Subclasses the library's ConvenientBanner without adding behavior; each of the four constructors
 * passes its arguments unchanged to the matching superclass constructor, so the widget can be
 * built from code or XML under its own name.
 */
package mywidget;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class MyConvenientbanner extends ConvenientBanner {
    public MyConvenientbanner(Context context) {
        super(context);
    }

    public MyConvenientbanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyConvenientbanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyConvenientbanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
