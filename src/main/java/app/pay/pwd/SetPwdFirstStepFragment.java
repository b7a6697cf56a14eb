/*
 * Handles the second step of setting a payment password. The first entry arrives in the "pwd"
 * argument, and each six-digit entry from the base keyboard is compared with it. A match goes to
 * SetPwdPresenter.submitPwd; a mismatch clears the field, reopens the keyboard and shows a toast.
 * The presenter answers through SetPwdView, and success ends in finishWithResult.
 */
package app.pay.pwd;

import android.os.Bundle;

import com.velreren.financesdk.forpay.R;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.valdavel.KeyboardPopupCompat;
import log3.LogHelper;
import contract.SetPwdPresenter;
import contract.SetPwdView;
import pay.PayController;

/**
 * Asks for the password again and compares it with the one passed in the arguments.
 */
public class SetPwdFirstStepFragment extends PwdBaseFragment implements SetPwdView {

    public SetPwdPresenter callback;
    /**
     * Stays empty until onCreate reads it from the arguments.
     */
    public String firstPwd = "";

    @Override
    public void applyBackground() {
        // Dims the backdrop layer that reopens the keyboard when tapped.
        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            firstPwd = getArguments().getString("pwd");
        }
    }

    @Override
    public void onPwdComplete(String pwd) {
        if (firstPwd.equals(pwd)) {
            callback.submitPwd(pwd);
            return;
        }
        // On a mismatch, the buffer and field are cleared before the keyboard is bound again, so
        // the retry starts from zero digits.
        clearPwd();
        showKeyboard();
        ToastUtils2.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
    }

    @Override
    public void onBackAction() {
        // Back only pops this step; no result is reported.
        goBack();
    }

    @Override
    public String getDesc() {
        return getString(R.string.f_set_pwd_desc_steptwo);
    }

    @Override
    public String getTitle() {
        return getString(R.string.f_set_pwd_pay_title);
    }

    @Override
    public void showErrorRes(int errorResId) {
        ToastUtils2.showToast(getActivity(), getString(errorResId));
    }

    /**
     * Reports the result to the registered callback and closes the activity.
     */
    public final void finishWithResult(int resultCode, String token) {
        // The result is delivered only when PayController.setPwdCallback is set. The activity is
        // finished only while the fragment is still active.
        LogHelper.logInfo("SetPwdFirstStepFragment", "callBackPayResult:" + resultCode);
        if (null != PayController.setPwdCallback) {
            LogHelper.logInfo("SetPwdFirstStepFragment", "resultCode:" + resultCode);
            PayController.setPwdCallback.onResult(resultCode, token);
        }
        KeyboardPopupCompat.closeKeyboard();
        if (isActive()) {
            getActivity().finish();
        }
    }

    public void setCallback(SetPwdPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void reshowKeyboard() {
        // Skipped if the fragment is no longer active.
        if (isActive()) {
            showKeyboard();
        }
    }

    @Override
    public void onPwdChanged(String pwdCreateToken) {
    }

    @Override
    public void onPwdSetSuccess() {
        // Success is reported as 1 with an empty token.
        finishWithResult(1, "");
    }
}
