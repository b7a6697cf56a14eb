/*
 * Builds a numeric keypad in code inside the inflated w_keyb_layout. It makes three rows holding
 * digitOrder[1..9] and a bottom row with an inert left key, digitOrder[0] and a delete key, with
 * 1-pixel dividers between keys and rows. A digit tap pushes the key's text onto inputStack and
 * reports action 0 with that digit to the KeyboardActionListener. A delete tap pops inputStack if
 * it is not empty and reports action 1. digitOrder is filled once at construction, before the keys
 * are labelled, and is shuffled only when shuffleEnabled is true.
 */
package com.iqiyi.finance.commonforpay.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.finance.commonforpay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import xd.KeyboardActionListener;

public class FinanceKeyboard extends RelativeLayout {
    /**
     * The index is the key position and the value is the digit shown there. Index 0 is the
     * bottom-middle key, and 1 to 9 are the grid in reading order.
     */
    private final int[] digitOrder = new int[10];
    private boolean shuffleEnabled = false;
    private final Random random = new Random();
    public View leftFunctionKey;
    public View deleteKey;
    private KeyboardActionListener keyListener;
    /**
     * Mirrors the taps: each digit pushes its text and each delete pops one entry.
     */
    private Stack<CharSequence> inputStack = new Stack<>();
    /**
     * Filled in creation order as keys and dividers are built, and public so callers can restyle
     * them.
     */
    public List<TextView> digitViews = new ArrayList<>();
    public List<View> dividers = new ArrayList<>();

    public FinanceKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinanceKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.f_lay_keyboard, this);
        // Must run before initKeys, because the key labels are read from digitOrder.
        resetDigits();
        initKeys(context);
    }

    private void initKeys(Context context) {
        LinearLayout keybLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        // Starts at 1 because digitOrder[0] is kept for the bottom row.
        int pos = 1;
        for (int i = 0; i < 3; i++) {
            LinearLayout row = createRow(context);
            for (int j = 0; j < 3; j++) {
                TextView digitKey = createDigitKey(context, String.valueOf(digitOrder[pos]), R.drawable.w_keyboard_op_bg);
                row.addView(digitKey);

                // Dividers go only between keys, so each row of three keys gets two.
                if (j < 2) {
                    row.addView(createDivider(context, 0));
                }
                pos++;
            }
            keybLayout.addView(row);
            // Adds a horizontal divider after each of the three digit rows, including the last one
            // above the bottom row.
            keybLayout.addView(createDivider(context, 1));
        }
        keybLayout.addView(createBottomRow(context));
    }

    private View createDivider(Context context, int direction) {
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams = null;
        if (direction == 0) {
            layoutParams = new LinearLayout.LayoutParams(1, -1);
        } else if (1 == direction) {
            layoutParams = new LinearLayout.LayoutParams(-1, 1);
        }
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
        view.setBackgroundColor(context.getResources().getColor(R.color.p_color_8b8b8b));
        dividers.add(view);
        return view;
    }

    private View createBottomRow(Context context) {
        LinearLayout row = createRow(context);
        // Passing -1 as the icon is skipped by the greater-than-0 check, so this key has no icon.
        // It is tagged "h" and made non-clickable.
        leftFunctionKey = createFunctionKey(context, R.drawable.w_keyboard_d_bg, -1, "h", false);
        row.addView(leftFunctionKey);
        row.addView(createDivider(context, 0));
        TextView digitKey0 = createDigitKey(context, String.valueOf(digitOrder[0]), R.drawable.w_keyboard_op_bg);
        row.addView(digitKey0);
        row.addView(createDivider(context, 0));
        deleteKey = createFunctionKey(context, R.drawable.w_keyboard_d_bg, R.drawable.p_w_kb_dele_icon, "d", true);
        row.addView(deleteKey);
        return row;
    }

    private LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // With height 0 and weight 1, the rows share the parent's height equally when that parent
        // stacks them vertically.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        row.setLayoutParams(params);
        return row;
    }

    private View createFunctionKey(Context context, int bgResId1, int iconResId, String tag, boolean clickable) {
        // The width is overridden to 0 with weight 1, so keys share the row width equally; -1
        // makes the key fill the row height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -1);
        params.weight = 1;
        params.width = 0;

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        if (bgResId1 > 0)
            layout.setBackgroundResource(bgResId1);
        layout.setLayoutParams(params);

        LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        if (iconResId > 0)
            tv.setBackgroundResource(iconResId);
        tv.setLayoutParams(layParams);
        layout.addView(tv);

        layout.setTag(tag);
        if (clickable) {
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pop is guarded, so a delete on an empty stack still reports action 1 to
                    // the listener.
                    if (!inputStack.empty()) {
                        inputStack.pop();
                    }
                    if (keyListener != null) {
                        // action 1: delete
                        keyListener.onKeyAction(1, null);
                    }
                }
            });
        } else {
            // Setting non-clickable makes the left key take no taps.
            layout.setClickable(false);
        }
        return layout;
    }

    private TextView createDigitKey(Context context, String text, int bgResId5) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -1);
        params.weight = 1;
        params.width = 0;
        TextView textView = new TextView(context);
        textView.setTextSize(25);
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        if (bgResId5 > 0)
            textView.setBackgroundResource(bgResId5);
        textView.setLayoutParams(params);
        // The tag keeps the label the key had at creation.
        textView.setTag(text);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // Reads the current label rather than the creation-time text, so a relabelled key
                // reports its new digit.
                CharSequence inputV = tv.getText();
                inputStack.push(inputV);
                if (keyListener != null) {
                    // action 0: digit input
                    keyListener.onKeyAction(0, tv.getText().toString());
                }
            }
        });
        digitViews.add(textView);
        return textView;
    }

    private void shuffleDigits() {
        // A Fisher–Yates pass: each position i from 9 down swaps with a random index in 0..i. For
        // example, when i is 9 and nextInt returns 3, positions 3 and 9 swap; when i is 0 the
        // position swaps with itself.
        for (int i = 9; i >= 0; i--) {
            int i1 = random.nextInt(i + 1);
            swapDigits(i1, i);
        }
    }

    private void resetDigits() {
        for (int i = 0; i < 10; i++) {
            // Starts from the identity order, so with shuffling off each key shows its own
            // position number.
            digitOrder[i] = i;
        }

        if (shuffleEnabled) {
            shuffleDigits();
        }
    }

    private void swapDigits(int src, int dst) {
        int value = digitOrder[src];
        digitOrder[src] = digitOrder[dst];
        digitOrder[dst] = value;
    }

    public void setOnKeyboardActionListener(KeyboardActionListener listener) {
        this.keyListener = listener;
    }
}
