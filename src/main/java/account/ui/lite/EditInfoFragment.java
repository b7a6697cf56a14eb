/*
 * Shows a half-screen form where the user picks an avatar and types a nickname, then saves the
 * nickname to the server. The avatar URL, a rejected nickname and a from-repeat flag come from the
 * arguments on first creation or from saved state after recreation. createContentView2 builds the
 * view and hands the input, counter, clear icon and error text to a NicknameEditHelper, which
 * reports changes back through the EditViewCallback methods. updateSaveButton enables saving once
 * an avatar is marked saved and the nickname is non-empty. The confirm listener checks the name
 * length, posts the name and sends the reply down a success, alert, duplicate-name or toast
 * branch.
 */
package account.ui.lite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import account.lite.flow.LiteLoginBaseFragment;
import account.profile.NicknameEditHelper;
import account.profile.edit.AvatarEditHolder;
import account.profile.edit.DeviceSettings;
import account.profile.edit.EditViewCallback;
import app.callback4.HttpCallback;
import app.toast2.DialogHelper;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.VipUtil;
import app.login3.LoginFlow;
import login.LoginManager;
import psdk.otherway.PDV;

public class EditInfoFragment extends LiteLoginBaseFragment implements EditViewCallback {

    public View contentView;
    public PDV avatarView;
    public View saveButton;
    /**
     * Starts from the arguments, but every updateSaveButton call replaces it with
     * VipUtil.getIconUrl(). onBackPressed passes the current value on to InfoDefaultFragment.
     */
    public String avatarUrl;
    /**
     * True once an avatar exists: a non-empty incoming URL, the repeat case, or onUploadSuccess.
     * Together with a non-empty nickname it decides whether updateSaveButton enables save. It is
     * kept across recreation but never read from the arguments.
     */
    public boolean iconSaved;
    public NicknameEditHelper editor;
    public String repeatNickName;
    /**
     * Only prefills the rejected name when avatarUrl and repeatNickName are also non-empty (see
     * showRepeatNickname).
     */
    public boolean fromRepeat;
    /**
     * Reset in each onCreate, so after recreation the reported stay time counts from the new
     * instance only.
     */
    public long startTime = 0;

