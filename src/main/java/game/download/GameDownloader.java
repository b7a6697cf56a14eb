/*
 * Starts and manages APK downloads for games and apps through the shared DownloadManager. The
 * downloadGame overloads funnel into startDownload, which records the request's source into global
 * AppConfig fields, rejects installed packages and invalid URLs, fills missing fields on the Game,
 * and then calls addToDownloadQueue. That method reuses an existing task, found by id and then by
 * package name, and hands it to handleDownloadClick to resume or install. Otherwise it builds,
 * tags and starts a new task and shows a toast. The static flags firstRun and downloadStarted
 * persist across calls for the life of the process.
 */
package game.download;

import android.apps.fw.FWApplication;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import device.util.PreferenceStore;

import app.constants.AppConstants2;
import app.db.DbTaskManager;
import app.db.InsertTask;
import app.download2.ApkManager;
import app.download2.DownloadUtils;
import app.download2.StorageUtils;
import app.download2.ToastHelper;
import app.download5.DownloadManager;
import app.log5.FwLogger;
import app.log5.LogSettings;
import download5.DownloadInfo;
import config.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.android.corejar.utils.StringUtils;

public class GameDownloader {
	public static String tag = "PPSGameLibrary";
	public static String notificationSource = "notification_source";
	/**
	 * Cleared on the first recordDownloadSource call, so the preference flag there is written once
	 * per process.
	 */
	public static boolean firstRun = true;
	/**
	 * Set once startDownload has passed its checks and queued the request; nothing here resets it.
	 */
	public static boolean downloadStarted;

	public static int lastType;
	public static Object sourceLock = new Object();
	public static Object gameLock = new Object();

	public static int getDownloadStatus(Context context, Game game) {
		// Status codes: 0 means no game or no task, 1 still downloading, 2 downloaded but not
		// installed, 3 downloaded and installed.
		int status = 0;
		if (game == null) {
			return status;
		}
		// Tasks are keyed by the game's qipu_id, so the id must already be filled in, as
		// fillGameDefaults does.
		DownloadInfo task = DownloadManager.getInstance().getTask(game.qipu_id);
		if (task != null) {
			if (!task.isDownloadComplete()) {// 下载中
				status = 1;
			} else {
				status = ApkManager.isPackageInstalled(context, task.getPackageName()) ? 3 : 2;
			}
		}
		return status;
	}

