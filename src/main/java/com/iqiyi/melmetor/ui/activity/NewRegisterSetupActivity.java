/*
 * Collects gender, nickname and birth date after registration, plus an optional new avatar, and
 * submits them. The avatar flow chains activity results. The photo dialog either takes a camera
 * picture (request 105) or picks an image (100), both lead to PhotoClipActivity (101), and the
 * clipped file is uploaded through UploadManager. Upload and profile update report back
 * asynchronously through the NotificationCenter ids registered in registerNotifications.
 * didReceivedNotification then removes the loading overlay and either shows the avatar, reports an
 * error or closes the page with RESULT_OK.
 */
package com.iqiyi.melmetor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.account2.ServiceConfig;
import app.base2.BaseTitleBarActivity;
import app.net2.ParamSigningWrapper;
import app.notify.NotificationCenter;
import app.permission.PermissionHelper;
import app.util4.DateUtils2;
import app.util4.MediaUtils;
import app.util4.TempImageUtils;
import app.util4.ToastHelper;
import app2.PassportSession;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.usercenter.DatePickerPopup;
import com.iqiyi.ishow.usercenter.LoadingView;
import com.iqiyi.ishow.usercenter.PhotoClipActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import feed.FeedPublisher;
import image3.ImageHelper;
import tracking.EventTracker;
import app.widget.PhotoChangeDialog;
import app.widget.UploadManager;
import app.widget.UserInfoUpdater;
import lantaren.ui.DialogHelper;

import java.io.File;

/**
 * 注册后设置个人信息页。
 */
