package com.iqiyi.melmetor.live.preview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.iqiyi.melmetor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FlowLayout extends RadioGroup {

    public int horizontalSpacing;
    public int verticalSpacing;

    public boolean stretch = true;

    public Stack<Line> recycledLines = new Stack<>();
    public List<Line> lines = new ArrayList<>();

    public class Line {

        public List<View> views = new ArrayList<>();

        public int usedWidth;
        public int maxWidth;
        public int tentativeWidth;
        public int maxHeight;

        public Line(int parentWidth) {
            maxWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        }

        public boolean tryAddView(View view) {
            if (fitsWidth(view.getMeasuredWidth())) {
                return false;
            } else {
                views.add(view);
                usedWidth = tentativeWidth;
                int viewHeight = view.getMeasuredHeight();
                maxHeight = Math.max(maxHeight, viewHeight);
                return true;
            }
        }

        // Returns true when the child would overflow the line
        public final boolean fitsWidth(int childWidth) {
            if (views.size() == 0) {
                tentativeWidth = usedWidth + childWidth;
            } else {
                tentativeWidth = usedWidth + getHorizontalSpacing(FlowLayout.this) + childWidth;
            }
            return tentativeWidth > maxWidth;
        }

        public void layoutViews(boolean stretch, int t) {
            final int numViews = views.size();
            if (numViews == 0)
                return;
            int left = getPaddingLeft();
            final int extraW = (maxWidth - usedWidth) / numViews;
            for (int index = 0; index < numViews; index++) {
                View child = views.get(index);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (stretch) {
                    w = w + extraW;
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    lp.width = w;
                    if (extraW > 0) {
                        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                        child.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
                int childTop = (int) ((double) (maxHeight - h) / 2.0 + 0.5) + t;
                child.layout(left, childTop,
                        left + w, childTop + h);
                left += w + horizontalSpacing;
            }
        }

        public void reset(int parentWidth) {
            maxWidth = parentWidth - getPaddingLeft() - getPaddingRight();
            maxHeight = 0;
            tentativeWidth = 0;
            usedWidth = 0;
            views.clear();
        }

        public static int getLineHeight(Line line) {
            return line.maxHeight;
        }
    }


    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultSpacing(context);
        readAttributes(context, attrs);
    }

    public final Line obtainLine(int containerWidth) {
        Line line = null;
        if (!recycledLines.isEmpty())
            line = recycledLines.pop();
        if (line == null)
            line = new Line(containerWidth);
        else
            line.reset(containerWidth);
        return line;
    }

    // Styleable indices: 1 horizontal spacing, 3 vertical spacing, 2 stretch
    public final void readAttribute(int attr, TypedArray array) {
        if (attr == 1) {
            horizontalSpacing = array.getDimensionPixelOffset(attr, horizontalSpacing);
        } else if (attr == 3) {
            verticalSpacing = array.getDimensionPixelOffset(attr, verticalSpacing);
        } else if (attr == 2) {
            stretch = array.getBoolean(attr, stretch);
        }
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        final int N = array.getIndexCount();
        for (int i = 0; i < N; ++i) {
            readAttribute(array.getIndex(i), array);
        }
        array.recycle();
    }

    public final void initDefaultSpacing(Context context) {
        horizontalSpacing = dpToPx(context, 10);
        verticalSpacing = dpToPx(context, 10);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r,
                            int b) {
        final int linesNum = lines.size();
        int top = getPaddingTop();
        for (int i = 0; i < linesNum; i++) {
            Line line = lines.get(i);
            if (stretch && i != linesNum - 1) {
                line.layoutViews(true, top);
            } else {
                line.layoutViews(false, top);
            }
            top = top + Line.getLineHeight(line) + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int MAXWIDTH = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        recycleLines(lines);
        Line line = obtainLine(MAXWIDTH);
        // Measure each child and pack the children into lines
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            boolean lineFull = !line.tryAddView(child);
            if (lineFull) {
                lines.add(line);
                line = obtainLine(MAXWIDTH);
                line.tryAddView(child);
            }
        }

        if (!lines.contains(line))
            lines.add(line);

        // Finally use height (natural or forced) for setting the view
        int heightSize = 0;
        int linesNum = lines.size();
        for (int i = 0; i < linesNum; i++) {
            Line l = lines.get(i);
            heightSize += Line.getLineHeight(l);
            if (i != linesNum - 1) {
                heightSize += verticalSpacing;
            }
        }
        setMeasuredDimension(MAXWIDTH,
                heightMode == MeasureSpec.EXACTLY ? parentHeight : heightSize + getPaddingTop() + getPaddingBottom());
    }

    public static int getHorizontalSpacing(FlowLayout layout) {
        return layout.horizontalSpacing;
    }

    public static int dpToPx(Context context, float dps) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, context.getResources().getDisplayMetrics());
    }

    public final void recycleLines(List<Line> lines) {
        while (lines.size() > 0) {
            recycledLines.add(lines.remove(0));
        }
    }
}
