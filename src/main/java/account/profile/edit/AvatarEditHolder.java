/*
 * Drives avatar and nickname editing for a profile screen. It offers photo sources through a
 * bottom dialog or popup menu, asks for camera or storage permission, launches the camera, picker
 * and crop activities through the host fragment, and routes their results in onActivityResult. A
 * captured or picked image ends up in the temp file named by tempPath; it is cropped, re-saved on
 * a background executor and uploaded, and the uploader reports back on the main thread through
 * messageHandler. Importing an icon or nickname from the Qq or Wechat side goes through static
 * helpers and nested callbacks that hold the activity, views and EditViewCallback only through
 * SoftReference, so each use checks them for null first. The static exitOnBack flags are shared by
 * all instances and let onBackPressed finish the activity after a successful change.
 */
package account.profile.edit;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.exui.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

import app.toast2.DialogHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import app.passport2.PassportExtraHelper;
import app.callback4.HttpCallback;
import login.LoginManager;
import app.login3.LoginFlow;
import app2.PassportSession;
import app2.VipUtil;
import permission.PermissionHelper;
import permission2.PermissionTipPopup;
import psdk.otherway.PDV;
import app.util7.AccountSettings;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.login2.LoginChecks;

/**
 * Registered as the click listener for the choice, cancel and background views of both the popup
 * menu and the bottom dialog, so onClick dispatches on the view id.
 */
public class AvatarEditHolder implements View.OnClickListener {
    /**
     * While this is true, album picking uses request 5 and copyPickedImage, and startCrop adds the
     * outputX and outputY size extras.
     */
    public static final boolean useCropIntent = true;
    public static String tempFileName = "qqImgTemp";
    /**
     * Path of the temp image that the camera writes, the crop writes and processCroppedImage
     * reads. launchImagePicker and startCrop replace it, and saveState stores it under mAvatarPath
     * so a recreated screen can finish the flow.
     */
    public String tempPath;
    /**
     * Both are built lazily and reused. A source choice in onClick nulls them, so the next show
     * builds them again.
     */
    public PopupWindow menuPopup;
    public Dialog bottomDialog;
    public PDV avatarView;
    public EditText nameInput;
    /**
     * Explanation popup that showPermissionNotice shows while the system permission prompt is up;
     * dismissTipPopup closes and clears it.
     */
    public PopupWindow tipPopup;
    /**
     * Picks which toast strings messageHandler shows, decides whether applyIcon runs after an
     * upload, and is passed to the uploader negated.
     */
    public boolean nameEditable;
    /**
     * Set to true when the user ticks never-ask-again for the camera or storage permission, and
     * back to false after a normal result. While true, the explanation popup is skipped before
     * checkPermission.
     */
    public boolean cameraRequested = false;
    public boolean albumRequested = false;
    public PBActivity activity;
    public Fragment fragment;
    public EditViewCallback callback;
    public WechatCodeReceiver wechatReceiver;
    public View rootView;
    /**
     * Cleared by saveState so that clearTempFile keeps the temp image that the saved mAvatarPath
     * still points to. The constructor sets it back to true.
     */
    public boolean restoreTemp = true;
    /**
     * 1 when the host fragment is an EditPersonalInfoFragment, otherwise 0; uploadAvatar goes
     * ahead for either value.
     */
    public int fragmentMode = 0;
    /**
     * Static, so every instance shares them. exitOnBack is set after a successful upload or icon
     * change, and onBackPressed finishes the activity only when exitOnBackEnabled is also true.
     */
    public static boolean exitOnBackEnabled;
    public static boolean exitOnBack;
    /**
     * Bound to the main looper so the AvatarUploader results it receives can touch views and show
     * toasts. what 1 carries the new icon URL in obj; what 2 carries an error string or some other
     * object.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Results are dropped when no activity is set.
            if (AvatarEditHolder.this.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // Success: marks the screen as exitable, ends the loading state, then hands the
                // URL to the callback before any toast or view update.
                case 1:
                    AvatarEditHolder.setExitOnBack(true);
                    AvatarEditHolder.this.getCallback().onRequestFinished();
                    String newIconUrl = (String) msg.obj;
                    AvatarEditHolder.this.getCallback().onUploadSuccess(newIconUrl);
                    PingbackSender.sendBlockPingback("edit_data_affirm");
                    // The toast wording depends on two things, whether icons go through audit and
                    // nameEditable, which gives four possible strings.
                    if (AccountSettings.isIconAuditEnabled()) {
                        ToastUtils2.showToast(AvatarEditHolder.this.getActivity(), AvatarEditHolder.this.isNameEditable() ? R.string.psdk_icon_upload_auditing : R.string.psdk_avatar_upload_auditing);
                    } else {
                        ToastUtils2.showToast(AvatarEditHolder.this.getActivity(), AvatarEditHolder.this.isNameEditable() ? R.string.psdk_youth_upload_pic_success : R.string.psdk_tips_upload_avator_success);
                    }
                    // An empty URL still counts as success, but it leaves the save button alone,
                    // and applyIcon also returns early for it.
                    if (!StringUtils2.isEmpty(newIconUrl)) {
                        AvatarEditHolder.this.getCallback().updateSaveButton();
                    }
                    // Only in non-editable mode does applyIcon write the URL into the saved user
                    // info and load it into avatarView.
                    if (!AvatarEditHolder.this.isNameEditable()) {
                        AvatarEditHolder.this.applyIcon(newIconUrl);
                    }
                    break;
                case 2:
                    AvatarEditHolder.this.getCallback().onRequestFinished();
                    // Errors starting with P00181 get an alert showing the text after the first
                    // '#', so "P00181#abc" shows "abc". With no '#', indexOf gives -1 and
                    // substring(0) shows the whole string.
                    if (msg.obj instanceof String && ((String) msg.obj).startsWith("P00181")) {
                        String error = (String) msg.obj;
                        int i = error.indexOf("#");
                        DialogHelper.showErrorAlert(AvatarEditHolder.this.getActivity(), error.substring(i + 1), null);
                    } else {
                        // Other string errors are shown as they are. A non-string obj falls back
                        // to a fixed failure string chosen by nameEditable.
                        if (msg.obj instanceof String) {
                            ToastUtils2.showTextToast(PassportSession.getAppContext(), (String) msg.obj);
                        } else {
                            ToastUtils2.showToast(PassportSession.getAppContext(), AvatarEditHolder.this.isNameEditable() ? R.string.psdk_youth_upload_pic_failed : R.string.psdk_tips_upload_avator_failure);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Restores tempPath from mAvatarPath when there is saved state, so a camera or crop result
     * that arrives after recreation still finds its file.
     */
    public AvatarEditHolder(PBActivity activity, Fragment fragment, EditViewCallback callback, View rootView, Bundle savedInstancestate) {
        if (fragment instanceof EditPersonalInfoFragment) {
            this.fragmentMode = 1;
        }
        this.activity = activity;
        this.fragment = fragment;
        this.callback = callback;
        this.rootView = rootView;
        if (savedInstancestate != null) {
            tempPath = savedInstancestate.getString("mAvatarPath");
        }
        restoreTemp = true;
    }

