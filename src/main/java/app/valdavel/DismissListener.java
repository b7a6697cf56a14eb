package app.valdavel;

import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

public final class DismissListener implements PopupWindow.OnDismissListener {

    public final EditText editText;
    public final Context context;
    public final KeyboardCallback callback;

    public DismissListener(EditText editText, Context context, KeyboardCallback callback) {
        this.editText = editText;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        editText.postDelayed(new EnableTask(this), 500);
        KeyboardCallback dismissCallback = callback;
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }
}
