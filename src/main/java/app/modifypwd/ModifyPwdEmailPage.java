/*
 * Drives the email step of password recovery. It either shows the account's bound email in masked
 * form or lets the user type an address. The send button then either asks the server to mail a
 * verification link or, when the inspect flag is set, hands the address to the safety-inspection
 * page. onViewCreated fixes the order: the account email is loaded before initViews, because
 * initViews reads it to choose between the masked display and the input box. The inspect flag
 * comes from saved state or from the activity's transform data. getEmailText feeds both outgoing
 * paths, and the send callbacks drop their results once the page is detached.
 */
package app.modifypwd;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.otherway.EAC;

import account.ui.helper.UiHelper;

import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.login3.LoginFlow;
import app.pagestack.BaseAccountPage;
import app.util7.PingbackSender;
import app2.PassportSession;
import app2.VipUtil;

public class ModifyPwdEmailPage extends BaseAccountPage {

    public View emailBindLayout;

    public TextView bindEmailText;

    public EAC emailInput;

    public TextView sendEmailButton;

    public ImageView clearButton;

    /**
     * Email bound to the logged-in account, filled by loadEmailFromAccount; it stays null when no
     * user is logged in, which leaves the page in typed-input mode.
     */
    public String email;

    /**
     * When true, the send button routes to the safety-inspection page instead of sending the email
     * here; onSaveInstanceState keeps it across recreation.
     */
    public boolean inspectFlag;

    @Override
    public int getLayoutId() {
        return R.layout.psdk_modifypwd_email;
    }

    @Override
    public String getRpage() {
        return "al_findpwd_mil";
    }

    @Override
    public String getPageTag() {
        return "ModifyPwdEmailUI";
    }

    /**
     * Prefers what the user typed and falls back to the bound account email when the box is empty,
     * as it is in bound-email mode where the input row is hidden.
     */
    public final String getEmailText() {
        String emailText = emailInput.getText().toString();
        return TextUtils.isEmpty(emailText) ? email : emailText;
    }

    /**
     * Reads the flag only when the transform data is a Bundle; any other object leaves the current
     * value untouched.
     */
    public final void restoreInspectFlag() {
        Object object = activity.getTransformData();
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
        }
    }

    public void initViews() {
        emailBindLayout = contentView.findViewById(R.ViewIds.rl_modifypwd_emailaddress);
        bindEmailText = (TextView) contentView.findViewById(R.ViewIds.tv_modifypwd_bindemail);
        emailInput = (EAC) contentView.findViewById(R.ViewIds.phoneMyAccountEmail);
        sendEmailButton = (TextView) contentView.findViewById(R.ViewIds.tv_sendemail);

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                if (s == null) {
                    return;
                }

                // The button is enabled only for a non-empty string that NameValidator accepts as
                // an email.
                boolean enable = s.toString().length() != 0 && NameValidator
                        .isValidEmail(s.toString());
                sendEmailButton.setEnabled(enable);
            }
        });
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inspectFlag) {
                    UiHelper.hideSoftkeyboard(activity);
                    openInspectSafePage();
                } else {
                    sendVerifyEmail();
                }
            }
        });

        // With a bound email, a masked display replaces the input row, and the button is enabled
        // at once because getEmailText will return the bound address.
        if (!TextUtils.isEmpty(email)) {
            emailBindLayout.setVisibility(View.GONE);
            bindEmailText.setVisibility(View.VISIBLE);
            String emailName = email.split("@")[0];
            int emailNameLength = emailName.length();
            char first = emailName.charAt(0);
            char last = emailName.charAt(emailNameLength - 1);
            // 邮箱名只保留首尾字符，中间用*代替
            StringBuilder builder = new StringBuilder();
            builder.append(first);
            for (int i = 0; i < emailNameLength - 2; i++) {
                builder.append("*");
            }
            if (emailNameLength > 1) {
                builder.append(last);
            }

            String bindEmailFormat = String.format(getString(R.string.psdk_modify_pwd_email_bind),
                    builder.toString() + email.substring(emailNameLength));
            CharSequence text = Html.fromHtml(bindEmailFormat);
            bindEmailText.setText(text);
            sendEmailButton.setEnabled(true);

            View dividerView = contentView.findViewById(R.ViewIds.phoneMyAccountDividerImage);
            dividerView.setVisibility(View.GONE);
        }

        // 删除按钮
        clearButton = (ImageView) contentView.findViewById(R.ViewIds.img_delete_t);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput.setText("");
            }
        });
    }

    /**
     * Passes the chosen address and action code 8 to the inspection page, which is opened on top
     * of this page.
     */
    public final void openInspectSafePage() {
        Bundle paramBundle = new Bundle();
        paramBundle.putString("email", getEmailText());
        paramBundle.putInt("page_action_vcode", 8);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), paramBundle);
    }

    /**
     * Shows a loading bar that each callback dismisses; both callbacks return early if the
     * fragment is no longer added, so a late reply does not touch a detached page.
     */
    public final void sendVerifyEmail() {
        PingbackSender.send("get_mil", getRpage());
        UiHelper.hideSoftkeyboard(activity);
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportApi.sendVerifyEmail2(
                getEmailText(),
                new HttpCallback<Void>() {
                    @Override
                    public void onSuccess(Void obj) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        // Stores the address in the shared login flow before switching to the
                        // sent-confirmation page.
                        LoginFlow.get().setEmail(getEmailText());
                        activity.replaceUIPage(UiId.MODIFY_PWD_SENT.ordinal(), true, null);
                    }

                    @Override
                    public void onFailed(Object obj) {
                        if (!isAdded()) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        // A String failure is a server message shown in a tips dialog; anything
                        // else, including null, is treated as a network failure with a timeout
                        // pingback and a toast.
                        if (obj != null && obj instanceof String) {
                            DialogHelper.showTips(activity, (String) obj, null, "");
                        } else {
                            PingbackSender.send("psprt_timeout", getRpage());
                            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    }
                });
    }

    public final void loadEmailFromAccount() {
        if (PassportSession.isLoggedIn()) {
            email = VipUtil.getEmail();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;

        loadEmailFromAccount();
        initViews();
        // Transform data is read only on first creation; after recreation the saved flag is used
        // instead.
        if (savedInstanceState == null) {
            restoreInspectFlag();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }
        UiHelper.showSoftKeyboard(emailInput, activity);
        onViewsReady();
    }
}
