/*
 * A full-screen bottom dialog asks for a gift quantity, checks it on confirm and passes the result
 * to a dismiss listener. findViews hooks up the views, marks the keyboard as wanted and focuses
 * the input box. The handler callback for message 1 toggles the soft keyboard only while
 * keyboardShown is true and the fragment still has an activity. Confirm accepts 1 to 9999 and
 * stores the value in inputNum. A tap on the empty area closes the dialog without storing
 * anything, so onDismiss reports -1. dismiss hides the keyboard, drops the input box reference and
 * clears keyboardShown.
 */
package app.gift2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.view.SoftListenLayout;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseDialogFragment;
import app.util4.ToastHelper;

public class GiftInputDialog extends BaseDialogFragment implements View.OnClickListener {

    public SoftListenLayout keyboardLayout;
    public EditText inputEdit;

    /**
     * -1 means no quantity was confirmed. The listener receives this value when the dialog closes
     * any other way.
     */
    public int inputNum = - 1;
    public boolean keyboardShown = false;
    public final int inputMode = 1;
    public GiftPanelDialog.DismissListener dismissListener;
    /**
     * The callback checks keyboardShown, which dismiss sets to false, so a message handled after
     * the dialog closes does nothing. The activity check skips a fragment that is already
     * detached.
     */
    public WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1) {
                if(GiftInputDialog.this.keyboardShown && GiftInputDialog.this.getActivity() != null) {
                    InputMethodManager imm = (InputMethodManager) GiftInputDialog.this.inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so it brings the keyboard up when
                    // it is hidden.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            return false;
        }
    });

    public SoftListenLayout.OnKeyboardChangedListener keyboardListener = new SoftListenLayout.OnKeyboardChangedListener() {
        @Override
        public void onKeyboardShown(final int height) {
        }

        @Override
        public void onKeyboardHidden() {
        }
    };

    @Override
    public void findViews(final View view) {
        // Set first so that the handler callback is allowed to act on message 1.
        keyboardShown = true;
        keyboardLayout = (SoftListenLayout) view.findViewById(R.id.sl_input_num);
        keyboardLayout.setOnKeyboardChangedListener(keyboardListener);
        inputEdit = (EditText) view.findViewById(R.id.et_input_num);
        view.findViewById(R.id.view_empty_dimiss_dialog).setOnClickListener(this);
        view.findViewById(R.id.tv_confirm_num).setOnClickListener(this);
        // Focus goes to the input box so the keyboard types into it.
        inputEdit.setFocusable(true);
        inputEdit.requestFocus();
        // 延迟弹出软键盘
        handler.h(1, 100);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.tv_confirm_num) {
            // 1 is the default passed to the parser. For example, "0" shows the illegal-number
            // toast, "10000" shows the limit toast, and "25" stores 25 and closes.
            int num = StringUtils.toIntOrDefault(inputEdit.getText().toString(), 1);
            if(num <= 0) {
                ToastHelper.showShortRes(R.string.gift_input_num_illegal);
            } else if(num > 9999) {
                ToastHelper.showShortRes(R.string.gift_input_num_limit);
            } else {
                inputNum = StringUtils.toIntOrDefault(inputEdit.getText().toString(), 1);
                dismiss();
            }
        } else if (id == R.id.view_empty_dimiss_dialog) {
            // inputNum is left unchanged, so the listener normally gets -1.
            dismiss();
        }
    }

    public void setDismissListener(GiftPanelDialog.DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            // The listener runs on every dismissal, with either the confirmed number or -1.
            dismissListener.onDismiss(inputNum);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // inputEdit is set to null after the keyboard is hidden, so a second dismiss skips this
        // block.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputEdit != null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputEdit.clearFocus();
            inputEdit = null;
        }
        keyboardShown = false;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        // -1 is MATCH_PARENT, which makes the window fill the screen so the empty area can catch
        // outside taps.
        params.height = -1;
        params.width = -1;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = android.R.style.Animation_InputMethod;

        final Window window = this.getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // ADJUST_RESIZE shrinks the window to fit above the keyboard. STATE_HIDDEN stops the
        // keyboard from appearing on its own when the window opens.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_gift_input, container, false);
    }
}
