/*
 * First step of setting a payment password: the page slides in from the bottom, fades in a dim
 * background and shows the keyboard once visible. An entered password is handed to a
 * SetPwdFirstStepFragment shown in the main container. After that, isNextStepShown switches off
 * the entry animation and the delayed fade whenever this page returns. Back and cancel report -199
 * through the shared stateCallback.
 */
package app.pay.pwd;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.velreren.financesdk.forpay.R;

import app.valdavel.KeyboardPopupCompat;
import callback.PayCallbacks;
import contract.SetPwdPresenter;
import contract.SetPwdView;
import log3.LogHelper;
import presenter.FirstStepCallback;
import com.iqiyi.passportsdk.utils.ToastUtils2;

public class SetPwdFirstStepFragment2 extends PwdBaseFragment implements SetPwdView {



    public SetPwdPresenter presenter;

    public void setPresenter(SetPwdPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Set by gotoSecondStep and reset in onCreate; it decides between an animated and an immediate
     * background and entry.
     */
    public boolean isNextStepShown = false;

    @Override
    public String getDesc() {
        return getString(R.string.f_set_pwd_desc_stepone);
    }

    @Override
    public String getTitle() {
        return getString(R.string.f_set_pwd_pay_title);
    }


    @Override
    public void applyBackground() {

        if(!isNextStepShown) {
            // On first display the page waits 500 ms, then applies the dim color and fades it in
            // over another 500 ms. isActive is checked again because the fragment may be gone by
            // then.
            transparentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
                        //渐现
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                        alphaAnimation.setDuration(500L);
                        transparentLayout.startAnimation(alphaAnimation);
                    }
                }
            }, 500);
        }else{
            // When returning from the second step, the background is set at once with no
            // animation.
            transparentLayout.setBackgroundColor(getResources().getColor(R.color.p_color_7F000000));
        }
    }


    @Override
    public void onPageShown() {
        if(isActive())
            showKeyboard();
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    @Override
    public void onBackAction() {
        // Back reports -199 to stateCallback, closes the keyboard and pops the page, just as
        // onBackHandled does.
        finishWithResult(-199, "");
    }

    public final void finishWithResult(int resultCode, String data) {
        LogHelper.logInfo("SetPwdFirstStepFragment", "callBackPayResult:" + resultCode);
        if (PayCallbacks.stateCallback != null) {
            LogHelper.logInfo("SetPwdFirstStepFragment", "resultCode:" + resultCode);
            PayCallbacks.stateCallback.onResult(resultCode, data);
        }
        KeyboardPopupCompat.closeKeyboard();
        goBack();
    }

    public final void gotoSecondStep(String pwd) {
        isNextStepShown = true;

        // The password travels as the pwd argument, and the next fragment gets a FirstStepCallback
        // bound to itself.
        SetPwdFirstStepFragment secondFragment = new SetPwdFirstStepFragment();


        secondFragment.setCallback(new FirstStepCallback(secondFragment));

        Bundle args = new Bundle();
        args.putString("pwd", pwd);

        secondFragment.setArguments(args);

        showFragmentInMain(secondFragment, true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNextStepShown = false;
    }


    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        TranslateAnimation animation = null;
        if (enter) {
            if(!isNextStepShown) {
                // Slides in from one full height of its own below into place over 500 ms. Once the
                // next step has been shown, null is returned and no custom animation is supplied.
                animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                animation.setDuration(500);
            }
        }
        return animation;
    }

    @Override
    public void onBackHandled() {

        LogHelper.logInfo("SetPwdFirstStepFragment", "onSupportKeyBack:resultCode:-199");
        if (PayCallbacks.stateCallback != null) {
            PayCallbacks.stateCallback.onResult(-199, "");
        }
        KeyboardPopupCompat.closeKeyboard();
        goBack();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils2.show(getActivity(), getString(resId));
    }


    @Override
    public void onFocusCleared() {
    }

    @Override
    public void onPasswordEntered(String pwd) {
        gotoSecondStep(pwd);
    }

    @Override
    public void onPwdComplete(String pwd) {
        // A complete password goes straight to the presenter, while onPasswordEntered moves on to
        // the second step instead.
        presenter.submitPassword(pwd);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
