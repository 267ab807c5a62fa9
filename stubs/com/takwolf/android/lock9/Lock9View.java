// Stand-in for Lock9View (com.takwolf.android:lock9view): a 3x3 pattern pad whose password is the node numbers 1-9 in the order touched.
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Lock9View extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder mPassword = new StringBuilder();
    private float mX;
    private float mY;
    private CallBack mCallBack;

    public Lock9View(Context context, AttributeSet attrs) {
        // Style attributes from the layout are not read; nodes and lines are always gray.
        super(context, attrs);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /** Node i (0-8) sits in the middle of cell (i % 3, i / 3). */
    private float nodeX(int i) {
        return getWidth() * (i % 3 * 2 + 1) / 6f;
    }

    private float nodeY(int i) {
        return getHeight() * (i / 3 * 2 + 1) / 6f;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 10f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(radius() / 4);
        for (int i = 0; i < 9; i++) {
            boolean selected = mPassword.indexOf(String.valueOf(i + 1)) >= 0;
            mPaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(nodeX(i), nodeY(i), radius(), mPaint);
        }
        for (int k = 0; k < mPassword.length(); k++) {
            int from = mPassword.charAt(k) - '1';
            float toX = mX;
            float toY = mY;
            if (k + 1 < mPassword.length()) {
                toX = nodeX(mPassword.charAt(k + 1) - '1');
                toY = nodeY(mPassword.charAt(k + 1) - '1');
            }
            canvas.drawLine(nodeX(from), nodeY(from), toX, toY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mX = event.getX();
                mY = event.getY();
                for (int i = 0; i < 9; i++) {
                    String node = String.valueOf(i + 1);
                    if (Math.hypot(mX - nodeX(i), mY - nodeY(i)) <= radius() && mPassword.indexOf(node) < 0) {
                        mPassword.append(node);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPassword.length() > 0 && mCallBack != null) {
                    mCallBack.onFinish(mPassword.toString());
                }
                mPassword.setLength(0);
                break;
        }
        invalidate();
        return true;
    }

    public interface CallBack {
        void onFinish(String password);
    }
}
