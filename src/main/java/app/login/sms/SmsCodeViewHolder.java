/*
 * Drives a six-box SMS code entry in which each EditText holds one digit and currentIndex points
 * at the box for the next digit, reaching 6 once all are filled. A custom KeyListener sends digit
 * keys to that box and the delete key to the box before it. The DigitTextWatcher on each box moves
 * currentIndex, toggles the matching underline view and focus, and calls onCodeComplete after the
 * sixth digit. Pasted or supplied codes are spread over the boxes by keeping leftover digits in
 * verifyCode or pendingDigits and feeding them one at a time from afterTextChanged. Clicks and
 * focus changes go to the SmsViewListener.
 */
package app.login.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.android.video.ui.account.R;

import app.util7.LogUtil2;
import app.util7.StringUtils2;
import font.size.FontSizeHelper;

public class SmsCodeViewHolder {

    public ArrayList<EditText> codeInputs;
    public ArrayList<View> codeLines;
    public SmsViewListener listener;
    public String verifyCode;
    public TextView phoneText;
    public TextView verifyCodeButton;
    /**
     * Ranges from 0 to 6; at 6 all boxes are filled and getCurrentInput returns the last box.
     */
    public int currentIndex;
    /**
     * Digits waiting for later boxes, consumed one per advance in afterTextChanged; null when none
     * remain.
     */
    public String pendingDigits;
    /**
     * While true, the delete key resets the underline views through clearHandler instead of
     * clearing a box.
     */
    public boolean isClearing = false;
    public Runnable clearRunnable = new Runnable() {
        public void run() {
            clearHandler.sendEmptyMessage(0);
        }
    };
    public Handler clearHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message mes) {
            switch (mes.what) {
                // Removes any queued clearRunnable, re-enables and deselects all six underline
                // views, and ends the clearing state.
                case 0:
                    removeCallbacks(clearRunnable);
                    Iterator itr = codeLines.iterator();
                    while (itr.hasNext()) {
                        View line = (View) itr.next();
                        line.setEnabled(true);
                        line.setSelected(false);
                    }
                    isClearing = false;
                    break;
                default:
                    super.handleMessage(mes);
            }
        }
    };

    public SmsCodeViewHolder(View root, SmsViewListener listener) {
        this.listener = listener;
        verifyCode = "";
        this.codeInputs = new ArrayList();
        this.codeLines = new ArrayList();
        currentIndex = 0;
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block1));
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block2));
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block3));
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block4));
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block5));
        this.codeInputs.add((EditText) root.findViewById(R.id_2.enter_pwd_block6));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line1));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line2));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line3));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line4));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line5));
        this.codeLines.add(root.findViewById(R.id_2.vcode_line6));
        Iterator itr = this.codeInputs.iterator();
        while (itr.hasNext()) {
            final EditText box = (EditText) itr.next();
            box.addTextChangedListener(new DigitTextWatcher());
            box.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // Reports the box at currentIndex, not the view that gained focus.
                        SmsCodeViewHolder.this.listener.onFocusRequested(getCurrentInput());
                    }
                }
            });
            KeyListener keylistener = new KeyListener() {
                @Override
                public boolean onKeyUp(View view, Editable editable, int i, KeyEvent event) {
                    // Clearing the box before currentIndex makes that box's watcher see a
                    // one-character removal and step currentIndex back; with currentIndex 6 this
                    // clears the sixth box.
                    if(i == KeyEvent.KEYCODE_DEL) {
                        if(isClearing) {
                            clearHandler.sendEmptyMessage(0);
                        } else if(currentIndex != 0) {
                            codeInputs.get(currentIndex - 1).setText(null);
                        }
                        return true;
                    }
                    // Digit keys are appended to the box at currentIndex whichever box has focus;
                    // KEYCODE_5, for example, appends 5.
                    if(KeyEvent.KEYCODE_0 <= i && i <= KeyEvent.KEYCODE_9) {
                        getCurrentInput().getText().append(""+ (i - KeyEvent.KEYCODE_0));
                    }
                    return false;
                }

                @Override
                public void clearMetaKeyState(View view, Editable editable, int states) {
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_NUMBER;
                }

                @Override
                public boolean onKeyDown(View view, Editable editable, int i, KeyEvent event) {
                    return false;
                }

                @Override
                public boolean onKeyOther(View view, Editable editable, KeyEvent event) {
                    return false;
                }
            };
            box.setKeyListener(keylistener);
            // The digit filter runs before the one-character length filter, so a pasted code is
            // inspected whole before the box keeps only its first digit.
            InputFilter[] filters = {
                    new InputFilter() {
                        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
                            // Returning an empty string rejects the whole insertion if any
                            // character is not a digit.
                            int i = start;
                            while (i < end) {
                                if (!Character.isDigit(src.charAt(i))) {
                                    return "";
                                }
                                i++;
                            }
                            // a pasted six-digit code keeps the last five digits for the following boxes
                            if (end == 6) {
                                // Inserting 482913, for example, stores 82913 here while the
                                // length filter leaves 4 in the box.
                                verifyCode = String.valueOf(src.subSequence(1, end));
                            }
                            return null;
                        }
                    },
                    new InputFilter.LengthFilter(1)
            };
            box.setFilters(filters);
        }
        (root.findViewById(R.id_2.enter_pwd_edits)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SmsCodeViewHolder.this.listener.onFocusRequested(getCurrentInput());
            }
        });
        phoneText = (TextView) root.findViewById(R.id_2.tv_sms_phone);
        verifyCodeButton = (TextView) root.findViewById(R.id_2.tv_verify_code);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SmsCodeViewHolder.this.listener.onResendClicked();
            }
        });
    }

    public EditText getCurrentInput() {
        // Index 6 is clamped to the last box so callers always get an existing EditText.
        if (this.currentIndex > 5) {
            return this.codeInputs.get(this.currentIndex - 1);
        }
        return this.codeInputs.get(this.currentIndex);
    }

    /**
     * Needs a non-empty string. For 4821 the current box gets 4 and pendingDigits becomes 821; a
     * single digit leaves pendingDigits unchanged.
     */
    public void fillDigits(String digits) {
        LogUtil2.logAll("SmsCodeViewHolder--> ", "the parse date is : ", digits);
        char c = digits.charAt(0);
        if (digits.length() > 1) {
            this.pendingDigits = digits.substring(1);
        }
        EditText input = getCurrentInput();
        input.setText(String.valueOf(c));
        input.setSelection(input.getText().length());
    }

    /**
     * Each box has its own watcher; the counts saved in beforeTextChanged tell afterTextChanged
     * whether one character was added or removed.
     */
    public class DigitTextWatcher implements TextWatcher {
        public int afterCount;
        public int beforeCount;

        public DigitTextWatcher() {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            afterCount = i2;
            beforeCount = i1;
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // In the special font mode every change is reported to the listener.
            if (FontSizeHelper.isSpecialMode() && listener != null) {
                listener.onInputChanged();
            }
        }

        public void afterTextChanged(Editable editable) {
            // One character added: the current underline is disabled and currentIndex moves
            // forward.
            if (afterCount == beforeCount + 1) {
                codeLines.get(currentIndex).setEnabled(false);
                if (currentIndex == 5) {
                    listener.onCodeComplete();
                    currentIndex += 1;
                } else {
                    currentIndex += 1;
                    getCurrentInput().requestFocus();
                    // Right after the first box fills, a five-digit verifyCode left by a paste
                    // becomes pendingDigits and verifyCode is emptied.
                    if (!(pendingDigits != null || StringUtils2.isEmpty(verifyCode) || currentIndex != 1 || verifyCode.length() != 5)) {
                        pendingDigits = verifyCode;
                        verifyCode = "";
                    }
                    if (pendingDigits != null && pendingDigits.length() > 0) {
                        char next = pendingDigits.charAt(0);
                        if (pendingDigits.length() > 1) {
                            pendingDigits = pendingDigits.substring(1);
                        } else {
                            pendingDigits = null;
                        }
                        // Setting the next box fires that box's watcher, which advances again, so
                        // pasting 123456 fills boxes one to six in a chain that ends in
                        // onCodeComplete.
                        getCurrentInput().setText(String.valueOf(next));
                    }
                }
            } else if (afterCount == beforeCount - 1) {
                if (currentIndex != 0) {
                    currentIndex -= 1;
                }
                codeLines.get(currentIndex).setEnabled(true);
                getCurrentInput().requestFocus();
            }
        }
    }

}
