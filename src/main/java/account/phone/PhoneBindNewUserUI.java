/*
 * Shows the account that already holds a phone number (nickname, avatar, VIP badge) and lets the
 * user either take the number over or go to code verification instead. The page's values arrive as
 * a Bundle, either the saved instance state or the activity's transform data, are kept in public
 * fields, and are written back under the same keys in onSaveInstanceState. Continue opens a
 * confirmation dialog whose confirm button calls snatchPhone; a success response leads to
 * checkBindStatus, which in every outcome shows the success toast and jumps to page 6007. Cancel
 * registers a ModifyPwdCall and jumps to page 6008, and the back key jumps to page 6007.
 */
package account.phone;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.toast2.DialogHelper;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.pagestack.BaseAccountPage;
import app2.PassportSession;
import app2.VipUtil;
import psdk.otherway.PLL;
import psdk.otherway.PTV;
import account.ui.helper.UiHelper;
import app.util7.AccountSettings;
import app.util7.StringUtils2;

public class PhoneBindNewUserUI extends BaseAccountPage implements View.OnClickListener {
    public QiyiDraweeView iconView;
    public QiyiDraweeView vipLevelView;
    public PTV nickNameText;
    public PTV tipsText;
    public PLL continueButton;
    public PLL cancelButton;


    public boolean isVip;

    public String nickname;

    public String uid;

    public String icon;

    /**
     * Passed unchanged to snatchBindPhone as the request's token; it is only ever set from the
     * incoming Bundle.
     */
    public String snatchToken;

    public String phoneNumber;

    public String areaCode;

    @Override
    public String getRpage() {
        return "bind_phone";
    }

    @Override
    public String getPageTag() {
        return "PhoneBindNewUserUI";
    }

    /**
     * Keys match those written in onSaveInstanceState; a missing key leaves false for isVip and
     * null for the strings.
     */
    public final void restoreState(Bundle bd) {
        isVip = bd.getBoolean("is_vip");
        nickname = bd.getString("nickname");
        uid = bd.getString("uid");
        icon = bd.getString("icon");
        snatchToken = bd.getString("snatch_token");
        phoneNumber = bd.getString("phone_number");
        areaCode = bd.getString("area_code");
    }

