/*
 * Fragment step in the password-change flow that confirms which phone number will receive the SMS
 * code. When the view is created, it takes an inspect flag either from saved state or from the
 * activity's transfer data, then sets up the views, the region picker and the soft keyboard. If a
 * stored phone number and area code both exist, the editable input is swapped for a read-only
 * formatted label and submit is enabled at once. Submitting either opens the security-inspection
 * page, carrying phone, area code and business type, or asks the superclass to send the code
 * directly.
 */
package app.modifypwd;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import app.account.phone.SmsPhoneBaseFragment;
import account.ui.helper.UiHelper;
import app.api.PassportApi;
import app.util7.PingbackSender;
import app.util7.SwitchLoginHelper;
import app2.VipUtil;

public class ModifyPwdPhonePage extends SmsPhoneBaseFragment
{
    /**
     * Shows the bound phone number in place of the input field; it stays hidden unless both a
     * stored number and an area code exist.
     */
    public TextView phoneTextView;//顶部文字栏

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that readInspectFlag reads from the transfer Bundle, so the
        // value survives recreation no matter where it came from.
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        // A null bundle means a first creation, so the flag comes from the activity's transfer
        // data; on recreation, the saved copy is used instead.
        if (savedInstanceState == null) {
            readInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        initViews();
        initRegion();
        UiHelper.showSoftKeyboard(phoneEdit, activity);
        onPageReady();
    }

    public final void readInspectFlag() {
        Object data = activity.getTransformData();
        // When the transfer data is missing or is not a Bundle, inspectFlag keeps the value it
        // already had.
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }


    public final void openInspectSafePage() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneNumber());
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getBusinessType());
        // The inspection page gets the same phone number that getPhoneNumber resolves, so it also
        // prefers the stored number when inspection is not required.
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }



    @Override
    public int getAreaType() {
        return 4;
    }

    @Override
    public String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    public String getPageName() {
        return "ModifyPwdPhoneUI";
    }

    @Override
    public int getBusinessType() {
        return 8;
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_modify_pwd_verify_phone_layout;
    }

    /**
     * @return 返回手机号
     */
    @Override
    public String getPhoneNumber() {
        // When inspection is not required and a stored phone number exists, that number wins;
        // otherwise the superclass value is used, for example when the stored number is empty.
        if (!isInspectPhoneRequired()) {
            String phoneNum = VipUtil.getPhone();
            if (!TextUtils.isEmpty(phoneNum)) {
                return phoneNum;
            }
        }
        return super.getPhoneNumber();
    }

    @Override
    public void initViews() {
        super.initViews();
        phoneTextView = (TextView) contentView.findViewById(R.id.tv_modifypwd_phone);
        String phoneNumber = getPhoneNumber();
        String regionCode = VipUtil.getAreaCode();
        // Both values are needed to format the label, so if either is missing the editable layout
        // is left in place.
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(regionCode)) {
            phoneTextView.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            regionView.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
            phoneEdit.setVisibility(View.GONE);
            contentView.findViewById(R.id.line_phone)
                .setVisibility(View.GONE);
            String formatStr = getString(R.string.psdk_modify_pwd_phone_bind);
            formatStr = String.format(formatStr, UiHelper.getFormatNumber(regionCode, phoneNumber));
            phoneTextView.setText(Html.fromHtml(formatStr));
            // Enabled here because the user has nothing to type once the number is shown as text.
            submitButton.setEnabled(true);
        }
        // 发送验证码
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.send("get_sms", getRpage());
                // 发送验证码之前跳安全检查UI
                int accountType = PassportApi.getInstance().getLoginInfo().type;
                // Only login type 1 goes through the inspection page before the code is sent;
                // every other type calls submitVerify straight away.
                if (accountType == 1) {
                    // 手机号登录情况
                    UiHelper.hideSoftkeyboard(getActivity());
                    openInspectSafePage();
                } else {
                    // 其他登录情况直接下发验证码
                    submitVerify();
                }
            }
        });

    }

    public final boolean isInspectPhoneRequired() {
        return SwitchLoginHelper.SwitchAccountState.isEnabled();
    }
}
