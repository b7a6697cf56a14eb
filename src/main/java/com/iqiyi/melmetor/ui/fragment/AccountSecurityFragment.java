/*
 * Drives an account-security screen that shows the masked real name and ID number, a bind-mobile
 * entry and the identity-verification state. onViewCreated binds the views, registers for
 * notification 2319 and fills the masked fields from a JSON argument. When VerifyDialog reports
 * success, onSucceeded fetches the auth info again and switches the screen to the passed state.
 * The resumed flag, toggled in onResume and onPause, keeps a late network callback from touching
 * the views. The observer added in onViewCreated is removed in onDestroy.
 */
package com.iqiyi.melmetor.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iqiyi.ishow.beans.IdAuthInfo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.BindIntent;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.melmetor.R;

import app.notify.NotificationCenter;

import app.identity.VerifyDialog;

import app.util4.AppUtils;

import outcome.ApiResponse;

import app.net2.ApiHolder;

import app2.PassportSession;

import app2.VipUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.BaseBindingFragment;

public class AccountSecurityFragment extends BaseBindingFragment implements NotificationCenter.Observer, VerifyDialog.VerifyListener {

    @BindView(R.id.bind_mobile_button)
    public TextView mBindButton;
    @BindView(R.id.back_icon)
    public ImageButton mBackIcon;
    @BindView(R.id.identity_verification)
    public TextView verificationTextView;
    @BindView(R.id.success_container)
    public LinearLayout PassedViewContainer;
    @BindView(R.id.real_name_text)
    public TextView realNameTextView;
    @BindView(R.id.id_number_text)
    public TextView idTextView;
    @BindView(R.id.identity_verification_container)
    public FrameLayout identityVerificationContainer;

    /**
     * Masked name and masked ID number from the latest auth info, whether it came from the
     * arguments or from the server.
     */
    public String maskedName;
    public String maskedIdNum;
    public Activity activity;

    @Override
    public int getLayoutId() {
        return R.layout.account_security_layout;
    }

    @OnClick(R.id.bind_mobile_button)
    public void bindIcon() {
        // The bind flow opens only when the user is logged out or has no phone number; otherwise
        // the tap does nothing.
        if(!PassportSession.isLoggedIn() || VipUtil.isPhoneEmpty()){
            BindIntent bindIntent = new BindIntent(1);
            QXRoute.toRegBindActivity(getActivity(),bindIntent,0);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same id that was registered in onViewCreated, so this observer stops receiving
        // 2319.
        NotificationCenter.getInstance().removeObserver(this, 2319);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        resumed=false;
        super.onPause();
    }

    @Override
    public void onResume() {
        resumed=true;
        super.onResume();
    }

    @Override
    public void onViewCreated(View parentView, Bundle savedInstanceState) {
        super.onViewCreated(parentView, savedInstanceState);
        activity = getActivity();
        NotificationCenter.getInstance().addObserver(this, 2319);
        // View fields stay null until this call, so the argument handling below must come after
        // it.
        ButterKnife.bind(this,parentView);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Reads the auth info as a JSON string under "json_param" and parses it with the
            // shared Gson into IdAuthInfo.
            String authInfoStr = bundle.getString("json_param");
            IdAuthInfo idAuthInfo = AppUtils.gson.fromJson(authInfoStr, IdAuthInfo.class);
            maskedName = idAuthInfo.getMaskedName();
            maskedIdNum = idAuthInfo.getMaskedIdNum();
            realNameTextView.setText(maskedName);
            idTextView.setText(maskedIdNum);
        }
    }

    @OnClick(R.id.back_icon)
    public void backClick(View view) {
        activity.finish();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notification 2319 closes the hosting activity.
        if (2319 == id){
            activity.finish();
        }
    }

    @Override
    public void onSucceeded() {
        ApiHolder.getInstance().getService(QXApi.class).getAuthInfo("").enqueue(new Callback<ApiResponse<IdAuthInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<IdAuthInfo>> call, Response<ApiResponse<IdAuthInfo>> response) {
                // A response that arrives while the fragment is paused is dropped, so the views
                // are not updated.
                if (!resumed) {
                    return;
                }
                // Requires HTTP success, a body and an API-level success before the passed state
                // is shown.
                if (response.isSuccessful() && response.body() != null&&response.body().isSuccessful()) {
                    IdAuthInfo info=response.body().getData();
                    maskedName = info.getMaskedName();
                    maskedIdNum = info.getMaskedIdNum();
                    realNameTextView.setText(maskedName);
                    idTextView.setText(maskedIdNum);
                    // Hides the verification entry and shows the success container with the
                    // completed label, switching the screen to the passed state.
                    identityVerificationContainer.setVisibility(View.GONE);
                    verificationTextView.setText("已完成");
                    PassedViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<IdAuthInfo>> call, Throwable t) {
                if (!resumed) {
                    return;
                }
            }
        });
    }

    @Override
    public void onFailed() {

    }

    /**
     * True between onResume and onPause; read by the auth-info callbacks.
     */
    public boolean resumed;
}
