package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One option row of the bottom menu. The adapter reads it at bind time, so changes made after the
 * menu is shown appear only when the row is bound again.
 */
public class BottomMenu {
    /**
     * The adapter compares the select color with the literals 1 and 2. Any other value, including
     * the default 0, gets the default selected style.
     */
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_GOLD = 2;
    private String mOperName;
    private String mOperDes;
    private Drawable mOperMark;
    private int mSelectColor;
    private boolean mEnable = true;
    /**
     * The adapter moves this single view into the row being bound and detaches it from any earlier
     * parent, so it appears in at most one row at a time.
     */
    private View mMarkView;
    /**
     * Used as a RelativeLayout rule only when the mark view already has layout params. The default
     * 0 is RelativeLayout.LEFT_OF.
     */
    private int mVerb;


    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     */
    public BottomMenu(String operName) {
        mOperName = operName;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param isEnable 是否可用
     */
    public BottomMenu(String operName, boolean isEnable) {
        // All other constructors leave the default enabled state of true.
        mOperName = operName;
        mEnable = isEnable;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param operMark 标识该操作的图标
     */
    public BottomMenu(String operName, Drawable operMark) {
        this(operName);
        mOperMark = operMark;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param selectColor 标识该选项被选中颜色
     */
    public BottomMenu(String operName, int selectColor) {
        // An int second argument picks this overload. A boolean picks the enable constructor
        // instead.
        this(operName);
        mSelectColor = selectColor;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param markView 右侧的标识view
     */
    public BottomMenu(String operName, View markView) {
        this(operName);
        mMarkView = markView;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param operMark 标识该操作的图标
     * @param selectColor 标识该选项被选中颜色
     */
    public BottomMenu(String operName, Drawable operMark, int selectColor) {
        this(operName, operMark);
        mSelectColor = selectColor;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param markView 右侧的标识view
     * @param selectColor 标识该选项被选中颜色
     */
    public BottomMenu(String operName, int selectColor, View markView) {
        this(operName, markView);
        mSelectColor = selectColor;
    }

    /**
     * 底部弹窗选项构造
     * @param operName 显示的操作名称
     * @param markView 未使用
     * @param selectColor 标识该选项被选中颜色
     * @param disableColor 未使用
     */
    public BottomMenu(String operName, int selectColor, View markView,
                      int disableColor) {
        this(operName);
        mSelectColor = selectColor;
    }

    /**
     * 底部弹窗选项构造
     * @param operName      显示的操作名称
     * @param operMark      标识该操作的图标
     * @param selectColor   标识该选项被选中颜色
     * @param markView      右侧的标识view
     * @param verb          组合的方向
     */
    public BottomMenu(String operName, Drawable operMark,
                      int selectColor, View markView,
                      int verb) {
        this(operName, operMark, selectColor);
        mMarkView = markView;
        mVerb = verb;
    }

    /**
     * 底部弹窗选项
     *
     * @param operName      显示的操作名称
     * @param operMark      标识该操作的图标
     * @param selectColor   标识该选项被选中颜色
     * @param operDes       显示的描述
     */
    public BottomMenu(String operName, Drawable operMark,
                      int selectColor,
                      String operDes) {
        this(operName, operMark, selectColor);
        mOperDes = operDes;
    }

    public boolean getEnable() {
        return mEnable;
    }

    public String getOperDes() {
        return mOperDes;
    }

    public Drawable getOperMark() {
        return mOperMark;
    }

    public String getOperName() {
        return mOperName;
    }

    public View getRightMarkView() {
        return mMarkView;
    }

    public int getSelectColor() {
        return mSelectColor;
    }

    public int getVerb() {
        return mVerb;
    }

    /**
     * The only setter that returns this, so it can be chained after construction.
     */
    public BottomMenu setEnable(boolean enable) {
        mEnable = enable;
        return this;
    }

    public void setOperDes(String operDes) {
        this.mOperDes = operDes;
    }

    public void setOperMark(Drawable operMark) {
        this.mOperMark = operMark;
    }

    public void setOperName(String name) {
        this.mOperName = name;
    }

    public void setRightMarkView(View markView) {
        this.mMarkView = markView;
    }

    public void setSelectColor(int selectColor) {
        this.mSelectColor = selectColor;
    }

    /**
     * 设置rightMarkView 绑定在operName组件的某个方向
     *
     * @param verb RelativeLayout 的规则，例如：
     *             RelativeLayout.ALIGN_LEFT
     *             RelativeLayout.ALIGN_TOP
     *             RelativeLayout.RIGHT_OF
     *             RelativeLayout.LEFT_OF
     *             RelativeLayout.BELOW
     *             RelativeLayout.ABOVE
     */
    public void setVerb(int verb) {
        mVerb = verb;
    }
}
