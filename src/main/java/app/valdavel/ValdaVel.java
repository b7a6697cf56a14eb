/*
 * Builds a numeric keypad view and reports each keystroke to a KeyboardCallback. createKeyboard
 * stores the callback, starts an empty input buffer and builds the view. createKeyboardView lays
 * out digitOrder entries 1–9 in three rows, and puts digitOrder[0] in a bottom row between a blank
 * key and a delete key. Digit and delete keys route their clicks to onKeyPressed, which edits
 * inputBuffer and calls notifyListener with code 1, -1 or 0. When shuffleEnabled is set before the
 * view is built, resetDigits permutes which digit appears on each key.
 */
package app.valdavel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import util.ResourceUtil;

import java.util.Random;

public class ValdaVel {
    /**
     * Holds the digits typed so far and never grows past maxLength, because onKeyPressed appends
     * only below it. createKeyboard creates it, so createKeyboard must run before any key is
     * pressed.
     */
    public StringBuilder inputBuffer;
    public KeyboardCallback listener;
    /**
     * Maps key position to the digit shown on it: index 0 is the bottom-row key, and indexes 1–9
     * fill the three upper rows left to right, top to bottom.
     */
    public final int[] digitOrder = new int[10];
    /**
     * Only resetDigits reads this flag, so changing it affects the next view that is built, not
     * keys already on screen.
     */
    public boolean shuffleEnabled = false;
    public final Random random = new Random();


    /**
     * Length at which onKeyPressed stops accepting digits and sends the completion code 0.
     */
    public int maxLength = 6;

    /**
     * create ValdaVel
     *
     * @return keyboard view
     */
    public View createKeyboard(Context mContext, KeyboardCallback listener) {
        // Without a context nothing can be inflated, so the caller gets null and the listener and
        // buffer are left unchanged.
        if (mContext == null) {
            return null;
        }
        this.listener = listener;
        inputBuffer = new StringBuilder();
        return createKeyboardView(mContext);
    }

