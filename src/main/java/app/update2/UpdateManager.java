/*
 * Decides whether the app needs an update by comparing its installed version name with the online
 * version in the global config. It can show a confirm dialog that hands the download URL to a
 * callback. A non-null version_control forces the update, while a lower local version leads to an
 * optional prompt. checkUpdate and needsUpdate share this decision. The singleton keeps the last
 * context and dialog; showUpdateDialog needs the context set first, and release clears both.
 */
package app.update2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.common.AppInfoUtil;
import app.config2.ConfigLoader;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ConfirmDialog;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.GlobalConfig;
import com.iqiyi.melmetor.update.UpdateService;

public class UpdateManager {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile UpdateManager instance = null;
    /**
     * Set by checkUpdate or needsUpdate. showUpdateDialog builds its dialog with it, and release
     * clears it.
     */
    public Context context;
    /**
     * Dialog last built by showUpdateDialog, reused by showRetryDialog and dismissDialog. It is
     * null before the first build and after release.
     */
    public ConfirmDialog dialog;

    /**
     * 比较版本号，version1低于version2（或段数更少）返回-1，解析失败返回-1，
     * 其余情况（含相等、参数为空或不含"."）返回1
     */

    public static int compareVersions( String version1, String version2) {

        // Blank or dotless input, such as "10", returns 1, which callers treat as no update.
        if (StringUtils.isBlank(version1) || StringUtils.isBlank(version2) || !version1.contains(".") || !version2.contains(".")) {
            return 1;
        }


        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = version1Array.length < version2Array.length ? version1Array.length : version2Array.length;

        try {
            while (index < minLen) {
                // Segments are compared as numbers, not strings: 1.2.3 against 1.10 finds 2 < 10
                // and returns -1.
                if (Integer.parseInt(version1Array[index]) < Integer.parseInt(version2Array[index])) {
                    return -1;
                } else if (Integer.parseInt(version1Array[index]) > Integer.parseInt(version2Array[index])) {
                    return 1;
                }
                // When all shared segments are equal, a shorter version1 counts as older: 1.2
                // against 1.2.0 gives -1, while 1.2.0 against 1.2 falls through to 1.
                if (index == minLen - 1 && minLen == version1Array.length && minLen != version2Array.length) {
                    return -1;
                }
                index++;
            }
        }catch (NumberFormatException |NullPointerException e){
            // A non-numeric segment, as in 1.2-beta, gives -1, which callers read as an update
            // being available.
            return -1;
        }


        // Equal, newer and longer version1 all reach here, so 1 does not mean strictly newer.
        return 1;
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The context is stored first because showUpdateDialog returns early without it.
     */
    public void checkUpdate(Context context, UpdateCallback callback) {
        this.context = context;
        String localVer = AppInfoUtil.getVersionName(context);
        String currentVer = ConfigLoader.getGlobalConfigInfo().getVersonCode();


        String grayCurentVer = ConfigLoader.getGlobalConfigInfo().getGrayVersion();


        // Forced path: the dialog has no cancel button and no version number in the title,
        // whatever the versions are.
        if (ConfigLoader.getGlobalConfigInfo().version_control != null) {

            showUpdateDialog(R.string.dialog_version_too_old, com.velreren.share.R.string.cancel, R.string.dialog_download, true, callback);

        } else {

            if (StringUtils.isBlank(currentVer)) {

                return;
            }


            // 当前app版本与线上版本对比
            int retVal = compareVersions(localVer, currentVer);

            // Unparsable versions also return -1, so a malformed config version still prompts.
            if (retVal == -1) { // 版本有更新
                // 有版本更新
                showUpdateDialog(R.string.dialog_version_update_by_user, R.string.dialog_version_cancel, com.velreren.share.R.string.confirm, false, callback);

            } else if (isSameVersion(localVer, currentVer)) { //版本号相等比较灰度版本号
                String mTmpCachVer = "";
                if (StringUtils.isBlank(mTmpCachVer)) {

                    return;
                }

                if (StringUtils.isBlank(grayCurentVer) || compareVersions(mTmpCachVer, grayCurentVer) == -1) {
                    // 使用灰度版本号进行比较
                    showUpdateDialog(R.string.dialog_version_update_by_user, R.string.dialog_version_cancel, com.velreren.share.R.string.confirm, false, callback);
                }
            }
        }
    }

    /**
     * Makes checkUpdate's decision on the passed config and returns it instead of showing a
     * dialog. A null config means no update.
     */
    public boolean needsUpdate(Context context, GlobalConfig globalConfig) {
        if (globalConfig == null) {
            return false;
        }

        this.context = context;

        String localVer = AppInfoUtil.getVersionName(context);
        String currentVer = globalConfig.getVersonCode();
        String grayCurrentVer = globalConfig.getGrayVersion();

        if (globalConfig.version_control != null) {
            return true;
        }

        if (StringUtils.isBlank(currentVer)) {
            return false;
        }

        // 当前app版本与线上版本对比
        int retVal = compareVersions(localVer, currentVer);

        if (retVal == -1) { // 版本有更新
            return true;
        } else if (isSameVersion(localVer, currentVer)) { // 版本号相等比较灰度版本号
            String mTmpCachVer = "";
            if (StringUtils.isBlank(mTmpCachVer)) {
                return false;
            }

            if (StringUtils.isBlank(grayCurrentVer) || compareVersions(mTmpCachVer, grayCurrentVer) == -1) {
                // 使用灰度版本号进行比较
                return true;
            }
        }
        return false;
    }

    /**
     * Turns the existing dialog into a retry prompt, and does nothing when no dialog is stored.
     * Clicking greys out and disables the OK button, then restarts the download through
     * UpdateService rather than the callback.
     */
    public void showRetryDialog(Context context) {
        if (dialog != null) {
            dialog.setOkTextRes(R.string.dialog_redownload);
            dialog.setTitle(R.string.dialog_download_failed);
            if (dialog.getOkView() != null) {
                dialog.getOkView().setClickable(true);
            }
            dialog.setOkListener(new ConfirmDialog.OkListener() {
                @Override
                public void onOkBtnClicked() {
                    dialog.setOkTextRes(R.string.dialog_downloading);
                    dialog.setTitle(R.string.dialog_version_too_old);

                    dialog.setOkTextColor(R.color.ishow_commoncolor_title_likegray);
                    if (dialog.getOkView() != null) {
                        dialog.getOkView().setClickable(false);
                    }

                    // With an empty download URI the button stays disabled and no download starts.
                    if (!TextUtils.isEmpty(ConfigLoader.getGlobalConfigInfo().getDownLoadUri())) {

                        Toast.makeText(context, "\u6b63\u5728\u542f\u52a8\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
                        UpdateService.checkPermissionAndDownload(context, ConfigLoader.getGlobalConfigInfo().getDownLoadUri());
                    }
                }
            });
        }
    }

    /**
     * Needs both the dialog and the context to be non-null; the context is not used otherwise.
     */
    public void dismissDialog(Context context) {
        if (dialog != null && context != null) {
            dialog.dismiss();
        }
    }

    /**
     * Dismisses a showing dialog and drops both references, so the singleton holds no Context
     * afterwards.
     */
    public void release() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        context = null;
    }

    /**
     * Builds a fresh ConfirmDialog on each call, replacing the stored one. Forced mode hides
     * cancel and divider, blocks cancelling by outside touch, and on OK disables the button with
     * the downloading text. Optional mode appends the online version to the title and closes on
     * OK.
     */
    public final void showUpdateDialog(final int title,
                                  final int cancelTextId,
                                  final int okTextId,
                                  final boolean forced, final UpdateCallback callback) {
        // Skipped for Google Play installs or when no context is stored, for example after
        // release.
        if (QXWebCore.getInstance().isFromGooglePlay() || context == null) {
            return;
        }
        dialog = new ConfirmDialog(context);

        dialog.setCancelTextValue(context.getResources().getString(cancelTextId));
        dialog.setOkTextValue(context.getResources().getString(okTextId));
        if (forced) {
            if (dialog.getCancelView() != null) {
                dialog.getCancelView().setVisibility(View.GONE);
            }
            if (dialog.getDividerView() != null) {
                dialog.getDividerView().setVisibility(View.GONE);
            }
            dialog.setTitle(context.getResources().getString(title));
            dialog.setCanceledOnTouchOutside(false);
            // Outside touches no longer cancel, and any other cancel reaches this listener, which
            // dismisses the dialog.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialog.dismiss();
                }
            });

        } else {
            dialog.setTitle(context.getResources().getString(title) + ConfigLoader.getGlobalConfigInfo().getVersonCode());
        }

        dialog.setOkListener(new ConfirmDialog.OkListener() {
            @Override
            public void onOkBtnClicked() {
                if (forced) {
                    dialog.setOkTextRes(R.string.dialog_downloading);
                    dialog.setOkTextColor(R.color.ishow_commoncolor_title_likegray);
                    if (dialog.getOkView() != null) {
                        dialog.getOkView().setClickable(false);
                    }
                } else {
                    dialog.dismiss();
                }

                // The URI is read from the global config at click time. The callback must be
                // non-null whenever that URI is non-empty.
                if (!TextUtils.isEmpty(ConfigLoader.getGlobalConfigInfo().getDownLoadUri())) {
                    callback.onDownloadUrl(ConfigLoader.getGlobalConfigInfo().getDownLoadUri());
                }
            }
        });

        dialog.show();
    }

    /**
     * Null-aware equality: two nulls are equal, one null is not, and identical references match at
     * once.
     */
    public static boolean isSameVersion(String version1, String version2) {
        if (version1 != version2) {
            if (version1 == null) {
                if (version2 != null) {
                    return false;
                }
            } else if (!version1.equals(version2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the download URL when the user confirms the update dialog.
     */
    public interface UpdateCallback {
        void onDownloadUrl(String downloadUrl);
    }
}
