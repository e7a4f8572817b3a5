/*
 * Draws 27 labels (A–Z, "#") spread evenly over the view height and maps touches to them. choose
 * holds the highlighted index, set while the finger moves and reset to -1 on lift; each touch
 * calls invalidate so onDraw repaints it.
 */
package friendlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z and "#" index. Touching a letter reports it to the listener and shows it in the
 * overlay TextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) LETTERS.length();
        // With height 540 and width 30, each slice h is 20, text size is 14 and label 0 sits on
        // baseline 15.
        paint.setTextSize(Math.min(h, getWidth()) * 0.7f);
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, h * (i + 0.75f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Same slicing as onDraw: y 100 on a 540-high bar gives 100/540*27 = 5.0, so "F"; points
        // below the bar give 27 or more and are ignored.
        int c = (int) (event.getY() / getHeight() * LETTERS.length());
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < LETTERS.length()) {
            choose = c;
            String letter = LETTERS.substring(c, c + 1);
            if (listener != null) {
                listener.onTouchingLetterChanged(letter);
            }
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(VISIBLE);
            }
        }
        invalidate();
        // Consuming ACTION_DOWN keeps the move and up events coming here.
        return true;
    }
}
