/*
 * Dismisses a dialog when the back key goes down, yet returns false so the key event still reaches
 * the dialog's own handling.
 */
package app.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
        }
        return false;
    }
}
