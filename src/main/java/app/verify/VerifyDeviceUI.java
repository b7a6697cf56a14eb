/*
 * Fragment asking the user to confirm a phone number on a new device by SMS. onViewCreated
 * restores area code, number and primary-device flag from saved state, else from the activity's
 * transform data, and only then binds views, fills texts and calls onUiReady. Empty number or area
 * code fall back to LoginManager's new-device values. The submit button takes the upstream-SMS
 * path when LoginManager requires it and otherwise calls submitVerify; the second button leads to
 * appeal or feedback.
 */
package app.verify;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

import auth.AuthAppHelper;
import app.account.phone.SmsPhoneBaseFragment;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.toast2.DialogHelper;
import login.LoginManager;
import app2.PassportSession;
import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import util.StringUtils2;

public class VerifyDeviceUI extends SmsPhoneBaseFragment implements View.OnClickListener {

	public TextView promptText3;
	public TextView promptText;
	public TextView appealText;
	public TextView newDeviceMsgText;
	/**
	 * Selects business type 6 instead of 3 and adds the must-verify message; persisted under
	 * "isSetPrimaryDevice".
	 */
	public boolean isPrimaryDevice;

	@Override
	public int getAreaType() {
		return 4;
	}

	@Override
	public int getBusinessType() {
		// The same value gates canVerifyUpSMS and is sent with verifyByUpSms.
		return isPrimaryDevice ? 6 : 3;
	}

	@Override
	public int getLayoutId() {
		return R.layout.psdk_verify_device;
	}

	@Override
	public String getPageName() {
		return "PhoneVerifyDeviceUI";
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public String getRpage() {
		return "xsb_yzsjh";
	}

	/**
	 * Needs rootView, which onViewCreated assigns before calling this.
	 */
	public final void bindViews() {
		submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
		appealText = (TextView) rootView.findViewById(R.id.tv_submit2);
		newDeviceMsgText = (TextView) rootView.findViewById(R.id.tv_newdevice_msg);
		promptText = (TextView) rootView.findViewById(R.id.tv_prompt2);
		promptText3 = (TextView) rootView.findViewById(R.id.tv_prompt3);
		submitButton.setOnClickListener(this);
		appealText.setOnClickListener(this);
	}

	public final void initTexts() {
		// TextUtils.isEmpty treats null and "" alike, so both fall back to LoginManager.
		if (TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = LoginManager.getInstance().getNewDevicePhoneValue();
		}

		if (TextUtils.isEmpty(areaCode)) {
			areaCode = LoginManager.getInstance().getNewDeviceAreaCodeValue();
		}
		promptText.setText(getString(R.string.psdk_account_verify_phone));
		promptText3.setText(getFormattedPhone());
		if (isPrimaryDevice) {
			newDeviceMsgText.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
		}
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.tv_submit) {
			PingbackSender.sendPageClick("xsb_yzsjh_yz", getRpage());

			// 判断是否需要上行短信的流程,如果需要发上行短信接口
			if (LoginManager.getInstance().isNeedUpMsg()) {
				PingbackSender.sendEvent("psprt_xsbgo2upsms");

				String content = LoginManager.getInstance().getUpMsg();
				if (StringUtils2.isEmpty(content)) {
					content = getString(R.string.psdk_sms_over_limit_tips);
				}

				// When the activity refuses, only the toast is shown; submitVerify is not called
				// as a fallback.
				boolean isCanVerify = activity.canVerifyUpSMS(getBusinessType());
				if (!isCanVerify) {
					ToastUtils2.showToastMessage(activity, content);
				} else {
					sendVerifyCode(content);
					return;
				}
			} else {
				submitVerify();
			}
		} else if (resId == R.id.tv_submit2) {
			PingbackSender.sendPageClick("psprt_appeal", getRpage());
			// The no-SMS dialog appears only when both checks fail, and its dismiss listener does
			// nothing.
			if (!AuthAppHelper.isSupported(activity) && !StringUtils2.hasSimCard(activity)) {
				DialogHelper.showAlertDialog(activity,
						getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
			} else {
				// 申诉
				if (PassportHelper.isOpenAppealSys()) {
					PassportHelper.jump2Appeal();
				} else {
					PingbackSender.sendPageClick("psprt_go2feedback", getRpage());
					PassportSession.getAccountService().openFeedback(activity);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys match those read back in onViewCreated and readArguments.
		outState.putString("areaCode", areaCode);
		outState.putString("phoneNumber", phoneNumber);
		outState.putBoolean("isSetPrimaryDevice", isPrimaryDevice);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		if (savedInstanceState != null) {
			areaCode = savedInstanceState.getString("areaCode");
			phoneNumber = savedInstanceState.getString("phoneNumber");
			isPrimaryDevice = savedInstanceState.getBoolean("isSetPrimaryDevice");
		} else {
			readArguments();
		}

		bindViews();
		initTexts();
		onUiReady();
	}

	public final String getFormattedPhone() {
		return UiHelper.getFormatNumber(areaCode, phoneNumber);
	}

	public final void readArguments() {
		// Anything other than a Bundle leaves the fields untouched, so initTexts falls back to
		// LoginManager.
		Object obj = activity.getTransformData();
		if (obj != null && obj instanceof Bundle) {
			Bundle args = (Bundle) obj;
			areaCode = args.getString("areaCode");
			phoneNumber = args.getString("phoneNumber");
			isPrimaryDevice = args.getBoolean("isSetPrimaryDevice");
		}
	}

	public final void sendVerifyCode(String content) {
		// Number comes before area code in this call.
		verifyByUpSms(phoneNumber, areaCode, getBusinessType(), content);
	}
}
