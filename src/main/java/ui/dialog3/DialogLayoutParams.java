/*
 * Mutable holder for a dialog's width, height, horizontal and vertical margins, and two gravities:
 * one for the content layout and one for the window. Both constructors set content gravity to
 * bottom and window gravity to end. The no-argument constructor also fills default sizes and
 * margins, while the other takes all four from the caller.
 */
package ui.dialog3;

import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Param to determine the layout size.
 */
public class DialogLayoutParams {

    public int width;
    public int height;
    public int horizontalMargin;
    public int verticalMargin;
    public int gravity;
    public int windowGravity;
    public DialogLayoutParams () {
        // 默认的宽度
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 默认的高度
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 默认左右边距
        horizontalMargin = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 默认上下边距
        verticalMargin = ViewGroup.LayoutParams.MATCH_PARENT;
        // 内容布局的默认位置.
        gravity = Gravity.BOTTOM;
        // 窗口的默认位置
        windowGravity = Gravity.END;
    }

    public DialogLayoutParams (
            int width,
            int height,
            int horizontalMargin,
            int verticalMargin
    ) {
        gravity = Gravity.BOTTOM;
        windowGravity = Gravity.END;
        this.width = width;
        this.height = height;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
    }
}
