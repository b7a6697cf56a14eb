package app.verifydevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import account.ui.helper.UiHelper;

import app.dialog2.DialogHelper;

import app2.PassportSession;

import app.account.phone.SmsPhoneBaseFragment;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

import app.util7.PingbackSender;

/**
 * 验证设备页面：主设备需验证手机号
 */
public class VerifyDevicePage extends SmsPhoneBaseFragment implements View.OnClickListener {

    public TextView tv_submit2, tv_newdevice_msg, tv_prompt2, tv_prompt3;

    @Override
    public String getRpage() {
        return "";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    public int getAreaType() {
        return 4;
    }

    @Override
    public int getBusinessType() {
        return 12;
    }

    public final void initViews3() {
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        tv_submit2 = (TextView) rootView.findViewById(R.id.tv_submit2);
        tv_newdevice_msg = (TextView) rootView.findViewById(R.id.tv_newdevice_msg);
        tv_prompt2 = (TextView) rootView.findViewById(R.id.tv_prompt2);
        tv_prompt3 = (TextView) rootView.findViewById(R.id.tv_prompt3);
        submitButton.setOnClickListener(this);
        tv_submit2.setOnClickListener(this);
    }

    public final void restoreArgs() {
        final Object transformData = activity.getTransformData();
        if (transformData == null) {
            return;
        }
        if (transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    public final void fillTexts() {
        tv_prompt2.setText(getString(R.string.psdk_account_verify_phone));
        tv_prompt3.setText(formatPhoneNumber());
        tv_newdevice_msg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_submit) {
            submitVerify();
        } else if (id == R.id.tv_submit2) {
            PingbackSender.sendClick("", getRpage());
            showDeviceDialog();
        }
    }

    public final void showDeviceDialog() {
        DialogHelper.showChoiceDialog(activity, activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_title),
                activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice1),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PassportHelper.isOpenAppealSys()) {
                            PassportHelper.jump2Appeal();
                        } else {
                            PingbackSender.sendClick("", getRpage());
                            PassportSession.getAccountService().jumpToAppeal(activity);
                        }
                    }
                }, activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.showSimpleDialog(activity, activity.getString(R.string.psdk_phone_my_account_verify_device_dialog_confirm), null, "");
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        if (savedInstanceState != null) { // 恢复现场
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            restoreArgs();
        }
        initViews3();
        fillTexts();
        initData();
    }


    public final String formatPhoneNumber() {
        return UiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getPageName() {
        return "PhoneVerifyPhoneNum";
    }
}
