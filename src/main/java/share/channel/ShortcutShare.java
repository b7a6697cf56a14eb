package share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velreren.share.R;
import com.velreren.share.ShareBizHelper;

import java.lang.ref.WeakReference;

import app.share.ShareDeliver;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.dialog.AbstractAlertDialog;
import org.velreren.basecore.widget.dialog.AlertDialog2;
import org.velreren.context.QyContext;
import share2.ShareResultTransfer;
import share3.ShareUtils;
import share3.ShortcutAuthority;
import sharelog.ShareLog;
import ui.toast.ToastHelper;

public class ShortcutShare extends AbstractSharePlatform {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public String shortcutName;
    public String shortcutImgUrl;
    public String shortcutIntentData;
    public boolean hasIntentData = false;

    @Override
    public boolean canShare(Context context, ShareBean shareBean) {

        Bundle shortcutBundle = shareBean.getShortcutBundle();
        if (shortcutBundle == null) {
            ShareLog.log("ShareShortcut----->", "shortcut bundle is null");
            return true;
        }

        shortcutName = shortcutBundle.getString("shortcut_name");
        shortcutImgUrl = shortcutBundle.getString("shortcut_img_url");
        shortcutIntentData = shortcutBundle.getString("shortcut_intent_data");
        shortcutName = TextUtils.isEmpty(shortcutName) ? shareBean.getTitle() : shortcutName;
        shortcutName = TextUtils.isEmpty(shortcutName) ? context.getString(R.string.share_shortcut_default_name) : shortcutName;
        if (TextUtils.isEmpty(shortcutIntentData)) {
            ShareLog.log("ShareShortcut----->", "intentData is null");
        } else {
            hasIntentData = true;
        }

        return true;
    }

    @Override
    public void doShare(Context context, ShareBean shareBean) {

        ShareLog.log("ShareShortcut----->", "enter share");
        ShareResultTransfer.getInstance().setShareBean(shareBean);
        if (hasIntentData) {
            shareWithRemoteIcon(context, shareBean);
        } else {
            finishShare(context);
            if (ShareLog.isDebug()) {
                ToastHelper.showToastText(QyContext.getAppContext(), "");
            }
            ShareLog.log("ShareShortcut----->", "some args is not suitable");
        }
    }

    public final void shareWithRemoteIcon(Context context, ShareBean shareBean) {

        if (TextUtils.isEmpty(shortcutImgUrl)) {
            shareWithDefaultIcon(context, shareBean);
        } else {
            ImageLoader.getBitmapRawData(context, shortcutImgUrl, true, new ImageLoadCallback(this, context, shareBean));
        }
    }

