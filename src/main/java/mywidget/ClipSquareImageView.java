/*
 * Lets the user place an image under a square frame and cut it out. One matrix holds the image's
 * scale and offset: onLayout resets it to cover the frame, drags and pinches post changes onto it,
 * and clip replays it onto a bitmap the frame's size.
 */
package mywidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Crop view: the image can be dragged and pinched under a centred square frame; clip() returns
 * what lies inside the frame.
 */
public class ClipSquareImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint border = new Paint();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The drawable the matrix was last fitted to; a relayout with the same drawable and unchanged
     * bounds keeps the user's drag and zoom.
     */
    private Drawable fitted;
    private float lastX, lastY;

    public ClipSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(Color.WHITE);
        border.setStrokeWidth(2);
    }

    /**
     * Frame = 90% of the shorter side; the image starts centred, just covering it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        if (d == null || (!changed && d == fitted)) {
            return;
        }
        fitted = d;
        float side = Math.min(getWidth(), getHeight()) * 0.9f;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        // The larger ratio makes both sides cover the frame: a 900x600 image under a 450 frame
        // gets max(0.5, 0.75) = 0.75, i.e. 675x450.
        float scale = Math.max(side / d.getIntrinsicWidth(), side / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2, frame.centerY() - d.getIntrinsicHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // DIFFERENCE leaves only the area outside the frame drawable, so just the surroundings are
        // dimmed.
        canvas.clipRect(frame, Region.Op.DIFFERENCE);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(frame, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Moves during a pinch are left to onScale; otherwise the image follows the finger by the
        // distance since the last event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            setImageMatrix(matrix);
        }
        // Kept for every event, DOWN included, so a drag's first move measures from the touch
        // point, not from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    public Bitmap clip() {
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the frame's corner and then applying the view matrix draws the image exactly
        // as on screen, with the frame's top-left at the bitmap's (0, 0).
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        getDrawable().draw(canvas);
        return bitmap;
    }
}