    /**
     * When the transform data is not a Bundle, every field keeps its default (false or null), so
     * the views are filled with null text.
     */
    public final void restoreFromTransform() {
        Object object = mActivity.getTransformData();
        if (object instanceof Bundle) {
            restoreState((Bundle) object);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.psdk_phone_userinfo_change;
    }

    public void initUserInfoViews() {
        tipsText = mContentView.findViewById(R.id.phone_user_info_tips);
        // The phone number is passed through UiHelper.getFormatNumber before being inserted,
        // together with the area code, into the psdk_bind_info_phone string.
        tipsText.setText(getString(R.string.psdk_bind_info_phone, areaCode, UiHelper.getFormatNumber("", phoneNumber)));
        nickNameText = mContentView.findViewById(R.id.phone_user_info_nick_name);
        nickNameText.setText(nickname);
        iconView = mContentView.findViewById(R.id.phone_user_info_icon);
        // The icon URL is set as the view's tag, and loadImage is then given only the view; an
        // empty or null URL hides the avatar entirely.
        if (StringUtils2.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setTag(icon);
            ImageLoader.loadImage(iconView);
        }

        vipLevelView = mContentView.findViewById(R.id.phone_user_info_level_vip);
        // The badge needs both conditions: the account is VIP and a level icon URL is configured
        // in AccountSettings; otherwise it is hidden.
        if (isVip) {
            if (!StringUtils2.isEmpty(AccountSettings.getVipLevelIconUrl())) {
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setTag(AccountSettings.getVipLevelIconUrl());
                ImageLoader.loadImage(vipLevelView);
            } else {
                vipLevelView.setVisibility(View.GONE);
            }
        } else {
            vipLevelView.setVisibility(View.GONE);
        }
        continueButton = mContentView.findViewById(R.id.phone_user_info_continue);
        continueButton.setOnClickListener(this);

        cancelButton = mContentView.findViewById(R.id.phone_user_info_cancel);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state takes precedence, so transform data is read only on first creation and a
        // recreated page keeps the values it saved.
        if (savedInstanceState != null){
            restoreState(savedInstanceState);
        }else{
            restoreFromTransform();
        }
        // Must be assigned before initUserInfoViews, which looks up every view through
        // mContentView.
        mContentView = view;
        initUserInfoViews();
    }

    public final void confirmUnbind(){
        // Only the confirm button does anything; the cancel listener is empty, so that button just
        // closes the dialog.
        DialogHelper.showConfirmDialog(mActivity, "确认解绑原有账号并继续？", "解绑后，您将无法使用该手机号登录原绑定账号，若该账号没有其他登录方式，则无法找回！", "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snatchPhone();
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public final void snatchPhone() {
        // With no logged-in user this returns silently, before any loading bar is shown.
        if(!PassportSession.isLoggedIn()){
            return;
        }
       mActivity.showLoadingBar(R.string.psdk_loading_wait);
       // Built from the encrypted cookie and snatchToken; the callback is attached before the
       // request is handed to the verify API's sendRequest.
       HttpRequest<JSONObject> snatchBind = PassportSession.getPassportApi().snatchBindPhone(VipUtil.getQencryCookie(), snatchToken);
       snatchBind.setCallback(new HttpCallback<JSONObject>() {
           @Override
           public void onSuccess(JSONObject jsonObject) {
                // Only the code "A00000" counts as success; any other code, like onFailed, goes
                // through showToast, which also dismisses the loading bar.
                if("A00000".equals(jsonObject.optString("code"))){
                    checkBindStatus(mActivity);
                }else{
                    showToast(R.string.psdk_account_changephone_setfail);
                }
           }

           @Override
           public void onFailed(Object error) {
               showToast(R.string.psdk_account_changephone_setfail);
           }

       });
        PassportSession.getVerifyApi().sendRequest(snatchBind);
    }

    public final void jumpToResultPage(){
        mActivity.jumpToPageId(6007, true, true, null);
    }

    public final void goToVerifyCode(){
        // The ModifyPwdCall is registered on the PassportApi singleton before navigating. The
        // Bundle takes phone, area code and email from VipUtil, not from this page's fields.
        setModifyPwdCall();
        Bundle bd = new Bundle();
        bd.putString("phoneNumber", VipUtil.getPhone());
        bd.putString("areaCode", VipUtil.getAreaCode());
        bd.putString("email", VipUtil.getEmail());
        bd.putInt("page_action_vcode", 12);
        bd.putInt("UI_ACTION", 2051);
        mActivity.jumpToPageId(6008,true,true,bd);
    }

    public final void setModifyPwdCall() {
        PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(4));
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and sends the user to the same page 6007 that a
        // successful bind reaches.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpToResultPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Cancel leads to code verification, while continue leads to the unbind confirmation.
        if(i == R.id.phone_user_info_cancel){
            goToVerifyCode();
        }else if(i == R.id.phone_user_info_continue){
            confirmUnbind();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_vip", isVip);
        outState.putString("nickname", nickname);
        outState.putString("uid", uid);
        outState.putString("icon", icon);
        outState.putString("snatch_token", snatchToken);
        outState.putString("phone_number", phoneNumber);
        outState.putString("area_code", areaCode);

    }

    public final void checkBindStatus(final AccountBaseActivity activity) {
        // Every outcome ends in the success toast and page jump. Only the failure and
        // network-error branches also rewrite the locally stored phone, using the number formatted
        // by getFormatNumberNew.
        PassportSession.verifyAccount(VipUtil.getQencryCookie(), new ActionCallback2() {
            @Override
            public void onFailed(String s, String errorMsg) {
                showSuccessAndExit(activity);
                updateLoginPhone(areaCode, UiHelper.getFormatNumberNew(phoneNumber));
            }

            @Override
            public void onNetworkError() {
                showSuccessAndExit(activity);
                updateLoginPhone(areaCode, UiHelper.getFormatNumberNew(phoneNumber));
            }

            @Override
            public void onSuccess() {
                showSuccessAndExit(activity);
            }

        });
    }

    /**
     * Posted to the UI thread so it can be called from request callbacks; it dismisses the loading
     * bar before showing the toast.
     */
    public final void showToast(final int resId){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.dismissLoadingBar();
                ToastUtils2.showShortToast(mActivity, resId);
            }
        });
    }
    public final void showSuccessAndExit(final AccountBaseActivity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AccountBaseActivity host = activity;
                host.dismissLoadingBar();
                ToastUtils2.showShortToast(host, R.string.psdk_account_changephone_setsuccuss);
                host.jumpToPageId(6007,true,true,null);
            }
        });
    }

    /**
     * 更新本地账号的区号和手机号
     *
     * @param areaCode 区号
     * @param phone2   需要更新成为的手机号信息
     */
    public final void updateLoginPhone(String areaCode, String phone2) {
        // Edits a copy of the current user's login response (area code and phone), then persists
        // it through saveUserInfo.
        UserInfo userInfo = PassportSession.copyCurrentUser();
        userInfo.getLoginResponse().area_code = areaCode;
        userInfo.getLoginResponse().phone = phone2;
        PassportSession.saveUserInfo(userInfo);
    }


}