public class NewRegisterSetupActivity extends BaseTitleBarActivity implements View.OnClickListener {
    public SimpleDraweeView topBgView;  //顶部背景
    public SimpleDraweeView avatarView; //头像
    public ImageView captureView;   //拍照
    public TextView maleBgView, femaleBgView, boyIconView, girlIconView; //性别选择
    public EditText nicknameEdit; //昵称
    public TextView birthView; //生日
    public TextView finishButton;
    /**
     * Sent as is if the user never picks a birth date: "2000-01-01". Gender is "1" for the boy
     * choice and "2" for the girl choice; the finish button waits for one of them.
     */
    public String birthDate = "2000-01-01";
    /**
     * Path of the clipped avatar, set from the 101 result and read again when notification 2269
     * arrives to show the local file.
     */
    public String avatarPath = "";
    public String gender = "1";
    /**
     * Holds the camera output URI from startCameraCapture or the picked URI from the 100 result.
     * The 105 branch reads the temp image path instead of this field.
     */
    public Uri imageUri;
    public Intent clipIntent;
    public String avatarUriString = "";
    public ImageView backButton;
    public FrameLayout rootContainer;
    /**
     * Created lazily by showLoadingView and set back to null by removeLoadingView, so every show
     * after a remove builds a fresh view.
     */
    public LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sptImmersiveForWindow = true;
        setContentView(R.layout.activity_newresgister_setup);
        PassportSession.isLoggedIn();
    }

    @Override
    public void registerNotifications() {
        // 2269 shows the uploaded avatar and 1979 reports an upload failure; the two R.id events
        // carry the profile update result. unRegisterNotifications must remove these same four
        // ids.
        NotificationCenter.getInstance().addObserver(this, 2269);
        NotificationCenter.getInstance().addObserver(this, 1979);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().addObserver(this, R.id.ERROR_UPDATE_USER_INFO);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2269);
        NotificationCenter.getInstance().removeObserver(this, 1979);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().removeObserver(this, R.id.ERROR_UPDATE_USER_INFO);
    }

    @Override
    public void findViews() {
        super.findViews();
        topBgView = (SimpleDraweeView) findViewById(R.id.sdv_top_bg);
        avatarView = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        captureView = (ImageView) findViewById(R.id.iv_capture);
        maleBgView = (TextView) findViewById(R.id.tv_male_bg);
        femaleBgView = (TextView) findViewById(R.id.tv_female_bg);
        boyIconView = (TextView) findViewById(R.id.icon_boy);
        girlIconView = (TextView) findViewById(R.id.icon_girl);
        nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        birthView = (TextView) findViewById(R.id.et_birth);
        finishButton = (TextView) findViewById(R.id.tv_finish);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The activity's content frame; showLoadingView adds the overlay here so it sits above the
        // inflated layout.
        rootContainer = (FrameLayout) findViewById(android.R.id.content);

        ImageHelper.displayUrl(topBgView, "https://static.example/register/top_bg.png");
        ImageHelper.displayUrl(avatarView, "https://static.example/register/default_avatar.png");

        avatarView.setOnClickListener(this);
        captureView.setOnClickListener(this);
        boyIconView.setOnClickListener(this);
        girlIconView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        birthView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Prefills the nickname from the current account; whatever the field holds at finish time
        // is what gets sent.
        nicknameEdit.setText(ServiceConfig.getInstance().getConSource().getNickName());
    }


    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // The overlay is removed for every subscribed id, errors included, before the branch on
        // id.
        removeLoadingView();
        if (id == 2269) {
            // Shows the local clipped file, not a server URL, so this depends on avatarPath still
            // holding the path set by the 101 result.
            File profile_pic = new File(avatarPath);
            avatarView.setImageURI(Uri.fromFile(profile_pic));
        } else if (id == 1979) {
            ToastHelper.showText("上传失败");
        } else if (id == R.id.EVENT_UPDATE_USER_INFO) {
            removeLoadingView();
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.ERROR_UPDATE_USER_INFO) {
            // An update error closes the page only when the first argument has text to show. With
            // no message the page stays open, with the overlay already removed.
            if (args != null && args[0] != null && !TextUtils.isEmpty(args[0].toString())) {
                ToastHelper.showText((String) args[0]);
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back also reports RESULT_OK, the same as a finished update, so the caller cannot
                // tell the two apart by result code.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.iv_capture:
            case R.id.sdv_avatar:
                PhotoChangeDialog dialog = new PhotoChangeDialog(this);
                dialog.setListener(new PhotoChangeDialog.OnPhotoSelectListener() {
                    @Override
                    public void onSelected(int which) {
                        // which 0 goes to the camera, 1 to the gallery, and any other value does
                        // nothing.
                        if (which != 0) {
                            if (which == 1) {
                                // When checkAccess with 8 returns true, the gallery is not opened.
                                if (DialogHelper.Companion.checkAccess(getActivity(), 8)) {
                                    return;
                                }
                                // With storage permission already granted the picker opens at once
                                // under request code 100. Otherwise it waits for the grant
                                // callback, and a refusal opens nothing.
                                if (PermissionHelper.isGranted(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    MediaUtils.pickImage(NewRegisterSetupActivity.this, 100);
                                } else {
                                    PermissionHelper.requestWithReason(getActivity(),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            StringUtils.getStringSafe(getActivity(), R.string.perm_tips_storage),
                                            new PermissionHelper.PermissionCallback() {
                                                @Override
                                                public void permissionGranted() {
                                                    MediaUtils.pickImage(getActivity(), 100);
                                                }
                                            });
                                }
                            }
                        } else {
                            requestCameraPermission();
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.icon_boy:
                // Each gender choice restyles both pills and both icons so only one looks
                // selected, and enables and recolours the finish button.
                maleBgView.setBackgroundResource(R.drawable.bg_male_btn_bg);
                femaleBgView.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20dp);

                boyIconView.setTextColor(Color.WHITE);
                boyIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_boy_select, 0, 0, 0);

                girlIconView.setTextColor(Color.BLACK);
                girlIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_girl, 0, 0, 0);
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.bg_ffa638_corner_30);
                gender = "1";
                break;
            case R.id.icon_girl:
                maleBgView.setBackgroundResource(R.drawable.bg_f8f8f8_corner_20dp);
                femaleBgView.setBackgroundResource(R.drawable.bg_female_btn_bg);

                boyIconView.setTextColor(Color.BLACK);
                boyIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_boy, 0, 0, 0);

                girlIconView.setTextColor(Color.WHITE);
                girlIconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_girl_select, 0, 0, 0);
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.bg_ffa638_corner_30);
                gender = "2";
                break;
            case R.id.et_birth:
                // onDateChanged is empty, so only a confirmed date replaces birthDate and the
                // label.
                DatePickerPopup popup = new DatePickerPopup.Builder(NewRegisterSetupActivity.this, new DatePickerPopup.OnDateChangeListener() {
                    @Override
                    public void onDateChanged(int year, int month, int day, String date) {
                    }

                    @Override
                    public void onDateConfirmed(int year, int month, int day, String date) {
                        birthDate = date;
                        birthView.setText(birthDate);
                    }
                })
                        .setConfirmText("确定")
                        .setCancelText("取消")
                        .setMinYear(1960)
                        .setMaxYear(DateUtils2.getYear() - 18)
                        .setMaxMonth(DateUtils2.getMonth())
                        .setMaxDay(DateUtils2.getDayOfMonth())
                        .setDefaultDate(birthDate)
                        .build();
                popup.setShowYear(Boolean.TRUE);
                popup.show(NewRegisterSetupActivity.this);
                break;
            case R.id.tv_finish:
                showLoadingView();
                // The overlay stays up until EVENT_UPDATE_USER_INFO or ERROR_UPDATE_USER_INFO
                // arrives with the result of this update.
                UserInfoUpdater.updateUserFields(gender, nicknameEdit.getText().toString(), birthDate);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick that returns no data is ignored. The other request codes go on to their
        // own checks, and case 101 checks data itself.
        if (data == null && requestCode == 100) {
            return;
        }
        switch (requestCode) {
            case 105:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The camera wrote to the temp image path, so the clipper reads that file instead
                // of data. With EXTRA_OUTPUT set, camera apps may return no data at all.
                clipIntent = new Intent(this, PhotoClipActivity.class);
                clipIntent.setData(Uri.fromFile(new File(TempImageUtils.getTempImagePath(this))));
                clipIntent.putExtra("source", "avatar_guide");
                startActivityForResult(clipIntent, 101);
                break;
            case 100:
                if (resultCode != RESULT_OK) {
                    return;
                }
                Uri uri = data.getData();
                String path = null;
                // 没有 Uri 时改用 IMAGE_PATH 中的路径
                if (uri == null) {
                    path = data.getStringExtra("IMAGE_PATH");
                    uri = Uri.parse(path);
                }
                this.imageUri = uri;
                clipIntent = new Intent(this, PhotoClipActivity.class);
                clipIntent.setData(imageUri);
                clipIntent.putExtra("source", "avatar_guide");
                startActivityForResult(clipIntent, 101);
                break;
            case 101:
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (data != null) {
                    // image_uri_cliped carries the clipped file path; if that file is missing, the
                    // flow ends without feedback.
                    this.avatarPath = data.getStringExtra("image_uri_cliped");
                    File file = new File(avatarPath);
                    if (!file.exists()) {
                        return;
                    }
                    // A file that fails checkImageSize is dropped without a message. A passing
                    // file is uploaded under the current user id while the overlay shows.
                    if (FeedPublisher.checkImageSize(file.length())) {
                        ParamSigningWrapper.tagKey = avatarPath;
                        imageUri = Uri.parse(avatarUriString);
                        showLoadingView();
                        UploadManager.uploadPortrait2(ServiceConfig.getInstance().getConSource().getUserId(), avatarPath);
                    }
                }
                break;
        }
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            loadingView.setOnReloadListener(() -> { });
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 48dp to pixels with rounding, e.g. density 3 gives 144.5, truncated to 144, so
        // the top strip stays uncovered.
        lp.topMargin = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);
        lp.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(lp);
        // Detaching from any earlier parent first avoids the IllegalStateException that addView
        // throws for a child that already has a parent.
        ViewParent parent = loadingView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(loadingView);
        }
        loadingView.showLoading();
        rootContainer.addView(loadingView);
    }

    public final void startCameraCapture() {
        // If createTempImageUri returns null, capture stops here without feedback.
        this.imageUri = TempImageUtils.createTempImageUri(this);
        if (imageUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The photo is written to imageUri, and the result comes back as request 105 in
        // onActivityResult.
        startActivityForResult(intent, 105);
    }

    /**
     * Records whether camera permission was held before the request. The callbacks track the agree
     * event only when it was not.
     */
    public boolean cameraContractAgreed = true;

    public final void requestCameraPermission() {
        if (DialogHelper.Companion.checkAccess(getActivity(), 8)) {
            return;
        }
        String[] permList = PermissionHelper.filterNotGranted(getActivity(),
                new String[]{Manifest.permission.CAMERA});
        // An empty list means nothing is missing, so capture starts right away with no prompt.
        if (permList.length <= 0) {
            startCameraCapture();
            return;
        }
        cameraContractAgreed = true;
        // Reset to true for each request, then set to false if camera permission is not granted at
        // this point.
        if (!PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA))
            cameraContractAgreed = false;
        PermissionHelper.requestWithReason(getActivity(), permList,
                StringUtils.getStringSafe(getActivity(), R.string.perm_tips_camera),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        startCameraCapture();
                        if (!cameraContractAgreed)
                            EventTracker.track("upload", "qishow_cam_contract", "agree");
                    }

                    @Override
                    public void permissionRefused() {
                        // On refusal, the agree event is still tracked if camera permission turns
                        // out to be granted after all and was not before the request.
                        if (PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA) && !cameraContractAgreed)
                            EventTracker.track("upload", "qishow_cam_contract", "agree");
                    }
                });
    }

    /**
     * 移除loading view
     */
    public void removeLoadingView() {
        // Has no effect when no overlay exists, so a repeated call such as the second one in
        // didReceivedNotification does nothing.
        if (loadingView != null) {
            ViewParent parent = loadingView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(loadingView);
            }
            loadingView = null;
        }
    }

    /**
     * Overridden with an empty body, so this page does nothing for showGlobalDialog calls.
     */
    @Override
    public void showGlobalDialog(int id, Object... args) {
    }
}
