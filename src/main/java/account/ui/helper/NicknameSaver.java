package account.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers of the account pages: hiding the keyboard once an input is taken
 * (saveInput, save), showing it for an input, and watching an activity's layout to tell when the
 * keyboard shows, hides or changes height. The keyboard counts as shown when it covers more than
 * a quarter of the window.
 */
public final class NicknameSaver {

    public interface KeyboardListener {
        /** Every layout pass: whether the keyboard shows, the visible frame, the content view. */
        void onGlobalLayout(boolean shown, Rect visibleFrame, View contentView);

        /** When the keyboard comes up or goes away. */
        void onKeyboardShowing(boolean shown);

        /** When the keyboard, while shown, changes height (in px). */
        void onKeyboardHeightChanged(int height);
    }

    public interface KeyboardCallback extends KeyboardListener {
    }

    /** Hides the keyboard that input was typed into. */
    public static void saveInput(View input) {
        if (input == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the activity's input, or of whatever view has the focus. */
    public static void save(Activity activity, View input) {
        if (input != null) {
            saveInput(input);
        } else if (activity != null) {
            saveInput(activity.getCurrentFocus());
        }
    }

    public static void showSoftKeyboard(View input) {
        if (input == null) {
            return;
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** The height the keyboard takes from the activity's window now, 0 when it is hidden. */
    public static int getKeyboardHeight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        return Math.max(0, decor.getRootView().getHeight() - frame.bottom);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Starts watching; hand the returned listener to removeKeyboardListener to stop. */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean shown;
            private int height;
            private final Rect lastFrame = new Rect();

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                content.getWindowVisibleDisplayFrame(frame);
                int rootHeight = content.getRootView().getHeight();
                int keyboard = Math.max(0, rootHeight - frame.bottom);
                boolean nowShown = keyboard > rootHeight / 4;
                // Only a changed visible frame is reported: the callback may lay the content out again.
                if (!frame.equals(lastFrame)) {
                    lastFrame.set(frame);
                    listener.onGlobalLayout(nowShown, frame, content);
                }
                if (nowShown != shown) {
                    shown = nowShown;
                    listener.onKeyboardShowing(nowShown);
                }
                if (nowShown && keyboard != height) {
                    listener.onKeyboardHeightChanged(keyboard);
                }
                height = nowShown ? keyboard : 0;
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
