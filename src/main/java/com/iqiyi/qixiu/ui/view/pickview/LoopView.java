package com.iqiyi.qixiu.ui.view.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import picker.OnLoopItemSelectedListener;

/**
 * A wheel picker: the items stand in rows, the middle row is the selected one. Dragging moves the
 * rows; on release the wheel settles on the nearest row and tells the listener. By default it loops
 * (after the last item comes the first); setNotLoop stops at both ends.
 */
public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<String> items = new ArrayList<>();
    private OnLoopItemSelectedListener listener;
    private boolean loop = true;
    private int initPosition;
    private int selectedItem;
    private float offset;
    private float lastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AAAAAA"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        setTextSize(18);
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.85f);
        requestLayout();
        invalidate();
    }

    public void setArrayList(ArrayList<String> list) {
        items = list == null ? new ArrayList<String>() : list;
        selectedItem = clamp(initPosition);
        offset = 0;
        invalidate();
    }

    public void setInitPosition(int position) {
        initPosition = position;
        selectedItem = clamp(position);
        invalidate();
    }

    public void setListener(OnLoopItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    public void initLoop() {
        loop = true;
    }

    /** Starts again at the first item (or the initial position). */
    public void init() {
        selectedItem = clamp(initPosition);
        offset = 0;
        invalidate();
    }

    public void configure() {
        init();
    }

    /** Redraws after the list changed; the selection stays inside it. */
    public void refresh() {
        selectedItem = clamp(selectedItem);
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private int clamp(int position) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, position));
    }

    private float rowHeight() {
        return centerPaint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = selectedItem + i;
            if (loop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * row + offset;
            Paint paint = Math.abs(y - centerY) < row / 2 ? centerPaint : outerPaint;
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index), x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                while (offset > row / 2) {
                    offset -= row;
                    step(-1);
                }
                while (offset < -row / 2) {
                    offset += row;
                    step(1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onSelected(selectedItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void step(int delta) {
        int next = selectedItem + delta;
        if (loop) {
            selectedItem = ((next % items.size()) + items.size()) % items.size();
        } else {
            selectedItem = clamp(next);
        }
    }
}