    /**
     * The bundle keys written here are the same ones onCreate and onSaveInstanceState use, so a
     * renamed key must change in all three places.
     */
    public static EditInfoFragment newInstance(String url, String oldName, boolean fromRepeat) {
        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", url);
        bundle.putString("REPEAT_NICK_NAME", oldName);
        bundle.putBoolean("INFO_FROM_REPEAT", fromRepeat);
        EditInfoFragment fragment = new EditInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes an empty old name and false, so showRepeatNickname leaves the form untouched.
     */
    public static void show(LiteAccountActivity activity, String avatarUrl) {
        newInstance(avatarUrl, "", false).showInFrame(activity, "LiteEditInfoUINew");
    }

    public static void showWithRepeat(LiteAccountActivity activity, String avatarUrl, String oldName, boolean fromRepeat) {
        newInstance(avatarUrl, oldName, fromRepeat).showInFrame(activity, "LiteEditInfoUINew");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment reads its arguments; a recreated one reads only the saved state, which
        // also restores iconSaved.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                avatarUrl = bundle.getString("lite_key_url");
                repeatNickName = bundle.getString("REPEAT_NICK_NAME");
                fromRepeat = bundle.getBoolean("INFO_FROM_REPEAT", false);
            }
        } else {
            avatarUrl = savedInstanceState.getString("lite_key_url");
            iconSaved = savedInstanceState.getBoolean("icon_saved");
            repeatNickName = savedInstanceState.getString("REPEAT_NICK_NAME");
            fromRepeat = savedInstanceState.getBoolean("INFO_FROM_REPEAT", false);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whole seconds by integer division, e.g. 2999 ms gives 2.
        long stay = (System.currentTimeMillis() - startTime) / 1000L;
        LogUtils2.log("LiteEditInfoUINew", stay + "");
        PingbackSender.sendStayTime(this.getRpage(), stay + "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the temporary avatar file named by AvatarEditHolder.tempFileName whenever the
        // view is torn down.
        DeviceSettings.deleteTempFile(activity, AvatarEditHolder.tempFileName);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("lite_key_url", avatarUrl);
        outState.putBoolean("icon_saved", iconSaved);
        outState.putString("REPEAT_NICK_NAME", repeatNickName);
        outState.putString("REPEAT_NICK_NAME", repeatNickName);
        outState.putBoolean("INFO_FROM_REPEAT", fromRepeat);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        LoginFlow.getInstance().setOldToken("all");
        contentView = createContentView();
        TextView titleMiddle = (TextView) contentView.findViewById(R.id.psdk_half_info_title_middle);

        String title = StringUtils2.getStringExtra(activity.getIntent(), "title");
        // Runs before the title check below, because it is what makes the middle title visible
        // that may then get the custom text.
        showEditLayout();
        // Without a "title" extra on the host intent, the layout's own title stays.
        if (!TextUtils.isEmpty(title)) {
            titleMiddle.setText(title);
        }

        ImageView closeIcon = (ImageView) contentView.findViewById(R.id.psdk_half_info_close);
        StringUtils2.setDarkModeIcon(closeIcon, R.drawable.psdk_base_close_42_icon_dark, R.drawable.psdk_base_close_42_icon);
        avatarView = (PDV) contentView.findViewById(R.id.psdk_half_info_avatar);
        saveButton = contentView.findViewById(R.id.psdk_half_info_save);
        EditText nicknameField = (EditText) contentView.findViewById(R.id.psdk_half_info_edit_name);

        saveButton.setOnClickListener(confirmClickListener);
        // Starts disabled; only updateSaveButton or onRequestFinished turn it back on.
        saveButton.setEnabled(false);
        editor = new NicknameEditHelper(activity, this);
        // A non-empty incoming URL counts as an already saved avatar, so only the nickname is left
        // to unlock saving. An empty or null URL shows the upload placeholder instead.
        if (!TextUtils.isEmpty(avatarUrl)) {
            iconSaved = true;
            avatarView.setImageURI(Uri.parse(avatarUrl));
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LitePhotoSelectFragment.show(activity, 1000);
                PingbackSender.sendBlockClick("click_pic_edit", "pic_edit", EditInfoFragment.this.getRpage());
            }
        });

        TextView textCount = (TextView) contentView.findViewById(R.id.psdk_half_info_edit_count);
        editor.countView = textCount;

        ImageView deleteIcon = (ImageView) contentView.findViewById(R.id.psdk_half_info_edit_delete);
        editor.clearIcon = deleteIcon;
        StringUtils2.setDarkModeIcon(deleteIcon, R.drawable.psdk_close_gray_icon_dark, R.drawable.psdk_close_gray_icon);

        TextView errorView = (TextView) contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
        editor.errorView = errorView;
        editor.inputField = nicknameField;
        // Prefills the field with the login account and puts the cursor at its end.
        if (!StringUtils2.isEmpty(LoginManager.getInstance().getLoginAccount())) {
            editor.inputField.setText(LoginManager.getInstance().getLoginAccount());
            nicknameField.setSelection(nicknameField.length());
        }
        // Called only after all four views are assigned to the helper and the field has been
        // prefilled.
        editor.initInput();

