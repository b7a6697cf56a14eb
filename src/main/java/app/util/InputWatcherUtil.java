package app.util;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import watcher.SimpleTextWatcher;

/**
 * Text watchers of the pay pages' inputs: a plain length watcher, and a bank card number watcher
 * that shows the digits in groups of four ("6222 0210 0112") and reports the count of digits.
 */
public final class InputWatcherUtil {

    private InputWatcherUtil() {
    }

    public static void addLengthWatcher(EditText editText, final InputLengthListener listener) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onLengthChanged(s.length());
                }
            }
        });
    }

    public static void addLengthListener(EditText editText, InputLengthListener listener) {
        addLengthWatcher(editText, listener);
    }

    public static void watchInputLength(EditText editText, InputLengthListener listener) {
        addLengthWatcher(editText, listener);
    }

    public static void addBankCardNumWatcher(Context context, final EditText editText, final InputLengthListener listener) {
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new SimpleTextWatcher() {
            private boolean formatting;

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replaceAll("\\D", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    editText.setSelection(s.length());
                    formatting = false;
                }
                if (listener != null) {
                    listener.onLengthChanged(digits.length());
                }
            }
        });
    }

    public static void formatBankCardInput(Context context, EditText editText, InputLengthListener listener) {
        addBankCardNumWatcher(context, editText, listener);
    }
}
