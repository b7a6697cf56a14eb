/*
 * Lets the user choose a new avatar from the camera or a document picker, crop it to a square,
 * post-process the file and upload it. onViewClick checks the camera or storage permission,
 * showing an explanatory popup first, then launchImageSource sets avatarPath and starts the camera
 * (request 0) or picker (request 5). onActivityResult routes each result: a camera photo goes
 * straight to startCrop, a picked image is copied to a local file and then cropped, and a crop
 * result (request 2) reaches processImage. processImage rewrites the file on a serial background
 * executor and calls uploadAvatar, whose outcome returns through handler messages 1 and 2 on the
 * main thread. avatarPath is the shared state tying these steps together, so it must be set before
 * any result arrives.
 */
package account.profile;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.exui.R;

import account.profile.edit.AvatarUploader;
import account.profile.edit.DeviceSettings;
import account.profile.edit.EditViewCallback;

import app.toast2.DialogHelper;
import app.util7.ExceptionLogger;
import app.util7.StringUtils2;

import app2.PassportSession;
import app2.VipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executor;

import org.velreren.android.video.ui.account.base.PBActivity;

import permission2.PermissionTipPopup;

import util.PermissionUtil;

/**
 * The host fragment must forward its activity results to onActivityResult and its clicks to
 * onViewClick, because every intent here is started through that fragment.
 */
public class AvatarPicker {
    public Fragment fragment;
    public boolean ready = true;
    public EditViewCallback avatarView;
    public PBActivity activity;
    /**
     * Set to true once an upload succeeds; nothing in this class sets it back to false.
     */
    public boolean uploading;
    /**
     * Path of the working image file; each launch and each crop replaces it with a freshly built
     * path, and processImage and uploadAvatar both read it.
     */
    public String avatarPath;
    /**
     * Base name handed to DeviceSettings.buildImagePath to derive the working file path.
     */
    public String tempName = "EditPersonalTemp";
    /**
     * When true, the crop intent gets an explicit 750x750 output size and the gallery uses a plain
     * openable picker whose result is copied and then cropped.
     */
    public static final boolean useCropIntent = true;

    public AvatarPicker(PBActivity activity, Fragment fragment, EditViewCallback avatarView, View view, Bundle savedInstanceState) {
        this.activity = activity;
        this.fragment = fragment;
        this.avatarView = avatarView;
        // Restoring the path under the "mAvatarPath" key lets a recreated host still find the file
        // the camera or cropper was writing to.
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }

