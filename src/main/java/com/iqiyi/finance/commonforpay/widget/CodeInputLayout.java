/*
 * Row of digit cells that keeps the entered code in a stack, one entry per cell, and redraws the
 * cells from it. appendCode and deleteLast change the stack and call refreshItems, which gives the
 * next empty cell the blinking bar, shows the newest entry as text or a dot, and clears later
 * cells. Filling the last cell reports the joined code to the listener. onMeasure splits the width
 * among the cells and onLayout places them left to right.
 */
package com.iqiyi.finance.commonforpay.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.finance.commonforpay.R;

import app.restrictions.con;

import java.util.Stack;

/**
 * 验证码输入框
 */
public class CodeInputLayout extends ViewGroup {

    public interface OnInputCompleteListener {
        /**
         * 输入完毕
         *
         * @param code   六位数字验证码等
         * @param holder 输入内容持有者
         */
        void onInputComplete(String code, CodeInputLayout holder);
    }

    /**
     * Entries in input order; iterating runs from the first pushed to the last, which getCode
     * relies on.
     */
    public Stack<String> codes = new Stack<>();    //存数字
    /**
     * Starts false, so appendCode ignores input until enableInput or setLocked(false).
     */
    public boolean inputEnabled = false;   //是否可以输入
    public boolean maskInput = false;
    public OnInputCompleteListener onInputCompleteListener;
    /**
     * Cell that last got the bar; once every cell is filled it stays set but deactivated.
     */
    public CodeInputItemView currentItem;  //当前输入框
    /**
     * Allocated with itemCount entries when the cells are added and refilled on every measure.
     */
    public int[] itemWidths;   //用于计算输入框的宽

    public int itemCount;  //子view的个数
    public int cursorWidth;    //光标宽
    public float textSize;
    public int itemMargin;
    public Drawable itemBackground;
    public Drawable startItemBackground, endItemBackground;

