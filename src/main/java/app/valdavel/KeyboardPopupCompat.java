package app.valdavel;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.util.keyboard.CursorTextView;
import log3.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Variant of {@link KeyboardPopup} whose outside-touch handling is optional
 * and which hides the system keyboard again when the popup is dismissed.
 */
public class KeyboardPopupCompat {

    public static PopupWindow popupWindow;
    public static ValdaVel keyboardView;
    //初始化密码框
    public static boolean initShown = false;
    // Gets whether it's the first time when onFocusChange() is invoked.
    public static boolean firstCallFocus = false;
    public static final String simpleTag = KeyboardPopup.class.getSimpleName();
    //输入密码 R.id
    public static int[] keyIds = new int[]{R.id.qy_pwd_t1, R.id.qy_pwd_t2, R.id.qy_pwd_t3,
            R.id.qy_pwd_t4, R.id.qy_pwd_t5, R.id.qy_pwd_t6};
    //输入密码的小黑块
    public static int[] indicatorIds = new int[]{};

    public static void bindEditText(final Context context, EditText editText, boolean background, int keyType, final KeyboardCallback callback, boolean showNotice) {
        if (showNotice) {
            ToastUtils2.show(context, context.getString(R.string.p_w_security_pay_notice));
        }

        if (editText != null) {
            firstCallFocus = false;
            LogHelper.logInfo(simpleTag, "isFirstCallFocus: " + firstCallFocus);
            final EditText finalEditText = editText;
            final boolean finalBackground = background;
            final int finalKeyType = keyType;
            final KeyboardCallback finalCallback = callback;
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (isInitShown()) {
                        setInitShown(false);
                        LogHelper.logInfo(getSimpleTag(), "isInitShow: " + isInitShown());
                        return;
                    }

                    LogHelper.logInfo(getSimpleTag(), "onFocusChange: " + "isFirstCallFocus" + isFirstCallFocus());
                    if (hasFocus && !isFirstCallFocus()) {
                        hideKeyboardOnFocus((EditText) v);
                        openKeyboardOnClick(context, finalBackground, finalKeyType, finalEditText, finalCallback);
                        setFirstCallFocus(true);
                        LogHelper.logInfo(getSimpleTag(), "hasFocus&&!isFirstCallFocus isFirstCallFocus" + isFirstCallFocus());
                    }
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboardOnFocus((EditText) v);
                    openKeyboardOnClick(context, finalBackground, finalKeyType, finalEditText, finalCallback);
                }
            });

            if (editText.hasFocus()) {
                initShown = true;
                LogHelper.logInfo(simpleTag, "editText.hasFocus() " + isInitShown());

                openKeyboard(context, background, keyType, editText, callback);
            } else {
                closeKeyboard();
            }
        }
    }

    public static void bindEditTextDefault(final Context context, EditText editText, boolean background, int keyType, final KeyboardCallback callback) {
        bindEditText(context, editText, background, keyType, callback, false);
    }

    public static boolean closeKeyboard() {
        return dismissPopup();
    }

    public static void openKeyboard(Context context, boolean background, int keyType, EditText editText, final KeyboardCallback callback) {
        showPopup(context, background, editText, callback);
    }

    public static void showPopup(final Context context, boolean background, final EditText editText, final KeyboardCallback callback) {

        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        try {
            keyboardView = new ValdaVel();
            View view = keyboardView.createKeyboard(context, callback);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissKeyboard();
                        setPopup(null);
                        return true;
                    }
                    return false;
                }
            });

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new CompatDismissListener(editText, context, callback));
            if (background) {
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Consumes touches outside the popup
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                            return true;
                        }
                        return false;
                    }
                });
            }

            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);

            if (callback != null) {
                callback.onShow();
            }
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    public static boolean dismissKeyboard() {
        return dismissPopup();
    }

    public static boolean dismissPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            try {
                popupWindow.dismiss();
                return true;
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        } else {
            clearPopup();
        }
        return false;
    }

    public static void clearPopup() {
        popupWindow = null;
        if (keyboardView != null) {
            keyboardView.clearListener();
        }
    }

    public static void onKeyInput(LinearLayout layout, StringBuilder sb, int id, Object object) {

        if (sb != null) {
            if (id == 0) {
                dismissPopup();
            } else if (id < 0) {
                // erase
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
            } else if (id > 0) {
                if (sb.length() < 6) {
                    sb.append(object);
                }
            }
            updateKeyViews(layout, sb);
        }
    }

    /**
     * 更新密码
     *
     * @param layout
     * @param sb
     */
    public static void updateKeyViews(LinearLayout layout, StringBuilder sb) {

        int lastInput = sb.length() > 0 ? sb.length() : 0;

        for (int i = 0; i < keyIds.length; i++) {
            TextView text = (TextView) layout.findViewById(keyIds[i]);
            View view = layout.findViewById(indicatorIds[i]);
            if (i < sb.length()) {
                if (view != null) {
                    view.setSelected(true);
                }
                text.setText("");
            } else {
                if (view != null) {
                    view.setSelected(false);
                }
                text.setText("");
            }
            // 6 CursorTextView 光标显示 ^
            if (text instanceof CursorTextView) {
                CursorTextView cursorText = (CursorTextView) text;
                cursorText.hideCursor();
                if (i == lastInput) {
                    cursorText.showCursor();
                }
            }
        }
    }

    public static boolean setInitShown(boolean initShown) {
        return KeyboardPopupCompat.initShown = initShown;
    }

    public static boolean isInitShown() {
        return initShown;
    }

    public static String getSimpleTag() {
        return simpleTag;
    }

    public static boolean setFirstCallFocus(boolean isFirstCallFocus) {
        return KeyboardPopupCompat.firstCallFocus = isFirstCallFocus;
    }

    public static boolean isFirstCallFocus() {
        return firstCallFocus;
    }

    public static void hideKeyboardOnFocus(EditText editText) {
        hideSystemKeyboard(editText);
    }

    public static PopupWindow setPopup(PopupWindow popup) {
        return popupWindow = popup;
    }

    public static void openKeyboardOnClick(Context context, boolean background, int keyType, EditText editText, final KeyboardCallback callback) {
        openKeyboard(context, background, keyType, editText, callback);
    }

    /****
     * 隐藏系统键盘，不可弹出软键盘
     *
     * @param editText
     */
    public static void hideSystemKeyboard(EditText editText) {

        try {
            if (editText.getWindowToken() != null) {
                // 如果此时软键盘打开了，关闭软键盘
                editText.setCursorVisible(false);
                ((InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                Class<EditText> cls = EditText.class;
                try {
                    Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                    setSoftInputShownOnFocus.setAccessible(true);
                    setSoftInputShownOnFocus.invoke(editText, false);
                } catch (NoSuchMethodException e) {
                    // Fall back to the other method name, then to disabling input
                    try {
                        Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                        setShowSoftInputOnFocus.setAccessible(true);
                        setShowSoftInputOnFocus.invoke(editText, false);
                    } catch (NoSuchMethodException e1) {
                        editText.setInputType(InputType.TYPE_NULL);
                    } catch (Exception e1) {
                        editText.setInputType(InputType.TYPE_NULL);
                    }
                } catch (IllegalAccessException e) {
                    LogHelper.logException(e);
                } catch (IllegalArgumentException e) {
                    LogHelper.logException(e);
                } catch (InvocationTargetException e) {
                    LogHelper.logException(e);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

}
