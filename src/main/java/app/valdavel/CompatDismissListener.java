package app.valdavel;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class CompatDismissListener implements PopupWindow.OnDismissListener {

    public final EditText editText;
    public final Context context;
    public final KeyboardCallback callback;

    public CompatDismissListener(EditText editText, Context context, KeyboardCallback callback) {
        this.editText = editText;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        // hide the system keyboard and the edit text cursor
        KeyboardPopupCompat.hideKeyboardOnFocus(editText);
        editText.postDelayed(new CompatEnableTask(this), 500);
        KeyboardCallback dismissCallback = callback;
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