    public final void shareWithDefaultIcon(final Context context, final ShareBean shareBean) {

        ShareBizHelper.runOnShareThread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = context.getResources().getDrawable(shareBean.getDfPicId(), null);
                Bitmap finalBitmap = ShareUtils.drawableToBitmap(drawable);
                compressAndCreateShortcut(context, shortcutIntentData, shortcutName, finalBitmap);
            }
        });
    }

    public final void compressAndCreateShortcut(Context context, String intentData,
            String shortcutName, Bitmap finalBitmap) {

        Bitmap compressBitmap;
        byte[] imageDatas = ShareUtils.compressBitmapUnderKb(finalBitmap, 300.0);
        compressBitmap = BitmapFactory.decodeByteArray(imageDatas, 0, imageDatas.length);
        createShortcut(context, intentData, shortcutName, compressBitmap);
        scheduleShortcut((Activity) context);
    }

    // Checks after a short delay whether the shortcut was actually pinned
    public final void scheduleShortcut(Activity activity) {
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);

        Runnable shortcutRunnable = new Runnable() {
            public void run() {
                if (weakReference.get() == null) {
                    return;
                }
                createShortcutInBackground(weakReference.get(), shortcutName);
            }
        };
        mainHandler.postDelayed(shortcutRunnable, 800);
    }

    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public final Bitmap mergeBitmaps(Context context, Bitmap bitmap, Bitmap watermark) {
        Drawable[] drawables = new Drawable[2];
        drawables[0] = new BitmapDrawable(context.getResources(), bitmap);
        drawables[1] = new BitmapDrawable(context.getResources(), watermark);

        LayerDrawable layerDrawable = new LayerDrawable(drawables);

        return drawableToBitmap(layerDrawable);
    }

    public final void createShortcut(Context context, String intentData, String shortName, Bitmap bitmap) {

        Intent launchIntent = new Intent();
        Uri uri;
        if (!intentData.contains("check_rc")) {
            intentData += "&check_rc=1";
        }
        if (!intentData.contains("check_dl")) {
            intentData += "&check_dl=1";
        }
        uri = Uri.parse(intentData);

        launchIntent.setData(uri);
        launchIntent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android O 兼容
            ShortcutManager scm = context.getSystemService(
                    ShortcutManager.class);
            if (scm != null && scm.isRequestPinShortcutSupported()) {
                ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context,
                        shortName)
                        .setIcon(Icon.createWithBitmap(bitmap))
                        .setShortLabel(shortName).setIntent(launchIntent)
                        .build();

                try {
                    scm.requestPinShortcut(pinShortcutInfo, null);
                } catch (IllegalStateException e) {
                    ShareLog.log("ShareShortcut----->", "not create shortcut ,"
                            + " exception is " + e);
                    ShareResultTransfer.getInstance()
                            .setResultAndNotify(2, false,
                                    "shortcut_err" + e);
                }
            } else {
                ShareResultTransfer.getInstance()
                        .setResultAndNotify(2, false, "");
                ShareLog.log("ShareShortcut----->", "scm is null or isRequestPinShortcutSupported return false");
            }
        } else {
            //Android O 以下
            Intent creatShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            creatShortcut.putExtra("duplicate", false);
            creatShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            creatShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            creatShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);
            context.sendBroadcast(creatShortcut);
        }
    }

    public final void createShortcutInBackground(Activity context, String shortName) {
        CreateShortcutTask runnable = new CreateShortcutTask(this, context, shortName);
        ShareBizHelper.runOnShareThread(runnable);
    }

    public final void finishShare(Context context) {

        ShareBizHelper.finishShareFlow(context);
    }

    public final void showAuthorityDialog(final Activity activity) {
        boolean hasShow = SharedPreferencesFactory.get(
                activity, "has_show_authority_dialog", false);
        if (!hasShow) {
            if (!ShareUtils.isActivityAlive(activity)) {
                finishShare(activity);
                ShareLog.log("ShareShortcut----->",
                        "current activity is not exist, so return");
                return;
            }

            AbstractAlertDialog.Builder builder = new AlertDialog2.Builder(activity)
                    .setMessage(R.string.share_first_dialog_content)
                    .setNegativeButton(R.string.share_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            ShareDeliver.sendPingbackFromFields("", "desktop_authority_no", "", "20", "");
                            ShareResultTransfer.getInstance().setResultAndNotify(3, false, "");
                        }
                    }).setNegativeBtnCss("base_view_alert_n2_cancel_black")
                    .setPositiveButton(R.string.share_authority, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            ShareDeliver.sendPingbackFromFields("", "desktop_authority_yes", "", "20", "");
                            new ShortcutAuthority(activity).requestAuthority();
                            SharedPreferencesFactory.set(activity,
                                    "has_show_authority_dialog", true);
                            dialog.dismiss();
                        }

                    }).setPositiveBtnCss("base_view_alert_n2_confirm_green")
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(final DialogInterface dialog) {
                            ShareBizHelper.finishShareFlow(activity);
                        }
                    });

            builder.show();
            ShareDeliver.sendPingbackFromFields("", "desktop_authority", "", "21", "");
        } else {
            ShareResultTransfer.getInstance().setResultAndNotify(
                    2, false, "has_show");
            finishShare(activity);
        }
    }
}