    public CodeInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CodeInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read first because itemCount, default 6, and the backgrounds decide how
        // many cells addItemViews builds and how they look.
        readAttributes(context, attrs, R.style.CodeInput_Box);
        addItemViews(context);
    }

    public final CodeInputItemView createItemView(Context context, int index) {
        CodeInputItemView view = new CodeInputItemView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setCursorWidth(cursorWidth);
        view.setTextColor(con.b(context, R.color.f_code_input_bottom_line_active_color));
        // The first cell takes the start background and the last, only when there is more than one
        // cell, the end background; other cells get a new Drawable from the shared background's
        // constant state, so each has its own instance.
        if (index == 0 && startItemBackground != null) {
            view.setBackgroundDrawable(startItemBackground);
        } else if (index > 0 && index == itemCount - 1 && endItemBackground != null) {
            view.setBackgroundDrawable(endItemBackground);
        } else {
            if (itemBackground != null){
                if (itemBackground.getConstantState() != null)
                    view.setBackgroundDrawable(itemBackground.getConstantState().newDrawable());
            }
        }
        return view;
    }

    /**
     * 添加view
     */
    public final void addItemViews(Context context) {
        itemWidths = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            addView(createItemView(context, i));
        }
    }

    /**
     * 是否可以输入
     */
    public void enableInput() {
        this.inputEnabled = true;
        refreshItems();
    }

    /**
     * 删除
     */
    public String deleteLast() {
        // Returns an empty string and refreshes nothing on an empty stack; unlike appendCode it
        // doesn't check inputEnabled.
        String last = "";
        if (!codes.isEmpty()) {
            last = codes.pop();
            refreshItems();
        }
        return last;
    }

    /**
     * 加
     */
    public void appendCode(String code) {
        if (!inputEnabled) {
            return;
        }
        // Input past itemCount is dropped, so the listener fires once, on the push that fills the
        // last cell: with 6 cells the sixth digit fires it and a seventh is ignored.
        if (codes.size() < itemCount) {
            codes.push(code);
            refreshItems();
            if (codes.size() == itemCount && onInputCompleteListener != null) {
                onInputCompleteListener.onInputComplete(getCode(), this);
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears the code and enables input.
        setLocked(false);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        onInputCompleteListener = listener;
    }

    /**
     * 设置是否可输入
     *
     * @param locked true则不可输入
     */
    public void setLocked(boolean locked) {
        inputEnabled = !locked;
        // The code is cleared whether locking or unlocking.
        codes.clear();
        // 先重置
        refreshItems();
    }

    public final void refreshItems() {
        int inputCount = codes.size();
        // 设置当前输入框
        if (inputEnabled) {
            if (currentItem != null) {
                currentItem.setActivated(false);
            }
            // The next empty cell gets the bar: with 2 entries in 6 cells, index 2; once every
            // cell is filled none gets it.
            if (inputCount < getChildCount()) {
                currentItem = (CodeInputItemView) getChildAt(inputCount);
                // 光标样式
                currentItem.setInputMode(2);
                currentItem.setActivated(true);
            }
        } else {
            if (currentItem != null) {
                currentItem.setActivated(false);
            }
        }
        // 最后输入的一位显示为文字或圆点
        if (inputCount - 1 >= 0 && inputCount - 1 < getChildCount()) {
            // Only the newest entry is redrawn; earlier cells keep the text or dot set when they
            // were newest, and the mode change also cancels this cell's blink.
            CodeInputItemView last = (CodeInputItemView) getChildAt(inputCount - 1);
            last.setText(TextUtils.isEmpty(codes.peek()) ? "" : codes.peek());
            int mode = maskInput ? 1 : 0;
            last.setInputMode(mode);
        }

        // 清空后面的输入框
        for (int i = inputEnabled ? inputCount + 1 : inputCount; i < getChildCount(); i++) {
            CodeInputItemView itemView = (CodeInputItemView) getChildAt(i);
            itemView.setText("");
            itemView.setInputMode(0);
        }
    }

    /**
     * 获取完整输入的数字串
     */
    public String getCode() {
        if (codes.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String code : codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * 读取自定义属性
     * 自定义属性写在{@link R.styleable#CodeInputLayout}
     */
    public final void readAttributes(Context context, AttributeSet attributeSet, int defaultStyleId) {
        // Values absent from the XML fall back to the given default style, then to the defaults
        // passed below; the array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.CodeInputLayout, 0, defaultStyleId);
        cursorWidth = typedArray.getDimensionPixelOffset(
                R.styleable.CodeInputLayout_cursorWidth,
                getResources().getDimensionPixelOffset(R.dimen.f_code_input_cursor_width));
        itemCount = typedArray.getInteger(
                R.styleable.CodeInputLayout_itemCount, 6);
        textSize = typedArray.getDimensionPixelSize(
                R.styleable.CodeInputLayout_android_textSize,
                getResources().getDimensionPixelOffset(R.dimen.f_code_input_cursor_text_size));
        itemBackground = typedArray.getDrawable(
                R.styleable.CodeInputLayout_itemBackground);
        startItemBackground = typedArray.getDrawable(
                R.styleable.CodeInputLayout_startItemBackground);
        endItemBackground = typedArray.getDrawable(
                R.styleable.CodeInputLayout_endItemBackground);
        maskInput = typedArray.getBoolean(R.styleable.CodeInputLayout_isMask, false);
        itemMargin = typedArray.getDimensionPixelOffset(R.styleable.CodeInputLayout_itemMargin, 0);
        typedArray.recycle();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLeft = 0;
        int index = 0;
        int top = 0;
        while (index < getChildCount()) {
            View itemView = getChildAt(index);
            // Cells sit side by side from this layout's left edge at its top, itemMargin apart.
            itemView.layout(currentLeft, top,
                    currentLeft + itemView.getMeasuredWidth(),
                    top + itemView.getMeasuredHeight());
            currentLeft += (itemView.getMeasuredWidth() + itemMargin);
            index++;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //重新测量，给每个item的宽高重新赋值
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelOffset(R.dimen.f_code_input_height), MeasureSpec.EXACTLY);

        // Width left after the margins is split evenly, and the remainder goes one pixel each to
        // the first cells: 1000 pixels, 6 cells and a 10 pixel margin give 158 each with 2 left
        // over, so the first two cells are 159.
        int itemWidth = (maxWidth - (itemCount - 1) * itemMargin) / itemCount;
        int mod = (maxWidth - itemMargin * (itemCount - 1)) % itemCount;

        for (int i = 0; i < itemCount; i++) {
            // Zeroed before adding because the array is reused by every measure pass.
            itemWidths[i] = 0;
            itemWidths[i] += itemWidth;
            if (mod-- > 0) {
                itemWidths[i]++;
            }
        }

        int measuredWidth = itemMargin * (itemCount - 1);
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            itemView.measure(MeasureSpec.makeMeasureSpec(itemWidths[i], MeasureSpec.EXACTLY), heightSpec);
            measuredWidth += itemView.getMeasuredWidth();
        }
        // Both specs are EXACTLY, so the width resolves to the cells plus margins and the height
        // to the input height dimension, whatever itemWidth is.
        setMeasuredDimension(
                resolveSizeAndState(measuredWidth, MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), 0),
                resolveSizeAndState(itemWidth, heightSpec, 0));
    }
}
