/*
 * Shows a half-screen page where the user previews a chosen local image as the new avatar and
 * uploads it. The image path arrives in the arguments bundle: onCreate copies it to imageUrl, and
 * createContentView2 shows it as a file URI and enables the save button. Tapping save creates an
 * AvatarUploader that reports back through the main-thread handler. Message 1 carries the new URL,
 * which is saved into a copy of the current user before finishFlow closes the page. Message 2
 * carries an error, shown as a toast or a dialog. Tapping the avatar opens PhotoSelectFragment,
 * and onDestroy reports the time spent on the page in seconds.
 */
package account.ui.lite;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.video.module.icommunication.ModuleManager;

import app.toast2.DialogHelper;
import account.lite.flow.LiteLoginBaseFragment;
import login.LoginManager;
import app2.PassportSession;
import account.profile.edit.AvatarUploader;
import psdk.otherway.PDV;
import app2.PassportSession;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

public class AvatarEditFragment extends LiteLoginBaseFragment {
    private static final String TAG = "LiteSingeAvatarUI";
    /**
     * Set in onCreate and read in onDestroy to work out the whole seconds spent on the page.
     */
    public long startTime = 0L;

    public final View inflateView() {
        return View.inflate(
                activity,
                activity.isCenterView() ? R.layout.psdk_half_info_single_avatar_land :
                        R.layout.psdk_half_info_single_avatar, null);
    }

    public ImageView closeButton;
    public PDV avatarView;
    public TextView saveButton;
    public TextView titleView;
    public View rootView;
    /** 头像地址 */
    public String imageUrl;

    /**
     * Read from the show_single_avatar_page argument. When true, finishFlow only dismisses the
     * page, and launchPicker passes the flag on to the photo picker.
     */
    public boolean showSingleAvatarPage;

