/*
 * Provides the shared password screen for subclasses. onCreateView inflates the half-dialog
 * layout, and onViewCreated binds its views, lets the subclass paint the backdrop and set the
 * title and description, then opens the custom keyboard after layout. Keystrokes are fed into
 * pwdBuffer, and once the keyboard is dismissed holding exactly six digits, the subclass receives
 * them through onPwdComplete. The back button calls onBackAction, and a tap on the backdrop
 * reopens the keyboard.
 */
package app.pay.pwd;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.valdavel.KeyboardCallback;
import app.valdavel.KeyboardPopupCompat;
import util.ResourceUtil;
import paymentui.BaseFragment;

/**
 * Base fragment for entering a six-digit payment password on the custom keyboard.
 */
public abstract class PwdBaseFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout halfDialog;
    public View transparentLayout;
    public ImageView backButton;
    public LinearLayout keyboardLayout;
    public EditText pwdInput;
    public TextView pwdHint2;
    public TextView phoneTitle;
    public TextView inputDesc;
    /**
     * Digits typed so far. It is recreated empty each time the keyboard shows or clearPwd runs,
     * and it is read when the keyboard is dismissed.
     */
    public StringBuilder pwdBuffer;

    /**
     * Called from onViewCreated after transparentLayout has been found, so implementations may use
     * that field.
     */
    abstract void applyBackground();

    abstract String getTitle();

    public abstract String getDesc();

    public abstract void onPwdComplete(String pwd);

    public abstract void onBackAction();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_Back) {
            // The keyboard is closed before the subclass handles back, so onBackAction runs with
            // no keyboard open.
            KeyboardPopupCompat.closeKeyboard();
            onBackAction();
        } else if (v.getId() == R.id.transparent_layout) {
            showKeyboard();
        }
    }

    public void clearPwd() {
        // Does nothing until onViewCreated has bound the views.
        if (pwdInput != null) {
            pwdInput.setText("");
            pwdBuffer = new StringBuilder();
            KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuffer);
        }
    }

    @Override
    public void applyTheme(boolean nightMode) {
        super.applyTheme(nightMode);
        // halfDialog comes from onCreateView, so theming needs the view to exist. The other views
        // are looked up again by id rather than read from the fields.
        halfDialog.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white));
        ImageView backButton = (ImageView) findViewById(R.id.top_Back);
        Drawable backButtonDrawable = ResourceUtil.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return);
        backButton.setImageDrawable(backButtonDrawable);
        TextView phoneTitle = (TextView) findViewById(R.id.phoneTitle);
        phoneTitle.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        View bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.p_color_e6e6e6));
        TextView input_desc = (TextView) findViewById(R.id.input_desc);
        input_desc.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_333333));
        TextView pwdHint2 = (TextView) findViewById(R.id.pwd_hint2);
        pwdHint2.setTextColor(ResourceUtil.getColor(getContext(), R.color.p_color_999999));
        View pwdInputView = findViewById(R.id.pwd_input);
        ResourceUtil.applyInputTheme(getContext(), pwdInputView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_plus_for_pay_pwd_dialog, container, false);
        halfDialog = (RelativeLayout) v.findViewById(R.id.half_dialog);
        return v;
    }

    @Override
    public void onDetach() {
        KeyboardPopupCompat.closeKeyboard();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes taps so they do not reach views underneath the dialog.
        view.setClickable(true);
        transparentLayout = findViewById(R.id.transparent_layout);
        // Must come after transparentLayout is found above, since subclasses color that view.
        applyBackground();
        backButton = (ImageView) findViewById(R.id.top_Back);
        keyboardLayout = (LinearLayout) findViewById(R.id.w_keyb_layout);
        pwdInput = (EditText) findViewById(R.id.edt_pwdinput);
        pwdHint2 = (TextView) findViewById(R.id.pwd_hint2);
        pwdHint2.setVisibility(View.GONE);
        phoneTitle = (TextView) findViewById(R.id.phoneTitle);
        inputDesc = (TextView) findViewById(R.id.input_desc);
        inputDesc.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        transparentLayout.setOnClickListener(this);
        // Posted so the keyboard opens only after the view has been laid out.
        transparentLayout.post(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        });
        phoneTitle.setText(getTitle());
        inputDesc.setText(getDesc());
    }

    /**
     * Binds the custom keyboard to the password field; a full six-digit entry is passed to onPwdComplete.
     */
    public void showKeyboard() {
        // Returns early for calls made before onViewCreated.
        if (pwdInput == null || keyboardLayout == null) {
            return;
        }
        // Binds the keyboard to the field with a length of 6 and this callback. Each binding
        // starts a fresh buffer when the keyboard shows.
        KeyboardPopupCompat.bindEditTextDefault(getContext(), pwdInput, false, 6,
                new KeyboardCallback() {
                    @Override
                    public void onShow() {
                        pwdBuffer = new StringBuilder();
                        KeyboardPopupCompat.updateKeyViews(keyboardLayout, pwdBuffer);
                    }

                    @Override
                    public void onDismiss() {
                        // Only a full six-digit entry counts. Dismissing with fewer digits does
                        // nothing, and the partial buffer stays until the next show or clearPwd.
                        if (pwdBuffer != null && pwdBuffer.length() == 6) {
                            onPwdComplete(pwdBuffer.toString());
                        }
                    }

                    @Override
                    public void notifyListener(int keyCode, Object extra) {
                        // Each key is applied to the shared buffer and the key views by
                        // KeyboardPopupCompat.onKeyInput.
                        KeyboardPopupCompat.onKeyInput(keyboardLayout, pwdBuffer, keyCode, extra);
                    }
                });
        pwdInput.requestFocus();
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showToast(String msgContent) {
        // The toast is skipped when the fragment is no longer active.
        if(!isActive()){
            return;
        }
        ToastUtils2.showToast(getContext(), msgContent);
    }
}