    /**
     * Shows a loading bar and asks thirdExtInfo for the account's icon and nickname. With an icon
     * URL, both go to updateIconWithViewRef, which changes the icon and then fills the nickname
     * field. Without one, it shows the upload failure toast and fills only the nickname.
     */
    public static void queryThirdPartyInfo(final SoftReference<PBActivity> activityRef, int flagType, String openId, String accessToken, String authCode, final SoftReference<ImageView> iconViewRef, final SoftReference<EditText> nickViewRef, final SoftReference<EditViewCallback> callbackRef) {
        if (activityRef.get() != null) {
            activityRef.get().showLoginLoadingBar(activityRef.get().getString(R.string.psdk_loading_wait));
        }
        PassportExtraApi.thirdExtInfo(flagType, openId, accessToken, authCode, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null body is handled as a failure with a non-string argument, so the
                // network-failure toast appears.
                if (data == null) {
                    onFailed(null);
                    return;
                }
                String url = data.optString("icon");
                String nick = data.optString("nickname");
                if (!StringUtils2.isEmpty(url)) {
                    updateIconWithViewRef(activityRef, callbackRef, iconViewRef, url, nickViewRef, nick);
                } else {
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                    }
                    ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                    // setNameTextSafe ignores an empty nickname or a cleared view reference.
                    setNameTextSafe(nickViewRef.get(), nick);
                }
            }

