/*
 * Shows a two-button prompt with a title, a message and an optional icon, built as one of two
 * dialog types depending on whether an icon was supplied. Each static factory checks the activity,
 * creates an instance, builds and shows the dialog, and only then fills or hides the icon view. It
 * returns the instance so the caller can later call dismiss(). Showing and dismissing catch window
 * errors and only log them.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import device.DisplayUtils;
import app.log3.Logger2;

import org.velreren.basecore.imageloader.ImageLoader;

public class PermissionCommonDialog {
    private static final String TAG = "PermissionCommonDialog";
    private GeneralAlertDialog mDialog;
    private Activity mActivity;

    /**
     * Returns null and shows nothing when the activity is null or finishing; otherwise the icon
     * variant is chosen exactly when bitmap is non-null.
     */
    public static PermissionCommonDialog showByBitmap(Activity activity, String title, String message, Bitmap bitmap,
                                                      String buttonPositive, DialogInterface.OnClickListener onClickListener,
                                                      String buttonNegative, DialogInterface.OnClickListener onCancelListener) {
        if (activity != null && !activity.isFinishing()) {
            PermissionCommonDialog permissionDialog = new PermissionCommonDialog();
            permissionDialog.initDialog(activity, title, message, bitmap != null, buttonPositive, onClickListener, buttonNegative, onCancelListener);
            permissionDialog.showDialog();
            permissionDialog.showIcon(bitmap);
            return permissionDialog;
        }
        return null;
    }

    /**
     * Same flow as showByBitmap, but the icon variant is chosen for a non-empty URL; a null or
     * empty URL gives the plain dialog.
     */
    public static PermissionCommonDialog showByUrl(Activity activity, String title, String message, String iconUrl,
                                                   String buttonPositive, DialogInterface.OnClickListener onClickListener,
                                                   String buttonNegative, DialogInterface.OnClickListener onCancelListener) {
        if (activity != null && !activity.isFinishing()) {
            PermissionCommonDialog permissionDialog = new PermissionCommonDialog();
            permissionDialog.initDialog(activity, title, message, !TextUtils.isEmpty(iconUrl), buttonPositive, onClickListener, buttonNegative, onCancelListener);
            permissionDialog.showDialog();
            permissionDialog.showIcon(iconUrl);
            return permissionDialog;
        }
        return null;
    }

    /**
     * Both branches set the same title, message, buttons and auto-dismiss flag; only the dialog
     * class differs.
     */
    private void initDialog(Activity activity, String title, String message, boolean isShowIcon,
                            String buttonPositive, DialogInterface.OnClickListener onClickListener,
                            String buttonNegative, DialogInterface.OnClickListener onCancelListener) {
        mActivity = activity;
        if (isShowIcon) {
            mDialog = new EmotionalDialog2.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setAutoDismiss(false)
                    .setPositiveButton(buttonPositive, onClickListener)
                    .setNegativeButton(buttonNegative, onCancelListener).create();
        } else {
            mDialog = new AlertDialog2.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setAutoDismiss(false)
                    .setPositiveButton(buttonPositive, onClickListener)
                    .setNegativeButton(buttonNegative, onCancelListener).create();
        }
        // Applied after either branch, so it holds for both dialog types.
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Adjusts the window, then shows it. An already showing dialog is skipped, so a second call
     * neither moves it nor shows it again.
     */
    private void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            WindowManager.LayoutParams attributes = mDialog.getWindow().getAttributes();
            attributes.x = 0;
            // Vertical offset is minus half the status bar height. A 72 px bar gives heightDiff
            // -72 and y -36; integer division rounds toward zero, so a 75 px bar gives -37.
            int heightDiff = DisplayUtils.getStatusBarHeight(mActivity) * -1;
            attributes.y = heightDiff / 2;
            attributes.dimAmount = 0.6f;
            mDialog.onWindowAttributesChanged(attributes);
            // A BadTokenException here is logged, and the factory still returns the instance even
            // though nothing was shown.
            try {
                if (mActivity != null) {
                    mDialog.show();
                }
            } catch (WindowManager.BadTokenException e) {
                Logger2.e(TAG, "showDialog#error:" + e);
            }
        }
    }

    /**
     * Dismisses only a showing dialog. IllegalArgumentException and BadTokenException from the
     * window are logged instead of thrown.
     */
    public void dismiss() {
        try{
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }catch (IllegalArgumentException | WindowManager.BadTokenException e){
            Logger2.e(TAG, "dismiss#error:" + e);
        }
    }

    /**
     * The URL reaches ImageLoader only through the view's tag, which is set just before loadImage.
     * An empty URL hides the view, and a dialog with no icon view is left unchanged.
     */
    private void showIcon(String iconUrl) {
        if (mDialog != null && mDialog.getIconView() != null) {
            ImageView imageView = mDialog.getIconView();
            if (!TextUtils.isEmpty(iconUrl)) {
                imageView.setTag(iconUrl);
                ImageLoader.loadImage(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the bitmap directly; a null bitmap hides the icon view, and a dialog with no icon view
     * is left unchanged.
     */
    private void showIcon(Bitmap bitmap) {
        if (mDialog != null && mDialog.getIconView() != null) {
            ImageView imageView = mDialog.getIconView();
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
