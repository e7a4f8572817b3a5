/*
 * Draws the image normally, then paints a semi-transparent gray band over its bottom part. The
 * band covers a fraction of the view height, read from the maskHeightRatio attribute in the
 * two-argument constructor (default 0.25) or set through setfHeight.
 */
package mywidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melnevel.ixdara.eventbook.R;

public class MyImageView extends ImageView {
    /**
     * Fraction of the view height covered by the band, measured up from the bottom.
     */
    private  float  fHeight=0.25f;

    public MyImageView(Context context) {
        super(context);
        System.out.println("curfHeight in create---:>"+fHeight);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
// 获得自定义样式属性



        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);


        fHeight =  a.getFloat(R.styleable.MyImageView_maskHeightRatio, 0.25f);// 获得遮罩高度比例
        a.recycle();
        System.out.println("curfHeight in create more---:>"+fHeight);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


    }
    /**
     * The new ratio shows only on the next onDraw, since this method requests no redraw.
     */
    public void setfHeight(float curfHeight) {
        this.fHeight = curfHeight;
        System.out.println("change to---:>"+curfHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);




        canvas.getClipBounds();

        Paint paint = new Paint();

        paint.setColor(Color.GRAY);

        paint.setAlpha(200);

        paint.setStyle(Paint.Style.FILL);

        // With a 200-pixel-tall view and ratio 0.25, top is (int)(200 * 0.75) = 150, covering rows
        // 150 to 200.
        Rect rect1 = new Rect(0, (int) (getHeight() * (1 - this.fHeight)), getWidth(), getHeight());

        canvas.drawRect(rect1, paint);
    }
}