            @Override
            public void onFailed(Object t) {
                // If the activity has been collected, nothing is shown, not even a toast.
                PBActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                if (t instanceof String) {
                    ToastUtils2.showTextToast(activity, (String) t);
                } else {
                    ToastUtils2.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Wechat code path: flag type 29, empty openId and token, and the received code passed as
     * authCode.
     */
    public static void queryWechatInfo(String code, SoftReference<PBActivity> activityRef, SoftReference<ImageView> imageViewRef, SoftReference<EditText> editTextRef, SoftReference<EditViewCallback> callbackRef) {
        queryThirdPartyInfo(activityRef, 29, "", "", code, imageViewRef, editTextRef, callbackRef);
    }


    /**
     * chooseype 0 opens the camera, writing into a fresh temp Uri (request 0). 1 opens a content
     * picker: request 5 while useCropIntent is true, otherwise request 1 with crop extras. Any
     * other value only refreshes tempPath, because tempPath is replaced before the switch.
     */
    public final void launchImagePicker(int chooseype) {
        tempPath = ChargeInterceptor.getTempImagePath(activity, "EditPersonalTemp");
        Uri imageUri = ChargeInterceptor.getImageUri(activity, tempPath);
        switch (chooseype) {
            case 0:
                // A leftover file at the target is deleted so that the imageExists check in
                // onActivityResult only sees the new capture.
                if (imageUri != null && ChargeInterceptor.imageExists(imageUri)) {
                    new File(imageUri.getPath()).delete();
                }
                // 0: take a photo with the camera
                Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes straight to the temp Uri; the read and write grant flags let
                // the camera app open it.
                camIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                camIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                // The activity starts only when something can handle the intent; otherwise no
                // result ever arrives.
                if (StringUtils2.isIntentAvailable(activity, camIntent)) {
                    fragment.startActivityForResult(camIntent, 0);
                }
                ChargeInterceptor.grantUriPermission(activity, camIntent, imageUri);
                break;
            case 1:
                // The plain picker returns a content Uri, which copyPickedImage copies before
                // cropping.
                if (useCropIntent) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    if (StringUtils2.isIntentAvailable(activity, intent)) {
                        fragment.startActivityForResult(intent, 5);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    //向intent中添加存储路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.setType("image/*");

                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    // Requests a square output of getOutputSize pixels, 750 by 750.
                    final int outputSize = getOutputSize();
                    intent.putExtra("outputX", outputSize);
                    intent.putExtra("outputY", outputSize);
                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", false);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    if (StringUtils2.isIntentAvailable(activity, intent)) {
                        fragment.startActivityForResult(intent, 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the image picked with request 5 into a temp file, then crops the copy. A missing
     * intent or data Uri returns quietly. Open and copy errors are logged; a file that can't be
     * opened or read also reports onSaveFailed. The local tempPath is separate from the field;
     * startCrop sets the field itself.
     */
    public final void copyPickedImage(Intent data) {
        if (data == null) return;
        if (data.getData() != null) {
            final ContentResolver resolver = activity.getContentResolver();
            FileDescriptor fd = null;
            FileInputStream fileInputStream = null;
            ParcelFileDescriptor pfd = null;
            try {
                // Read-only descriptor on the picked content. A null descriptor skips the copy and
                // calls no callback.
                pfd = resolver.openFileDescriptor(data.getData(), "r");
                if (pfd != null) {
                    fd = pfd.getFileDescriptor();
                    fileInputStream = new FileInputStream(fd);
                    final String tempPath = ChargeInterceptor.getTempImagePath(activity, "EditPersonalTemp");
                    // The stream is written into a fresh temp file, and the crop is fed that local
                    // copy rather than the picked content Uri.
                    ChargeInterceptor.writeStreamToFile(tempPath, fileInputStream);
                    final Uri tempImgUri = ChargeInterceptor.getImageUri(activity, tempPath);
                    startCrop(tempImgUri);
                }

            } catch (FileNotFoundException e) {
                ExceptionLogger.log(e);
                callback.onSaveFailed();
            } catch (SecurityException e2) {
                ExceptionLogger.log(e2);
                callback.onSaveFailed();
            } catch (IllegalStateException e3) {
                ExceptionLogger.log(e3);
            } finally {
                // The descriptor and the stream are each closed in their own try, so a failing
                // close doesn't skip the other.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (IOException e) {
                        ExceptionLogger.log(e);
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        ExceptionLogger.log(e);
                    }
                }
            }
        }
    }

    /**
     * Launches the crop activity (request 2) on srcUri, asking for a JPEG written to a fresh
     * tempPath. onActivityResult then sends that result to processCroppedImage.
     */
    public final void startCrop(Uri srcUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(srcUri, "image/*");
        intent.putExtra("crop", "true");
        final String brand = Build.BRAND;
        LogUtils2.debug("EditNameIconViewHolder", brand);
        // The brand is logged, then matched by substring, so any brand string containing HUAWEI
        // takes the 9998/9999 aspect extras instead of 1/1.
        if (!StringUtils2.isEmpty(brand) && brand.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        // With useCropIntent true, the output is 750 by 750 pixels.
        if (useCropIntent) {
            int outputSize = getOutputSize();
            intent.putExtra("outputX", outputSize);
            intent.putExtra("outputY", outputSize);
        }

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // tempPath is replaced here, so the crop output, not the source image, is what
        // processCroppedImage and uploadAvatar use.
        tempPath = ChargeInterceptor.getTempImagePath(activity, "EditPersonalTemp");
        Uri tempImgUri = ChargeInterceptor.getImageUri(activity, tempPath);

        // A null Uri stops the crop with a toast; onSaveFailed isn't called.
        if (tempImgUri == null) {
            ToastUtils2.showTextToast(activity, "请插入内存卡后重试");
            return;
        }

        intent.putExtra("output", tempImgUri);
        // return-data false keeps the bitmap out of the result Intent, so the image comes back
        // only through the output Uri.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (StringUtils2.isIntentAvailable(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        // The grant is applied for the output Uri after launch, whether or not a crop handler was
        // found.
        ChargeInterceptor.grantUriPermission(activity, intent, tempImgUri);
    }

    /**
     * Dismisses and clears tipPopup. If dismiss throws, the error is logged and the field stays
     * set.
     */
    public final void dismissTipPopup() {
        if (tipPopup != null) {
            try {
                tipPopup.dismiss();
                tipPopup = null;
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    /**
     * Shows the storage explanation popup unless the permission is held or never-ask-again was
     * seen. It then asks PBActivity to check WRITE_EXTERNAL_STORAGE with request code 3, and a
     * grant opens the picker.
     */
    public final void requestAlbumPermission() {
        // The psprt_album pingback is sent only when an SMS check is required; its last argument
        // is "0" or "1", as in getStatisticsFlag.
        if (LoginManager.getInstance().isNeedSmsCheck()) {
            PingbackSender.sendPingback("psprt_album", "", "profile_edit", AccountSettings.isStatisticsFlagSet() ? "0"
                    : "1");
        }
        //存储权限
        if (!PermissionHelper.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") &&
                !albumRequested) {
            showPermissionNotice(activity, 0);
        }

        activity.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                3, new PBActivity.IPermissionCallBack() {
                    @Override
                    public void onRequestPermissionsResult(String permission, boolean grandGained, boolean neverAsk) {
                        // The passport API hears every result first, granted or not, together with
                        // the neverAsk flag.
                        PassportSession.getAccountService().getPassportApi().onStoragePermissionResult(getActivity(), grandGained, neverAsk);

                        // launchImagePicker(1) runs only on a grant. The popup is closed and the
                        // never-ask flag reset in every case.
                        if (grandGained) {
                            launchImagePicker(1);
                        }
                        dismissTipPopup();
                        albumRequested = false;
                    }

                    @Override
                    public void onNeverAskAgainChecked(boolean grandGained, boolean neverAsk) {
                        PassportSession.getAccountService().getPassportApi().onStorageNeverAskAgain(getActivity(), grandGained, neverAsk);
                        dismissTipPopup();
                        // Remembered so the next album tap skips the explanation popup.
                        albumRequested = true;
                    }
                }
        );
    }

    /**
     * Stores the mode, resets the avatar to the default head drawable when not editable, and
     * prepares the name field: a text watcher, plain text input and the cursor at the end.
     */
    public void setEditable(boolean editable) {
        nameEditable = editable;
        if (avatarView != null) {
            if (!editable) {
                avatarView.setImageResource(R.drawable.psdk_edit_head_icon);
            }
        }
        if (nameInput != null) {
            // The watcher either reports the name to the callback or warns when it is too long.
            nameInput.addTextChangedListener(new NameTextWatcher());
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    /**
     * Routes by request code. The Uri is built from tempPath before dispatch, so tempPath must
     * still name the file the launched activity wrote to.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri tempImgUri = ChargeInterceptor.getImageUri(activity, tempPath);
        // A camera result goes to crop whenever the temp image exists, whatever resultCode says;
        // the RESULT_OK branch below handles a camera result whose file doesn't exist yet.
        if (requestCode == 0 && ChargeInterceptor.imageExists(tempImgUri)) {
            startCrop(tempImgUri);
        } else if (resultCode == -1) {
            switch (requestCode) {
                case 0:
                    // The captured file is passed to handleCapturedImage, then cropped from the
                    // same Uri.
                    ChargeInterceptor.handleCapturedImage(tempPath);
                    startCrop(tempImgUri);
                    break;
                // Request 1 (picker with crop extras) and request 2 (crop) both leave a cropped
                // image at tempPath, ready to be re-saved and uploaded.
                case 1:
                case 2:
                    processCroppedImage(tempImgUri);
                    break;
                // A plain pick still needs copying and cropping, so the crop result comes back
                // later as request 2.
                case 5:
                    copyPickedImage(data);
                    break;
                default:
                    break;
            }
        } else {
            // Any cancel or failure, including a non-OK result for an unknown request code, tells
            // the callback the save failed.
            callback.onSaveFailed();
        }
    }

    /**
     * Returns true when it used the back press: first by closing an open menu popup, then by
     * finishing the activity when both static exit flags are set. False leaves the press to the
     * host.
     */
    public boolean onBackPressed() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return true;
        }
        if (exitOnBackEnabled && isExitOnBack()) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Builds the full-screen menu popup once and shows it centred over rootView. Taps on its
     * background layout act as cancel.
     */
    public void showPopupMenu() {
        // A finishing activity gets no popup.
        if (activity.isFinishing()) {
            return;
        }
        if (menuPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.psdk_avatar_modify_popup_menu_layout, null);
            menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View btnCamera = view.findViewById(R.id.avatar_popup_menu_choice_one);
            View btnAlbum = view.findViewById(R.id.avatar_popup_menu_choice_two);
            View layout = view.findViewById(R.id.avatar_root_layout);
            btnCamera.setOnClickListener(this);
            btnAlbum.setOnClickListener(this);
            layout.setOnClickListener(this);
        }
        menuPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    public void initNameInput() {
        setEditable(false);
    }

    /**
     * Starts the extra auth flow. WechatAuthCallback parses uid and access_token and then queries
     * the icon and nickname with flag type 4.
     */
    public void fetchWechatLogin() {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportExtraHelper.requestPassportExtraAuth(new WechatAuthCallback(activity, nameInput, avatarView, callback));
    }

    public void requestWechatCode() {
        // Without a network connection it only toasts and registers nothing.
        if (!StringUtils2.isNetworkAvailable(activity)) {
            ToastUtils2.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            return;
        }
        // One receiver instance is kept and registered again on each call. It unregisters itself
        // on its first broadcast.
        if (wechatReceiver == null) {
            wechatReceiver = new WechatCodeReceiver(activity, nameInput, avatarView, callback);
        }
        // Registering before authFromWechat means the code broadcast can't arrive before a
        // receiver is listening.
        LocalBroadcastManager.getInstance(PassportSession.getAppContext()).registerReceiver(wechatReceiver, new IntentFilter("IPassportAction.BroadCast.GET_WX_CODE"));
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        PassportHelper.authFromWechat();
    }

    /**
     * On the serial AsyncTask executor, which runs tasks one at a time in order, it decodes the
     * image at tempPath, writes it back to the same path with DeviceSettings.saveBitmap and
     * recycles the bitmap, then uploads on the UI thread. The Uri argument only decides whether
     * this runs; the file read is whatever tempPath holds when the task runs.
     */
    public final void processCroppedImage(final Uri tempImgUri) {
        if (tempImgUri != null) {
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (AvatarEditHolder.this.getActivity() == null) {
                        return;
                    }
                    Bitmap bmp = ChargeInterceptor.decodeBitmap(AvatarEditHolder.this.getActivity(), AvatarEditHolder.this.getTempPath());
                    // A failed decode skips the re-save, but the upload still runs on the file as
                    // it is.
                    if (bmp != null) {
                        account.profile.edit.DeviceSettings.saveBitmap(AvatarEditHolder.this.getTempPath(), bmp);
                        account.profile.edit.DeviceSettings.recycleBitmap(bmp);
                    }

                    // Posted back to the UI thread because uploadAvatar shows loading through the
                    // callback.
                    AvatarEditHolder.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AvatarEditHolder.this.uploadAvatar();
                        }
                    });
                }
            });
        }
    }

    /**
     * Deletes the EditPersonalTemp image unless saveState has run since construction.
     */
    public void clearTempFile() {
        if (restoreTemp) {
            ChargeInterceptor.deleteTempImage(activity, "EditPersonalTemp");
        }
    }

    /**
     * Saves tempPath for recreation and keeps clearTempFile from deleting the file it names.
     */
    public void saveState(Bundle state) {
        state.putString("mAvatarPath", tempPath);
        restoreTemp = false;
    }

    private String getTempPath() {
        return tempPath;
    }

    /**
     * Each bind method starts a fetch and sends a pingback carrying getStatisticsFlag. The nick,
     * nick-and-icon and icon variants differ only in the nested callback that handles the reply.
     */
    public void bindNickFromQq() {
        fetchQqNick(activity, callback);
        PingbackSender.sendPingback(" ins_nick_from_qq", "Passport", "profile_edit",
                getStatisticsFlag());
    }

    public void bindNickIconFromQq() {
        fetchQqNickIcon(activity, callback);
        PingbackSender.sendPingback(" ins_icon_nick_from_qq", "Passport", "profile_edit",
                getStatisticsFlag());
    }

    public void bindIconFromQq() {
        fetchQqIcon(activity, callback, avatarView);
        PingbackSender.sendPingback(" ins_icon_from_qq", "Passport", "profile_edit",
                getStatisticsFlag());
    }


    /**
     * Stores and shows an uploaded icon URL; an empty URL changes nothing.
     */
    public void applyIcon(String newIconUrl) {
        if (StringUtils2.isEmpty(newIconUrl)) {
            return;
        }

        // Works on a copy of the user info and saves it back only when the URL differs from the
        // stored icon, so an unchanged icon causes no write.
        UserInfo copyUserInfo = PassportSession.getUserInfoCopy();

        //当icon未修改时，不保存
        if (copyUserInfo.getLoginResponse() != null
                && !newIconUrl.equals(copyUserInfo.getLoginResponse().icon)) {
            //直接修改本地头像为该地址
            copyUserInfo.getLoginResponse().icon = newIconUrl;
            PassportSession.saveUserInfo(copyUserInfo);
        }

        // The avatar view is reloaded even when the stored URL was already equal.
        if (avatarView != null) {
            avatarView.setImageURI(Uri.parse(newIconUrl));
        }
    }

    /**
     * Does nothing for a null activity, which is what a cleared SoftReference yields.
     */
    public static void showUploadFailure(PBActivity activity) {
        if (activity != null) {
            activity.dismissLoadingBar();
            ToastUtils2.showToast(activity, R.string.psdk_tips_upload_avator_failure);
        }
    }

    /**
     * An empty nickname or a null view is ignored; otherwise the text is replaced and the cursor
     * moved to the end.
     */
    public static void setNameText(EditText nameInput, String nickName) {
        if (!StringUtils2.isEmpty(nickName) && nameInput != null) {
            nameInput.setText(nickName);
            nameInput.setSelection(nameInput.getText().length());
        }
    }

    /**
     * Enforces the nickname length on each keystroke.
     */
    public class NameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (nameInput == null) return;
            String username = nameInput.getText().toString();
            // A name over 32 units, as NameValidator.getNameLength counts them, only gets a toast;
            // the callback hears only names within the limit.
            if (NameValidator.getNameLength(username) > 32) {
                ToastUtils2.showToast(AvatarEditHolder.this.getActivity(), R.string.psdk_half_info_nickname_within_number);
            } else {
                AvatarEditHolder.this.getCallback().onInfoChanged(username);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Builds the bottom dialog once and caches it in bottomDialog, so showSocialBtns and the
     * update-limit text are read only when the dialog is built. Every onClick branch drops a
     * showing cached dialog, so the next call builds it again with the new flag.
     */
    public final void showAvatarDialog(boolean showSocialBtns) {
        PingbackSender.sendBlockPingback("edit_headportrait");
        if (this.bottomDialog == null) {
            Dialog dialog = new Dialog(activity,
                    R.style.psdk_Theme_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.psdk_avatar_modify_popup_menu_bottom_layout, null);
            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Anchors the dialog to the bottom at full width, over a transparent window
                // background.
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            TextView choiceOne = (TextView) view.findViewById(R.id.avatar_popup_menu_choice_one);
            choiceOne.setOnClickListener(this);
            TextView choiceTwo = (TextView) view.findViewById(R.id.avatar_popup_menu_choice_two);
            choiceTwo.setOnClickListener(this);
            TextView choiceTimes = (TextView) view.findViewById(R.id.avatar_popup_menu_choice_times);
            // Shows the limit from AccountSettings.getUpdateLimit(1) through the
            // psdk_update_limit_info format string.
            choiceTimes.setText(activity.getString(R.string.psdk_update_limit_info, AccountSettings.getUpdateLimit(1)));

            // Each import row stays hidden and unclickable unless its login type is allowed and
            // showSocialBtns is true.
            if (LoginChecks.isWechatLoginAllowed(activity) && showSocialBtns) {
                view.findViewById(R.id.rl_wx_import).setVisibility(View.VISIBLE);
                view.findViewById(R.id.avatar_popup_menu_choice_wechat).setOnClickListener(this);
            }
            if (LoginChecks.isQqLoginAllowed(activity) && showSocialBtns) {
                view.findViewById(R.id.rl_qq_import).setVisibility(View.VISIBLE);
                view.findViewById(R.id.avatar_popup_menu_choice_qq).setOnClickListener(this);
            }

            view.findViewById(R.id.avatar_popup_cancel).setOnClickListener(this);
            // Touching outside doesn't dismiss the dialog; the cancel view closes it and sends the
            // cancel pingback.
            dialog.setCanceledOnTouchOutside(false);

            this.bottomDialog = dialog;
        }
        this.bottomDialog.show();
    }

    public void showAvatarDialogWithSocial() {
        showAvatarDialog(true);
    }

    public void showAvatarDialogWithoutSocial() {
        showAvatarDialog(false);
    }

    /**
     * Shows loading through the callback and uploads the file at tempPath; fragmentMode is set
     * only to 0 or 1 in this class.
     */
    public final void uploadAvatar() {
        if (fragmentMode == 0 || fragmentMode == 1) {
            callback.showLoading();
            this.uploadImage(tempPath);
        }
    }

    /**
     * A fresh uploader reports what 1 or what 2 to messageHandler. It gets !nameEditable as its
     * flag and the cookie from VipUtil.getQencryCookie. An empty path starts no upload.
     */
    public final void uploadImage(String localPhotoPath) {
        AvatarUploader uploader = new AvatarUploader();
        uploader.setHandler(messageHandler);
        if (!StringUtils2.isEmpty(localPhotoPath)) {
            String qencyCookie = VipUtil.getQencryCookie();
            uploader.uploadAndNotify(localPhotoPath, !nameEditable, qencyCookie);
        }
    }

    /**
     * Sets the account icon to url on the server. On success it stores the URL locally and chains
     * saveNickname with nick and url. Because url is not empty, saveNickname then reports nickname
     * problems through the callback rather than through toasts.
     */
    public static void updateIcon(final SoftReference<PBActivity> activityRef, final SoftReference<EditViewCallback> callbackRef, final String url, final String nick) {
        PassportExtraApi.modify_icon(url, new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (activityRef != null) {
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                    }
                }
                // A ValueCallback2 callback gets onDataB with the URL; any other live callback
                // gets onUploadFailed with it.
                if (callbackRef != null && callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                    ((ValueCallback2) callbackRef.get()).onDataB(url);
                } else {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onUploadFailed(url);
                    }
                }
                AccountSettings.setIconUpdatePending(false);
                setExitOnBack(true);
                UserInfo copyUserInfo = PassportSession.getUserInfoCopy();
                // The comparison is made against the current user, but the change is written into
                // a fresh copy, which is then saved.
                if (!url.equals(PassportSession.getCurrentUser().getLoginResponse().icon)) {
                    copyUserInfo.getLoginResponse().icon = url;
                    PassportSession.saveUserInfo(copyUserInfo);
                }
                saveNickname(activityRef, callbackRef, nick, url);

            }

            @Override
            public void onFailed(Object t) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_tips_upload_avator_failure);
            }
        });
    }

    /**
     * Like updateIcon, but it shows the URL in iconRef and only fills the nickname field locally
     * instead of saving the nickname. The field is filled on failure too, so an imported nickname
     * still shows when the icon change fails.
     */
    public static void updateIconWithView(final SoftReference<PBActivity> activityRef, final SoftReference<EditViewCallback> callbackRef, final SoftReference<ImageView> iconRef, final String url, final SoftReference<EditText> nickViewRef, final String nick) {
        PassportExtraApi.modify_icon(url, new HttpCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                if (activityRef != null) {
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                    }
                }
                AccountSettings.setIconUpdatePending(false);
                setExitOnBack(true);
                UserInfo copyUserInfo = PassportSession.getUserInfoCopy();
                if (!url.equals(PassportSession.getCurrentUser().getLoginResponse().icon)) {
                    copyUserInfo.getLoginResponse().icon = url;
                    PassportSession.saveUserInfo(copyUserInfo);
                }
                if (iconRef != null && iconRef.get() != null) {
                    iconRef.get().setImageURI(Uri.parse(url));
                }
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onUploadSuccess(url);
                }
                if (nickViewRef != null) {
                    setNameTextSafe(nickViewRef.get(), nick);
                }

            }

            @Override
            public void onFailed(Object t) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_tips_upload_avator_failure);
                if (nickViewRef != null) {
                    setNameTextSafe(nickViewRef.get(), nick);
                }
            }
        });
    }

    /**
     * Sends only the nickname, with every other field empty. The reply selects the outcome.
     * "success" stores the name locally, clears the pending flag and reports
     * onUploadSuccess("nickName"). Other replies either toast, when avatarUrl is empty, or pass a
     * name to ValueCallback2.onDataA or to onInfoChanged.
     */
    public static void saveNickname(final SoftReference<PBActivity> activityRef, final SoftReference<EditViewCallback> callbackRef, final String nickname, final String avatarUrl) {
        PassportExtraApi.updatePersonalInfoNew(nickname, "", "", "", "", "", new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                if (!TextUtils.isEmpty(result) && "success".equals(result)) {
                    UserInfo userInfo = PassportSession.getUserInfoCopy();
                    userInfo.getLoginResponse().uname = nickname;
                    PassportSession.saveUserInfo(userInfo);
                    AccountSettings.setNicknameUpdatePending(false);
                    ToastUtils2.showToast(activityRef.get(), R.string.psdk_half_info_save_success);
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onUploadSuccess("nickName");
                    }
                } else if ("P00600".equals(result)) {
                    String text = nickname;
                    if (!StringUtils2.isEmpty(LoginFlow.getInstance().getBindPhoneHint())) {
                        text = LoginFlow.getInstance().getBindPhoneHint();
                    }

                    if (StringUtils2.isEmpty(avatarUrl)) {
                        if (callbackRef != null && callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                            ((ValueCallback2) callbackRef.get()).onDataA(text);
                        } else {
                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onInfoChanged(text);
                            }
                        }
                    } else {
                        if (callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                            ((ValueCallback2) callbackRef.get()).onDataA(text);
                        } else {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onInfoChanged(text);
                            }
                        }
                    }

                } else if (result.startsWith("P00181")) {
                    if (StringUtils2.isEmpty(avatarUrl)) {
                        // 35 is the char code of '#', so the alert shows the text after it, or the
                        // whole reply when there is no '#'.
                        int i = result.indexOf(35);
                        DialogHelper.showErrorAlert((Activity) activityRef.get(), result.substring(i + 1), null);
                    } else {
                        if (callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                            ((ValueCallback2) callbackRef.get()).onDataA(nickname);
                        } else {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onInfoChanged(nickname);
                            }
                        }
                    }
                } else {
                    // Any other reply: a nickname-only save shows the reply text, or a fixed
                    // failure string when the reply is empty.
                    if (StringUtils2.isEmpty(avatarUrl)) {
                        if (TextUtils.isEmpty(result)) {
                            ToastUtils2.showToast((Context) activityRef.get(), R.string.psdk_half_info_save_failed);
                        } else {
                            ToastUtils2.showTextToast((Context) activityRef.get(), result);
                        }
                    } else {
                        if (callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                            ((ValueCallback2) callbackRef.get()).onDataA(nickname);
                        } else {
                            if (callbackRef.get() != null) {
                                callbackRef.get().onInfoChanged(nickname);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object t) {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // On a network failure, a nickname-only save toasts a network error; when chained
                // from an icon change, the nickname goes to the callback instead.
                if (StringUtils2.isEmpty(avatarUrl)) {
                    if (activityRef != null) {
                        ToastUtils2.showToast((Context) activityRef.get(), R.string.psdk_tips_network_fail_and_try);
                    } else {
                        ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_tips_network_fail_and_try);
                    }
                } else {
                    if (callbackRef.get() != null && callbackRef.get() instanceof ValueCallback2) {
                        ((ValueCallback2) callbackRef.get()).onDataA(nickname);
                    } else {
                        if (callbackRef.get() != null) {
                            callbackRef.get().onInfoChanged(nickname);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same pattern as the Qq bind methods, but the fetch goes through the Alt request on
     * PassportExtraHelper.
     */
    public void bindNickFromWechat() {
        fetchWechatNick(activity, callback);
        PingbackSender.sendPingback(" ins_nick_from_wechat", "Passport", "profile_edit",
                getStatisticsFlag());
    }

    public void bindNickIconFromWechat() {
        fetchWechatNickIcon(activity, callback);
        PingbackSender.sendPingback(" ins_icon_nick_from_wechat", "Passport", "profile_edit",
                getStatisticsFlag());
    }

    public void bindIconFromWechat() {
        fetchWechatIcon(activity, callback, avatarView);
        PingbackSender.sendPingback(" ins_icon_from_wechat", "Passport", "profile_edit",
                getStatisticsFlag());
    }

    /**
     * Each branch closes the menu popup and the bottom dialog if they are open, sends a click
     * pingback, and the source choices then start their flow.
     */
    @Override
    public void onClick(View view) {
        int res_id = view.getId();
        // Cancel or a background tap dismisses menuPopup but keeps it for reuse; the source
        // choices below also set it to null.
        if (res_id == R.id.avatar_root_layout || res_id == R.id.avatar_popup_cancel) {
            if (menuPopup != null) {
                menuPopup.dismiss();
            }
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
            PingbackSender.sendClickPingback("edit_headportrait_cancel", "edit_headportrait_cancel", "edit_headportrait");
        } else if (res_id == R.id.avatar_popup_menu_choice_one) { //photo
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
            PingbackSender.sendClickPingback("edit_headportrait_photo", "edit_headportrait_photo", "edit_headportrait");
            openCamera();
        } else if (res_id == R.id.avatar_popup_menu_choice_two) { //album
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
            PingbackSender.sendClickPingback("edit_headportrait_album", "edit_headportrait_album", "edit_headportrait");
            requestAlbumPermission();
        } else if (res_id == R.id.avatar_popup_menu_choice_wechat) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
            PingbackSender.sendClickPingback("edit_headportrait_wx", "edit_headportrait_wx", "edit_headportrait");
            bindIconFromWechat();
        } else if (res_id == R.id.avatar_popup_menu_choice_qq) {
            if (menuPopup != null && menuPopup.isShowing()) {
                menuPopup.dismiss();
                menuPopup = null;
            }
            if (bottomDialog != null && bottomDialog.isShowing()) {
                bottomDialog.dismiss();
                bottomDialog = null;
            }
            PingbackSender.sendClickPingback("edit_headportrait_qq", "edit_headportrait_qq", "edit_headportrait");
            bindIconFromQq();
        }
    }

    /**
     * Camera counterpart of requestAlbumPermission: it shows the explanation popup when needed,
     * then checks CAMERA with request code 1, and a grant opens the camera through
     * launchImagePicker(0).
     */
    public final void openCamera() {
        if (LoginManager.getInstance().isNeedSmsCheck()) {
            PingbackSender.sendPingback("psprt_photo", "", "profile_edit", AccountSettings.isStatisticsFlagSet() ? "0"
                    : "1");
        }

        // Skipped when the permission is already held or the user has chosen never-ask-again, in
        // which case no system prompt would appear to explain.
        if (!PermissionHelper.hasPermission(activity, "android.permission.CAMERA") &&
                !cameraRequested) {
            showPermissionNotice(activity, 1);
        }

        activity.checkPermission("android.permission.CAMERA", 1, new PBActivity.IPermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(String permission, boolean grandGained, boolean neverAsk) {
                PassportSession.getAccountService().getPassportApi().onCameraPermissionResult(getActivity(), grandGained, neverAsk);
                if (grandGained) {
                    launchImagePicker(0);
                }
                dismissTipPopup();
                cameraRequested = false;
            }

            @Override
            public void onNeverAskAgainChecked(boolean grandGained, boolean neverAsk) {
                PassportSession.getAccountService().getPassportApi().onCameraNeverAskAgain(getActivity(), grandGained, neverAsk);
                dismissTipPopup();
                cameraRequested = true;
            }
        });

    }

    private EditViewCallback getCallback() {
        return callback;
    }

    private PBActivity getActivity() {
        return activity;
    }

    private boolean isNameEditable() {
        return nameEditable;
    }

    /**
     * The loading bar goes on this holder's activity field, while the callback keeps the activity
     * passed in through a SoftReference.
     */
    public final void fetchQqIcon(PBActivity activity, EditViewCallback callback, ImageView avatarView) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtra(
                new ThirdPartyIconCallback(activity, callback, avatarView));
    }

    /**
     * Differs from fetchQqIcon only in using requestPassportExtraAlt.
     */
    public final void fetchWechatIcon(PBActivity activity, EditViewCallback callback, ImageView avatarView) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtraAlt(
                new ThirdPartyIconCallback(activity, callback, avatarView));
    }


    public static void setNameTextSafe(EditText editText, String nickName) {
        setNameText(editText, nickName);
    }

    /**
     * Waits for the local GET_WX_CODE broadcast set up by requestWechatCode, holding its targets
     * only softly so a pending broadcast doesn't keep the screen alive.
     */
    public static class WechatCodeReceiver extends BroadcastReceiver {
        public SoftReference<PBActivity> activity;
        public SoftReference<EditText> nameInput;
        public SoftReference<ImageView> avatarView;
        public SoftReference<EditViewCallback> callbackRef;

        public WechatCodeReceiver(PBActivity activity, EditText nameInput, ImageView iconView, EditViewCallback callback) {
            this.activity = new SoftReference<>(activity);
            this.nameInput = new SoftReference<>(nameInput);
            this.avatarView = new SoftReference<>(iconView);
            this.callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters on the first broadcast, whatever it holds, so each registration handles
            // exactly one code.
            LocalBroadcastManager.getInstance(PassportSession.getAppContext()).unregisterReceiver(this);
            // A missing intent or code ends the flow with an auth error toast after the loading
            // bar is dismissed.
            if (intent == null || intent.getStringExtra("code") == null) {
                if (activity.get() != null) {
                    activity.get().dismissLoadingBar();
                }
                LogUtils2.debug("EditNameIconViewHolder", "intent is null or wxCode is null");
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_auth_err);
                return;
            }
            String wechatCode = intent.getStringExtra("code");
            forwardWechatInfo(wechatCode, activity, avatarView, nameInput, callbackRef);
        }

    }

    /**
     * Receives the auth result as a JSON string and turns it into an icon and nickname query.
     */
    public static class WechatAuthCallback extends Callback<String> {
        public SoftReference<PBActivity> activity;
        public SoftReference<EditText> nameInput;
        public SoftReference<ImageView> avatarView;
        public SoftReference<EditViewCallback> callbackRef;

        public WechatAuthCallback(PBActivity activity, EditText nameInput, ImageView iconView, EditViewCallback callback) {
            this.activity = new SoftReference<>(activity);
            this.nameInput = new SoftReference<>(nameInput);
            this.avatarView = new SoftReference<>(iconView);
            this.callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onFail(Object code) {
            if (activity.get() != null) {
                PBActivity pbActivity = activity.get();
                pbActivity.dismissLoadingBar();
                ToastUtils2.showToast(pbActivity, R.string.psdk_auth_err);
            }
        }

        @Override
        public void onSuccess(String data) {
            // Empty data is handled like a failure: the loading bar is dismissed and an auth error
            // toast shown.
            if (StringUtils2.isEmpty(data)) {
                onFail(null);
                return;
            }

            if (activity.get() != null) {
                // The loading bar is dismissed here; queryThirdPartyInfo then shows its own again.
                activity.get().dismissLoadingBar();
            }

            try {
                JSONObject obj = new JSONObject(data);
                String openid = JsonParamUtils.readString(obj, "uid");
                String access_token = JsonParamUtils.readString(obj, "access_token");
                String expires_in = JsonParamUtils.readString(obj, "expires_in");
                // Flag type 4, with uid as openId, the access token and no authCode.
                AvatarEditHolder.queryThirdPartyInfoByType(activity, 4, openid, access_token, "", avatarView, nameInput, callbackRef);
            } catch (JSONException e) {

                ExceptionLogger.log(e);
                // Malformed JSON also ends in the auth error toast.
                onFail(null);
            }
        }
    }

    /**
     * Handles an icon-only import: it reads "icon" and sets it through updateIconWithViewRef with
     * no nickname view and an empty nick.
     */
    public static class ThirdPartyIconCallback extends Callback<String> {
        public SoftReference<PBActivity> activityRef;
        public SoftReference<EditViewCallback> callbackRef;
        public SoftReference<ImageView> iconRef;

        public ThirdPartyIconCallback(PBActivity activity, EditViewCallback callback, ImageView avatarView) {
            this.activityRef = new SoftReference<>(activity);
            this.callbackRef = new SoftReference<>(callback);
            this.iconRef = new SoftReference<>(avatarView);
        }

        @Override
        public void onFail(Object obj) {
            // A String failure shows that text. Anything else, or a cleared activity, goes to
            // showUploadFailure, which does nothing without an activity.
            if (obj instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastUtils2.showTextToast(activityRef.get(), (String) obj);
            } else {
                AvatarEditHolder.showUploadFailure(activityRef.get());
            }
        }

        @Override
        public void onSuccess(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                String iconUrl = JsonParamUtils.readString(obj, "icon");

                // An empty icon URL stops here with the upload failure toast.
                if (StringUtils2.isEmpty(iconUrl)) {
                    LogUtil2.log("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastUtils2.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                AvatarEditHolder.updateIconWithViewRef(activityRef, callbackRef, iconRef, iconUrl, null, "");
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastUtils2.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
            }
        }
    }

    /**
     * These raw-type helpers let the nested static classes call the typed static methods with
     * their SoftReference fields; each passes its arguments through unchanged.
     */
    public static void updateIconWithViewRef(SoftReference activityRef, SoftReference callbackRef, SoftReference iconRef, String url, SoftReference nickViewRef, String nick) {
        updateIconWithView(activityRef, callbackRef, iconRef, url, nickViewRef, nick);
    }

    public static void saveNicknameRef(SoftReference activityRef, SoftReference callbackRef, String nickname, String avatarUrl) {
        saveNickname(activityRef, callbackRef, nickname, avatarUrl);
    }

    public static void updateIconRef(SoftReference activityRef, SoftReference callbackRef, String url, String nick) {
        updateIcon(activityRef, callbackRef, url, nick);
    }

    public static void queryThirdPartyInfoByType(SoftReference activityRef, int flagType, String openId, String accessToken, String authCode, SoftReference iconViewRef, SoftReference nickViewRef, SoftReference callbackRef) {
        queryThirdPartyInfo(activityRef, flagType, openId, accessToken, authCode, iconViewRef, nickViewRef, callbackRef);
    }

    public static void forwardWechatInfo(String code, SoftReference activityRef, SoftReference imageViewRef, SoftReference editTextRef, SoftReference callbackRef) {
        queryWechatInfo(code, activityRef, imageViewRef, editTextRef, callbackRef);
    }

    /**
     * Handles a nickname-only import: it reads "nickname" and saves it with an empty avatarUrl, so
     * save problems appear as toasts.
     */
    public static class ThirdPartyNickCallback extends Callback<String> {
        public SoftReference<PBActivity> activityRef;
        public SoftReference<EditViewCallback> callbackRef;

        public ThirdPartyNickCallback(PBActivity activity, EditViewCallback callback) {
            this.activityRef = new SoftReference<>(activity);
            this.callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onFail(Object obj) {
            if (obj instanceof String && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastUtils2.showTextToast(activityRef.get(), (String) obj);
            } else {
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                    ToastUtils2.showToast(activityRef.get(), R.string.psdk_half_info_save_failed);
                }
            }
        }

        @Override
        public void onSuccess(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                String nick = JsonParamUtils.readString(obj, "nickname");

                // An empty nickname is not sent; the user sees the save-failed toast.
                if (StringUtils2.isEmpty(nick)) {
                    LogUtil2.log("EditNameIconViewHolder", "get mick name is null");
                    if (activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastUtils2.showToast(activityRef.get(), R.string.psdk_half_info_save_failed);
                    }
                    return;
                }
                AvatarEditHolder.saveNicknameRef(activityRef, callbackRef, nick, "");
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                if (activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                ToastUtils2.showToast(activityRef.get(), R.string.psdk_half_info_save_failed);
            }
        }
    }

    public final void fetchQqNick(PBActivity activity, EditViewCallback callback) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtra(new ThirdPartyNickCallback(activity, callback));
    }

    public final void fetchWechatNick(PBActivity activity, EditViewCallback callback) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtraAlt(new ThirdPartyNickCallback(activity, callback));
    }

    /**
     * Handles a combined import: an icon URL is required, and the nickname is saved only after the
     * icon change succeeds, through updateIcon.
     */
    public static class ThirdPartyInfoCallback extends Callback<String> {
        public SoftReference<PBActivity> activityRef;
        public SoftReference<EditViewCallback> callbackRef;

        public ThirdPartyInfoCallback(PBActivity activity, EditViewCallback callback) {
            this.activityRef = new SoftReference<>(activity);
            this.callbackRef = new SoftReference<>(callback);
        }

        @Override
        public void onFail(Object obj) {
            if (obj instanceof String && activityRef != null && activityRef.get() != null) {
                activityRef.get().dismissLoadingBar();
                ToastUtils2.showTextToast(activityRef.get(), (String) obj);
            } else {
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                    ToastUtils2.showToast(activityRef.get(), R.string.psdk_half_info_save_failed);
                }
            }

        }

        @Override
        public void onSuccess(String data) {
            try {
                JSONObject obj = new JSONObject(data);
                String iconUrl = JsonParamUtils.readString(obj, "icon");
                String nick = JsonParamUtils.readString(obj, "nickname");
                if (StringUtils2.isEmpty(iconUrl)) {
                    LogUtil2.log("EditNameIconViewHolder", "get icon url is null");
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().dismissLoadingBar();
                        ToastUtils2.showToast(activityRef.get(), R.string.psdk_tips_upload_avator_failure);
                    }
                    return;
                }
                AvatarEditHolder.updateIconRef(activityRef, callbackRef, iconUrl, nick);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().dismissLoadingBar();
                }
                // The JSON-error toast uses the app context, so it shows even when the activity
                // has been collected.
                ToastUtils2.showToast(PassportSession.getAppContext(), R.string.psdk_half_info_save_failed);
            }
        }
    }

    /**
     * Combined icon and nickname fetch; the Wechat variant below differs only in using
     * requestPassportExtraAlt.
     */
    public final void fetchQqNickIcon(PBActivity activity, EditViewCallback callback) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtra(new ThirdPartyInfoCallback(activity, callback));
    }

    public final void fetchWechatNickIcon(PBActivity activity, EditViewCallback callback) {
        this.activity.showLoginLoadingBar("");
        PassportExtraHelper.requestPassportExtraAlt(new ThirdPartyInfoCallback(activity, callback));
    }

    /**
     * "0" when the statistics flag is set, otherwise "1"; sent as the last pingback argument.
     */
    public final String getStatisticsFlag() {
        return AccountSettings.isStatisticsFlagSet() ? "0" : "1";
    }


    /**
     * permission 1 selects the camera explanation; any other value selects the storage one. The
     * popup is posted to the decor view, so it appears on a later pass of the UI thread, and is
     * kept in tipPopup so the permission callbacks can dismiss it.
     */
    public final void showPermissionNotice(Activity activity, int permission) {
        View v = activity.getWindow().getDecorView();
        if (v == null) {
            return;
        }
        String title;
        String message;

        if (permission == 1) {
            title = "相机权限使用说明";
            message = activity.getString(R.string.psdk_check_camera_permission_info);
        } else {
            title = "存储权限使用说明";
            message = activity.getString(R.string.psdk_check_camera_album_info);
        }

        v.post(new Runnable() {
            @Override
            public void run() {
                tipPopup = PermissionTipPopup.showPermissionTip(v, title, message);
            }
        });
    }

    /**
     * Side length in pixels of the square crop output, used for both outputX and outputY.
     */
    public final int getOutputSize() {
        return 750;
    }

    public static boolean isExitOnBack() {
        return exitOnBack;
    }

    /**
     * Both flags must be true for onBackPressed to finish the activity; successful changes set
     * only exitOnBack.
     */
    public static void setExitOnBackEnabled(boolean enabled) {
        exitOnBackEnabled = enabled;
    }

    public static void setExitOnBack(boolean enabled) {
        exitOnBack = enabled;
    }

}
