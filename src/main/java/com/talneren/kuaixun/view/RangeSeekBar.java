package com.talneren.kuaixun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Bar with two thumbs choosing a range between an absolute minimum and maximum. The listener
 * hears the new range while a thumb is dragged.
 *
 * @param <T> the value type, given by the two bounds (Integer or Double)
 */
public class RangeSeekBar<T extends Number> extends View {

    private static final int ACTIVE_COLOR = 0xFF3F9FE0;

    private final T absoluteMinValue;
    /**
     * Positions are kept between 0 and 1, with normalizedMinValue never above normalizedMaxValue.
     */
    private final double absoluteMin;
    private final double absoluteMax;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The thumb being dragged: 0 none, 1 the minimum, 2 the maximum.
     */
    private int pressedThumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private final float lineHeight;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        lineHeight = 3 * density;
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Moves the minimum thumb; it cannot pass the maximum thumb.
     */
    public void setSelectedMinValue(T value) {
        // A value beyond the maximum thumb stops at it, and one below the absolute minimum stops
        // at 0.
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    /**
     * Moves the maximum thumb; it cannot pass the minimum thumb.
     */
    public void setSelectedMaxValue(T value) {
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    private double valueToNormalized(T value) {
        // Equal bounds would divide by zero, so every value maps to 0 and both thumbs sit at the
        // left.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        // With bounds 10 to 30, the value 15 gives (15 - 10) / 20 = 0.25.
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    /**
     * Turns a position between 0 and 1 back into a value of the bounds' type, rounded for Integer.
     */
    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // With bounds 10 to 30, 0.26 gives 15.2, which an Integer bar rounds to 15.
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        // Only the minimum bound decides the type. Anything that is not an Integer comes back as a
        // Double.
        if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(v));
        }
        return (T) Double.valueOf(v);
    }

    private float normalizedToScreen(double normalized) {
        // Thumb centres are inset by one radius at each end so whole thumbs fit. With a width of
        // 200 and a radius of 20, 0 maps to 20 and 1 maps to 180.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float screenX) {
        float width = getWidth() - 2 * thumbRadius;
        // A view no wider than two thumbs, or not yet laid out, puts every touch at 0.
        if (width <= 0) {
            return 0d;
        }
        // Dragging past either end pins the thumb at that bound.
        return Math.min(1d, Math.max(0d, (screenX - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width given, the bar is 200dp wide.
        int width = (int) (200 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        // The height is two thumb diameters. It shrinks to fit the parent's limit but never grows
        // to it.
        int height = (int) (4 * thumbRadius);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius, centerY + lineHeight / 2, paint);
        paint.setColor(ACTIVE_COLOR);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        drawThumb(canvas, minX, centerY, pressedThumb == 1);
        drawThumb(canvas, maxX, centerY, pressedThumb == 2);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? ACTIVE_COLOR : Color.WHITE);
        // The stroke is centred on this radius, so it stays inside thumbRadius.
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(ACTIVE_COLOR);
        canvas.drawCircle(x, y, thumbRadius - lineHeight / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken when the touch is within two radii of it.
                float minDistance = Math.abs(x - normalizedToScreen(normalizedMinValue));
                float maxDistance = Math.abs(x - normalizedToScreen(normalizedMaxValue));
                // Returning false here means the rest of this gesture is not delivered to the bar.
                if (Math.min(minDistance, maxDistance) > 2 * thumbRadius) {
                    return false;
                }
                // With both thumbs at one place, a touch on their right side takes the maximum.
                pressedThumb = minDistance < maxDistance || (minDistance == maxDistance && x < normalizedToScreen(normalizedMinValue)) ? 1 : 2;
                // This keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(x);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing ends the drag without telling the listener.
                pressedThumb = 0;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Moves the pressed thumb to the value nearest the touch and reports the range if it changed.
     */
    private void trackTouch(float x) {
        // Going through the value type makes whole-number thumbs jump from step to step.
        double normalized = valueToNormalized(normalizedToValue(screenToNormalized(x)));
        double oldMin = normalizedMinValue;
        double oldMax = normalizedMaxValue;
        if (pressedThumb == 1) {
            // The thumbs can meet but never cross.
            normalizedMinValue = Math.min(normalized, normalizedMaxValue);
        } else if (pressedThumb == 2) {
            normalizedMaxValue = Math.max(normalized, normalizedMinValue);
        }
        invalidate();
        // The listener hears only real changes, and whole-number bars report rounded values.
        if (listener != null && (oldMin != normalizedMinValue || oldMax != normalizedMaxValue)) {
            listener.onRangeSeekBarValuesChanged(this, normalizedToValue(normalizedMinValue), normalizedToValue(normalizedMaxValue));
        }
    }
}
