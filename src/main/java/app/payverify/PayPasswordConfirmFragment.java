/*
 * Handles the second step of setting a payment password: the user types the password again, and it
 * is compared with the first entry passed in the arguments under "pwd". On a match, the password,
 * the inherited orderCode and the device's channel code go to the presenter's setPassword. On a
 * mismatch, the input is cancelled and a toast is shown.
 */
package app.payverify;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velreren.financesdk.forpay.R;

import app.analytics.Analytics;
import app.analytics.Analytics;
import app.payverify.model.PasswordInfo;
import app.platform.ChannelCodes;
import util.ResourceUtil;
import util.TextFormatUtil;
import app.util.ToastUtil;

public class PayPasswordConfirmFragment extends PayPasswordBaseFragment {

    public String firstPassword;

    @Override
    public void setupViews() {
        PasswordInfo info = new PasswordInfo();
        info.title = getString(R.string.f_p_set_pwd_twice);
        info.tip = TextFormatUtil.highlight(getString(R.string.f_p_bindbanck_set_pwd_tips), ResourceUtil.getColor(getContext(), R.color.f_title_color));
        setInputListener(info);
    }

    @Override
    public void onInputComplete(String pwd) {
        Analytics.sendEvent("20", "paypassword", "input", "second");
        Analytics.clickEvent("pay_paypassword","input", "second");
        // The comparison is exact, so "123456" against "123457" takes the mismatch branch.
        if (TextUtils.equals(firstPassword, pwd)) {
            onStepBack();
            String channelCode = ChannelCodes.getChannelCodeFor(getContext());
            presenter.setPassword(orderCode, pwd, channelCode);
        } else {
            onCancelled();
            ToastUtil.showToast(getContext(), getString(R.string.p_w_pwd_not_same));
        }
    }

    @Override
    public void onPayError() {
        Analytics.sendEvent("21", "paypassword", "success", null);
        Analytics.blockShow("pay_paypassword", "success");
        sendEventToActivity(4, null);
    }

    @Override
    public void applyTheme(boolean night) {
        super.applyTheme(night);

        ((ImageView)findViewById(R.id.top_left_img)).setImageDrawable(ResourceUtil.getDrawable(getContext(), R.drawable.f_ic_pay_bank_card_return));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read in onCreate so that firstPassword is in place before any input can complete; it
            // stays null when there are no arguments.
            firstPassword = bundle.getString("pwd");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup, so this back icon replaces whatever the base class set there.
        getTopLeftImage().setImageDrawable(getResources().getDrawable(R.drawable.f_forpay_setpwd_back_icon));
    }
}
