/*
 * Detects the soft keyboard in a dialog by checking the height of its decor view's visible display
 * frame on each global layout pass. The first pass records a baseline. After that, a drop of more
 * than 200 px is reported as the keyboard opening and a rise of more than 200 px as it closing,
 * each with the size of the change. The listener stays attached until stopListening is called.
 */
package keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;

/**
 * 监听键盘高度
 */
public class KeyboardHeightWatcher {
    public View rootView;
    public int previousHeight;
    public KeyboardHeightCallback heightCallback;

    public interface KeyboardHeightCallback {

        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed(int keyBoardHeight);
    }

    /**
     * Nothing is watched if the fragment has no dialog or window yet; layoutListener is already
     * set here because field initializers run before the constructor body.
     */
    public KeyboardHeightWatcher(DialogFragment fragment) {
        if (fragment != null && fragment.getDialog() != null && fragment.getDialog().getWindow() != null) {
            rootView = fragment.getDialog().getWindow().getDecorView();
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void stopListening() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setKeyboardCallback(KeyboardHeightCallback heightCallback) {
        applyCallback(heightCallback);
    }

    public final void applyCallback(KeyboardHeightCallback heightCallback) {
        this.heightCallback = heightCallback;
    }

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int currentHeight = rect.height();
            if (previousHeight == 0) {
                previousHeight = currentHeight;
                return;
            }

            if (previousHeight == currentHeight) {
                return;
            }

            // Changes of 200 px or less neither report nor move the baseline, so small steps can
            // add up to one report later. Example: baseline 1800 then 1000 reports opened(800) and
            // sets 1000, and a return to 1800 reports closed(800).
            if (previousHeight - currentHeight > 200) {
                if (heightCallback != null) {
                    heightCallback.onKeyboardOpened(previousHeight - currentHeight);
                }
                previousHeight = currentHeight;
                return;
            }

            if (currentHeight - previousHeight > 200) {
                if (heightCallback != null) {
                    heightCallback.onKeyboardClosed(currentHeight - previousHeight);
                }
                previousHeight = currentHeight;
            }
        }
    };

}
