package com.talneren.kuaixun.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings: the selected one is drawn large in the middle, its neighbours smaller and
 * fainter above and below. Dragging up or down turns the wheel (it wraps round at both ends);
 * on release it settles on the nearest string and reports it.
 */
public class PickerView extends View {

    /**
     * Opaque dark grey; drawText sets the alpha for each string.
     */
    private static final int TEXT_COLOR = 0xFF333333;

    private List<String> dataList = new ArrayList<>();
    /**
     * Index into dataList, kept within 0 to size-1 by the wrap-round in onTouchEvent.
     */
    private int currentSelected;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float maxTextSize;
    private float minTextSize;
    /**
     * Distance between two neighbouring strings.
     */
    private float spacing;
    /**
     * How far the wheel is dragged away from the selected string's resting place.
     */
    private float moveLen;
    private float lastDownY;
    private ValueAnimator settleAnimator;
    private onSelectListener mSelectListener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(TEXT_COLOR);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Replaces the strings; the middle one is selected until setTime says otherwise.
     */
    public void setData(List<String> datas) {
        dataList = datas;
        // The middle one, e.g. index 12 of 24; an empty list gives 0.
        currentSelected = datas.size() / 2;
        invalidate();
    }

    /**
     * Selects the string at the given index, without reporting it.
     */
    public void setTime(int selected) {
        // Expects 0 to size-1: the next release reads dataList.get(currentSelected) as it stands.
        currentSelected = selected;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Selected text is a fifth of the height: a 500px view gives 100px text, 50px at the
        // edges, and 140px spacing.
        maxTextSize = h / 5f;
        minTextSize = maxTextSize / 2f;
        spacing = minTextSize * 2.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to draw; drawText would also take a modulo by zero.
        if (dataList.isEmpty()) {
            return;
        }
        drawText(canvas, 0, moveLen);
        // Neighbours on each side, as many as fit in half the height.
        for (int i = 1; i * spacing <= getHeight() / 2f + spacing; i++) {
            // The extra spacing in the bound lets a string half dragged in be drawn: at 500px and
            // 140px spacing, two on each side.
            drawText(canvas, -i, moveLen - i * spacing);
            drawText(canvas, i, moveLen + i * spacing);
        }
    }

    /**
     * Draws the string offset positions away from the selected one, offsetY from the centre.
     */
    private void drawText(Canvas canvas, int offset, float offsetY) {
        int size = dataList.size();
        // Double modulo keeps the index non-negative: selected 0, offset -1, size 5 gives 4, the
        // last string.
        int index = ((currentSelected + offset) % size + size) % size;
        // Size and opacity fall off with the square of the distance from the centre.
        float scale = parabola(getHeight() / 3f, offsetY);
        // Scale 1 at the centre gives maxTextSize, 0 gives minTextSize.
        paint.setTextSize((maxTextSize - minTextSize) * scale + minTextSize);
        // Alpha runs from 80 far away to 255 at the centre.
        paint.setAlpha((int) (175 * scale + 80));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the mid point of top and bottom centres the glyphs on the line's y.
        float baseline = getHeight() / 2f + offsetY - (fm.bottom + fm.top) / 2f;
        canvas.drawText(dataList.get(index), getWidth() / 2f, baseline, paint);
    }

    private float parabola(float zero, float x) {
        // Reaches 0 at zero and is clamped beyond: zero 100, x 50 gives 0.75.
        float f = 1 - (x / zero) * (x / zero);
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dataList.isEmpty()) {
            // False, so the view does not take the gesture.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    // Stops a settle still running, so its updates do not overwrite the new drag's
                    // moveLen.
                    settleAnimator.cancel();
                }
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the distance since the last event, not since the down.
                moveLen += event.getY() - lastDownY;
                // Past half a step the neighbour becomes the selected string.
                while (moveLen > spacing / 2) {
                    // Dragging down brings the earlier string; adding size wraps index 0 to the
                    // last.
                    currentSelected = (currentSelected - 1 + dataList.size()) % dataList.size();
                    moveLen -= spacing;
                }
                while (moveLen < -spacing / 2) {
                    // Dragging up brings the next string, wrapping the last back to 0.
                    currentSelected = (currentSelected + 1) % dataList.size();
                    moveLen += spacing;
                }
                lastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // moveLen is already within half a step, so currentSelected is the nearest string;
                // only the offset is animated to 0.
                settle();
                if (mSelectListener != null) {
                    // Reported at once, before the settle ends, and also after a plain tap.
                    mSelectListener.onSelect(dataList.get(currentSelected));
                }
                break;
        }
        // True claims the gesture so the MOVE and UP events arrive.
        return true;
    }

    private void settle() {
        // A new animator on each release; the field keeps the latest so ACTION_DOWN can cancel it.
        settleAnimator = ValueAnimator.ofFloat(moveLen, 0);
        settleAnimator.setDuration(200);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
    }
}
