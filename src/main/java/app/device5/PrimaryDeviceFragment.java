/*
 * Shows the primary-device page for an account's phone number and sends the user on to change or
 * verify it. onViewCreated binds the four views, takes verifyAction, phoneNumber and areaCode from
 * saved state or from the host activity's transform data, then calls loadDeviceInfo. For actions 4
 * and 5, that step makes sure the MdeviceInfoHolder singleton holds device info, fetching it
 * behind a loading bar if needed. openChangePhone then either replaces this page with the
 * change-phone page or falls back to action 2. Other actions go straight to refreshPrimaryState,
 * which sets the button state, the phone text and the click handlers.
 */
package app.device5;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.UiId;

import account.ui.helper.UiHelper;

import app.callback4.HttpCallback;
import app.pagestack.AccountPageFragment;

import app2.PassportSession;
import app2.VipUtil;

import passport.mdevice.MdeviceInfoHolder;
import passport.mdevice.MdeviceUtils;

public class PrimaryDeviceFragment extends AccountPageFragment {

    /**
     * Set in onViewCreated before bindViews, which reads it; it is null until then.
     */
    public View rootView = null;

    public int verifyAction;//验证方式
    public String phoneNumber;//手机号
    public String areaCode;//区号

    public TextView submitButton;
    public TextView secondaryButton;
    public TextView primaryText;
    public TextView primaryText2;


    @Override
    public int getLayoutId() {
        return R.layout.psdk_phonenumber;
    }

    public final void bindViews() {
        submitButton =  rootView.findViewById(R.id.tv_submit);
        secondaryButton =  rootView.findViewById(R.id.tv_submit2);
        primaryText =  rootView.findViewById(R.id.tv_primarydevice_text2);
        primaryText2 =  rootView.findViewById(R.id.tv_primarydevice_text3);
    }

    /**
     * Only a Bundle is read; any other transform data, including null, leaves the three fields as
     * they were. A missing page_action_vcode reads as 0.
     */
    public final void readArguments() {
        Object obj = activity.getTransformData();
        if(obj instanceof Bundle) {
            Bundle b = (Bundle)obj;
            areaCode = b.getString("areaCode");
            phoneNumber = b.getString("phoneNumber");
            verifyAction = b.getInt("page_action_vcode");
        }
    }

    public final void refreshPrimaryState() {
        // Action 0 returns before anything is bound, so the phone text stays unset and neither the
        // secondary button nor the second text gets a click handler.
        if(verifyAction==0) return;
        // 2: primary device cannot be set, 3: account at risk
        if(verifyAction == 2){
            submitButton.setEnabled(false);
            submitButton.setText(R.string.psdk_phone_my_account_primarydevice_cantset);
            submitButton.setClickable(false);
        }else if(verifyAction == 3){
            submitButton.setEnabled(false);
            submitButton.setText(R.string.psdk_phone_my_account_primarydevice_danger);
            submitButton.setClickable(false);
        }else {
            submitButton.setEnabled(true);
            submitButton.setText(R.string.psdk_account_phonenumber_modify);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putBoolean("isMdeviceChangePhone", true);
                    b.putInt("page_action_vcode", verifyAction);
                    activity.openUIPage(UiId.CHANGE_PHONE.ordinal(), b);
                }
            });
        }

        primaryText.setText(formatPhone(areaCode,phoneNumber));

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // Uses the signed-in account's area code and phone from VipUtil, not the fields
                // read from the arguments.
                b.putString("areaCode", VipUtil.getAreaCode());
                b.putString("phoneNumber", VipUtil.getPhone());
                activity.openUIPage(UiId.VERIFY_PHONE_NUM.ordinal(), b);
            }
        });

        primaryText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSession.getAccountService().openDeviceList(activity);
            }
        });
    }

    public final void loadDeviceInfo() {
        // Only actions 4 and 5 need device info before the page can decide what to show; a cached
        // value skips the network call.
        if(verifyAction==4||verifyAction==5)
        {
            if (MdeviceInfoHolder.getInstance().getMdeviceInfo() == null) {
                activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                MdeviceApiNew.getMdeviceInfo(new HttpCallback<MdeviceInfoNew>() {
                    @Override
                    public void onSuccess(MdeviceInfoNew deviceInfo) {
                        if (deviceInfo == null) {
                            // A null body is handled exactly like a network failure.
                            onFailed(null);
                        } else {
                            // Cached before the isAdded check, so a later visit finds it even if
                            // this fragment was detached while the request ran.
                            MdeviceInfoHolder.getInstance().setMdeviceInfo(deviceInfo);
                            // The fragment may have left its activity while the request ran; in
                            // that case the activity and views are not touched.
                            if (!isAdded()) {
                                return;
                            }
                            activity.dismissLoadingBar();
                            openChangePhone();
                        }
                    }

                    @Override
                    public void onFailed(Object o) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);

                        // The action is kept, so the page binds its phone text and buttons and the
                        // user can still go on to change the phone.
                        refreshPrimaryState();
                    }
                });
            } else {
                openChangePhone();

            }
        }
        else
        {
            refreshPrimaryState();
        }

    }
    public final void openChangePhone() {
        // When secondary devices are disabled, the action becomes 2, so the page shows the
        // cannot-set label with the button disabled instead of navigating.
        if (MdeviceUtils.isSecondaryDeviceEnabled()) {
            Bundle b = new Bundle();
            b.putBoolean("isMdeviceChangePhone", true);
            b.putInt("page_action_vcode", verifyAction);
            activity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), true, b);
        } else {
            verifyAction = 2;
            refreshPrimaryState();
        }

    }

    public final String formatPhone(String areaCode,String phoneNumber) {
        return UiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On reappearing, the page takes whatever transform data the host activity now holds and
        // rebinds, without fetching device info again.
        if(!hidden) {
            readArguments();
            refreshPrimaryState();
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same keys the arguments use; onViewCreated restores from them and then
        // skips readArguments.
        outState.putInt("page_action_vcode", verifyAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        bindViews();
        if (savedInstanceState != null) {
            verifyAction = savedInstanceState.getInt("page_action_vcode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        } else {
            readArguments();
        }
        // Runs only after the fields are set, since both branches of loadDeviceInfo depend on
        // verifyAction.
        loadDeviceInfo();
    }
}
