package paymentui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.finance.commonforpay.state.core.StateWrapperLayout;
import com.iqiyi.finance.commonforpay.widget.CodeInputLayout;
import com.iqiyi.finance.commonforpay.widget.SmsLayout;
import com.velreren.financesdk.forpay.R;

import app.payverify.model.SmsInfo;
import page.state.PageStateHelper;
import ui.loading.LoadingState;

/**
 * Page built around an SmsLayout: subclasses hear the completed code and a resend through
 * onCodeInputComplete and onResendCode, and can turn the page into its loading or result state.
 */
public abstract class SmsBaseFragment extends BaseFragment {
    public SmsLayout smsLayout;
    public StateWrapperLayout stateLayout;
    public PageStateHelper stateManager;
    public LoadingState loadingState;

    public abstract void onCodeInputComplete(String code);

    public abstract void onResendCode();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.f_p_sms_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        stateLayout = (StateWrapperLayout) findViewById(R.id.root_container);
        smsLayout = (SmsLayout) findViewById(R.id.smsLayout);
        smsLayout.getTopLeftImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInterceptingBack()) {
                    onBackHandled();
                } else {
                    goBack();
                }
            }
        });
        smsLayout.setOnSmsChangeListener(new SmsLayout.SmsChangeListener() {
            @Override
            public void onResend() {
                onResendCode();
            }

            @Override
            public void onInputComplete(String code, CodeInputLayout inputLayout) {
                onCodeInputComplete(code);
            }
        });
        stateManager = new PageStateHelper(getContext(), stateLayout);
        loadingState = new LoadingState();
        stateManager.registerState(loadingState);
        super.onViewCreated(view, bundle);
    }

    public void showSmsInfo(SmsInfo smsInfo) {
        if (smsLayout != null && smsInfo != null) {
            smsLayout.updateInfo(smsInfo);
        }
    }

    /** Shows the result state: title, the button's text and its action, and the tip under them. */
    public void showPayResultPage(String title, String buttonText, String tip, View.OnClickListener onClickListener) {
        stateManager.showStateOf(loadingState);
        loadingState.showResult(title, buttonText, tip, onClickListener);
    }
}