    /**
     * Bound to the main looper so AvatarUploader results run on the UI thread; results are dropped
     * while activity is null.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:// 上传成功
                    hideLoading();
                    ToastUtils2.showToast(activity, R.string.psdk_tips_upload_avator_success);
                    // The uploaded image URL travels in msg.obj and is stored before finishFlow
                    // runs, so the saved user already has the new icon when the page closes.
                    String url = (String) msg.obj;
                    saveIcon(url);
                    PingbackSender.sendClick("click_confirm_success", "profile_edit_customize");

                    finishFlow();
                    break;

                case 2:// 上传失败
                    hideLoading();
                    if (msg.obj instanceof String) {
                        String error = (String) msg.obj;
                        if (error.startsWith("P00181")) {// 弹窗提示错误
                            // Only the text after the first '#' is shown, so "P00181#abc" shows
                            // "abc". With no '#', indexOf returns -1 and substring(0) shows the
                            // whole string.
                            int index = error.indexOf("#");
                            DialogHelper.showErrorAlert(activity,
                                    error.substring(index + 1), null);
                        } else {
                            ToastUtils2.showToastText(activity, error);
                        }
                    } else {
                        ToastUtils2.showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    }
                    break;
                // Any other code still hides the loading state, so the save button is enabled
                // again.
                default:
                    hideLoading();
                    break;
            }
        }
    };

    public static void showDefault(LiteAccountActivity activity, final String url) {
        show(activity, url, false);
    }

    /**
     * Packs the image path and the single-page flag into the arguments bundle; onCreate reads them
     * back under the same keys.
     */
    public static AvatarEditFragment newInstance(final String url, boolean openFromPushGuide) {

        Bundle bundle = new Bundle();
        bundle.putString("lite_key_url", url);
        bundle.putBoolean("show_single_avatar_page", openFromPushGuide);

        AvatarEditFragment fragment = new AvatarEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static void show(LiteAccountActivity activity, final String url, boolean openFromPushGuide) {

        AvatarEditFragment fragment =  newInstance(url, openFromPushGuide);
        fragment.showInFrame(activity, TAG);
    }

    /**
     * Here initData only finishes the host activity, through dismissPage.
     */
    @Override
    public void initData() {
        dismissPage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            imageUrl = bundle.getString("lite_key_url");
            showSingleAvatarPage = bundle.getBoolean("show_single_avatar_page", false);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Integer division truncates to whole seconds: 2500 ms gives 2.
        long stuTime = (System.currentTimeMillis() - startTime) / 1000;
        LogUtils2.log(TAG, stuTime + "");

        PingbackSender.sendStayTime("profile_edit_customize", stuTime + "");
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        rootView = inflateView();
        PassportSession.getInstance().setOldToken("pic");
        closeButton = rootView.findViewById(R.ViewIds.psdk_half_info_close);
        StringUtils2.setImageForTheme(closeButton, R.drawable.psdk_base_close_42_icon_dark,
                R.drawable.psdk_base_close_42_icon);

        avatarView = rootView.findViewById(R.ViewIds.psdk_half_info_avatar);
        saveButton = rootView.findViewById(R.ViewIds.psdk_half_info_save);
        titleView = rootView.findViewById(R.ViewIds.psdk_half_info_title_middle);

        String title = StringUtils2.getStringExtra(activity.getIntent(), "title");

        // initTitle sets the default title first, and a non-empty title extra from the host intent
        // then replaces it.
        initTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            avatarView.setImageURI(Uri.parse("file://" + imageUrl));
            saveButton.setEnabled(true);
        } else {
            avatarView.setImageResource(R.drawable.psdk_half_info_upload_img);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the path captured at creation; uploadAvatar returns early when that path
                // is empty.
                uploadAvatar(imageUrl);
                PingbackSender.sendClickEvent("click_confirm", "profile_edit_customize");
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPicker();
                PingbackSender.sendBlockClick("click_pic_edit", "pic_edit", "profile_edit_customize");
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPage();
                PingbackSender.sendClickEvent("click_close", "profile_edit_customize");
            }
        });

        PingbackSender.sendPageShow("profile_edit_customize");
        PingbackSender.sendBlockShow("profile_edit_customize", "pic_edit");

        return adjustView(rootView);
    }

    /**
     * Opens the photo selector with the value 102 and passes on the single-page flag.
     */
    public final void launchPicker() {
        PhotoSelectFragment.show(activity, 102, showSingleAvatarPage);
    }

    public final void dismissPage() {
        finishHostActivity();
    }

    /**
     * Returns early on an empty path. Otherwise it disables save, shows the loading bar and
     * uploads using the cookie_qencry value from the login response of the UserInfo fetched from
     * the passport module. The result arrives later through handler, which clears the loading
     * state.
     */
    public final void uploadAvatar(String directUrl) {
        if (StringUtils2.isEmpty(directUrl)) {
            return;
        }
        AvatarUploader avatarUploader = new AvatarUploader();
        avatarUploader.setHandler(handler);
        final String path = directUrl;
        if (!StringUtils2.isEmpty(path)) {
            showLoading();

            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule()
                    .getDataFromModule(PassportExBean.obtain(101));
            String cookie = userInfo.getLoginResponse().cookie_qencry;

            avatarUploader.upload(path, cookie);
        }
    }

    /**
     * Edits a copy of the current user and saves it back. When the copy has no login response, the
     * icon is left unchanged, but the user is still saved.
     */
    public void saveIcon(String url) {
        UserInfo info = PassportSession.copyCurrentUser();
        if (info.getLoginResponse() != null) {
            info.getLoginResponse().icon = url;
        }
        PassportSession.saveUserInfo(info);
    }

    public void hideLoading() {
        saveButton.setEnabled(true);
        activity.dismissLoadingBar();
    }

    /**
     * Save stays disabled while an upload runs, so a second tap cannot start another upload until
     * hideLoading runs.
     */
    public void showLoading() {
        saveButton.setEnabled(false);
        activity.showLoginLoadingBar(getString(R.string.psdk_tips_saving));
    }

    /**
     * Hides the psdk_half_info_title view and shows the middle title view with the default avatar
     * guide text.
     */
    public final void initTitle() {
        rootView.findViewById(R.ViewIds.psdk_half_info_title).setVisibility(View.GONE);
        TextView titleView = rootView.findViewById(R.ViewIds.psdk_half_info_title_middle);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.psdk_change_info_guide_icon_title_new);
        }
    }

    /**
     * Clears the avatar guide flag first, so it is recorded whichever way the page closes. A
     * single-avatar page only closes; otherwise a verified login finishes with success and an
     * unverified one closes the host.
     */
    public final void finishFlow() {

        AccountSettings.setShowAvatarGuide(false);

        if (showSingleAvatarPage) {
            LogUtils2.log(TAG, "show single page ,so finish");
            dismissPage();
            return;
        }
        if (LoginManager.getInstance().isVerified()) {
            finishWithSuccess();
        } else {
            dismissPage();
        }
    }
}
