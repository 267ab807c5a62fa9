// Stand-in for CircleProgressView (at.grabner:circleprogress): a ring filled to value/100, the value in the middle.
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Never spins, so the spinning text and its flag are taken but not drawn.
 */
public class CircleProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mContourColor = 0xAA000000;
    private float mValue;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowTextWhileSpinning(boolean showTextWhileSpinning) {
    }

    /**
     * The text is ignored in this stub, which always draws the rounded value, while the library's
     * view can show a set text in place of the value.
     */
    public void setText(String text) {
    }

    public void setContourColor(int contourColor) {
        mContourColor = contourColor;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        mRect.set(stroke, stroke, size - stroke, size - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mContourColor);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(0xFF009688);
        canvas.drawArc(mRect, -90, 360 * mValue / 100, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(size / 4);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(Math.round(mValue)), size / 2, size / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
