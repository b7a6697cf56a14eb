/*
 * Runs the avatar flow for a profile editor: permission clicks lead to openImageSource, which
 * starts the camera (request 0) or a gallery pick (5, or 1 if internal crop is off).
 * onActivityResult sends these results to cropImage, which starts a square crop (request 2). The
 * crop result goes to compressAndSave, which resizes the saved image and reports its path through
 * the callback. All steps share avatarPath as the file the current step writes or reads, so the
 * steps must run in that order.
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
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.iqiyi.psdk.exui.R;

import account.profile.edit.DeviceSettings;
import account.profile.edit.EditViewCallback;

import app2.PassportSession;

import app.util7.ExceptionLogger;
import app.util7.StringUtils2;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velreren.android.video.ui.account.base.PBActivity;

import permission.PermissionHelper;

import permission2.PermissionTipPopup;

public class AvatarPicker2 {

    /**
     * Stays true, so gallery picks use the plain picker (request 5) and the app starts its own
     * crop, with a fixed output size.
     */
    public static final boolean useInternalCrop = true;

    /**
     * Temp image file for the step in progress. It is reset by openImageSource and cropImage, and
     * restored from the "mAvatarPath" key of savedInstanceState so a recreated screen can finish a
     * pending result.
     */
    public String avatarPath;

    public String tempFileName = "EditPersonalTemp";
    public EditViewCallback callback;

    public boolean initialized;

    /**
     * Set once the user has ticked never-ask-again, which stops the rationale popup from showing
     * on the next click; a normal grant or deny result clears it.
     */
    public boolean cameraPermissionAsked = false;
    public boolean storagePermissionAsked = false;
    public PBActivity activity;
    public Fragment fragment;
    public View rootView;

    public PopupWindow popupWindow;

    public AvatarPicker2(PBActivity activity1, Fragment fragment1, EditViewCallback callback, View rootView, Bundle savedInstanceState) {
        activity = activity1;
        fragment = fragment1;
        this.callback = callback;
        this.rootView = rootView;
        if (savedInstanceState != null) {
            avatarPath = savedInstanceState.getString("mAvatarPath");
        }

        initialized = true;
    }

    /**
     * Type 1 picks the camera title and message and any other type picks the storage ones. The
     * popup is shown through post, so it waits until the decor view has been laid out, and it is
     * kept in popupWindow so dismissPopup can close it later.
     */
    public final void showPermissionRationale(Activity activity, int type) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        final String title = (type == 1) ? "相机权限使用说明" : "存储权限使用说明";
        final String message = (type == 1) ? activity.getString(R.string.psdk_check_camera_permission_info) : activity.getString(R.string.psdk_check_camera_album_info);
        decorView.post(new Runnable() {
            @Override
            public void run() {
                popupWindow = PermissionTipPopup.showPermissionTip(decorView, title, message);
            }
        });
    }

    /**
     * Starts the system crop activity on uri with a 1:1 aspect ratio. The cropped JPEG is written
     * to a new temp file and not returned as data. The result comes back with request code 2.
     */
    public final void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (useInternalCrop) {
            // With the 750 from getCropSize, the output is 750×750 and smaller images are scaled
            // up.
            int outputSize = getCropSize();
            intent.putExtra("outputX", outputSize);
            intent.putExtra("outputY", outputSize);
        }

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        String cropImagePath = DeviceSettings.buildTempImagePath(activity, tempFileName);
        // avatarPath moves to the crop output here, so compressAndSave later reads the cropped
        // file and not the source.
        this.avatarPath = cropImagePath;
        Uri cropImageUri = DeviceSettings.getImageUri(activity, cropImagePath);
        // No usable URI for the temp file (for example no storage) means the crop is not started
        // and only a toast is shown.
        if (cropImageUri == null) {
            ToastUtils2.showToast(activity, R.string.psdk_half_info_enter_sdcard);
            return;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // startActivityForResult runs only when some activity can handle the intent, so when
        // nothing resolves, no result and no failure callback follow.
        if (StringUtils2.canResolveIntent(activity, intent)) {
            fragment.startActivityForResult(intent, 2);
        }

        // Grants URI access to the activities that handle the intent, so the crop app can write to
        // cropImageUri.
        DeviceSettings.grantUriPermissions(activity, intent, cropImageUri);
    }

    public final void dismissPopup() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
                // The field is cleared only after a successful dismiss; if dismiss throws, the
                // reference stays and a later call tries again.
                popupWindow = null;
            } catch (Exception e) {
                ExceptionLogger.log(e);
            }
        }
    }

    /**
     * Type 0 opens the camera and type 1 opens the gallery; any other value only resets
     * avatarPath.
     */
    public final void openImageSource(int type) {
        this.avatarPath = DeviceSettings.buildTempImagePath(activity, tempFileName);
        Uri pictureUri = DeviceSettings.getImageUri(activity, avatarPath);
        switch (type) {
            case 0:
                // Deletes a leftover file at a file: URI so the camera writes a fresh image to the
                // same path.
                if (pictureUri != null && DeviceSettings.isFileUri(pictureUri)) {
                    File out = new File(pictureUri.getPath());
                    out.delete();
                }

                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                takePicture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePicture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (StringUtils2.canResolveIntent(activity, takePicture)) {
                    fragment.startActivityForResult(takePicture, 0);
                }

                DeviceSettings.grantUriPermissions(activity, takePicture, pictureUri);
                break;
            case 1:
                Intent i;
                if (!useInternalCrop) {
                    i = new Intent(Intent.ACTION_GET_CONTENT, null);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
                    i.setType("image/*");
                    i.putExtra("crop", "true");
                    i.putExtra("aspectX", 1);
                    i.putExtra("aspectY", 1);
                    int outputSize = getCropSize();
                    i.putExtra("outputX", outputSize);
                    i.putExtra("outputY", outputSize);
                    i.putExtra("scale", true);
                    i.putExtra("scaleUpIfNeeded", true);
                    i.putExtra("return-data", false);
                    i.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    i.putExtra("noFaceDetection", false);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (StringUtils2.canResolveIntent(activity, i)) {
                        fragment.startActivityForResult(i, 1);
                    }
                } else {
                    i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.setType("image/*");
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    if (StringUtils2.canResolveIntent(activity, i)) {
                        fragment.startActivityForResult(i, 5);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the picked content into the temp file, because the crop activity is given a URI from
     * this app and not the picker's URI, then starts cropImage on that copy.
     */
    public final void handlePickedImage(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        ContentResolver contentResolver = activity.getContentResolver();
        ParcelFileDescriptor parcelFileDescriptor = null;
        FileInputStream fileInputStream = null;
        // Only FileNotFoundException, SecurityException and IllegalStateException are caught and
        // logged; the first two also report onSaveFailed. A null descriptor skips the copy without any message.
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(data.getData(), "r");
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                fileInputStream = new FileInputStream(fileDescriptor);

                String cropImagePath = DeviceSettings.buildTempImagePath(activity, tempFileName);
                DeviceSettings.writeStreamToFile(cropImagePath, fileInputStream);
                Uri cropImageUri = DeviceSettings.getImageUri(activity, cropImagePath);
                cropImage(cropImageUri);
            }
        } catch (FileNotFoundException e) {
            ExceptionLogger.log(e);
            callback.onSaveFailed();
        } catch (SecurityException e) {
            ExceptionLogger.log(e);
            callback.onSaveFailed();
        } catch (IllegalStateException e) {
            ExceptionLogger.log(e);
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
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

    /**
     * Camera results use the URI of avatarPath. Other requests get the same URI, but only requests
     * 1 and 2 use it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri photoUri = DeviceSettings.getImageUri(activity, avatarPath);
        // Successful camera results with a file: URI go straight to cropping.
        // Every other request needs RESULT_OK; anything else reports onSaveFailed.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && DeviceSettings.isFileUri(photoUri)) {
            cropImage(photoUri);
        } else {
            if (resultCode == Activity.RESULT_OK) {
                handleActivityResult(requestCode, photoUri, data);
            } else {
                callback.onSaveFailed();
                return;
            }
        }
    }

    public void onPermissionClick(int id) {
        if (id == R.id.psdk_half_info_images_left) {

            // The rationale is shown only when the permission is missing and never-ask-again has
            // not been recorded; the system request runs in every case.
            if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA) && !cameraPermissionAsked) {
                showPermissionRationale(activity, 1);
            }

            // The 1 is the permission request code for the camera and the 3 below is the code for
            // storage; these codes are separate from the activity request codes.
            activity.checkPermission(Manifest.permission.CAMERA, 1, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean never_ask_again) {
                    PassportSession.getAccountService().getPassportApi().onCameraPermissionResult(activity, isGranted, never_ask_again);
                    if (isGranted) {
                        openImageSource(0);
                    }
                    dismissPopup();
                    cameraPermissionAsked = false;
                }

                @Override
                public void onNeverAskAgainChecked(boolean checked, boolean ask) {
                    PassportSession.getAccountService().getPassportApi().onCameraNeverAskAgain(activity, checked, ask);
                    dismissPopup();
                    cameraPermissionAsked = true;
                }
            });
        } else if (id == R.id.psdk_half_info_images_right) {

            if (!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !storagePermissionAsked) {
                showPermissionRationale(activity, 0);
            }

            activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 3, new PBActivity.IPermissionCallBack() {
                @Override
                public void onRequestPermissionsResult(String permission, boolean isGranted, boolean never_ask_again) {
                    PassportSession.getAccountService().getPassportApi().onStoragePermissionResult(activity, isGranted, never_ask_again);
                    if (isGranted) {
                        openImageSource(1);
                    }
                    dismissPopup();
                    storagePermissionAsked = false;
                }

                @Override
                public void onNeverAskAgainChecked(boolean checked, boolean ask) {
                    PassportSession.getAccountService().getPassportApi().onStorageNeverAskAgain(activity, checked, ask);
                    dismissPopup();
                    storagePermissionAsked = true;
                }
            });
        }
    }

    /**
     * Requests 1 and 2 already hold a finished crop, request 0 holds a camera photo that still
     * needs cropping, and request 5 holds a picked content URI that must be copied first.
     */
    public final void handleActivityResult(int requestCode, Uri photoUri, Intent data) {
        switch (requestCode) {
            case 1:
            case 2:
                compressAndSave(photoUri);
                break;
            case 0:
                // This is the camera path when the photo URI is not a file: URI, so the file at
                // avatarPath is prepared before it is cropped.
                DeviceSettings.prepareImageFile(avatarPath);
                cropImage(photoUri);
                break;
            case 5:
                handlePickedImage(data);
                break;
            default:
                break;
        }
    }

    public final int getCropSize() {
        return 750;
    }

    /**
     * extra_output only guards against null, and a null value returns with no callback at all. The
     * work reads avatarPath, and SERIAL_EXECUTOR runs these tasks one at a time off the main
     * thread.
     */
    public final void compressAndSave(final Uri extra_output) {
        if (extra_output == null)
            return;
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }

                Bitmap bm = DeviceSettings.decodeBitmap(activity, avatarPath);
                // If decoding fails, the resize is skipped but the success callback still runs
                // with the unchanged path.
                if (bm != null) {
                    Bitmap small = DeviceSettings.resizeBitmap(bm);
                    DeviceSettings.saveBitmap(avatarPath, small);
                    // Only the resized copy is recycled, after saveBitmap has written it.
                    small.recycle();
                }

                notifyAvatarChanged();
            }
        });
    }

    /**
     * Called from the executor thread when it comes from compressAndSave, so the callback runs off
     * the main thread.
     */
    public final void notifyAvatarChanged() {
        callback.onUploadSuccess(avatarPath);
    }
}
