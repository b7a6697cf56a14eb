/*
 * Activity that installs a downloaded game APK. onCreate reads the "game_id" extra, loads the
 * matching DownloadInfo and calls launchInstaller; it finishes at once when the id is empty or no
 * task is found. launchInstaller reports the install, opens the system package viewer for the file
 * and waits for the result under a request code derived from the task id. onActivityResult then
 * opens the game, marks the task done or checks for an update, and always finishes.
 */
package download3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.statistics.PackageSupport;
import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.download9.GameDownloadDeliver;
import app.download5.DownloadManager;
import app.download2.ApkManager;
import app.log5.FwLogger;
import download5.DownloadInfo;
import download5.VersionTag;
import app.notify.NotificationCenter;

import java.io.File;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * 启动 APK 安装流程的 Activity
 */
public class ApkInstallActivity extends Activity {
	public static final String logTag = "nul";
	/**
	 * Set to this activity in onCreate before launchInstaller runs, which needs it for the package
	 * name and FileProvider.
	 */
	public Context activity=null;
	public String gameId;
	public DownloadInfo task;

	public final void launchInstaller() {
		ApkManager.incrementCount();
		// An update task is reported as a continued install, and any other task as a new install.
		if (task.isUpdating())
			GameDownloadDeliver.continueInstall(task);
		else
			GameDownloadDeliver.startInstall(task);
		Intent intent = new Intent("android.intent.action.VIEW");

		intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
		// Extra install hints are added only on devices that PackageSupport flags.
		if (PackageSupport.isInstallDirRequired()) {
			intent.putExtra("installDir", true);
		}

		if (PackageSupport.isOppoDevice()) {
			intent.putExtra("refererHost", "m.store.oppomobile.com");
		}
		File file = new File(task.getFilePath());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);// 读取操作
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			String authority = activity.getPackageName() + ".fileprovider";
			Uri realUri;
			realUri = FileProvider.getUriForFile(activity, authority, file);
			intent.setDataAndType(realUri,"application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.parse("file://" + task.getFilePath()), "application/vnd.android.package-archive");
		}


		ApkManager.addPendingPackage(gameId);
		// The same parseRequestCode value is checked in onActivityResult to match this launch.
		startActivityForResult(intent, parseRequestCode(task.getId()));
	}

	/**
	 * Reports the task through GameDownloadDeliver.failInstall, sets status 2, broadcasts the
	 * change and queues a DeleteTask for the record.
	 */
	public final void onInstallSucceeded() {
		GameDownloadDeliver.failInstall(task);
		task.setStatus(2);
		NotificationCenter.getInstance().notifyDownloadUpdated(task);
		DbTaskManager.getInstance().enqueue(new DeleteTask(task, null));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FwLogger.logTagged(logTag, "onActivityResult: requestCode=" + requestCode + "; resultCode = " + resultCode);
		try
		{
			// Results for other request codes, or with no task, skip straight to finish.
			if (task != null && requestCode == parseRequestCode(task.getId())) {
				// A package missing from the scanned map but found installed is opened directly;
				// one found nowhere goes to onInstallSucceeded; one already in the map goes to the
				// update check.
				if (!ApkManager.getInstalledApps().containsKey(task.getPackageName())) {
					if (ApkManager.isPackageInstalled(activity, task.getPackageName())) {
						//如果包已安装，在仍未扫描到包的情况下自动跳转打开
						DownloadManager.getInstance().openGame(activity, task.getPackageName());
					}
					else {
						onInstallSucceeded();
					}
				} else {
					checkUpdateState();
				}
				ApkManager.removePendingPackage(task.getId());
			}
		}
		catch (Exception e){
			FwLogger.logInfo(e.getMessage());
		}
		finish();
	}


	/**
	 * Acts only on update tasks. If hasUpdate reports an update, the task is finalised; otherwise
	 * the target version is parsed (-1 when empty or not a number), and the game is opened when
	 * the installed priority differs. Example: target "12" with priority 11 opens the game, and
	 * with priority 12 does nothing.
	 */
	public final void checkUpdateState() {
		if(task.isUpdateAvailable()) {
			VersionTag version = ApkManager.getInstalledApps().get(task.getPackageName());
			if(ApkManager.hasUpdate(activity,task.getPackageName(), task.getVersionName(),task.getTargetVersion())){
				onInstallSucceeded();
			}else {
				int targetVersion = -1;
				if(!TextUtils.isEmpty(task.getTargetVersion())) {
					try {
						targetVersion = Integer.parseInt(task.getTargetVersion());
					} catch (Exception e) {
						e.printStackTrace();
						FwLogger.logInfoTagged(logTag, "ishasUpdate parseInt exception!");
					}
				}
				if(version.getPriority() != targetVersion)
					DownloadManager.getInstance().openGame(activity, task.getPackageName());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FwLogger.logTagged(logTag, "onCreate");
		activity = this;
		if (getIntent() != null) {
			gameId = getIntent().getStringExtra("game_id");
			if (!StringUtils.isEmpty(gameId)) {
				task = DownloadManager.getInstance().getTask(gameId);
				if(task != null) {
					launchInstaller();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FwLogger.logTagged(logTag, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		FwLogger.logTagged(logTag, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		FwLogger.logTagged(logTag, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		FwLogger.logTagged(logTag, "onStop");
	}

	/**
	 * Example: "42" gives 42, while a non-numeric or null id gives the fallback 101010.
	 */
	public final int parseRequestCode(String taskId){
		int requestCode=101010;
		try {
			requestCode = Integer.valueOf(taskId);
		}catch (NumberFormatException e){

		}
		return requestCode;
	}
}
