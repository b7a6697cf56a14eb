/*
 * Helpers around the system input method service: clearing view references it keeps in private
 * fields, and hiding or showing the soft keyboard.
 */
package app.util4;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

//处理输入法相关的工具类
public class InputMethodUtil {
    //清除输入法持有的属于该上下文的View引用
    public static void clearInputMethodFields(Context context) {
        if (context == null) return;
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im == null) return;
        // Fields are looked up by name through reflection; a name absent on this platform build
        // throws NoSuchFieldException, which the per-field try skips.
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String near : fields) {
            try {
                Field field = im.getClass().getDeclaredField(near);
                if (!field.isAccessible()) field.setAccessible(true);
                Object obj = field.get(im);
                if (obj instanceof View) {
                    // A view from another context ends the whole method, so any names after it are
                    // left as they are.
                    if (((View) obj).getContext() != context) return;
                    field.set(im, null);
                }
            } catch (NoSuchFieldException | IllegalAccessException ignore) {
            }
        }
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // view must be non-null because its window token is read; hiding is only requested while
        // the manager reports itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
