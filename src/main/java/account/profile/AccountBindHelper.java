/*
 * Runs social-account bind and unbind requests and SMS code sends for account screens, and turns
 * each server reply into toasts, dialogs and page jumps. All four bind and unbind entry points
 * share one handler built by createBindCallback. That handler either confirms the change, records
 * the bound state and refreshes the fragment's binding list, or falls back to an SMS send through
 * sendVcode. SMS sends report to SmsSendCallback. On success it opens the SMS verify page, on a
 * rate-limit error it offers the up-SMS dialog from showSmsOverLimitDialog, and on one failure
 * code it hands off to slider verification.
 */
package account.profile;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import app.device5.PhoneUnderLoginFragment;
import app.callback4.HttpCallback;
import app.api.PassportApi;
import app.api.SimpleCallback;
import app.login4.AuthInfo2;
import app.login4.SnsBindInfo;
import app.toast2.DialogHelper;
import app.util7.PingbackSender;
import app.util.PsdkUtils;
import app2.VipUtil;
import activity.PassportSession;
import account.ui.helper.UiHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class AccountBindHelper {

    /**
     * Reads uid, access_token and expires_in from the JSON, leaves the code empty, and binds SNS
     * type 4. The handler gets action 50 and page action 19, and it treats both as a bind.
     */
    public static void bindSnsWithToken(JSONObject jsonObject, PUIPageActivity activity,
                                        PhoneUnderLoginFragment fragment) {
        PassportExtraApi.snsBind(4,
                JsonParamUtils.readString(jsonObject, "uid"),
                JsonParamUtils.readString(jsonObject, "access_token"),
                JsonParamUtils.readString(jsonObject, "expires_in"), "",
                createBindCallback(activity, fragment, 4, 50, 19));
    }

    /**
     * Binds SNS type 29 by authorization code alone, with uid, token and expiry left empty. Page
     * action 18 also selects the bind wording in the handler.
     */
    public static void bindSnsWithCode(String code, PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        PassportExtraApi.snsBind(29,
                "", "", "", code,
                createBindCallback(activity, fragment, 29, 50, 18));
    }

    /**
     * Passes straight through to showSmsOverLimitDialog, where isQuit becomes ospTag and picks the
     * quit text for the cancel button.
     */
    public static void showSmsOverLimitTips(PBActivity activity, boolean isQuit, String phoneNumber, String areaCode, int pageAction, String message) {
        showSmsOverLimitDialog(activity, isQuit, phoneNumber, areaCode, pageAction, message);
    }

    /**
     * Unbinds type 4 with action 51, so a successful reply records the type as not bound. Page
     * action 21 selects the unbind toast.
     */
    public static void unbindSnsWithToken(PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        PassportExtraApi.snsUnBind(4, createBindCallback(activity, fragment, 4, 51, 21));
    }

    /**
     * Works as unbindSnsWithToken does, but for type 29 with page action 20.
     */
    public static void unbindSnsWithCode(PUIPageActivity activity, PhoneUnderLoginFragment fragment) {
        PassportExtraApi.snsUnBind(29, createBindCallback(activity, fragment, 29, 51, 20));
    }

    /**
     * Sends the code to the phone number and area code that VipUtil holds, and tags the callback's
     * pingback with the fixed key setting_account. slideType goes to the request and is also kept
     * for a later slider check.
     */
    public static void sendVcode(int slideType, final int pageAction, PUIPageActivity activity) {
        final String phoneNumber = VipUtil.getPhone();
        final String areaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().requestSmsCode(slideType, phoneNumber, areaCode,
                new SmsSendCallback(activity, phoneNumber, areaCode, slideType, pageAction, "setting_account"));
    }

    /**
     * The passed areaCode goes to the request as a separate argument, while the callback keeps the
     * area code read from VipUtil. The verify page therefore gets VipUtil's value, not the passed
     * one.
     */
    public static void sendVcodeTo(PBActivity activity, String phoneNum, String areaCode, int slideType, final int pageAction, String statKey) {
        final String phoneNumber = phoneNum;
        final String currentAreaCode = VipUtil.getAreaCode();
        PassportApi.getInstance().requestSmsCodeForPhone(slideType, phoneNum, currentAreaCode, areaCode,
                new SmsSendCallback(activity, phoneNumber, currentAreaCode, slideType, pageAction, statKey));
    }

    /**
     * Returns early when the activity is no longer alive, because every string and the dialog
     * depend on it. An empty message falls back to the default over-limit tip.
     */
    public static void showSmsOverLimitDialog(final PBActivity activity, final boolean ospTag,
                                              final String phoneNumber, final String areaCode,
                                              final int pageAction, String temp) {
        if (!PsdkUtils.isActivityAlive(activity)) {
            return;
        }

        String message = temp;
        if (PsdkUtils.isEmpty(message)) {
            message = activity.getString(R.string.psdk_sms_over_limit_tips);
        }

        String submitUpSms = activity.getString(R.string.psdk_sms_btn_use_up);
        String otherPhoneUpStr = activity.getString(R.string.psdk_sms_btn_other_phone_up);
        String cancel;
        if (ospTag) {
            cancel = activity.getString(R.string.psdk_quit);
        } else {
            cancel = activity.getString(R.string.psdk_btn_cancel);
        }
        String title = activity.getString(R.string.psdk_title_tip);
        PingbackSender.sendBlock("sxdx_dxsx");

        // The first button opens the transparent up-SMS page and then stores the activity in the
        // session. The second marks a WeChat login and opens the full up-SMS page. The cancel
        // button has no listener. Both action buttons first turn the agreement prompt off and send
        // the same click pingback.
        DialogHelper.showThreeButtonDialog(activity, "", title, message, submitUpSms, otherPhoneUpStr, cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSession.getInstance().setShowAgreement(false);
                activity.jumpToUpSmsPageTransparent(ospTag, phoneNumber, areaCode, pageAction);
                PassportSession.getInstance().setActivity(activity);
                PingbackSender.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportSession.getInstance().setShowAgreement(false);
                PassportSession.getInstance().setWeChatLogin(true);
                activity.jumpToUpSmsPageReal(ospTag, phoneNumber, areaCode, pageAction);
                PingbackSender.sendClick("sxdx_dxsx_sxyz", "sxdx_dxsx");
            }
        }, null);

    }


    /**
     * Handles the result of one SMS send and keeps the number, area code, slide type, page action
     * and pingback key so each outcome can route to the right page. Every handler returns at once
     * when activity is null; otherwise it dismisses the loading bar first.
     */
    public static class SmsSendCallback implements SimpleCallback {

        public String statKey;
        public PBActivity activity;
        public String phoneNumber;
        public String areaCode;
        public int slideType;
        public int pageAction;

        /**
         * A reply carrying a value, rather than a plain outcome, is shown here as a network
         * failure.
         */
        @Override
        public void onValue(Object object) {
            if (activity == null) {
                return;
            }

            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);

        }

        /**
         * Handled as the rate-limit case. If the activity allows up-SMS verification for this page
         * action, it offers the dialog with quit off; otherwise it only toasts the server message
         * or the default tip.
         */
        @Override
        public void onError(String code, final String message) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            PingbackSender.sendClick("psprt_P00174", statKey);
            if (activity.canVerifyUpSMS(pageAction)) {
                showSmsOverLimitTips(activity, false, phoneNumber, areaCode, pageAction, message);
            } else {
                String temp = message;
                if (PsdkUtils.isEmpty(temp)) {
                    temp = activity.getString(R.string.psdk_sms_over_limit_tips);
                }
                ToastUtils2.showToastText(activity, temp);
            }

        }


        /**
         * Code P00223 goes to slider verification with the stored slide type and the session's
         * verify token, unless the session's verify type is 3. For example, page action 19 is
         * passed on as 3475. Any other code only toasts the server message.
         */
        @Override
        public void onFailed(String code, String message) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            AuthInfo2 authInfo = PassportSession.getInstance().getAuthInfo();
            if ("P00223".equals(code) && authInfo.getVerifyType() != 3) {
                //pageAction 偏移 3456 后传给滑块验证
                UiHelper.toSlideInspection(activity, null,
                        pageAction + 3456, authInfo.getVerifyToken(), slideType);
            } else {
                ToastUtils2.showToastText(activity, message);
            }
        }

        /**
         * Hides the keyboard and opens the SMS verify page (page 36) with phoneNumber, areaCode
         * and page_action_vcode in the bundle.
         */
        @Override
        public void onSuccess() {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            UiHelper.hideSoftkeyboard(activity);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", pageAction);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
        }

        public SmsSendCallback(PBActivity activity, String phoneNumber, String areaCode, int slideType, int pageAction, String statKey) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.slideType = slideType;
            this.pageAction = pageAction;
            this.statKey = statKey;
        }

    }

    /**
     * Builds the shared bind and unbind handler. When recording SnsBindInfo, action 50 means bound
     * and any other value means not bound. The toast and error wording pick the bind text only for
     * page actions 18 and 19.
     */
    public static HttpCallback<Boolean> createBindCallback(final PUIPageActivity activity, final PhoneUnderLoginFragment fragment, final int snsType, final int action, final int pageAction) {
        return new HttpCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                // A false result leaves the bound state unchanged and starts an SMS send with
                // action passed as the slide type. For example, a token bind sends with slide type
                // 50 and page action 19.
                if (success) {
                    //18、19 为绑定，其余为解绑
                    if (pageAction == 19 || pageAction == 18) {
                        ToastUtils2.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                    } else {
                        ToastUtils2.showToast(activity,
                                R.string.psdk_phone_my_account_unbind_success);
                    }
                    SnsBindInfo.setBound(snsType, action == 50);
                    // The fragment is refreshed only while it is attached, since the reply can
                    // arrive after the fragment has been removed.
                    if (fragment != null && fragment.isAdded()) {
                        fragment.updateSnsBindings();
                    }
                } else {
                    sendVcode(action, pageAction, activity);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                // A String failure is a server message, shown in an error dialog under bind or
                // unbind wording. Any other object is treated as a network failure.
                if (object instanceof String) {
                    String message;
                    if (pageAction == 19 || pageAction == 18) {
                        message = activity.getString(R.string.psdk_phone_my_account_bind_fail);
                    } else {
                        message = activity.getString(R.string.psdk_phone_my_account_unbind_fail);
                    }
                    app.dialog2.DialogHelper.showErrorDialog(activity, message, ((String) object), null);

                } else {
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }

            }
        };
    }


}