	// 打开下载管理器页面
	public static void openDownloadAdActivity() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(FWApplication.instance.getApplicationContext(),
					"org.velreren.android.video.ui.phone.download.PhoneDownloadAdAppActivity"));
			// Needed because the activity is started from the application context rather than from
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			FWApplication.instance.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
            FwLogger.logTagged(tag,e.getMessage());
		}
	}

	public static void fillGameDefaults(Game game, String source) {

		String downloadUrl = game.appDownloadUrl;
		// With no id, one is derived from the download URL so the same URL always maps to the same
		// task. Masking with Integer.MAX_VALUE clears the sign bit, so a hashCode of -5 becomes
		// 2147483643. appDownloadUrl must be non-null here.
		if (StringUtils.isEmpty(game.qipu_id)) {
			int hascode = downloadUrl.hashCode() & Integer.MAX_VALUE;
			game.qipu_id = (hascode + "");
		}

        if (TextUtils.isEmpty(game.appName)) {
            game.appName = "您的游戏/应用";
        }

		// Ad sources overwrite appType: 4 for mixad and 3 for the other ad sources; non-ad sources
		// keep the game's own value.
		if (isAdSource(source)) {
			if (TextUtils.equals(source, "mixad")) {
				game.appType = "4";
			} else {
				game.appType = "3";
			}
		}

	}

	public static void recordDownloadSource(Context context, String source, int type, String pingbackType, String app_tag) {

		// These are process-wide static fields, so each call overwrites what the previous one set.
		AppConfig.source = source;
		AppConfig.type = type;
		AppConfig.appTag = app_tag;
		if (firstRun) {
			firstRun = false;
			PreferenceStore spfTool = PreferenceStore.getInstance(context);
			spfTool.putBoolean("GAMECENTER_RED_POINT", true);
		}

		// type 1 picks one channel value and every other type the second; pingbackType is stored
		// the same way in both branches.
		if (type == 1) {
			AppConfig.pingbackType = pingbackType;
			AppConfig.channel = "new_mobile";
		} else {
			AppConfig.pingbackType = pingbackType;
			AppConfig.channel = "new_iqiyimobile";
		}
	}

	public static void reportGameStatus(Context context, Game game) {
		// game must be non-null: getDownloadStatus tolerates null, but the lookup below reads
		// game.qipu_id.
		int status = getDownloadStatus(context, game);
		DownloadInfo info = DownloadManager.getInstance().getTask(game.qipu_id);
		JSONObject params = new JSONObject();
		try {
			params.put("qipu_id", game.qipu_id);
			params.put("status", status);
			params.put("pkgName", game.appPackageName);
			params.put("appName", game.appName);
			params.put("versionName", game.appVersionName);
			if (info != null) {
				// The file path is added only when a task exists.
				params.put("ApkPath", info.getFilePath());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		params.toString();

	}

	/**
	 * 是否广告代码
	 *
	 */
	public static boolean isAdSource(String source) {

		// These are exact, case-sensitive matches, and TextUtils.equals returns false for a null
		// source instead of throwing.
		return TextUtils.equals(source, "ad_before_video") || TextUtils.equals(source, "mixad")

				|| TextUtils.equals(source, "ad_pasue")
				|| TextUtils.equals(source, "ad_subscript")
				|| TextUtils.equals(source, "ad_paopao_player")
                || TextUtils.equals(source, "ad_paopao_feed")
				|| TextUtils.equals(source, "4102")
				|| TextUtils.equals(source, "4101") || TextUtils.equals(source, "4103")
				|| TextUtils.equals(source, "4104")
				|| TextUtils.equals(source, "4105")
				|| TextUtils.equals(source, "4109") || TextUtils.equals(source, "jx_jiaodiantu")
				|| TextUtils.equals(source, "jx_huaping")
                || TextUtils.equals(source, "ad_h5_toutiao");
	}

    public static void startDownload(Context context, Game game, String source, int type, String pingbackType,
                                     boolean isGameCenter, String isOldChannel, HashMap<String, String> params, int downloadType) {
        if (game == null) {
            FwLogger.logInfo("game is null");
            return;
        }
        // Runs before the installed and URL checks, so AppConfig is updated even when the request
        // is then rejected.
        recordDownloadSource(context, source, type, pingbackType, "appbootapp");
        // 已安装的不进行下载
        if (ApkManager.isPackageInstalled(context, game.appPackageName)) {
            ToastHelper.showToast(context, "您已安装该应用，无需重复下载!", 1);
            return;
        }
        if ("wifi".equals(source)
                || "qrcode_inner".equals(source)) {
            PreferenceStore spfTool = PreferenceStore.getInstance(context);
            spfTool.putBoolean("open_discovery_game", true);
        }
        FwLogger.logTagged(tag, "game.packageName=" + game.appPackageName);
        // Checked before fillGameDefaults, which hashes the URL when no id is set.
        if (!URLUtil.isValidUrl(game.appDownloadUrl)) {
            FwLogger.logTagged(tag, "download url is error:" + game.appDownloadUrl);
            return;
        }
        fillGameDefaults(game, source);
        if (game.appName == null) {
            FwLogger.logTagged(tag, "download game name can not  empty");
            return;
        }
        addToDownloadQueue(context, game, source, isGameCenter, isOldChannel, params, downloadType);

        downloadStarted = true;
        // The log level follows the same rule addToDownloadQueue uses for the task's download
        // type: game center or an isOldChannel of "1" gives 1, anything else gives 2.
        if (isGameCenter) {
            LogSettings.setLevel(1);
        } else if (TextUtils.isEmpty(isOldChannel)) {
            LogSettings.setLevel(2);
        } else if ("1".equals(isOldChannel)) {
            LogSettings.setLevel(1);
        } else {
            LogSettings.setLevel(2);
        }
    }

    public static void handleDownloadClick(Context context, DownloadInfo task, int downloadType) {
        String content = null;
        if (!task.isDownloadComplete()) {// 尚未下载完成，再次点击
            int status = task.getStatus();
            // Statuses -1 and 0 are restarted: resumed when storage for the file path is
            // available, otherwise deleted and started again. Other in-progress statuses are left
            // as they are.
            if (status == -1 || status == 0) {
                if (StorageUtils.isStorageAvailable(task.getFilePath())) {
                    DownloadManager.getInstance().resumeDownloadTask(task.getId());
                } else {
                    DownloadManager.getInstance().deleteDownloadTask(task);
                    DownloadManager.getInstance().startDownloadTask(task);
                }
            }
            // downloadType 4 with versionCode 0 also opens the download ad activity.
            if (downloadType == 4 && task.getVersionCode() == 0) {
                openDownloadAdActivity();
            }
            content = "已在下载管理器中";
        } else {// 下载完成了，还不安装就点击
            if (ApkManager.isPackageInstalled(context, task.getPackageName())) {// 已经安装成功
                content = "您已安装该应用，无需重复下载!";
            } else {// 未安装，跳转到安装界面
                if (downloadType == 4 && task.getVersionCode() == 0) {
                    openDownloadAdActivity();
                }
                ApkManager.openInstallActivity(context, task);
            }
        }
        // The toast shows only outside downloadType 4 and only when versionCode is 0.
        if (downloadType != 4) {
            if (task.getVersionCode() == 0)
                ToastHelper.showToast(context, content, 1);
        }
    }

    public static void addToDownloadQueue(final Context context, final Game game, String source, boolean isGameCenter,
                                           String isOldChannel, HashMap<String, String> params, int downloadType) {
        FwLogger.logTagged(tag, "game.qipu_id=" + game.qipu_id);

        // The lookup tries the id first and then the package name, so a game whose id differs can
        // still match an earlier task for the same package.
        DownloadInfo task = DownloadManager.getInstance().getTask(game.qipu_id);
        if (task == null) {
            task = DownloadManager.getInstance().findTask(game.appPackageName);
        }
        // A finished task whose app is not installed and whose APK file is gone is updated, queued
        // for a database insert, and then dropped so a fresh task is built below.
        if (task != null && task.isDownloadComplete()
                && !ApkManager.isPackageInstalled(context, task.getPackageName())
                && !ApkManager.isApkFileExists(task.getFilePath())) {
				DownloadManager.getInstance().updateTask(task);
				DbTaskManager.getInstance().enqueue(new InsertTask(task, null));
				task = null;
        }

        // result 0 means a new task was started; 1 means an existing task was found.
        int result = 0;
        int appType;
        if (task == null) {
            task = DownloadUtils.toDownloadTask(game);
            if (!isGameCenter) {
                // auto=1 marks requests that do not come from the game center; caller params are
                // copied in as extras after it.
                task.putExtra("auto", "1");
            }
            if (params != null && params.size() > 0) {
                for (Map.Entry<String, String> value : params.entrySet()) {
                    task.putExtra(value.getKey(), value.getValue());
                }

            }
            FwLogger.logTagged(AppConstants2.appCodeName,
                    "showGameDownloadManager RecomType = " + game.recomType + " qbtJson = " + game.tunnelData);
            // These two sources write their own name into three task fields and set the pause
            // reason to 0.
            if ("ad_player_tab".equals(source)) {
                task.setPatchFile("playtab");
                task.setMd5Check("playtab");
                task.setPauseReason(0);
                task.setSign("playtab");
            }
			else if ("outsearch".equals(source)) {
				task.setPatchFile("outsearch");
				task.setMd5Check("outsearch");
				task.setPauseReason(0);
				task.setSign("outsearch");
			}
            FwLogger.logTagged(tag, "isFromGameCenter=" + isGameCenter + "/pingback_type=" + isOldChannel);
            // Game center or an isOldChannel of "1" gives download type 1; empty or any other
            // value gives 2.
            if (isGameCenter) {
                task.setDownloadType(1);
            } else {
                if (TextUtils.isEmpty(isOldChannel)) {
                    task.setDownloadType(2);
                } else if ("1".equals(isOldChannel)) {
                    task.setDownloadType(1);
                } else {
                    task.setDownloadType(2);
                }
            }

            // Type 1 tasks carry the host plugin data as their config; all others get a fixed
            // string.
            if (task.getDownloadType() == 1) {
                String hostPluginString = DownloadUtils.getHostPluginData();
                task.setConfigJson(hostPluginString);
            } else {
                task.setConfigJson("2.5.4");
            }

            task.setSummary(source);
            // The current time in milliseconds, as a string.
            task.setChecksum(System.currentTimeMillis() + "");
            DownloadManager.getInstance().startDownloadTask(task);
            FwLogger.logTagged(tag,
                    "showGameDownloadManager4Service: gameid: " + task.getId() + "; qbt: " + task.getSignature()
                            + "; fid: " + task.getDescription() + ";downloadUrl: " + task.getDownloadUrl()
                            + "; mDownloadAppType: " + task.getDownloadType());

            // appType is taken from the task to choose the toast below.
            appType = task.getDownloadType();
        } else {
            appType = task.getDownloadType();
            result = 1;// 已经是下载好了好，或是正在下载
        }
        if (result != 0) {
            switch (result) {
                case 1:
                    handleDownloadClick(context, task, downloadType);
                    break;
                case 2:
                    ToastHelper.showToast(context, "抱歉，下载失败，请返回重试", 1);
                    break;
                case 3:
                    ToastHelper.showToast(context, "下载管理器队列最多不能超过5个，请稍后再试", 1);
                    break;
                default:
                    break;
            }
        } else {
            // For a new task, downloadType 4 opens the ad activity when versionCode is 0;
            // otherwise type 2 tasks get one message and all others the added-to-manager toast.
            if (downloadType == 4) {
                if (task.getVersionCode() == 0)
                    openDownloadAdActivity();
            } else {
                if (appType == 2) {
                    ToastHelper.showToastMessage("已开始下载，可至\u201c离线中心-我的应用\u201d查看");
                } else {
                    ToastHelper.showToast(context, "已加入下载管理器", 1);
                }
            }
        }
    }

    public static int getLastType() {
        return lastType;
    }

    /**
     * Shortest form: not from the game center, no old-channel flag, no extra params, and
     * downloadType 0.
     */
    public static void downloadGame(Context context, Game game, String source, int type, String pingbackType) {
        downloadGame(context, game, source, type, pingbackType, false);
    }

    public static void downloadGame(Context context, Game game, String source, int type, String pingbackType,
                                    boolean isGameCenter) {
        downloadGame(context, game, source, type, pingbackType, isGameCenter, null);
    }

    public static void downloadGame(Context context, Game game, String source, int type, String pingbackType,
                                    boolean isGameCenter, String isOldChannel) {
        startDownload(context, game, source, type, pingbackType, isGameCenter, isOldChannel, null, 0);
	}
}