        ready = true;
    }

    public PopupWindow popupWindow;
    /**
     * Set when the user ticks "never ask again", so the explanatory popup is not shown on later
     * taps; reset after a normal permission result.
     */
    public boolean cameraNeverAsk = false;
    public boolean storageNeverAsk = false;
    /**
     * Bound to the main looper so upload results touch the views on the UI thread; what 1 means
     * success with the icon URL in obj, what 2 means failure with an optional message in obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages can arrive after the host has dropped its activity, so they are ignored in
            // that case.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    uploading = true;
                    avatarView.onRequestFinished();
                    ToastUtils2.showToast(activity, R.string.psdk_tips_upload_avator_success);
                    String iconUrl = (String) msg.obj;
                    updateLoginIcon(iconUrl);
                    avatarView.onUploadSuccess(iconUrl);
                    break;
                case 2:
                    avatarView.onRequestFinished();
                    if ((msg.obj instanceof String)) {
                        String message = (String) msg.obj;
                        // For this prefix the dialog shows the text after the first '#', so
                        // "P00181#abc" shows "abc"; with no '#', indexOf returns -1 and
                        // substring(0) shows the whole message.
                        if (message.startsWith("P00181")) {
                            int index = message.indexOf("#");
                            String exceptionMessage = message.substring(index + 1);
                            DialogHelper.showErrorAlert(activity, exceptionMessage, null);
                        } else {
                            ToastUtils2.showToastText(activity, message);
                        }
                    } else
                        ToastUtils2.showToast(activity, R.string.psdk_tips_upload_avator_failure);
                    break;
            }
        }
    };

    /**
     * Hint 1 selects the camera wording; every other value selects the storage wording. The popup
     * is kept in popupWindow so dismissPopup can close it once the permission result arrives.
     */
    public final void showPermissionDialog(final Activity activity, int hint) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        final String permissionTitle;
        final String permissionInfo;
        if (hint == 1) {
            permissionTitle = "相机权限使用说明";
            permissionInfo = activity.getString(R.string.psdk_check_camera_permission_info);
        } else {
            permissionTitle = "存储权限使用说明";
            permissionInfo = activity.getString(R.string.psdk_check_camera_album_info);
        }
        // Posting to the decor view defers showing the popup until the window's views can host it.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow = PermissionTipPopup.showPermissionTip(decorView, permissionTitle, permissionInfo);
            }
        });
    }

    /**
     * 尝试截取图片
     */
    public final void startCrop(Uri uri) {
        // Asks a system cropper for a 1:1 crop written as JPEG into a new file; the result returns
        // as request 2, which handleResult sends to processImage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置是否裁剪， ="true"表示裁剪
        intent.putExtra("crop", "true");
        // 设置裁剪的宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (useCropIntent) {
            int cropSize = getCropSize();
            intent.putExtra("outputX", cropSize);
            intent.putExtra("outputY", cropSize);
        }
        // 是否保留比例，是否可以放大
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // avatarPath is replaced before the cropper runs so that processImage later reads the
        // cropped output rather than the source image.
        avatarPath = DeviceSettings.buildImagePath(activity, tempName);
        Uri outUri = DeviceSettings.getImageUri(activity, avatarPath);
        // Without a writable output URI no crop is started and only a storage toast is shown.
        if (outUri == null) {
            ToastUtils2.showToast(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // With return-data false the cropped image is delivered through the output file instead of
        // intent extras.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 关闭面部识别
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (StringUtils2.canResolveIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }
        // Runs even when no activity resolved the intent and nothing was launched.
        DeviceSettings.grantUriPermissions(activity, intent, outUri);
    }

    /**
     * The field is cleared only after a successful dismiss; if dismiss throws, the error is logged
     * and the reference is kept.
     */
    public final void dismissPopup() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
                this.popupWindow = null;
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    /**
     * 进入系统照相机或者图库,然后选择图片
     *
     * @param choice, 选择类型, 0：相机  1：图库
     */
    public final void launchImageSource(int choice) {
        // Choice 0 opens the camera and 1 the gallery; any other value starts nothing but has
        // still replaced avatarPath. outUri may be null if no image URI could be built.
        avatarPath = DeviceSettings.buildImagePath(activity, tempName);
        Uri outUri = DeviceSettings.getImageUri(activity, avatarPath);
        switch (choice) {
            case 0:
                // 如果以前存有无用图片，删除
                startCamera(outUri);
                break;
            case 1:
                startGallery(outUri);
                break;
        }
    }

    /**
     * 启动android系统自带摄像头程序
     *
     * @param outUri 图片存放位置
     */
    public final void startCamera(Uri outUri) {
        // A leftover file from an earlier attempt must be removed, because onActivityResult treats
        // an existing output file as a finished capture.
        if (outUri != null) {
            if (DeviceSettings.fileExists(outUri)) {
                File file = new File(outUri.getPath());
                file.delete();
            }
        }

        // 启动相机程序
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // isAdded guards against starting an activity from a fragment that is no longer attached,
        // which Android rejects with an exception.
        if (StringUtils2.canResolveIntent(activity, intent) && fragment.isAdded()) {
            fragment.startActivityForResult(intent, 0);
        }
        DeviceSettings.grantUriPermissions(activity, intent, outUri);
    }

    /**
     * 进入系统图库
     */
    public final void startGallery(Uri outUri) {
        // With cropping disabled, the picker itself is asked to crop into outUri and answers with
        // request 1, which goes straight to processImage; otherwise a plain openable picker
        // answers with request 5.
        if (!useCropIntent) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
            intent.setType("image/*");
            // 截取
            intent.putExtra("crop", "true");
            // 保持图片比例 1:1
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // 图片输出大小
            int cropSize = getCropSize();
            intent.putExtra("outputX", cropSize);
            intent.putExtra("outputY", cropSize);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);    // 可以放大
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);   //支持人脸识别
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (StringUtils2.canResolveIntent(activity, intent) && fragment.isAdded()) {
                fragment.startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (StringUtils2.canResolveIntent(activity, intent) && fragment.isAdded()) {
                fragment.startActivityForResult(intent, 5);
            }
        }
    }

    /**
     * 返回裁剪输出尺寸
     */
    public final int getCropSize() {
        // Edge length in pixels of the square crop output, for example 750x750.
        return 750;
    }

    /**
     * 拷贝选中图片
     */
    public final void copyPickedImage(Intent data) {
        // 复制文件
        if (data == null || data.getData() == null) {
            // A result with no data URI is dropped silently, with no failure callback.
            return;
        }
        // Reads the picked content through a read-only descriptor, so the source app's URI is only
        // needed for this one copy; the copy then feeds startCrop.
        ContentResolver resolver = activity.getContentResolver();
        ParcelFileDescriptor fileDescriptor = null;
        FileInputStream inputStream = null;
        try {
            fileDescriptor = resolver.openFileDescriptor(data.getData(), "r");
            if (fileDescriptor != null) {
                inputStream = new FileInputStream(fileDescriptor.getFileDescriptor());
                // The local path shadows the field; startCrop then sets avatarPath to its own
                // output path, so the copy is only the crop input.
                String tempName = DeviceSettings.buildImagePath(activity, this.tempName);
                DeviceSettings.writeStream(tempName, inputStream);
                startCrop(DeviceSettings.getImageUri(activity, tempName));
            }
        } catch (FileNotFoundException e) {
            ExceptionLogger.log(e);
            avatarView.onSaveFailed();
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
            avatarView.onSaveFailed();
        } catch (IllegalStateException e) {
            ExceptionLogger.log(e);
        } finally {
            // Both handles are closed on every path, and a close failure is logged rather than
            // rethrown.
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ExceptionLogger.log(e);
                }
            }
        }
    }

    /**
     * 图片处理
     */
    public final void processImage(Uri uri) {
        // A null URI does nothing. The URI only gates the work: the file actually processed and
        // uploaded is the one at avatarPath.
        if (uri != null) {
            avatarView.showLoading();
            // The serial executor runs jobs one at a time in order, so two quick results cannot
            // process the same file at once.
            Executor executor = AsyncTask.SERIAL_EXECUTOR;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    // If decoding fails, the file is uploaded unchanged rather than skipped.
                    Bitmap bitmap = DeviceSettings.decodeBitmap(activity, avatarPath);
                    if (bitmap != null) {
                        Bitmap rounded = DeviceSettings.processBitmap(bitmap);
                        DeviceSettings.saveBitmap(avatarPath, rounded);
                        // The processed bitmap is recycled once it has been saved back over
                        // avatarPath.
                        rounded.recycle();
                    }
                    // Runs on the executor thread; the outcome reaches the UI only through handler
                    // messages.
                    uploadAvatar();
                }
            });
        }
    }

    /**
     * A camera result counts as success whenever the output file exists, whatever the result code;
     * any other non-OK result reports a save failure.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri outUri = DeviceSettings.getImageUri(activity, avatarPath);
        if (requestCode == 0 && DeviceSettings.fileExists(outUri)) {
            startCrop(outUri);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            handleResult(requestCode, outUri, data);
        } else {
            avatarView.onSaveFailed();
        }
    }

    /**
     * The left view opens the camera and the right view the gallery; the explanatory popup appears
     * only when the permission is missing and the user has not chosen "never ask", and it is
     * closed when either callback fires.
     */
    public void onViewClick(int vid) {
        if (vid == R.id.psdk_half_info_images_left) {
            final boolean checkResult = PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA);
            if (!checkResult && !cameraNeverAsk) {
                showPermissionDialog(activity, 1);
            }
            activity.checkPermission(Manifest.permission.CAMERA, 1, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isAgreed, boolean isNeverAskAgainChecked) {
                    PassportSession.getAccountService().getPassportApi().onCameraPermissionResult(activity, isAgreed, isNeverAskAgainChecked);
                    if (isAgreed) {
                        launchImageSource(0);
                    }

                    dismissPopup();
                    cameraNeverAsk = false;
                }

                @Override
                public void onNeverAskAgainChecked(boolean isAgreed, boolean isNeverAsk) {
                    PassportSession.getAccountService().getPassportApi().onCameraNeverAskAgain(activity, isAgreed, isNeverAsk);
                    dismissPopup();
                    cameraNeverAsk = true;
                }
            });
        } else if (vid == R.id.psdk_half_info_images_right) {
            final boolean checkResult = PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (!checkResult && !storageNeverAsk) {
                showPermissionDialog(activity, 0);
            }
            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isAgreed, boolean isNeverAskAgainChecked) {
                    PassportSession.getAccountService().getPassportApi().onStoragePermissionResult(activity, isAgreed, isNeverAskAgainChecked);
                    if (isAgreed) {
                        launchImageSource(1);
                    }

                    dismissPopup();
                    storageNeverAsk = false;
                }

                @Override
                public void onNeverAskAgainChecked(boolean isAgreed, boolean isNeverAsk) {
                    PassportSession.getAccountService().getPassportApi().onStorageNeverAskAgain(activity, isAgreed, isNeverAsk);
                    dismissPopup();
                    storageNeverAsk = true;
                }
            });
        }
    }

    /**
     * Request 0 reaches here only when the camera file was not found in onActivityResult; unknown
     * request codes are ignored.
     */
    public final void handleResult(int requestCode, Uri outUri, Intent data) {
        switch (requestCode) {
            case 1:
            case 2:
                processImage(outUri);
                break;
            case 5:
                copyPickedImage(data);
                break;
            case 0:
                DeviceSettings.prepareCapturedImage(avatarPath);
                startCrop(outUri);
                break;
        }
    }

    /**
     * Works on a copy of the current user and saves the whole copy back, even when it has no login
     * response to update.
     */
    public void updateLoginIcon(String iconUrl) {
        UserInfo userInfo = PassportSession.copyCurrentUser();
        if (userInfo.getLoginResponse() != null) {
            userInfo.getLoginResponse().icon = iconUrl;
        }
        PassportSession.saveUserInfo(userInfo);
    }

    /**
     * Nothing is uploaded when no working file path exists; the handler is attached before upload
     * so the result message reaches this class.
     */
    public final void uploadAvatar() {
        if (avatarPath == null || StringUtils2.isEmpty(avatarPath)) {
            return;
        }
        AvatarUploader avatarUploader = new AvatarUploader();
        avatarUploader.setHandler(handler);
        if (!StringUtils2.isEmpty(avatarPath)) {
            avatarUploader.upload(avatarPath, VipUtil.getQencryCookie());
        }
    }
}
