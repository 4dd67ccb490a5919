package com.hj.doctor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical picker of strings: the current value in the middle row between dividers, its
 * neighbours above and below. A vertical drag or fling moves through the values; a tap on the row
 * above or below the middle one steps to it. Each change is reported to the listener.
 */
public class NumberPickerView extends View {

    private static final int SHOWN_ROWS = 3;

    private String[] displayedValues = new String[0];
    /** Index of the current value in displayedValues. */
    private int value;
    /** Vertical shift of the rows while dragging, in pixels; positive moves them down. */
    private float offset;
    private float downY;
    private float lastY;
    private VelocityTracker velocityTracker;
    private OnValueChangeListener onValueChangeListener;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final float density;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFDDDDDD);
        dividerPaint.setStrokeWidth(density);
    }

    /**
     * Shows new values. The current index is kept, or moved to the last value when the new list is
     * shorter (day 31 becomes day 30); the listener is not called.
     */
    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values;
        value = Math.max(0, Math.min(value, values.length - 1));
        offset = 0;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        onValueChangeListener = listener;
    }

    public String getContentByCurrValue() {
        return displayedValues[value];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (40 * density) * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = getHeight() / (float) SHOWN_ROWS;
        float centerY = getHeight() / 2f;
        // Two rows on each side, so a row coming in during a drag is drawn too.
        for (int i = -2; i <= 2; i++) {
            int index = value + i;
            if (index < 0 || index >= displayedValues.length) {
                continue;
            }
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, i == 0 ? 18 : 14,
                    getResources().getDisplayMetrics()));
            textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float y = centerY + i * rowHeight + offset - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(displayedValues[index], getWidth() / 2f, y, textPaint);
        }
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, dividerPaint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float rowHeight = getHeight() / (float) SHOWN_ROWS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Rows moved down by more than half a row bring the previous value to the middle.
                while (offset > rowHeight / 2 && value > 0) {
                    offset -= rowHeight;
                    changeValue(value - 1);
                }
                while (offset < -rowHeight / 2 && value < displayedValues.length - 1) {
                    offset += rowHeight;
                    changeValue(value + 1);
                }
                // At either end the rows follow the finger by half a row at most.
                offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    if (event.getY() < getHeight() / 2f - rowHeight / 2) {
                        changeValue(value - 1);
                    } else if (event.getY() > getHeight() / 2f + rowHeight / 2) {
                        changeValue(value + 1);
                    }
                } else if (Math.abs(velocityY) > minFlingVelocity) {
                    // A fling goes on by the rows it would cover in a tenth of a second.
                    changeValue(value - Math.round(velocityY / 10 / rowHeight));
                }
                // fall through: the gesture is over
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                velocityTracker.recycle();
                velocityTracker = null;
                invalidate();
                break;
        }
        return true;
    }

    private void changeValue(int newValue) {
        newValue = Math.max(0, Math.min(displayedValues.length - 1, newValue));
        if (newValue == value) {
            return;
        }
        int oldValue = value;
        value = newValue;
        if (onValueChangeListener != null) {
            onValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }
}
