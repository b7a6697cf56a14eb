/*
 * Drives the personal-profile edit page: it loads the user's profile through the passport module,
 * shows avatar, nickname, sign, gender, birthday and city, and saves changes one field at a time.
 * Each picker or dialog collects a value, savePersonalInfo sends it with the untouched fields as
 * empty strings, and the success callback updates the view, the AccountSettings empty flag, a copy
 * of the session user and the completeness bar. Loading runs loadUserInfo, then
 * ProfileLoadCallback, then CityListCallback, and ends in showUserInfo, refreshCity and
 * refreshProgress. AccountSettings flags are the shared state behind the progress count, the
 * pingback flags and what gets displayed, while the static CityData and DistrictData selections
 * feed the city row. The views are found in onViewCreated, so click handlers and callbacks all
 * depend on it having run.
 */
package account.profile.edit;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.PassportPingback;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.basecore.widget.tips.ProgressLoadingDrawable;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.router.ActivityRouter;

import app.dialog2.DialogHelper;
import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.dialog2.SuccessDialog;
import app.login2.LoginChecks;
import app.login4.CityData;
import app.login4.DistrictData;
import app.pagestack.AccountPageFragment;
import app.passport2.PassportExtraHelper;
import app.passport2.PassportModuleImpl;
import app.passport2.VipInfoHelper;
import config.AppConfigHolder;
import config.ThemeConfig;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginApi;
import login.LoginManager;
import psdk.otherway.PDV;
import psdk.otherway.PLL;
import psdk.otherway.PTV;

/**
 * 个人资料编辑
 */
