/*
 * Handles the first step of setting a payment password, with the top-left control hidden. The
 * entered password is stored and sent to the presenter's checkPassword. onPasswordCleared then
 * opens PayPasswordConfirmFragment with its own VerifyCodePresenter, and passes the order code,
 * source page and first password as arguments.
 */
package app.payverify;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import app.analytics.Analytics;
import app.analytics.Analytics;
import app.payverify.model.PasswordInfo;
import util.TextFormatUtil;
import pay.bindcard.VerifyCodePresenter;

public class PayPasswordSetFragment extends PayPasswordBaseFragment {
    public String password;

    @Override
    public void setupViews() {
        getTopLeftImage().setVisibility(View.GONE);
        PasswordInfo info = new PasswordInfo();
        info.title = getString(R.string.p_w_set_pwd);
        info.tip = TextFormatUtil.highlight(getString(R.string.f_p_bindbanck_set_pwd_tips), util.ResourceUtil.getColor(getContext(), R.color.f_title_color));
        setInputListener(info);
    }

    @Override
    public void onInputComplete(String pwd) {
        Analytics.sendEvent("20", "paypassword", "input", "first");
        Analytics.clickEvent("pay_paypassword", "input", "first");
        // Stored before checkPassword, so that onPasswordCleared can forward it to the confirm
        // screen under "pwd".
        this.password = pwd;
        onStepBack();
        presenter.checkPassword(pwd);
    }

    @Override
    public void onPasswordCleared() {
        PayPasswordConfirmFragment confirmFragment = new PayPasswordConfirmFragment();
        // The confirm screen gets a new presenter bound to itself rather than this fragment's
        // presenter.
        VerifyCodePresenter presenter = new VerifyCodePresenter(confirmFragment);
        confirmFragment.setPresenter(presenter);

        Bundle bundle = new Bundle();
        bundle.putString("order_code", orderCode);
        bundle.putString("fromPage", fromPage);
        bundle.putString("pwd", password);
        confirmFragment.setArguments(bundle);

        showFragmentInMain(confirmFragment, true, true);
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    @Override
    public void onBackHandled() {
        // Back is intercepted and sent to the activity as event 9, instead of popping this page.
        sendEventToActivity(9, null);
    }
}
