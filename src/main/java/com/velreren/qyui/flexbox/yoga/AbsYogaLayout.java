package com.velreren.qyui.flexbox.yoga;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaMeasureFunction;
import com.facebook.yoga.YogaMeasureMode;
import com.facebook.yoga.YogaMeasureOutput;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

import java.util.WeakHashMap;

import app.layout.YogaNodeProvider;

/**
 * A ViewGroup whose children a yoga node lays out (flexbox). A child that gives its own node
 * (a YogaNodeProvider, such as a nested yoga layout) joins with it; any other child gets a leaf
 * node that measures the view itself. The renderers style the node through getYogaNode().
 */
public abstract class AbsYogaLayout extends ViewGroup implements YogaNodeProvider {
    private final YogaNode yogaNode;
    private final WeakHashMap<View, YogaNode> leafNodes = new WeakHashMap<>();

    public AbsYogaLayout(Context context) {
        this(context, null);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsYogaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        yogaNode = YogaNodeFactory.create();
        yogaNode.setData(this);
    }

    @Override
    public YogaNode getYogaNode() {
        return yogaNode;
    }

    /** The node that stands for a child view in this layout's tree. */
    public YogaNode nodeOf(final View child) {
        if (child instanceof YogaNodeProvider) {
            return ((YogaNodeProvider) child).getYogaNode();
        }
        YogaNode leaf = leafNodes.get(child);
        if (leaf == null) {
            leaf = YogaNodeFactory.create();
            leaf.setData(child);
            leaf.setMeasureFunction(new YogaMeasureFunction() {
                @Override
                public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                                    YogaMeasureMode heightMode) {
                    child.measure(toMeasureSpec(width, widthMode), toMeasureSpec(height, heightMode));
                    return YogaMeasureOutput.make(child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            });
            leafNodes.put(child, leaf);
        }
        return leaf;
    }

    static int toMeasureSpec(float size, YogaMeasureMode mode) {
        if (mode == YogaMeasureMode.EXACTLY) {
            return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.EXACTLY);
        }
        if (mode == YogaMeasureMode.AT_MOST) {
            return MeasureSpec.makeMeasureSpec(Math.round(size), MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /** Puts the node's children in the order of the visible child views. */
    void syncChildNodes() {
        while (yogaNode.getChildCount() > 0) {
            yogaNode.removeChildAt(yogaNode.getChildCount() - 1);
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            YogaNode childNode = nodeOf(child);
            if (childNode.getOwner() != null) {
                childNode.getOwner().removeChildAt(childNode.getOwner().indexOf(childNode));
            }
            if (!(child instanceof YogaNodeProvider)) {
                childNode.dirty();
            }
            yogaNode.addChildAt(childNode, index++);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        syncChildNodes();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            yogaNode.setWidth(widthSize);
            yogaNode.setMaxWidth(widthSize);
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            yogaNode.setMaxWidth(widthSize);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            yogaNode.setHeight(heightSize);
            yogaNode.setMaxHeight(heightSize);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            yogaNode.setMaxHeight(heightSize);
        }
        yogaNode.calculateLayout(YogaConstants.UNDEFINED, YogaConstants.UNDEFINED);
        setMeasuredDimension(Math.round(yogaNode.getLayoutWidth()), Math.round(yogaNode.getLayoutHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            YogaNode childNode = nodeOf(child);
            int left = Math.round(childNode.getLayoutX());
            int top = Math.round(childNode.getLayoutY());
            int width = Math.round(childNode.getLayoutWidth());
            int height = Math.round(childNode.getLayoutHeight());
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(left, top, left + width, top + height);
        }
    }
}