        View.OnClickListener nicknameClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBlockClick("click_nick_edit", "nick_edit", EditInfoFragment.this.getRpage());
            }
        };
        editor.inputField.setOnClickListener(nicknameClick);

        View.OnClickListener clearNickname = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the clear icon at once, in the same tap as emptying the field.
                editor.inputField.setText("");
                editor.clearIcon.setVisibility(View.INVISIBLE);
            }
        };
        editor.clearIcon.setOnClickListener(clearNickname);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClick("click_close", getRpage());
                // The close icon leaves through the same onBackPressed path as initData.
                onBackPressed();
            }
        });
        sendNordeRel();
        // Runs after the login-account prefill, so in the repeat case the rejected name overwrites
        // the field text.
        showRepeatNickname();
        View window = adjustView(contentView);
        return window;
    }

    public View createContentView() {
        // Uses the landscape layout when the activity reports a center view.
        return View.inflate(activity, activity.isCenterView() ? R.layout.psdk_half_info_name_and_avater_land : R.layout.psdk_half_info_name_and_avater, null);
    }

    public final void showRepeatNickname() {
        // Needs all three conditions. For example, fromRepeat true with an empty repeatNickName
        // changes nothing.
        if (fromRepeat && !StringUtils2.isEmpty(avatarUrl) && !StringUtils2.isEmpty(repeatNickName)) {
            EditText nicknameEditText = (EditText) contentView.findViewById(R.id.psdk_half_info_edit_name);
            TextView nicknameAlreadyUsedText = (TextView) contentView.findViewById(R.id.psdk_half_info_nickname_already_used);
            // Safe to mark saved here because avatarUrl was just checked to be non-empty.
            iconSaved = true;
            if (nicknameEditText != null) {
                nicknameEditText.setText(repeatNickName);
                nicknameAlreadyUsedText.setVisibility(View.VISIBLE);
                nicknameAlreadyUsedText.setText(R.string.psdk_half_info_name_already_used);
                PingbackSender.sendBlockShow(this.getRpage(), "nickname_repeat");
            }
            // If the rejected name equals the stored bind-phone hint, the hint is shown as a
            // recommendation instead of the already-used text.
            if (repeatNickName.equals(LoginFlow.getInstance().getBindPhoneHint())) {
                nicknameAlreadyUsedText.setText(R.string.psdk_half_info_name_recommend_by_back);
            }
            // The hint is cleared whether or not it matched, so it affects only one showing.
            LoginFlow.getInstance().setBindPhoneHint("");
            if (avatarView != null) {
                avatarView.setImageURI(Uri.parse(avatarUrl));
            }
        }
    }

    @Override
    public void onUploadSuccess(String url) {
        // A finished upload marks the avatar saved, clears the pending-icon flag and re-checks the
        // save button.
        iconSaved = true;
        AccountSettings.setIconPending(false);
        updateSaveButton();
    }

    @Override
    public void onUploadFailed(String msg) {

    }

    @Override
    public void onSaveFailed() {

    }

    @Override
    public void initData() {
        // initData leaves the screen instead of loading anything.
        onBackPressed();
    }

    @Override
    public void onInfoChanged(String nickname) {
        // Every nickname change from the helper re-evaluates the save button.
        updateSaveButton();
    }

    @Override
    public void updateSaveButton() {
        String nickName = editor.inputField.getText().toString();
        LoginManager.getInstance().setPhoneNumber(nickName);
        avatarUrl = VipUtil.getIconUrl();
        // Example: iconSaved true with text "abc" enables save; empty text disables it whatever
        // iconSaved is.
        saveButton.setEnabled(iconSaved && !TextUtils.isEmpty(nickName));
    }

    @Override
    public void onRequestFinished() {
        // Re-enables save after any reply without re-checking iconSaved or the text.
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final String nickname = editor.inputField.getText().toString();
            boolean isLegalName;

            PingbackSender.sendClick("click_confirm", getRpage());
            // Accepts lengths 4 to 32 inclusive as counted by NameValidator.getNameLength. A
            // length of 3 or 33 shows a toast and returns before any request is made.
            int length = NameValidator.getNameLength(nickname);
            if (length >= 4 && length <= 32) {
                isLegalName = true;
            } else {
                ToastUtils2.showToast(activity, R.string.psdk_half_info_nickname_must_be_legal);
                isLegalName = false;
            }
            if (!isLegalName) { // 昵称是否合法
                return;
            }
            soft_keyboard.KeyboardHelper.hideSoftInput(activity, editor.inputField);
            // Disables save and shows the loading bar while the request runs, so repeated taps
            // send nothing more.
            showLoading();

            // Only the nickname is sent; every other profile field goes as an empty string.
            PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new HttpCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The reply can arrive after the fragment is detached; returning here keeps it
                    // from touching the activity or views.
                    if (!isAdded()) {
                        return;
                    }

                    // Called before branching, so every reply closes the loading bar and
                    // re-enables save.
                    onRequestFinished();
                    // Only the exact reply "success" counts. It flags the helper over limit,
                    // updates uname on a copy of the current user, saves that copy and leaves
                    // through goBackAfterSave.
                    if (!StringUtils2.isEmpty(response) && "success".equals(response)) {
                        editor.setOverLimit(true);
                        UserInfo userInfo = app2.PassportSession.copyCurrentUser();
                        userInfo.getLoginResponse().uname = nickname;
                        app2.PassportSession.saveUserInfo(userInfo);
                        PingbackSender.sendClick("click_confirm_success", getRpage());
                        ToastUtils2.showToast(activity, R.string.psdk_half_info_save_success);
                        goBackAfterSave();
                    } else if (response != null && response.startsWith("P00181")) {
                        // The alert shows the text after the first '#'. With no '#', indexOf
                        // returns -1 and substring(0) shows the whole reply. Dismissing the alert
                        // closes the host activity.
                        int cb = response.indexOf("#");
                        DialogHelper.showErrorAlert(activity, response.substring(cb + 1), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finishHostActivity();
                            }
                        });
                    }
                    else if ("P00600".equals(response)) {
                        editor.errorView.setVisibility(View.VISIBLE);
                        editor.errorView.setText(R.string.psdk_half_info_name_already_used);
                        PingbackSender.sendBlockShow(getRpage(), "nickname_repeat");
                        fillRecommendedName();
                    }  else {
                        // Any other reply: if it is empty, a generic failure toast appears;
                        // otherwise the raw reply text is shown.
                        if (StringUtils2.isEmpty(response)) {
                            ToastUtils2.showToast(activity, R.string.psdk_half_info_save_failed);
                        } else {
                            ToastUtils2.showToastText(activity, response);
                        }
                    }
                }

                @Override
                public void onFailed(Object error) {
                    // A network failure passes through the same detach guard and the loading reset
                    // as a reply.
                    if (!isAdded()) {
                        return;
                    }
                    onRequestFinished();
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            });
        }
    };

    /**
     * Sends the page-show and two block-show events once each time the view is built.
     */
    public void sendNordeRel() {
        PingbackSender.sendPageShow(this.getRpage());
        PingbackSender.sendBlockShow(this.getRpage(), "pic_edit");
        PingbackSender.sendBlockShow(this.getRpage(), "nick_edit");
    }

    /**
     * 显示布局一
     */
    public final void showEditLayout() {
        // Hides the guide title and the alternative-source rows, then shows the form content and
        // the middle title.
        contentView.findViewById(R.id.psdk_half_info_title).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_guide_info).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_wx).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_qq).setVisibility(View.GONE);
        contentView.findViewById(R.id.psdk_half_change_self).setVisibility(View.GONE);

        contentView.findViewById(R.id.psdk_half_info_content).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.psdk_half_info_title_middle).setVisibility(View.VISIBLE);
    }

    /**
     * Used as the page name in every pingback sent from this screen.
     */
    public String getRpage() {
        return "profile_edit_customize";
    }

    public final void goBackAfterSave() {
        AccountSettings.setNicknamePending(false);
        // Clears the pending-nickname flag. Verified users finish with success; everyone else just
        // closes the host activity.
        if (LoginManager.getInstance().isVerified()) {
            finishWithSuccess();
        } else {
            finishHostActivity();
        }
    }

    public final void onBackPressed() {
        final LiteAccountActivity activity = this.activity;
        account.ui.helper.UiHelper.hideSoftkeyboard(activity);
        // Goes to InfoDefaultFragment only while the helper is not over limit and LoginFlow is not
        // refreshed. Otherwise it resets the refreshed flag and closes the host.
        if (!editor.isOverLimit() && !LoginFlow.getInstance().isRefreshed()) {
            InfoDefaultFragment.show(activity, 200, avatarUrl);
        } else {
            LoginFlow.getInstance().setRefreshed(false);
            finishHostActivity();
        }
    }

    public final void fillRecommendedName() {
        String recommendName = LoginFlow.getInstance().getBindPhoneHint();
        // Fills the field only with a non-empty hint, and only if the helper's input is set. The
        // hint is cleared either way.
        if (!StringUtils2.isEmpty(recommendName) && editor.inputField != null) {
            editor.inputField.setText(recommendName);
            editor.errorView.setVisibility(View.VISIBLE);
            editor.errorView.setText(R.string.psdk_half_info_name_recommend_by_back);
        }
        LoginFlow.getInstance().setBindPhoneHint("");
    }
}