public class EditPersonalInfoFragment extends AccountPageFragment implements View.OnClickListener, EditViewCallback, DateModifyPopup.DateModifyCallback
        , CityPopup.CityConfirmListener {
    /**
     * View references filled by initViews; they stay null until onViewCreated has run, so every
     * method that touches them needs the view created first.
     */
    public TextView nicknameView;
    public TextView signView;
    public TextView genderView;
    public TextView birthView;
    public TextView cityView;
    public InputMethodManager inputMethodManager;
    public SexModifyPopup genderPopup;
    public Calendar calendar;
    public DateModifyPopup birthPicker;
    /**
     * Built in onViewCreated with savedInstanceState and given avatarView. It also receives
     * activity results and state saving, and owns the avatar menu popup that onKeyDown checks.
     */
    public AvatarEditHolder avatarController;
    public ProgressBar progressBar;
    public View signLayout;
    public ImageView progressDivider;
    public PLL topProcessLayout;
    public PTV progressText;
    /**
     * Read from the activity's transform Bundle under isBaseLine. When true, the sign row is
     * hidden, a SuccessDialog shows, getRpage returns set_pwd, extra click pingbacks fire, and
     * showUserInfo leaves gender and birthday unfilled.
     */
    public boolean baseLineMode;
    public PDV avatarView, defaultAvatarView;
    public TextView auditingTipView;
    public View rootView = null;
    /**
     * Nickname from the last loaded profile; onInfoChanged compares edited names against it.
     */
    public String savedNickname;
    public PDV pendantIcon;

    //挂件开关
    public boolean pendantEnabled;

    //各项资料是否已填写的统计标记
    public String nicknameFlag;
    public String signFlag;
    public String iconFlag;
    public String genderFlag;
    public String birthFlag;
    public String cityFlag;

    //顶部引导状态
    public boolean topGuideShown;

    //听取用户信息变更的通知
    public UserTracker userTracker;

    //加载到的用户资料
    public UserInfo.LoginResponse pendingLoginResponse;

    //城市选择器
    public CityPopup cityPicker;
    //城市保存的回调
    public View.OnClickListener cityConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A province (CityData) and a city (DistrictData) must both be selected, and each
            // missing one gets its own toast while the picker stays open. A confirm that arrives
            // while the picker isn't showing is ignored.
            if (CityData.selected == null) {
                ToastUtils2.showToastRes(mActivity, R.string.psdk_editinfo_select_province);
                return;
            } else if (DistrictData.selected == null) {
                ToastUtils2.showToastRes(mActivity, R.string.psdk_editinfo_select_city);
                return;
            } else if (cityPicker == null || !cityPicker.isShowing()) {
                return;
            }
            cityPicker.dismiss();
            UserInfo userInfo = PassportSession.getCurrentUser();
            String city = userInfo.getLoginResponse().city;
            String province = userInfo.getLoginResponse().province;
            final String provinceId = CityData.selected.code;
            final String cityId = DistrictData.selected.code;

            // Only a value that differs is sent; the unchanged one goes as an empty string.
            // Example: stored province P1 and city C1, picked P1 and C2, gives province "" and
            // city C2. If neither differs, no request is made.
            if (!TextUtils.equals(cityId, city) || !TextUtils.equals(provinceId, province)) {
                final String updateCity = cityId.equals(city) ? "" : cityId;
                final String updateProvince = provinceId.equals(province) ? "" : provinceId;
                savePersonalInfo("", "", updateProvince, updateCity, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The reply can come after the page is detached; the guard keeps
                        // refreshCity and the session update from running for a page that is gone.
                        if (!isAdded()) {
                            return;
                        }
                        AccountSettings.setProvinceEmpty(false);
                        AccountSettings.setCityEmpty(false);
                        refreshCity();

                        // A copy of the session user is patched with only the non-empty updated
                        // fields and saved back, so the unchanged field keeps its stored value.
                        UserInfo userInfo = PassportSession.copyCurrentUser();
                        if (!StringUtils2.isEmpty(updateProvince)) {
                            userInfo.getLoginResponse().province = updateProvince;
                        }
                        if (!StringUtils2.isEmpty(updateCity)) {
                            userInfo.getLoginResponse().city = updateCity;
                        }
                        PassportSession.saveUserInfo(userInfo);
                    }

                    @Override
                    public void onFailed(Object data) {

                    }
                });
            }
        }
    };

    public DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Future dates are rejected by comparing year, then month, then day against now. For
            // example, a later day in the current month and year shows the day toast and nothing
            // is saved.
            Calendar c = Calendar.getInstance();
            if (year > c.get(Calendar.YEAR)) {
                ToastUtils2.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_year_cant_set_future));
                return;
            } else if (year == c.get(Calendar.YEAR)) {
                if (monthOfYear > c.get(Calendar.MONTH)) {
                    ToastUtils2.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_month_cant_set_future));
                    return;
                } else if (monthOfYear == c.get(Calendar.MONTH)) {
                    if (dayOfMonth > c.get(Calendar.DAY_OF_MONTH)) {
                        ToastUtils2.showToast(mActivity, mActivity.getString(R.string.psdk_half_info_day_cant_set_future));
                        return;
                    }
                }
            }
            // monthOfYear is 0-based, so it is raised by one and zero-padded, and the day is
            // padded as well: year 1995, monthOfYear 0 and day 5 give "1995-01-05".
            String birthStr = year + "-" + (monthOfYear < 9 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1)) + "-" +
                    (dayOfMonth <= 9 ? ("0" + dayOfMonth) : String.valueOf(dayOfMonth));
            // The stored birthday is the string form of this parsed value, so the comparison is
            // made in that form; an unchanged date returns without a request.
            final long birth = DeviceSettings.parseBirthday(birthStr);
            String current_birth = PassportSession.getCurrentUser().getLoginResponse().birthday;
            if (String.valueOf(birth).equals(current_birth)) {
                LogUtil2.log("PhoneEditPersonalInfoUI", "birth is equal, so return");
                return;
            }
            savePersonalInfo("", String.valueOf(birth), "", "",
                    new HttpCallback<String>() {

                        @Override
                        public void onSuccess(String data) {
                            // On success the picked text is shown in the normal color, and the
                            // birthday-empty flag is cleared so the progress count includes the
                            // birthday. A copy of the session user then takes the new value.
                            AccountSettings.setBirthdayEmpty(false);
                            birthView.setText(birthStr);
                            setFieldColor(birthView, false);
                            refreshProgress();
                            UserInfo info = PassportSession.copyCurrentUser();
                            info.getLoginResponse().birthday = String.valueOf(birth);
                            PassportSession.saveUserInfo(info);
                        }

                        @Override
                        public void onFailed(Object data) {
                        }
                    });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.psdk_edit_personal_info;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhoneAccountActivity; the cast throws for any other context.
        mActivity = (PhoneAccountActivity) context;
    }

    /**
     * 页面隐藏状态变化时回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //如果页面显示，且当前fragment已经被加载进来，则更新页面
        if (!hidden && isAdded()) {
            initBackButton();
            //刷新页面
            UserInfo.LoginResponse userInfo = PassportSession.getCurrentUser().getLoginResponse();
            if (avatarController != null)
                avatarController.applyIcon(userInfo.icon);
            if (!AccountSettings.isNicknameEmpty()) {
                nicknameView.setText(userInfo.uname);
            }
            signView.setText(userInfo.self_intro);
            if (TextUtils.isEmpty(userInfo.self_intro))
                AccountSettings.setSignEmpty(true);
            refreshProgress();
        }
    }

    @Override
    public void onViewCreated(final View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // Paired with the reset in onDestroyView, so the flag is on while this view exists.
        LoginManager.getInstance().setNeedSmsCheckFlag(true);
        // Arms the top guide so the next refreshProgress may hide it; refreshProgress clears the
        // flag at the end of every run.
        setTopGuideShown(true);
        rootView = contentView;
        inputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only a Bundle is read; any other transform data leaves baseLineMode false.
        Object transData = mActivity.getTransformData();
        if (transData instanceof Bundle) {
            Bundle data = (Bundle) transData;
            //如果是基线模式传入
            baseLineMode = data.getBoolean("isBaseLine", false);
        }

        // The controller gets savedInstanceState so that what saveState wrote in
        // onSaveInstanceState can be restored. avatarView is handed to it right after lookup,
        // before initNameInput runs.
        avatarController = new AvatarEditHolder(this.mActivity, this, this, rootView, savedInstanceState);
        defaultAvatarView = (PDV) rootView.findViewById(R.id.psdk_avatar_default);
        // The placeholder avatar shows only while the icon is flagged empty; the user tracker
        // hides it once a different icon arrives.
        defaultAvatarView.setVisibility(AccountSettings.isIconEmpty() ? View.VISIBLE : View.GONE);
        avatarView = (PDV) rootView.findViewById(R.id.iv_avatar);
        avatarController.avatarView = avatarView;
        avatarController.initNameInput();

        // Order matters: initViews finds the views that initPage, the later load callbacks and
        // hideDisabledItems use, and the tracker is built here so onDestroyView can stop it.
        initViews();
        bindClickListeners();
        initPage();
        loadUserInfo();
        // Makes the window pan instead of resizing when the soft keyboard opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideDisabledItems();
        initUserTracker();
        PingbackSender.sendPageShow("edit_data");
    }

    /**
     * The city row is not bound here: refreshCity binds it once city lists are present. The gender
     * popup buttons and the import buttons are bound where they are created.
     */
    public void bindClickListeners() {
        bindClick(R.id.psdk_ll_avatar_real);
        bindClick(R.id.sex_layout);
        bindClick(R.id.birth_layout);
        bindClick(R.id.phoneEmptyLayout);
        bindClick(R.id.nickname_layout);
        bindClick(R.id.sign_layout);
    }

    /**
     * Ids absent from the layout are skipped, so a layout without one of these rows doesn't crash.
     */
    public final void bindClick(int id) {
        if (rootView != null && this.rootView.findViewById(id) != null) {
            this.rootView.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Sends one block-show pingback per field, each with its 0/1 flag, so initPingbackFlags must
     * run before it, as onProfileLoaded does.
     */
    public final void sendShowPingbacks() {
        PassportPingback.sendBlockShow("psprt_icon", "profile_edit", iconFlag);
        PassportPingback.sendBlockShow("psprt_nkname", "profile_edit", nicknameFlag);
        PassportPingback.sendBlockShow("psprt_sign", "profile_edit", signFlag);
        PassportPingback.sendBlockShow("psprt_gend", "profile_edit", genderFlag);
        PassportPingback.sendBlockShow("psprt_birth", "profile_edit", birthFlag);
        PassportPingback.sendBlockShow("psprt_pos", "profile_edit", cityFlag);
    }

    @Override
    public void onClick(View v) {
        // Rows, the gender popup's buttons and the import buttons all share this handler, which
        // dispatches on view id.
        int id = v.getId();
        if (id == R.id.psdk_ll_avatar_real) {
            //Pingback记录
            if (System.currentTimeMillis() > AccountSettings.getNextModifyTime(1)) {
                PingbackSender.sendFlaggedClick("change_headportrait", "change_headportrait", "edit_data", iconFlag);
                //点击修改头像
                hideKeyboard();
                onAvatarClick();

            } else {
                ToastUtils2.showToastRes(mActivity, R.string.psdk_update_already_per_day_limit);
            }

        } else if (id == R.id.sex_layout) {
            if (baseLineMode) {
                PingbackSender.sendClick("register_profile_xzxb", "register_profile");
            }
            PingbackSender.sendFlaggedClick("psprt_gend", "psprt_gend", "profile_edit", genderFlag);
            //点击修改性别
            hideKeyboard();
            showGenderPopup();

        } else if (id == R.id.birth_layout) {
            if (baseLineMode) {
                PingbackSender.sendClick("register_profile_xzsr", "register_profile");
            }
            PingbackSender.sendFlaggedClick("psprt_birth", "psprt_birth", "profile_edit", birthFlag);
            //点击修改生日
            hideKeyboard();
            // The picker is rebuilt on every click so that it opens at the date now shown in
            // birthView.
            initBirthPicker();
            birthPicker.showAtLocation(rootView,
                    Gravity.CENTER, 0, 0);
        } else if (id == R.id.city_layout) {
            PingbackSender.sendFlaggedClick("psprt_pos", "psprt_pos", "profile_edit", cityFlag);
            hideKeyboard();
            // Created on first use and reused for later clicks.
            if (cityPicker == null) {
                cityPicker = new CityPopup(mActivity, this, cityConfirmListener);
            }
            cityPicker.showAtLocation(
                    rootView, Gravity.CENTER, 0, 0);
        } else if (id == R.id.tv_cancel) {
            PingbackSender.sendFlaggedClick("back", "embed_gend", "profile_edit", genderFlag);
            //修改性别的窗口,点击了取消
            if (genderPopup != null) {
                genderPopup.dismiss();
            }

        } else if (id == R.id.tv_sexy_ok) {
            // A checked girl radio maps to 0 and anything else to 1, matching saveGender's codes.
            // This branch needs the popup that showGenderPopup created.
            PingbackSender.sendFlaggedClick("save_gend", "embed_gend", "profile_edit", genderFlag);
            //保存性别
            saveGender(genderPopup.getGirlRadio().isChecked() ? 0 : 1);
        } else if (id == R.id.phoneEmptyLayout) {
            //资料加载失败的界面,并且重新加载
            loadUserInfo();
        } else if (id == R.id.psdk_info_from_wx_ll) {
            //获取用户的微信用户信息
            PingbackSender.sendBlockClick("ins_from_wechat", "ins_from_ext", "profile_edit");
            importWechatInfo();
        } else if (id == R.id.psdk_half_from_qq_ll) {
            //获取用户QQ资料
            PingbackSender.sendBlockClick("ins_from_qq", "ins_from_ext", "profile_edit");
            importQQInfo();
        } else if (id == R.id.sign_layout) {
            //Pingback记录
            PingbackSender.sendFlaggedClick("psprt_sign", "psprt_sign", "profile_edit", signFlag);
            if (System.currentTimeMillis() > AccountSettings.getNextModifyTime(2)) {
                // Dialog mode 1 is used for the sign row and 0 for the nickname row, both with an
                // empty default name.
                showEditDialog(1, "");
            } else {
                ToastUtils2.showToastRes(mActivity, R.string.psdk_update_already_per_day_limit);
            }

        } else if (id == R.id.nickname_layout) {
            //Pingback记录
            PingbackSender.sendFlaggedClick("psprt_nkname", "psprt_nkname", "profile_edit", nicknameFlag);
            if (System.currentTimeMillis() > AccountSettings.getNextModifyTime(0)) {
                showEditDialog(0, "");
            } else {
                ToastUtils2.showToastRes(mActivity, R.string.psdk_update_already_per_day_limit);
            }
        }
    }

    /**
     * 获取pingback 的 rpage
     */
    public final String getRpage() {
        // The pingback page name depends only on baseLineMode.
        if (baseLineMode) {
            return "set_pwd";
        } else {
            return "personaldata_modify";
        }
    }

    /**
     * 设置左上角返回按钮
     */
    public final void initBackButton() {
        // Called from initViews and again from onHiddenChanged, so the activity's shared back
        // button points at this page each time it becomes visible.
        PhoneAccountActivity pPortraitActivity = (PhoneAccountActivity) mActivity;
        ImageView btnBack = pPortraitActivity.getTopLeftBackBtn();
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PingbackSender.sendBlockClick("back", "top_navigation_bar", "profile_edit");
                hideKeyboard();
                goBack();

            }
        });
    }

    public final void goBack() {
        // A click that lands after detach does nothing.
        if (!isAdded()) {
            return;
        }
        mActivity.sendBackKey();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onViewCreated set up: it clears the SMS-check flag, closes the keyboard,
        // removes the avatar temp file and stops the tracker built in initUserTracker.
        LoginManager.getInstance().setNeedSmsCheckFlag(false);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        avatarController.clearTempFile();
        userTracker.stopTracking();
    }

    /**
     * 初始化生日选择器
     */
    public final void initBirthPicker() {
        // Opens at the date shown in birthView when it reads "yyyy-MM-dd" as three parts; empty
        // text or any other part count falls back to the default date.
        String birthString = birthView.getText().toString();
        if (!StringUtils2.isEmpty(birthString)) {
            String[] date = birthString.split("-");
            if (date.length == 3) {
                int year = StringUtils2.parseInt(date[0]);
                int month = StringUtils2.parseInt(date[1]);
                int day = StringUtils2.parseInt(date[2]);
                // DatePicker months are 0-based, so the parsed month is lowered by one:
                // "1990-07-15" opens at year 1990, month index 6, day 15.
                birthPicker = new DateModifyPopup(mActivity, this, birthDateListener, year, month - 1, day);
            } else {
                initDefaultBirthPicker();
            }

        } else {
            initDefaultBirthPicker();
        }
    }

    public final void initDefaultBirthPicker() {
        // The default opens at year 1995, month index 0 (January), day 1.
        birthPicker = new DateModifyPopup(mActivity, this, birthDateListener, 1995,
                0, 1);
    }

    /**
     * 点击修改性别
     */
    public final void showGenderPopup() {
        // Built once, with this fragment as the click listener for both radios and both buttons,
        // which is how tv_cancel and tv_sexy_ok reach onClick.
        if (genderPopup == null) {
            genderPopup = new SexModifyPopup(mActivity);
            genderPopup.getBoyRadio().setOnClickListener(this);
            genderPopup.getGirlRadio().setOnClickListener(this);
            genderPopup.getCancelButton().setOnClickListener(this);
            genderPopup.getOkButton().setOnClickListener(this);
        }
        String sex = genderView.getText().toString();
        // Pre-selects from the displayed text: only the exact male label checks the boy radio, and
        // an empty or female field checks the girl radio.
        if (getString(R.string.psdk_edit_info_male).equals(sex)) {
            genderPopup.getBoyRadio().setChecked(true);
        } else {
            genderPopup.getGirlRadio().setChecked(true);
        }
        genderPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 保存性别
     *
     * @param gender 0 女, 1 男
     */
    public final void saveGender(final int gender) {
        // The popup closes first, and a gender equal to the stored value returns without a
        // request.
        if (genderPopup != null) {
            genderPopup.dismiss();
        }
        UserInfo userInfo = PassportSession.getCurrentUser();
        String currentSex = userInfo.getLoginResponse().gender;
        if (String.valueOf(gender).equals(currentSex)) {
            return;
        }
        savePersonalInfo(String.valueOf(gender), "", "", "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                String sex = "";
                // 0 maps to the female label and 1 to the male label. Any other value leaves the
                // text unchanged, but it still clears the gender-empty flag and is saved to the
                // session.
                switch (gender) {
                    case 0:
                        sex = getString(R.string.psdk_edit_info_female);
                        break;
                    case 1:
                        sex = getString(R.string.psdk_edit_info_male);
                        break;
                    default:
                        break;
                }
                if (!StringUtils2.isEmpty(sex)) {
                    genderView.setText(sex);
                    setFieldColor(genderView, false);
                }
                AccountSettings.setGenderEmpty(false);
                refreshProgress();
                UserInfo update = PassportSession.copyCurrentUser();
                update.getLoginResponse().gender = String.valueOf(gender);
                PassportSession.saveUserInfo(update);
            }

            @Override
            public void onFailed(Object data) {

            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public final void hideKeyboard() {
        // Posted to the view's queue so the keyboard is hidden after the current event finishes;
        // nothing happens if the input manager is missing or inactive.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null && inputMethodManager.isActive()) {

                    inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
            }
        });
    }

    public final void onAvatarClick() {
        if (baseLineMode)
            PingbackSender.sendClick("psprt_icon", getRpage());
        // The baseline pingback fires on every avatar click, before verification decides whether
        // the chooser opens.
        verifyBeforeAvatarChange();
    }

    /**
     * 点击修改头像的验证
     */
    public final void verifyBeforeAvatarChange() {
        if (!isAdded()) {
            return;
        }
        //如果后台验证过身份,则不需要进行验证
        if (VipInfoHelper.getLoginMode() == 1) {
            showAvatarChooser();
        } else {
            // Any mode other than 1 asks the server through checkVerifyStatus behind a loading bar
            // and then reads the login mode again: 1 opens the chooser, 0 offers phone
            // verification, and any other value only closes the loading bar.
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            LoginApi.getInstance().checkVerifyStatus(new ActionCallback2() {
                @Override
                public void onSuccess() {
                    // Each callback checks isAdded first, because the reply may come after detach,
                    // when getString and the dialogs would fail.
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    int mode = VipInfoHelper.getLoginMode();
                    if (mode == 1) {
                        //手机验证成功
                        showAvatarChooser();
                    } else if (mode == 0) {
                        //需要验证手机时提示用户进行验证
                        DialogHelper.showConfirmDialog(
                                mActivity,
                                getString(R.string.psdk_verification_phone_entrance_title),
                                getString(R.string.psdk_verify_phone_by_law),
                                getString(R.string.psdk_phone_my_account_cancel),
                                getString(R.string.psdk_please_verify_phone),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoginManager.getInstance().setEncodedState(true, 2);
                                        LoginManager.getInstance().setDeviceSecured(false);
                                        LoginManager.getInstance().setDeviceLocked(false);
                                        //进行身份验证
                                        mActivity.openUIPage(UiId.VERIFICATION_PHONE_ENTRANCE
                                                .ordinal());
                                    }
                                }, true);
                    }
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    PassportPingback.sendErrorCode(getRpage(), code);
                    // The error code is always sent as a pingback. Code A00101 gets a one-button
                    // frequent-operation dialog, and any other code shows the server message as a
                    // toast.
                    if ("A00101".equals(code)) {
                        DialogHelper.showConfirmDialog(
                                mActivity,
                                getString(R.string.psdk_frequent_operation_tip),
                                getString(R.string.psdk_frequent_operation_try_later),
                                getString(R.string.psdk_btn_OK),
                                null,
                                null,
                                false
                        );
                    } else {
                        ToastUtils2.showToast(mActivity, msg);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (!isAdded()) {
                        return;
                    }
                    mActivity.dismissLoadingBar();
                    // A network error sends a timeout click pingback and a generic network toast;
                    // the chooser does not open.
                    PingbackSender.sendClick("psprt_timeout", getRpage());
                    ToastUtils2.showToast(mActivity, getString(R.string.psdk_net_err));
                }
            });
        }
    }

    /**
     * 显示头像选择
     */
    public final void showAvatarChooser() {
        avatarController.showAvatarDialogWithSocial();
    }

    /**
     * 设置顶部引导状态
     */
    public final void setTopGuideShown(boolean shown) {
        topGuideShown = shown;
    }

    /**
     * 获取顶部引导状态
     */
    public final boolean isTopGuideShown() {
        return topGuideShown;
    }

    /**
     * 刷新资料完善度
     */
    public final void refreshAfterEdit() {
        refreshProgress();
    }

    /**
     * 刷新城市显示
     */
    public final void refreshCity() {
        // The city row is hidden with its divider while either list is empty. Otherwise it becomes
        // visible and clickable, and its text comes from the current selections.
        View cityLayout = rootView.findViewById(R.id.city_layout);
        View cityLine = rootView.findViewById(R.id.line_city);
        if (CityData.list.isEmpty() || DistrictData.list.isEmpty()) {
            cityLayout.setVisibility(View.GONE);
            cityLine.setVisibility(View.GONE);
        } else {
            cityLayout.setVisibility(View.VISIBLE);
            cityLayout.setOnClickListener(this);
            cityLine.setVisibility(View.VISIBLE);
            if (CityData.selected != null && DistrictData.selected != null) {
                // Equal names are shown once, and different names are joined with a space:
                // selections named X and Y show "X Y".
                if (TextUtils.equals(CityData.selected.name, DistrictData.selected.name)) {
                    cityView.setText(DistrictData.selected.name);
                } else {
                    String city = CityData.selected.name + " " + DistrictData.selected.name;
                    cityView.setText(city);
                }
            } else {
                // When lists exist but no full selection does, the text is cleared.
                cityView.setText(null);
            }
        }
        refreshProgress();//选择城市后，对进度进行刷新
    }

    /**
     * 加载用户资料
     */
    public final void loadUserInfo() {
        // The loading bar opened here is closed by showUserInfo on success or by dismissLoading on
        // failure. The request goes to the passport module as PassportExBean 204, with
        // ProfileLoadCallback taking the reply.
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_phone_loading_data_waiting));
        ModuleManager.getInstance().getPassportModule().sendDataToModule(
                PassportExBean.obtain(204), new ProfileLoadCallback(this));
    }

    /**
     * 将信息回显到页面上
     */
    public final void showNicknameAndSign() {
        // Reads from the session user, not from pendingLoginResponse, and returns quietly when
        // that user, its login response or the attachment is missing.
        UserInfo userInfo = PassportSession.getCurrentUser();
        if (userInfo == null || userInfo.getLoginResponse() == null || !isAdded()) {
            return;
        }
        UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
        String nickname = loginResponse.uname;
        String sign = loginResponse.self_intro;
        // A nickname flagged empty is not written, so the row keeps whatever text it has.
        if (!AccountSettings.isNicknameEmpty()) {
            nicknameView.setText(nickname);
        }
        signView.setText(sign);
    }

    public final void importQQInfo() {
        // Shows a loading bar, calls PassportModuleImpl.fetchDeviceList and routes its outcome to
        // onImportSuccess or onImportFailed.
        mActivity.showLoadingBar("", false);
        new PassportModuleImpl().fetchDeviceList(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object data) {
                onImportFailed(data);
            }
        });
    }

    public final void importWechatInfo() {
        // Same flow as importQQInfo, but through PassportModuleImpl.fetchPrivacy.
        mActivity.showLoadingBar("", false);
        new PassportModuleImpl().fetchPrivacy(new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                onImportSuccess();
            }

            @Override
            public void onFail(Object data) {
                onImportFailed(data);
            }
        });
    }

    /**
     * 导入资料成功时
     */
    public final void onImportSuccess() {
        // The success message plays on the loading bar, and the icon and nickname are re-read from
        // the session user before progress is recounted.
        mActivity.dismissLoadingBar(true, mActivity.getString(R.string.psdk_half_info_save_success), null);
        UserInfo userInfo = PassportSession.getCurrentUser();
        String icon = userInfo.getLoginResponse().icon;
        String nickName = userInfo.getLoginResponse().uname;
        avatarView.setImageURI(Uri.parse(icon));
        if (!AccountSettings.isNicknameEmpty()) {
            nicknameView.setText(nickName);
        }
        refreshProgress();
    }

    /**
     * 进行资料完善度进度条的更新
     */
    public final void refreshProgress() {
        // Counts six items from the AccountSettings empty flags rather than from the views, so a
        // flag must be updated before this call for its change to show.
        if (!isAdded()) {
            return;
        }
        int currentStrength = 0;
        if (!AccountSettings.isIconEmpty()) {//头像
            currentStrength++;
        }
        if (!AccountSettings.isNicknameEmpty()) { //昵称
            currentStrength++;
        }
        if (!AccountSettings.isBirthdayEmpty()) {//生日
            currentStrength++;
        }
        // Province and city count as one item, and only when both are filled.
        if (!AccountSettings.isProvinceEmpty()&&!AccountSettings.isCityEmpty()) {//省市+区县
            currentStrength++;
        }
        if (!AccountSettings.isGenderEmpty()) {//性别
            currentStrength++;
        }
        if (!AccountSettings.isSignEmpty()) {//个性签名
            currentStrength++;
        }
        progressBar.setMax(6);
        topProcessLayout.setVisibility(View.VISIBLE);
        progressDivider.setVisibility(View.VISIBLE);
        // Three styles follow. A count of 0 hides the bar and shows the zero text. A count of 6
        // uses the green drawable and the theme's complete color. Anything between uses the normal
        // drawable, so icon, nickname and gender filled shows 3 of 6.
        if (currentStrength == 0) {
            progressBar.setVisibility(View.GONE);
            progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(mActivity.getString(R.string.psdk_edit_info_zero));
        } else if (currentStrength == 6) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(app.restrictions.con.d(mActivity, R.drawable.psdk_editinfo_progress_bg_green));
            progressBar.setProgress(currentStrength);
            ThemeConfig config = AppConfigHolder.getInstance().getThemeConfig();
            progressText.setTextColor(StringUtils2.parseColor(config.completeProgressColor));
            progressText.setText(mActivity.getString(R.string.psdk_editinfo_cur_process, currentStrength));
            // The top guide is hidden only when the profile is complete on the first refresh after
            // the guide was armed.
            if (isTopGuideShown()) {
                rootView.findViewById(R.id.psdk_ll_top_guide).setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgressDrawable(app.restrictions.con.d(mActivity, R.drawable.psdk_editinfo_progress_bg));
            progressBar.setProgress(currentStrength);
            progressText.setTextColor(mActivity.getResources().getColor(R.color.psdk_progress_text_color));
            progressText.setText(mActivity.getString(R.string.psdk_editinfo_cur_process, currentStrength));
        }
        // Cleared on every run, so only the first refresh after setTopGuideShown(true) can hide
        // the guide.
        setTopGuideShown(false);
    }

    /**
     * 显示加载到的用户资料
     */
    public final void showUserInfo(UserInfo.LoginResponse mLoginResponse) {
        // The error layout is swapped out and the loading bar closed even when the response is
        // null; in that case only the auditing tip is refreshed.
        showEmptyLayout(false);
        mActivity.dismissLoadingBar();
        if (mLoginResponse != null) {
            avatarController.applyIcon(mLoginResponse.icon);
            if (!AccountSettings.isNicknameEmpty()) {
                nicknameView.setText(mLoginResponse.uname);
            }
            if (!AccountSettings.isSignEmpty()) {
                signView.setText(mLoginResponse.self_intro);
            }
            // In baseline mode gender and birthday are left unfilled; otherwise each is written
            // only when its formatted value is non-empty, and then shown in the normal color.
            if (!baseLineMode) {
                String gender = DeviceSettings.getGenderName(mActivity, mLoginResponse.gender);
                if (!StringUtils2.isEmpty(gender)) {
                    genderView.setText(gender);
                    setFieldColor(genderView, false);
                }
                String date = DeviceSettings.formatBirthday(mLoginResponse.birthday);
                if (!StringUtils2.isEmpty(date)) {
                    birthView.setText(date);
                    setFieldColor(birthView, false);
                }
            }

            // Kept for onInfoChanged, which compares edited nicknames against it.
            savedNickname = mLoginResponse.uname;

            // The passport module's user from PassportExBean 302 takes the loaded icon and name
            // and is saved as the session user. The birthday picker is then rebuilt from the
            // birthday text that was just set.
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(302));
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                userInfo.getLoginResponse().icon = mLoginResponse.icon;
                userInfo.getLoginResponse().uname = mLoginResponse.uname;
                UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
                loginResponse.uname = mLoginResponse.uname;
                loginResponse.icon = mLoginResponse.icon;
                userInfo.setLoginResponse(loginResponse);
                PassportSession.saveUserInfo(userInfo);
                initBirthPicker();
            }
        }
        refreshAuditingTip();
    }

    @Override
    public void onUploadSuccess(String mImageUrl) {
        if (baseLineMode)
            PingbackSender.sendClick("psprt_icon_ok", getRpage());
        // pendingLoginResponse is null until a profile has loaded, so the new URL is stored only
        // after that.
        if (pendingLoginResponse != null) {
            pendingLoginResponse.icon = mImageUrl;
        }
        AccountSettings.setIconEmpty(false);
        // Marks the icon as under review, which refreshAuditingTip turns into the visible tip.
        AccountSettings.setIconAuditing(true);
        //Refresh auditing tip after icon change
        refreshAuditingTip();
    }

    @Override
    public void onSaveFailed() {
        if (baseLineMode)
            PingbackSender.sendClick("psprt_icon_cncl", getRpage());

    }

    @Override
    public void onUploadFailed(String message) {
    }

    @Override
    public void onRequestFinished() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public void showLoading() {
        mActivity.showLoadingBar(R.string.psdk_tips_upload_avator_going);
    }

    /** Ends the loading bar of showLoading (ProfileLoadCallback, when the profile fails to load). */
    public void dismissLoading() {
        mActivity.dismissLoadingBar();
    }

    public final void refreshAuditingTip() {
        if (auditingTipView != null) {
            auditingTipView.setVisibility(AccountSettings.isIconAuditing() ? View.VISIBLE : View.GONE);
        }
    }

    public final void setFieldColor(TextView view, boolean highlight) {
        // false picks the theme's normal text color and true its highlight color; every call in
        // this class passes false after a value is filled.
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        if (view != null) {
            view.setTextColor(StringUtils2.parseColor(highlight ? themeConfig.highlightTextColor : themeConfig.normalTextColor));
        }
    }

    /**
     * 显示或隐藏资料加载失败的界面
     */
    public final void showEmptyLayout(boolean show) {
        // The error layout and the edit scroll view are shown in turn, never both. The error
        // layout is also the retry target bound in bindClickListeners.
        if (show) {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.phoneEmptyLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.sv_edit_info).setVisibility(View.VISIBLE);
        }
    }

    public final void refreshPendantIcon() {
        if (pendantIcon == null) {
            return;
        }
        // The pendant shows only when pendants are enabled and a non-empty URL exists; otherwise
        // it is hidden.
        String dynamicUrl = PassportExtraHelper.getPendantUrl();
        if (pendantEnabled && !StringUtils2.isEmpty(dynamicUrl)) {
            pendantIcon.setImageURI(dynamicUrl);
            pendantIcon.setVisibility(View.VISIBLE);
        } else {
            pendantIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 监听用户信息变化，刷新头像与挂件
     */
    public final void initUserTracker() {
        // Built in onViewCreated and stopped in onDestroyView.
        userTracker = new UserTracker() {
            @Override
            public void onCurrentUserChanged(UserInfo ui, UserInfo homeUi) {
                // Returns early unless both users have a login response.
                if (ui.getLoginResponse() == null || homeUi.getLoginResponse() == null) {
                    return;
                }
                // An icon difference sends the icon-saved pingback, and the placeholder avatar is
                // hidden unless the icon is still flagged empty.
                if (!StringUtils2.isEqual(ui.getLoginResponse().icon, homeUi.getLoginResponse().icon)) {
                    PingbackSender.sendFlaggedClick("save_icon_suc", "", "profile_edit",iconFlag);
                    if(!AccountSettings.isIconEmpty()){
                        defaultAvatarView.setVisibility(View.GONE);
                    }
                }
                // A pendant difference reloads the pendant image through refreshPendantIcon.
                if (!StringUtils2.isEqual(ui.getLoginResponse().pendantInfo, homeUi.getLoginResponse().pendantInfo)) {
                    refreshPendantIcon();
                }
            }
        };
    }

    /**
     * 打开挂件中心
     */
    public final void openPendantCenter() {
        // Builds the router parameters as JSON, with biz_params nested as a child object, and
        // passes them to ActivityRouter as one string.
        JSONObject paramsContent = new JSONObject();
        try {
            paramsContent.put("biz_id", 100);
            paramsContent.put("biz_plugin", "");
            JSONObject childObject = new JSONObject();
            childObject.put("biz_sub_id", 444);
            JsonParamUtils.put(paramsContent, "biz_params", childObject);
            ActivityRouter.getInstance().start(mActivity, paramsContent.toString());
        } catch (JSONException e) {
            // A JSON failure is only logged, and nothing opens.
            LogUtils2.log("PhoneEditPersonalInfoUI", e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {

        // While the avatar menu or any of the three pickers is showing, back is consumed by
        // returning true, so the page is not left; otherwise the key goes to the base class.
        if (code == KeyEvent.KEYCODE_BACK) {
            //头像选择框显示时拦截返回键
            if (avatarController != null) {
                PopupWindow popupWindow = avatarController.menuPopup;
                if (popupWindow != null && popupWindow.isShowing()) {
                    return true;
                }
            }
            if (genderPopup != null && genderPopup.isShowing()) {
                return true;
            }
            if (birthPicker != null && birthPicker.isShowing()) {
                return true;
            }
            if (cityPicker != null && cityPicker.isShowing()) {
                return true;
            }
        }
        return super.onKeyDown(code, event);
    }

    /**
     * a callback for cropping, select avatar and so on
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Crop and pick results are forwarded to the avatar controller once the base class has
        // seen them.
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarController != null) {
            avatarController.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved state comes back through the savedInstanceState given to AvatarEditHolder in
        // onViewCreated.
        avatarController.saveState(outState);
    }

    @Override
    public void onInfoChanged(String newName) {
        // A changed, valid name goes through updateSaveButton and anything else through
        // refreshAfterEdit; both paths end in refreshProgress.
        if (savedNickname != null && !savedNickname.equals(newName) && DeviceSettings.isValidNickname(newName)) {
            updateSaveButton();
        } else {
            refreshAfterEdit();
        }
    }

    @Override
    public void updateSaveButton() {
        refreshProgress();
    }

    @Override
    public void onResult(boolean save) {
        // Pingback only: true means the date popup was saved, false that it was backed out of.
        if (save) {
            PingbackSender.sendFlaggedClick("save_birth", "embed_birth", "profile_edit", birthFlag);
        } else {
            PingbackSender.sendFlaggedClick("back", "embed_birth", "profile_edit", birthFlag);
        }
    }

    @Override
    public void onCityPicked(boolean save) {
        // Pingback only: true means the city popup was saved, false that it was backed out of.
        if (save) {
            PingbackSender.sendFlaggedClick("save_pos", "embed_pos", "profile_edit", cityFlag);
        } else {
            PingbackSender.sendFlaggedClick("back", "embed_pos", "profile_edit", cityFlag);
        }
    }

    public final void applyImportButtonBackground(View bind) {
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        // Gives the import button a rounded background of 8 dp in the theme's import color.
        GradientDrawable background = new GradientDrawable();
        background.setColor(StringUtils2.parseColor(themeConfig.importButtonColor));
        background.setCornerRadius(StringUtils2.dp2px(8.0F));
        bind.setBackground(background);
    }

    public final void hideDisabledItems() {
        // Each profile field the profile API reports as disabled is hidden, together with its
        // divider line where one exists; the avatar and sign rows have no divider hidden.
        if (!PassportSession.getProfileApi().isAvatarEnabled()) {
            rootView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);
        }
        if (!PassportSession.getProfileApi().isNicknameEnabled()) {
            rootView.findViewById(R.id.nickname_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_nickname).setVisibility(View.GONE);
        }
        if (!PassportSession.getProfileApi().isGenderEnabled()) {
            rootView.findViewById(R.id.sex_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_gender).setVisibility(View.GONE);
        }
        if (!PassportSession.getProfileApi().isBirthdayEnabled()) {
            rootView.findViewById(R.id.birth_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.line_birthday).setVisibility(View.GONE);
        }
        if (!PassportSession.getProfileApi().isSignEnabled()) {
            rootView.findViewById(R.id.sign_layout).setVisibility(View.GONE);
        }
    }

    public final void initViews() {
        topProcessLayout = (PLL) rootView.findViewById(R.id.psdk_top_process_layout);
        nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
        signView = (TextView) rootView.findViewById(R.id.et_sign);
        genderView = (TextView) rootView.findViewById(R.id.tv_sex);
        birthView = (TextView) rootView.findViewById(R.id.tv_birth);
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        progressBar = (ProgressBar) rootView.findViewById(R.id.tv_progress_bar);
        progressDivider = (ImageView) rootView.findViewById(R.id.iv_progress_bar_div);
        progressText = (PTV) rootView.findViewById(R.id.tv_progress);
        auditingTipView = (TextView) rootView.findViewById(R.id.psdk_tv_is_auditing);
        // UID
        TextView uidView = (TextView) rootView.findViewById(R.id.tv_uid);
        signLayout = rootView.findViewById(R.id.sign_layout);
        // The UID text is filled in through the format string of psdk_edit_info_uid.
        uidView.setText(String.format(getString(R.string.psdk_edit_info_uid), VipUtil.getUserId2()));
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.psdk_info_from_wx_ll);
        applyImportButtonBackground(linearLayout);
        linearLayout.setOnClickListener(this);
        // The WeChat and QQ import buttons stay hidden when the platform check fails, but both
        // keep this fragment as their click listener.
        if (!LoginChecks.isWechatSupported(mActivity)) {
            linearLayout.setVisibility(View.GONE);
        }
        LinearLayout qqLinear = (LinearLayout) rootView.findViewById(R.id.psdk_half_from_qq_ll);
        applyImportButtonBackground(qqLinear);
        qqLinear.setOnClickListener(this);
        if (!LoginChecks.isQQSupported(mActivity)) {
            qqLinear.setVisibility(View.GONE);
        }
        initBackButton();
        //打开挂件中心
        PDV pendantEntrance = (PDV) rootView.findViewById(R.id.psdk_pendant_entrance);
        pendantEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPendantCenter();
            }
        });
        pendantEnabled = StringUtils2.isPendantSupported(PassportSession.getAppContext());
        // INVISIBLE rather than GONE keeps the entrance's space in the layout when pendants are
        // off.
        pendantEntrance.setVisibility(pendantEnabled ? View.VISIBLE : View.INVISIBLE);

        //挂件图标
        pendantIcon = (PDV) rootView.findViewById(R.id.psdk_pendant_icon_img);
        // Runs after pendantEnabled is set, because refreshPendantIcon reads it.
        refreshPendantIcon();
    }

    public final void initPingbackFlags() {
        // Each flag is "0" when its field is flagged empty and "1" when it is filled. cityFlag
        // follows only the province flag.
        if (AccountSettings.isIconEmpty()) {
            iconFlag = "0";
        } else {
            iconFlag = "1";
        }
        if (AccountSettings.isNicknameEmpty()) {
            nicknameFlag = "0";
        } else {
            nicknameFlag = "1";
        }
        if (AccountSettings.isSignEmpty()) {
            signFlag = "0";
        } else {
            signFlag = "1";
        }
        if (AccountSettings.isGenderEmpty()) {
            genderFlag = "0";
        } else {
            genderFlag = "1";
        }
        if (AccountSettings.isBirthdayEmpty()) {
            birthFlag = "0";
        } else {
            birthFlag = "1";
        }
        if (AccountSettings.isProvinceEmpty()) {
            cityFlag = "0";
        } else {
            cityFlag = "1";
        }
    }

    public final void initPage() {
        // Also sends the page-show pingbacks, the baseline set when in baseline mode, and shows
        // nickname and sign from the session before the network load finishes.
        calendar = Calendar.getInstance();
        if (baseLineMode) {
            signLayout.setVisibility(View.GONE);
            new SuccessDialog(mActivity).showDialog();
            PingbackSender.sendPageShow(getRpage());
        } else {
            PassportPingback.sendPageShow(getRpage());
        }
        PingbackSender.sendPageShow("profile_edit");
        showNicknameAndSign();
    }

    public final void showNicknameEditDialog(String defaultName) {
        // Same daily-limit gate as the nickname row, but with a default name; onImportFailed uses
        // it.
        if (System.currentTimeMillis() > AccountSettings.getNextModifyTime(0)) {
            showEditDialog(0, defaultName);
        } else {
            ToastUtils2.showToastRes(mActivity, R.string.psdk_update_already_per_day_limit);
        }
    }

    public final void showEditDialog(int from, String defaultName) {
        // Nothing opens while the activity is finishing. After the dialog closes, nickname and
        // sign are re-read from the session and progress is recounted.
        if (mActivity.isFinishing())
            return;
        EditNickSignDialog dialog = new EditNickSignDialog(mActivity, R.style.psdk_Theme_dialog, from, defaultName);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils2.log("PhoneEditPersonalInfoUI", "nick or selfintro dismiss");
                showNicknameAndSign();
                refreshProgress();
            }
        });
        dialog.show();
    }

    public final void savePersonalInfo(String gender, String birth, String province, String city, final HttpCallback<String> callback) {
        // Callers pass an empty string for each field they are not changing. The saving bar opened
        // here is closed by requestUpdatePersonalInfo in each branch it reaches while the page is
        // attached.
        mActivity.showLoadingBar(getString(R.string.psdk_tips_saving), false);
        requestUpdatePersonalInfo(gender, birth, province, city, callback);
    }

    public final void requestUpdatePersonalInfo(final String gender, final String birth, String province, String city, final HttpCallback<String> callback) {
        // The first and last arguments of updatePersonalInfo are always empty here, so only
        // gender, birthday, province and city are ever sent.
        PassportExtraApi.updatePersonalInfo("", gender, birth, province, city, "", new HttpCallback<String>() {
            @Override
            public void onFailed(Object data) {
                if (!isAdded()) {
                    return;
                }
                mActivity.dismissLoadingBar(false, EditPersonalInfoFragment.this.getString(R.string.psdk_tips_network_fail_and_try),
                        new ProgressLoadingDrawable.LoadListener() {
                            @Override
                            public void onLoad(int step, int result, boolean finished) {
                                // callback.onFailed runs only when the failure animation reports
                                // finished with result 2; other results never reach the caller.
                                if (finished && result == 2) {
                                    if (callback != null)
                                        callback.onFailed(null);
                                }
                            }
                        });
            }

            @Override
            public void onSuccess(String response) {
                if (!isAdded()) {
                    return;
                }
                // Only the exact reply "success" counts as saved, and an empty or different reply
                // takes the error path.
                if (TextUtils.isEmpty(response) || !"success".equals(response)) {
                    if (response != null && response.startsWith("P00181")) {
                        // For a reply starting with P00181, the text after the first '#' is shown
                        // in an alert: "P00181#msg" shows "msg". Without a '#', indexOf gives -1
                        // and the whole reply is shown. The caller's onFailed runs when the alert
                        // closes.
                        int pos = response.indexOf('#');
                        mActivity.dismissLoadingBar();
                        DialogHelper.showErrorAlert(mActivity,
                                response.substring(pos + 1), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (callback != null)
                                            callback.onFailed(null);
                                    }
                                });
                    } else {
                        // Any other reply is shown as the failure message, or a default message
                        // when it is empty, and onFailed runs at once.
                        String message = StringUtils2.isEmpty(response) ? mActivity.getString(R.string.psdk_half_info_save_failed) : response;
                        mActivity.dismissLoadingBar(false, message, null);
                        if (callback != null)
                            callback.onFailed(null);
                    }
                } else {
                    mActivity.
                            dismissLoadingBar(true, mActivity.getString(R.string.psdk_half_info_save_success),
                                    new ProgressLoadingDrawable.LoadListener() {
                                        @Override
                                        public void onLoad(int step, int result, boolean finished) {
                                            // As with failure, callback.onSuccess waits for the
                                            // animation to report finished with result 2.
                                            if (finished && result == 2) {
                                                if (callback != null)
                                                    callback.onSuccess(null);
                                            }
                                        }
                                    });
                }
            }
        });
    }

    public final void onImportFailed(Object data) {
        // A non-empty String from the import call becomes the message; anything else uses the
        // default save-failed text.
        String message = mActivity.getString(R.string.psdk_half_info_save_failed);
        if (data instanceof String) {
            String str = (String) data;
            if (!StringUtils2.isEmpty(str)) {
                message = str;
            }
        }
        mActivity.dismissLoadingBar(false, message, new ProgressLoadingDrawable.LoadListener() {
            @Override
            public void onLoad(int step, int result, boolean finished) {
                // Runs only when the failure animation has finished.
                if (!finished) {
                    return;
                }
                // The last username is read and then cleared, so it seeds the nickname dialog only
                // once, and that dialog still obeys the nickname daily limit.
                String nickName = LoginManager.getInstance().getLastUsername();
                LoginManager.getInstance().setLastUsernameValue("");
                showNicknameEditDialog(nickName);
            }
        });
    }
}