    public final View createKeyboardView(Context context) {
        // Must run before the loops below, because the key labels are read from digitOrder.
        resetDigits();
        View keyboard = View.inflate(context, R.layout.f_p_w_keyboard_layout, null);
        keyboard.findViewById(R.ViewIds.w_keyb_layout).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
        keyboard.findViewById(R.ViewIds.divider_line_first_line).setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_8b8b8b));
        // Creating a linear layout for the keyboard
        LinearLayout keyboardLayout = (LinearLayout) keyboard.findViewById(R.ViewIds.w_keyb_layout);

        // Create rows 1-3 of numbers
        int digitIndex = 1;
        // digitIndex runs from 1 through 9 across these nine keys; with shuffling off, the rows
        // read 1 2 3, 4 5 6, 7 8 9.
        for (int row = 0; row < 3; row++) {
            LinearLayout rowLayout = createRow(context);
            for (int col = 0; col < 3; col++) {
                // Create buttons with numbers
                String numberText = String.valueOf(digitOrder[digitIndex]);
                rowLayout.addView(createDigitKey(context, numberText, R.drawable.w_keyboard_op_bg));
                // Vertical dividers go only between keys, so each row holds three keys and two
                // dividers.
                if (col < 2) {
                    rowLayout.addView(createDivider(context, 0));
                }
                digitIndex++;
            }
            keyboardLayout.addView(rowLayout);
            // A horizontal divider follows each of the three upper rows, separating it from the
            // next row.
            keyboardLayout.addView(createDivider(context, 1));
        }

        // Create row 4: Button 0 and Delete button
        keyboardLayout.addView(createBottomRow(context));

        return keyboard;
    }

    public final LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // A height of 0 with weight 1 makes the four rows share the keyboard height equally.
        rowLayoutParams.weight = 1; // Equal weight for each row
        row.setLayoutParams(rowLayoutParams);
        return row;
    }


    public final View createActionKey(Context context, int resId, int resIdSingle, String tag, boolean isClick) {
        // Parameters for buttons
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1; // Equal weight for each button
        // A width of 0 with weight 1 gives each key an equal share of the row width, whatever its
        // content.
        buttonParams.width = 0;

        LinearLayout button = new LinearLayout(context);
        button.setGravity(Gravity.CENTER);
        // Ids that are not positive (callers pass -1) mean no background, both here on the
        // container and below on the inner TextView.
        if (resId > 0) {
            button.setBackground(ResourceUtil.getDrawable(context, resId));
        }
        button.setLayoutParams(buttonParams);


        LinearLayout.LayoutParams numberButtonTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tvButtonText = new TextView(context);
        tvButtonText.setGravity(Gravity.CENTER);
        if (resIdSingle > 0) {
            tvButtonText.setBackground(ResourceUtil.getDrawable(context, resIdSingle));
        }
        tvButtonText.setLayoutParams(numberButtonTextParams);

        button.addView(tvButtonText);
        button.setTag(tag);
        // Keys built with isClick false, such as the blank bottom-left key, cannot be clicked;
        // onKeyPressed also ignores their "h" tag.
        if (isClick) {
            button.setOnClickListener(v -> onKeyPressed(v));
        } else {
            button.setClickable(false);
        }
        return button;

    }

    public final void swapDigits(int i, int j) {
        int temp = digitOrder[i];
        digitOrder[i] = digitOrder[j];
        digitOrder[j] = temp;
    }

    /**
     * Fisher–Yates shuffle: for i from 9 down to 0 it swaps position i with a random j in 0..i,
     * which fixes position i. For example, with i=9 and j=3 it swaps digitOrder[3] and
     * digitOrder[9], and index 9 is not touched again.
     */
    public final void shuffleDigits() {
        for (int i = digitOrder.length - 1; i >= 0; i--) {
            int j = random.nextInt(i + 1);
            swapDigits(j, i);
        }
    }

    public final View createDivider(Context context, int index) {
        View view = new View(context);
        LinearLayout.LayoutParams flp = null;
        // Index 0 gives a 1-pixel-wide vertical line between keys and index 1 gives a 1-pixel-high
        // horizontal line between rows; any other value leaves the layout params unset.
        if (index == 0) {
            flp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (1 == index) {
            flp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        if (null != flp) {
            view.setLayoutParams(flp);
        }
        view.setBackgroundColor(ResourceUtil.getColor(context, R.color.p_color_8b8b8b));
        return view;
    }

    /**
     * The third argument is used as a drawable resource id for the key background and is applied
     * only when positive. The tag is set to the label text, which onKeyPressed compares with the
     * displayed text before accepting a press.
     */
    public final TextView createDigitKey(Context context, String keyText, int orientation) {
        // Parameters for buttons
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.weight = 1; // Equal weight for each button
        buttonParams.width = 0;

        TextView button = new TextView(context);
        button.setTextSize(25);
        button.setText(keyText);
        button.setTextColor(ResourceUtil.getColor(context, R.color.black_for_keyboard));
        button.getPaint().setFakeBoldText(true);
        button.setGravity(Gravity.CENTER);
        if (orientation > 0) {
            button.setBackground(ResourceUtil.getDrawable(context, orientation));
        }
        button.setLayoutParams(buttonParams);
        button.setTag(keyText);


        button.setOnClickListener(v -> onKeyPressed(v));

        return button;
    }

    /**
     * Create bottom rows bare
     */
    public final View createBottomRow(Context context) {
        // Bottom row order is blank key, divider, digitOrder[0], divider, delete key, which keeps
        // the zero key under the middle column.
        LinearLayout bottomRow = createRow(context);

        // Create Null
        bottomRow.addView(createActionKey(context, R.drawable.w_keyboard_d_bg, -1, "h", false));
        bottomRow.addView(createDivider(context, 0));
        bottomRow.addView(createDigitKey(context, String.valueOf(digitOrder[0]), R.drawable.w_keyboard_op_bg));

        // Add divider and delete button
        bottomRow.addView(createDivider(context, 0));
        bottomRow.addView(createActionKey(context, R.drawable.w_keyboard_d_bg, R.drawable.p_w_kb_dele_icon, "d", true));

        return bottomRow;
    }


    public final void onKeyPressed(View view) {
        // A missing view, a missing tag or the blank "h" key leaves the buffer unchanged and sends
        // no notification.
        if (view == null || view.getTag() == null || view.getTag().equals("h")) {
            return;
        }
        if (view.getTag().equals("d")) {
            // Delete removes the last digit if there is one, but it still notifies -1 when the
            // buffer is already empty.
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(inputBuffer.length() - 1, inputBuffer.length());
            }
            notifyListener(-1, "");
        } else {

            // Digits are accepted only while the buffer is shorter than maxLength. With maxLength
            // 6, the sixth digit sends code 1 with that digit and then code 0; a seventh press
            // fails this check and is dropped silently.
            if (view.getTag().equals(((TextView) view).getText()) && inputBuffer.length() < getMaxLength()) {
                TextView button = (TextView) view;
                inputBuffer.append(((TextView) view).getText());
                notifyListener(1, button.getText());
                if (inputBuffer.length() == getMaxLength()) {
                    notifyListener(0, "");
                }
            }
        }

    }
    public final void resetDigits() {
        // Restores the order 0–9 before the optional shuffle, so each build starts from the same
        // baseline rather than reshuffling an earlier permutation.
        for (int i = 0; i < 10; i++) {
            digitOrder[i] = i;
        }
        if (shuffleEnabled) {
            shuffleDigits();
        }
    }

    public final int getMaxLength() {
        return maxLength;
    }

    /**
     * Keeps the null check in one place so clearListener can be called at any time; after that,
     * key presses still update inputBuffer but report nothing.
     */
    public final void notifyListener(int code, Object data) {
        if (listener != null) {
            listener.notifyListener(code, data);
        }
    }

    public void clearListener() {
        this.listener = null;
    }


}
