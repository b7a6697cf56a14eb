package account.profile.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.localdata.LocalDataManager;
import app.login4.NickItem;
import app.pagestack.AccountPageFragment;
import watcher.SimpleTextWatcher;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import account.ui.helper.UiHelper;
import app2.PassportSession;
import font.size.FontSizeHelper;
import psdk.otherway.PLL;

public class EditNickSignPage extends AccountPageFragment implements View.OnClickListener {
    public TextView countTips;
    public EditText inputField;
    public PLL recommendContainer;
    public ImageView clearButton;
    public TextView tipsText;
    public RecyclerView recommendList;
    public String initialText;
    public int editType; // 1: nickname, otherwise self intro
    public int maxLength;
    public boolean exiting;
    public String pingbackFlag;
    public String pingbackPage;

    public final void loadTips() {
        String tips = AccountSettings.getRealInfoTips();
        if (StringUtils2.isEmpty(tips)) {
            LocalDataManager.fetchTips(new HttpCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    showTipsFromJson(data);
                }

                @Override
                public void onFailed(Object object) {
                    LogUtils2.logMessage("PhoneEditRealInfoPage-->", "tips is null ,so return");
                }
            });
        } else {
            showTipsFromJson(tips);
        }
    }

    public final void initTextWatcher() {
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = String.valueOf(s);

                if (StringUtils2.isEmpty(input)) {
                    if (null != clearButton) {
                        clearButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (null != clearButton) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }

                int currentLength = NameValidator.getNameLength(input);
                if (currentLength > maxLength) {
                    if (editType == 1) {
                        ToastUtils2.showToast(activity, R.string.psdk_half_info_nickname_within_number);
                        truncateToLimit(input, 32);
                    } else {
                        ToastUtils2.showToast(activity, R.string.psdk_intro_max);
                        truncateToLimit(input, 280);
                    }
                } else {
                    countTips.setText(currentLength + "/" + maxLength);
                }
                refreshSaveButton();
            }
        });
        fillInitialText();
    }

    public final void fillInitialText() {
        if (!TextUtils.isEmpty(initialText)) {
            inputField.setText(initialText);
            inputField.setSelection(inputField.getText().toString().length());
        } else {
            countTips.setText("0/" + maxLength);
            if (clearButton != null) {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
        inputField.requestFocus();
        UiHelper.showSoftKeyboard(inputField, activity);
    }

    public final void setupTopBar() {
        PhoneAccountActivity sActivity = (PhoneAccountActivity) activity;
        ImageView backBtn = sActivity.getTopLeftBackBtn();
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editType == 1) {
                    PingbackSender.sendClickPingback("back", "top_navigation_bar", "nkname_edit", pingbackFlag);
                } else {
                    PingbackSender.sendClickPingback("back", "top_navigation_bar", "sign_edit", pingbackFlag);
                }

                handleBack();
            }
        });
        TextView saveBtn = sActivity.getTopRightButton();
        saveBtn.setVisibility(View.VISIBLE);
        saveBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        saveBtn.setEnabled(false);
        saveBtn.setText(R.string.psdk_phone_my_account_save);
        FontSizeHelper.setTextViewSize(saveBtn, 2);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editType == 1) {
                    PingbackSender.sendClickPingback("save_nkname", "top_navigation_bar", "nkname_edit", pingbackFlag);
                } else {
                    PingbackSender.sendClickPingback("save_sign", "top_navigation_bar", "sign_edit", pingbackFlag);
                }
                hideKeyboard();
                submitInput();
            }
        });
    }

    public final void hideKeyboard() {
        UiHelper.hideSoftkeyboard(activity);
    }

    public final boolean isTextChanged() {
        return !inputField.getText().toString().equals(initialText);
    }

    public final void exitPage() {
        exiting = true;
        activity.sendBackKey();
    }

    public final void truncateToLimit(String input, int limit) {
        while (NameValidator.getNameLength(input) > limit) {
            input = input.substring(0, input.length() - 1);
        }
        int cursorPosition = inputField.getSelectionEnd();
        countTips.setText(NameValidator.getNameLength(input) + "/" + maxLength);
        inputField.setText(input);
        inputField.setSelection(Math.min(cursorPosition, input.length()));
    }

    public final void handleBack() {
        hideKeyboard();
        confirmDiscardChanges();
    }

    public final void showTipsFromJson(String tips) {
        try {
            int index = editType == 1 ? 0 : 1;
            JSONArray arr = new JSONArray(tips);
            JSONObject obj = JsonParamUtils.getObjectAt(arr, index);
            String msg = JsonParamUtils.getString(obj, "msg");
            if (!StringUtils2.isEmpty(msg)) {
                tipsText.setText(msg);
            }
        } catch (JSONException e) {
            LogUtils2.logMessage("PhoneEditRealInfoPage-->", e.getMessage());
        }
    }

    public final void refreshSaveButton() {
        PhoneAccountActivity sActivity = (PhoneAccountActivity) activity;
        sActivity.getTopRightButton().setEnabled(isTextChanged());
    }

    @Override
    public void onViewCreated(View view, Bundle args) {
        super.onViewCreated(view, args);

        View nicknameContainer = view.findViewById(R.id.rl_nickname);
        View introContainer = view.findViewById(R.id.rl_self_intro);
        Object result = activity.getTransformData();
        if (result instanceof Bundle) {
            Bundle bundle = (Bundle) result;
            editType = bundle.getInt("KEY_EDIT_REAL_INFO_TYPE", 1);
            initialText = bundle.getString("KEY_EDIT_INFO_IMPORT_NAME");
        }

        tipsText = view.findViewById(R.id.psdk_tv_tips);
        recommendContainer = view.findViewById(R.id.psdk_ll_nick_rec);
        UserInfo user = PassportSession.getCurrentUser();
        if (editType == 1) {
            pingbackFlag = AccountSettings.isNickNameLocked() ? "" : "1";
            countTips = view.findViewById(R.id.psdk_tv_nickname_num_tips);
            clearButton = view.findViewById(R.id.psdk_iv_nickname_clear);
            inputField = view.findViewById(R.id.psdk_et_nickname);
            FontSizeHelper.setEditTextSize(inputField, 1);
            recommendList = view.findViewById(R.id.psdk_nick_rec);
            inputField.setHint(R.string.psdk_editinfo_good_name_hint);
            maxLength = 32;
            clearButton.setOnClickListener(this);
            nicknameContainer.setVisibility(View.VISIBLE);
            introContainer.setVisibility(View.GONE);
            if (!AccountSettings.isNickNameLocked() && StringUtils2.isEmpty(initialText)) {
                initialText = user.getLoginResponse().uname;
            }
            pingbackPage = "nkname_edit";
        } else {
            pingbackFlag = AccountSettings.isIntroLocked() ? "" : "1";
            countTips = view.findViewById(R.id.psdk_tv_self_intro_num_tips);
            inputField = view.findViewById(R.id.psdk_et_self_intro);
            FontSizeHelper.setEditTextSize(inputField, 1);
            inputField.setHint(R.string.psdk_editinfo_intro_hint);
            maxLength = 280;
            nicknameContainer.setVisibility(View.GONE);
            introContainer.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(initialText)) {
                initialText = user.getLoginResponse().self_intro;
            }
            pingbackPage = "sign_edit";
        }
        PingbackSender.sendPagePingback(pingbackPage, pingbackFlag);
        setupTopBar();
        loadTips();
        initTextWatcher();
    }

    public final void confirmDiscardChanges() {
        if (!isAdded()) return;
        UserInfo user = PassportSession.getCurrentUser();
        String original = editType == 1 ? user.getLoginResponse().uname : user.getLoginResponse().self_intro;
        String current = inputField.getText().toString();
        if (!TextUtils.isEmpty(current) && !exiting && !current.equals(original)) {
            DialogHelper.showConfirmDialog(
                    activity,
                    null,
                    getString(R.string.psdk_phone_my_account_is_save),
                    getString(R.string.psdk_phone_my_account_not_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exiting = true;
                            exitPage();
                        }
                    },
                    getString(R.string.psdk_phone_my_account_save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitInput();
                        }
                    }
            );
        } else {
            exitPage();
        }
    }

    public final void updateLocalUserInfo() {
        UserInfo user = PassportSession.copyCurrentUser();
        String input = inputField.getText().toString();
        if (editType == 1) {
            user.getLoginResponse().uname = input;
            AccountSettings.setNickNameChanged(false);
            PingbackSender.sendClickPingback("save_nkname_suc", "", pingbackPage, pingbackFlag);
        } else {
            user.getLoginResponse().self_intro = input;
            AccountSettings.setIntroChanged(false);
            PingbackSender.sendClickPingback("save_sign_suc", "", pingbackPage, pingbackFlag);
        }
        PassportSession.saveUserInfo(user);
    }

    public final void submitInput() {
        String input = inputField.getText().toString();
        int length = NameValidator.getNameLength(input);
        if (editType == 1) {
            if (length > 32 || length < 4) {
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_half_info_nickname_must_be_legal);
                return;
            }
            saveIfLoggedIn(input, "");
        } else {
            if (length > 280) {
                ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_intro_max);
                return;
            }
            saveIfLoggedIn("", input);
        }
    }

    public final void saveIfLoggedIn(String newNickname, String newIntro) {
        UserInfo user = PassportSession.getCurrentUser();
        if (user.getLoginResponse() == null) {
            return;
        }
        sendUpdateRequest(newNickname, newIntro);
    }

    public final void sendUpdateRequest(final String nickname, final String intro) {
        activity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        PassportExtraApi.updateNicknameOrIntro(nickname, intro, new HttpCallback<String>() {
            @Override
            public void onSuccess(String responseBody) {
                activity.dismissLoadingBar();
                if (!isAdded()) {
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(responseBody);
                } catch (JSONException ex) {
                    LogUtils2.logMessage("PhoneEditRealInfoPage-->", ex.getMessage());
                    ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_half_info_save_failed);
                    return;
                }
                String errorCode = JsonParamUtils.getString(json, "code");
                String message = JsonParamUtils.getString(json, "msg");
                if ("".equals(errorCode)) {
                    ToastUtils2.showToast(activity.getApplicationContext(), R.string.psdk_half_info_save_success);
                    updateLocalUserInfo();
                    exiting = true;
                    exitPage();
                } else {
                    if ("".equals(errorCode)) {
                        exiting = true;
                    }

                    if ("".equals(errorCode)) {
                        requestNickRecommend(nickname);
                        fillCandidateNick(json);
                    }

                    ToastUtils2.showToastMessage(activity.getApplicationContext(), message);
                }
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar(false, getString(R.string.psdk_tips_network_fail_and_try), null);
                if (editType == 1) {
                    requestNickRecommend(nickname);
                }
            }
        });
    }

    public final void requestNickRecommend(String nickname) {
        PassportExtraApi.getNickRecommend(nickname, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (!isAdded()) {
                    return;
                }
                String code = JsonParamUtils.getString(object, "code");
                if ("".equals(code)) {
                    JSONArray arr = JsonParamUtils.getArray(object, "data");
                    List<NickItem> items = NickItem.parseList(arr);
                    if (items.size() > 0) {
                        showRecommendList(items);
                    }
                } else {
                    LogUtil2.logMessage("PhoneEditRealInfoPage-->", "nickRecommend code is " + code);
                }
            }

            @Override
            public void onFailed(Object error) {
                LogUtil2.logMessage("PhoneEditRealInfoPage-->", "nickRecommend onFailed");
            }
        });
    }

    public final void showRecommendList(final List<NickItem> items) {
        recommendContainer.setVisibility(View.VISIBLE);
        NickRecAdapter adapter = new NickRecAdapter(items, activity);
        adapter.setListener(new NickRecAdapter.OnNickClickListener() {
            @Override
            public void onNickClick(NickItem item) {
                if (item == null) return;
                String value = item.name;
                if (!TextUtils.isEmpty(value)) {
                    inputField.setText(value);
                    inputField.setSelection(inputField.getText().length());
                    PingbackSender.sendEventPingback(item.pingbackId, "nick_recommend", pingbackPage);
                }
            }
        });
        FlexboxLayoutManager manager = new FlexboxLayoutManager(activity);
        manager.setFlexWrap(1);
        manager.setFlexDirection(0);
        manager.setAlignItems(4);
        manager.setJustifyContent(0);
        recommendList.setLayoutManager(manager);
        recommendList.setAdapter(adapter);
        PingbackSender.sendEventPingback(null, "nick_recommend", pingbackPage);
    }

    public final void fillCandidateNick(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject data = JsonParamUtils.getJsonObject(json, "data");
        String candidate = JsonParamUtils.getString(data, "candidateNick");
        if (!StringUtils2.isEmpty(candidate) && editType == 1) {
            if (inputField != null) {
                inputField.setText(candidate);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (exiting || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.psdk_fragment_edit_nickname_selfinfo;
    }

    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.psdk_iv_nickname_clear) {
            inputField.setText(null);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }
}
