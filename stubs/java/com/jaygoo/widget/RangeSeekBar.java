// Stand-in for com.jaygoo.widget.RangeSeekBar, which no registry here serves: a track with a left
// and a right thumb over a range; a drag moves the nearer thumb and reports the new values.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0, max = 100, left = 0, right = 100;
    private String leftDescription = "", rightDescription = "";
    private OnRangeChangedListener listener;

    /**
     * This listener has only onRangeChanged, unlike the library's, which also declares
     * onStartTrackingTouch and onStopTrackingTouch.
     */
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        // The layout's custom attributes are ignored, unlike the library, which reads its rsb_
        // attributes from XML; the range and descriptions here come only from the setters.
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = Math.max(min, max);
        setProgress(left, right);
    }

    public void setProgress(float leftValue, float rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, left, right, false);
        }
    }

    public float getLeftValue() {
        return left;
    }

    public float getRightValue() {
        return right;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgressDescription(String description) {
        setLeftProgressDescription(description);
        setRightProgressDescription(description);
    }

    public void setLeftProgressDescription(String description) {
        leftDescription = description;
        invalidate();
    }

    public void setRightProgressDescription(String description) {
        rightDescription = description;
        invalidate();
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private float toX(float value) {
        float span = max - min;
        return getPaddingLeft() + (span == 0 ? 0 : (value - min) / span) * (getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float toValue(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return clamp(min + (width <= 0 ? 0 : (x - getPaddingLeft()) / width) * (max - min));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float value = toValue(event.getX());
            if (Math.abs(value - left) <= Math.abs(value - right)) {
                left = Math.min(value, right);
            } else {
                right = Math.max(value, left);
            }
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, left, right, true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float radius = getHeight() / 6f;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(radius / 2);
        canvas.drawLine(toX(min), y, toX(max), y, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        canvas.drawLine(toX(left), y, toX(right), y, paint);
        canvas.drawCircle(toX(left), y, radius, paint);
        canvas.drawCircle(toX(right), y, radius, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(leftDescription, toX(left), y - radius * 1.5f, paint);
        canvas.drawText(rightDescription, toX(right), y + radius * 2.5f, paint);
    }
}
