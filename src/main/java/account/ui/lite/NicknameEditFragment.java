/*
 * Shows a half-screen page for editing the nickname, in a normal mode or in an upgrade mode chosen
 * by the psdk_key_lite_jump_upgrade_nick_name argument. createContentView2 wires the input views
 * into a NicknameEditHelper, which calls back through EditViewCallback to toggle the save button.
 * saveListener checks the length and sends the name with PassportExtraApi.updatePersonalInfoNew.
 * It then branches on the returned string: success saves the name into a copy of the current user
 * and finishes, while other replies show an inline message, a dialog or a toast. The session's
 * bind-phone hint carries a suggested name that showRepeatNickname or showRepeatRecommend puts
 * into the field, and both clear it after use.
 */
package account.ui.lite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import app.callback4.HttpCallback;
import app.toast2.DialogHelper;
import account.profile.NicknameEditHelper;
import account.lite.flow.LiteLoginBaseFragment;
import login.LoginManager;
import app2.PassportSession;
import account.profile.edit.EditViewCallback;
import app2.PassportSession;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class NicknameEditFragment extends LiteLoginBaseFragment implements EditViewCallback {

    private final static String TAG = "LiteSingleNicknameUI";
    /**
     * Set in onCreate and read in onDestroy to report whole seconds on the page.
     */
    public long startTime = 0L;

    /**
     * A name to prefill together with the already-used hint. It is applied only when
     * infoFromRepeat is also true, and showRepeatNickname resets that flag so the name is shown
     * once.
     */
    public String repeatNickName;
    public boolean infoFromRepeat;
    public NicknameEditHelper nicknameEditor;
    public ImageView closeButton;
    public TextView saveButton;
    public TextView titleView;
    public View rootView;
    /**
     * Upgrade mode changes the title, the subtitle and the page name used by pingbacks. It also
     * makes both close and a successful save finish with success.
     */
    public boolean jumpUpgrade = false;
    public TextView upgradeTitleView;

    public final View inflateView() {
        return View.inflate(
                activity,
                activity.isCenterView() ? R.layout.psdk_half_info_single_nickname_land :
                        R.layout.psdk_half_info_single_nickname, null);
    }

    /**
     * The keys match those read in onCreate. showBlank skips this method, so a blank page has no
     * arguments and keeps the defaults null, false and false.
     */
    public static NicknameEditFragment newInstance(final String repeatNickName, boolean infoFromRepeat, boolean upgrade) {

        Bundle bundle = new Bundle();
        bundle.putString("REPEAT_NICK_NAME", repeatNickName);
        bundle.putBoolean("INFO_FROM_REPEAT", infoFromRepeat);
        bundle.putBoolean("psdk_key_lite_jump_upgrade_nick_name", upgrade);
        NicknameEditFragment fragment = new NicknameEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void showBlank(LiteAccountActivity activity) {

        NicknameEditFragment fragment = new NicknameEditFragment();
        fragment.showInFrame(activity, TAG);
    }

    public static void showWithName(LiteAccountActivity activity, final String repeatNickName,
                                    boolean infoFromRepeat) {

        NicknameEditFragment fragment = newInstance(repeatNickName, infoFromRepeat, false);
        fragment.showInFrame(activity, TAG);
    }

    public static void showWithUpgrade(LiteAccountActivity activity, boolean upgrade) {

        // The empty name is ignored by showRepeatNickname, so only the upgrade flag matters here.
        NicknameEditFragment fragment = newInstance("", false, upgrade);
        fragment.showInFrame(activity, TAG);
    }

    /**
     * Here initData applies the same close rules as the close button.
     */
    @Override
    public void initData() {
        handleClose();
    }

    /**
     * Save is enabled for any non-empty text; the 4 to 32 length rule is checked later, in
     * saveListener.
     */
    @Override
    public void updateSaveButton() {
        String nickName = nicknameEditor.inputField.getText().toString();
        LoginManager.getInstance().setPhoneNumber(nickName);
        saveButton.setEnabled(!TextUtils.isEmpty(nickName));
    }

    @Override
    public void onSaveFailed() {
    }

    @Override
    public void onUploadSuccess(String url) {
    }

    @Override
    public void onUploadFailed(String error) {
    }

    @Override
    public void onInfoChanged(String info) {
        updateSaveButton();
    }

    /**
     * Called from both save callbacks to undo showLoading.
     */
    @Override
    public void onRequestFinished() {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            repeatNickName = bundle.getString("REPEAT_NICK_NAME");
            infoFromRepeat = bundle.getBoolean("INFO_FROM_REPEAT", false);
            jumpUpgrade = bundle.getBoolean("psdk_key_lite_jump_upgrade_nick_name", false);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whole seconds by integer division, reported under the page name of the current mode.
        long stuTime = (System.currentTimeMillis() - startTime) / 1000;
        LogUtils2.log(TAG, stuTime + "");

        PingbackSender.sendStayTime(getRpage(), stuTime + "");
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        rootView = inflateView();
        PassportSession.getInstance().setOldToken("nickname");
        // A non-empty title extra on the host intent replaces both default titles, including the
        // upgrade one.
        titleView = rootView.findViewById(R.ViewIds.psdk_half_info_title_middle);
        String title = StringUtils2.getStringExtra(activity.getIntent(), "title");
        initTitle(title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeButton = rootView.findViewById(R.ViewIds.psdk_half_info_close);
        saveButton = rootView.findViewById(R.ViewIds.psdk_half_info_save);
        StringUtils2.setImageForTheme(closeButton,
                R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);

        // Moves save 50 dp down. The cast requires save to sit in a LinearLayout.
        setTopMargin(saveButton);

        saveButton.setOnClickListener(saveListener);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
                PingbackSender.sendClickEvent("click_close", getRpage());
            }
        });

        // Views are attached to the helper before initInput runs, and the login account is placed
        // in the field first, with the cursor moved to its end.
        nicknameEditor = new NicknameEditHelper(activity, this);
        nicknameEditor.countView = rootView.findViewById(R.ViewIds.psdk_half_info_edit_count);

        nicknameEditor.clearIcon = rootView.findViewById(R.ViewIds.psdk_half_info_edit_delete);
        StringUtils2.setImageForTheme(nicknameEditor.clearIcon,
                R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);

        nicknameEditor.errorView = rootView.findViewById(R.ViewIds.psdk_half_info_nickname_already_used);
        nicknameEditor.inputField = (EditText) rootView.findViewById(R.ViewIds.psdk_half_info_edit_name);

        String account = LoginManager.getInstance().getLoginAccount();
        if(!StringUtils2.isEmpty(account)){
            nicknameEditor.inputField.setText(account);
            nicknameEditor.inputField.setSelection(nicknameEditor.inputField.length());
        }

        nicknameEditor.initInput();

        nicknameEditor.inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBlockClick("click_nick_edit", "nick_edit", getRpage());
            }
        });

        // Clearing the text also hides the icon; INVISIBLE keeps the icon's layout space.
        nicknameEditor.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nicknameEditor.inputField.setText("");
                nicknameEditor.clearIcon.setVisibility(View.INVISIBLE);
            }
        });

        // The subtitle view may be missing from the inflated layout, hence the null check. In
        // upgrade mode it shows the session's verify-code text when that text is not empty.
        upgradeTitleView = rootView.findViewById(R.ViewIds.psdk_lite_nick_upgrade_sec_title);
        if (upgradeTitleView != null) {
            if (jumpUpgrade) {
                upgradeTitleView.setVisibility(View.VISIBLE);
                String txt = PassportSession.getInstance().getVerifyCode();
                if (!StringUtils2.isEmpty(txt)) {
                    upgradeTitleView.setText(txt);
                }
            }
        }

        PingbackSender.sendPageShow(getRpage());
        PingbackSender.sendBlockShow(getRpage(), "nick_edit");

        // Runs after the account prefill, so a repeated name replaces it in the field.
        showRepeatNickname();
        return adjustView(rootView);
    }

    public View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String nickName = nicknameEditor.inputField.getText().toString();

            boolean valid = true;
            // Length is measured by NameValidator.getNameLength, not String.length, and values 4
            // through 32 pass. A length of 3 shows the legal-name toast and stops; 4 goes on to
            // the request.
            int nameLength = NameValidator.getNameLength(nickName);
            if (nameLength < 4 || nameLength > 32) {// 判断是否是合法昵称
                valid = false;
                ToastUtils2.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
            }

            if (!valid) {
                return;
            }
            showLoading();

            PingbackSender.sendClick("click_confirm", getRpage());

            // Only the nickname is sent; the other five fields are passed empty.
            PassportExtraApi.updatePersonalInfoNew(nickName, "", "", "", "", "",
                    new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            // Replies that arrive after the fragment is detached are dropped.
                            if (!isAdded()) return;

                            onRequestFinished();
                            // Checked in order: exactly "success", then "P00600", then a P00181
                            // prefix, then empty, otherwise the text itself is shown.
                            if (!TextUtils.isEmpty(data) && "success".equals(data)) {
                                // handleClose reads isOverLimit, so after a successful save it
                                // finishes the host instead of showing InfoDefaultFragment.
                                nicknameEditor.setOverLimit(true);

                                UserInfo info = PassportSession.copyCurrentUser();
                                // The name is written into a copy of the current user, which is
                                // then saved so later reads see the new name.
                                info.getLoginResponse().uname = nickName;
                                PassportSession.saveUserInfo(info);
                                ToastUtils2.showToast(activity, R.string.psdk_half_info_save_success);

                                PingbackSender.sendClick("click_confirm_success", getRpage());

                                onSaveSuccess();
                            } else if ("P00600".equals(data)) {
                                // The already-used message is shown inline, and then
                                // showRepeatRecommend tries the session's suggested name.
                                nicknameEditor.errorView.setVisibility(View.VISIBLE);
                                nicknameEditor.errorView.setText(R.string.psdk_half_info_name_already_used);
                                showRepeatRecommend();
                            } else if (data.startsWith("P00181")) {// 弹窗显示错误信息
                                // The dialog shows the text after the first '#', so "P00181#abc"
                                // shows "abc".
                                int index = data.indexOf('#');
                                DialogHelper.showErrorAlert(activity, data.substring(index + 1), null);
                            } else if (TextUtils.isEmpty(data)) {// 错误信息为空时，提示保存失败
                                ToastUtils2.showToast(activity, R.string.psdk_half_info_save_failed);
                            } else {// 否则提示接口返回的信息
                                ToastUtils2.showToastText(activity, data);
                            }
                        }

                        @Override
                        public void onFailed(Object arg1) {
                            if (!isAdded()) return;

                            onRequestFinished();
                            ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                        }
                    });

            // Sent as soon as the request is issued, before any reply arrives.
            PingbackSender.sendClickEvent("psprt_nkname_ok", getRpage());
        }
    };

    /**
     * Clears the nickname guide flag and the verify-code text used for the upgrade subtitle.
     * Upgrade mode finishes with success even when the login is not verified.
     */
    public final void onSaveSuccess() {
        AccountSettings.setShowNicknameGuide(false);
        PassportSession.getInstance().setVerifyCode("");
        if (LoginManager.getInstance().isVerified() || jumpUpgrade) {
            finishWithSuccess();
        } else {
            finishHostActivity();
        }
    }

    /**
     * Upgrade mode finishes with success. Otherwise a saved name or a refreshed session finishes
     * the host; otherwise InfoDefaultFragment is shown with 201, so its improve button leads back
     * here. The verify-code text is cleared in every case.
     */
    public final void handleClose() {
        if (jumpUpgrade) {
            finishWithSuccess();
        } else if (nicknameEditor.isOverLimit() || PassportSession.getInstance().isRefreshed()) {
            finishHostActivity();
        } else {
            InfoDefaultFragment.showDefault(activity, 201);
        }
        PassportSession.getInstance().setVerifyCode("");
    }

    public final void setTopMargin(TextView hint) {
        if (hint != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hint.getLayoutParams();
            layoutParams.topMargin = StringUtils2.dip2px(getContext(), 50.0F);
            hint.setLayoutParams(layoutParams);
        }
    }

    /**
     * A non-empty title wins. Otherwise the default nickname title is used, replaced by the
     * upgrade title in upgrade mode.
     */
    public final void initTitle(String titleTxt) {
        rootView.findViewById(R.ViewIds.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleView = rootView.findViewById(R.ViewIds.psdk_half_info_title_middle);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            if (!StringUtils2.isEmpty(titleTxt)) {
                titleView.setText(titleTxt);
            } else {
                titleView.setText(R.string.psdk_change_info_guide_nick_title_new);
                if (jumpUpgrade) {
                    titleView.setText("昵称升级");
                }
            }
        }
    }

    /**
     * Needs both a non-empty name and infoFromRepeat. If the name equals the session bind-phone
     * hint, the hint text switches to the recommend message. The hint is then cleared and the flag
     * reset, so a second call does nothing.
     */
    public final void showRepeatNickname() {
        if (StringUtils2.isEmpty(repeatNickName)) {
            return;
        }
        if (!infoFromRepeat) {
            return;
        }
        EditText editText = rootView.findViewById(R.ViewIds.psdk_half_info_edit_name);
        TextView hintView = rootView.findViewById(R.ViewIds.psdk_half_info_nickname_already_used);
        if (editText != null) {
            editText.setText(repeatNickName);
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.psdk_half_info_name_already_used);
        }

        if (repeatNickName.equals(PassportSession.getInstance().getBindPhoneHint())) {
            hintView.setText(R.string.psdk_half_info_name_recommend_by_back);
        }

        PassportSession.getInstance().setBindPhoneHint("");
        infoFromRepeat = false;
    }

    /**
     * Uses the session bind-phone hint as a suggested name. With one, it fills the field and
     * reports block nickname_repeat_2; otherwise it reports nickname_repeat_1. The hint is cleared
     * either way, so it is offered once.
     */
    public final void showRepeatRecommend() {
        String recommendName = PassportSession.getInstance().getBindPhoneHint();
        if (!StringUtils2.isEmpty(recommendName) && nicknameEditor.inputField != null) {
            nicknameEditor.inputField.setText(recommendName);
            nicknameEditor.errorView.setVisibility(View.VISIBLE);
            nicknameEditor.errorView.setText(R.string.psdk_half_info_name_recommend_by_back);
            PingbackSender.sendBlockShow(getRpage(), "nickname_repeat_2");
        } else {
            PingbackSender.sendBlockShow(getRpage(), "nickname_repeat_1");
        }

        PassportSession.getInstance().setBindPhoneHint("");
    }

    /**
     * Every pingback and the stay-time report on this page take their page name from here, so the
     * two modes are reported apart.
     */
    public final String getRpage() {
        if (jumpUpgrade) {
            return "profile_edit_upgrade";
        }
        return "profile_edit_customize";
    }
}
