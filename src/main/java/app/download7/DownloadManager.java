package app.download7;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import app.download.BaseTask;
import app.download.HcdnTask;
import app.download.GameDownloadTask;
import app.download.ObservableTask;

import app.download2.ApkManager;
import network.NetworkUtils;
import app.download2.ToastHelper;

import app.db.DbTaskManager;
import app.db.DeleteTask;
import app.db.InsertTask;
import app.db.UpdateTask;

import app.collection.ListenerList;

import app.constants.AppConstants2;
import app.log5.FwLogger;
import app.notify.NotificationCenter;
import app.prefs2.PrefsReaderImpl;
import app.statistics.PackageSupport;

import app.download9.GameDownloadDeliver;
import appdownload.SystemEventReceivers;
import device.util.PreferenceStore;
import task2.TaskManager;
import download.notification.DownloadNotification;
import download3.DownloadServiceListener;
import download5.DownloadInfo;
import game.download.GameDownloader;
import network.NetworkUtils;
import app.util4.HashUtils;
import liveroom.notify.ContextActions;
import liveroom.notify.NotificationObserver;
import plugin.PluginUtils;
import permission.PermissionHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class DownloadManager
{
  public final String TAG = DownloadManager.class.getSimpleName();
  public Context context;
  public DownloadNotification dbHelper;
  public SystemEventReceivers netStateMonitor;
  public NotificationObserver wifiMonitor;
  public DownloadServiceListener networkMonitor;
  public TaskManager<DownloadInfo> taskManager;
  public ListenerList taskList;
  public List<ContextActions> listeners;
  public LinkedList<String> pendingPackages = new LinkedList<String>();
  public String lastErrorReason = null;
  public static volatile boolean allowMobileDownload;
  public CopyOnWriteArrayList<DownloadInfo> downloadingTasks = new CopyOnWriteArrayList<DownloadInfo>();
  public Object lock = new Object();
  
  public DownloadManager(Context paramContext, ListenerList paramListenerList)
  {
    this.context = paramContext;
    this.taskList = paramListenerList;
  }

  public boolean hasActiveTask()
  {
    if (this.taskManager != null)
      return this.taskManager.isDownloading();
    return false;
  }

  public final boolean shouldUseHcdn(DownloadInfo paramDownloadInfo)
  {
    this.lastErrorReason = "";
    if (TextUtils.isEmpty(paramDownloadInfo.getDescription()))
    {
      this.lastErrorReason = "";
      FwLogger.logErrorTagged(this.TAG, "fid is null, hcdn download not support.");
      return false;
    }
    if (paramDownloadInfo.getErrorCode() == 0)
    {
      this.lastErrorReason = "";
      FwLogger.logErrorTagged(this.TAG, "DOWNLOAD_MGR_TYPE_JAVA");
      return false;
    }
    if (paramDownloadInfo.getErrorCode() == 1)
    {
      this.lastErrorReason = "";
      FwLogger.logErrorTagged(this.TAG, "DOWNLOAD_MGR_TYPE_HCDN");
      return true;
    }
    FwLogger.logErrorTagged(this.TAG, "default DownloadType HCDND");
    return true;
  }

  public final boolean addDownloadTask(Context paramContext, DownloadInfo paramDownloadInfo)
  {
    if (hasTask(paramDownloadInfo.getId()))
      return false;
    FwLogger.logWarnTagged(this.TAG, "");
    ObservableTask<DownloadInfo> localObservableTask = createDownloadTask(paramDownloadInfo);
    this.taskManager.enqueueTask(localObservableTask);
    this.taskList.add(paramDownloadInfo);
    GameDownloadDeliver.addGame(paramDownloadInfo);
    return true;
  }

  public boolean isApkAlreadyDownloaded(DownloadInfo paramDownloadInfo)
  {
    if (PermissionHelper.hasPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE"))
    {
      try
      {
        String str = Environment.getExternalStorageDirectory() + "/tencent/tassistant/file";
        File localFile = new File(str);
        if ((localFile.exists()) && (localFile.isDirectory()))
        {
          str = extractApkFileName(paramDownloadInfo.getDownloadUrl());
          localFile = new File(localFile, str);
          if ((localFile.exists()) && (localFile.isFile()))
            return true;
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    return false;
  }

  public boolean pauseTask(String paramString)
  {
    if ((this.taskManager == null) || (TextUtils.isEmpty(paramString)))
      return false;
    FwLogger.logTagged(this.TAG, "");
    this.taskManager.pauseById(paramString);
    return true;
  }

  public final boolean pauseCurrentTask()
  {
    if (this.taskManager == null)
      return false;
    FwLogger.logTagged(this.TAG, "");
    this.taskManager.restart();
    return true;
  }

  public void addListener(ContextActions paramContextActions)
  {
    if (paramContextActions == null)
      return;
    if (!this.listeners.contains(paramContextActions))
      this.listeners.add(paramContextActions);
  }

  public final void saveAllTasksToDb()
  {
    Iterator localIterator = this.taskList.snapshot().iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      DownloadInfo localDownloadInfo = (DownloadInfo)localIterator.next();
      try
      {
        DownloadNotification.getInstance(this.context).cancelNotification(localDownloadInfo);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public boolean resumeTask(String paramString)
  {
    if ((this.taskManager == null) || (TextUtils.isEmpty(paramString)))
      return false;
    FwLogger.logTagged(this.TAG, "");
    if (!NetworkUtils.isNetworkAvailable(this.context))
    {
      ToastHelper.showToast(this.context, "", 0);
      return false;
    }
    if (!NetworkUtils.isWifi(this.context))
      ToastHelper.showToast(this.context, "\u60a8\u5f53\u524d\u6b63\u4f7f\u7528\u6570\u636e\u4e0b\u8f7d\uff01", 0);
    if (!this.taskManager.resumeById(paramString))
      FwLogger.logTagged("ButtonHelperlt", "resume failed");
    return true;
  }

  public final ObservableTask<DownloadInfo> createDownloadTask(DownloadInfo paramDownloadInfo)
  {
	ObservableTask<DownloadInfo> localObject = null;
    if (paramDownloadInfo == null)
      return null;
    FwLogger.logErrorTagged(this.TAG, "selectDownloadTask id:" + paramDownloadInfo.getId() + "; downloadurl: " + paramDownloadInfo.getDownloadUrl());
    if (shouldUseHcdn(paramDownloadInfo))
    {
      HcdnTask localHcdnTask = new HcdnTask(paramDownloadInfo);
      if (localHcdnTask.hasHcdnTask())
      {
        paramDownloadInfo.setErrorCode(1);
        if (paramDownloadInfo.getCompleteSize() < 0L)
        {
          FwLogger.logErrorTagged(this.TAG, "new HCDN task delete file");
          localHcdnTask.deleteDownloadFile();
        }
		localObject = localHcdnTask;

        ToastHelper.showTaskInfoToast(true, paramDownloadInfo, this.lastErrorReason);
      }
      else
      {
        FwLogger.logErrorTagged(this.TAG, "isHcdnTashInited false error; Hcdn\u521d\u59cb\u5316\u5931\u8d25\uff0c\u6539\u7528Java.");
        if (paramDownloadInfo.isSdkFlagSet())
        {
          paramDownloadInfo.setErrorCode(1);
          paramDownloadInfo.setChannelId("hcdn_init_failed");
          GameDownloadDeliver.startDownloadFailed(paramDownloadInfo);
        }
        this.lastErrorReason = "";
        ToastHelper.showTaskInfoToast(false, paramDownloadInfo, this.lastErrorReason);
        localObject = new GameDownloadTask(paramDownloadInfo);
        paramDownloadInfo.setErrorCode(0);
        paramDownloadInfo.setChannelId("");
      }
    }
    else
    {
      FwLogger.logErrorTagged(this.TAG, "download game by java");
      localObject = new GameDownloadTask(paramDownloadInfo);
      paramDownloadInfo.setErrorCode(0);
      ToastHelper.showTaskInfoToast(false, paramDownloadInfo, this.lastErrorReason);
    }
    return localObject;
  }

  public void startAllDownloadingTasks()
  {
    if (this.taskManager != null)
    {
      FwLogger.logTagged(this.TAG, "startAllDownloadingTasks-\u5f00\u542f\u6240\u6709\u672a\u5b8c\u6210\u4efb\u52a1");
      this.taskManager.resumeCurrent();
    }
  }

  public boolean startDownloadTask(DownloadInfo paramDownloadInfo)
  {
    FwLogger.logWarnTagged(this.TAG, "startDownloadTask");
    if (paramDownloadInfo == null)
    {
      FwLogger.logTagged(this.TAG, "downloadGame is null");
      return false;
    }
    if (!isUrlValid(paramDownloadInfo))
    {
      paramDownloadInfo.setStatus(-1);
      FwLogger.logTagged(this.TAG, "URL invalid: " + paramDownloadInfo.getDownloadUrl());
      GameDownloadDeliver.startDownloadFailed(paramDownloadInfo);
      NotificationCenter.getInstance().update(paramDownloadInfo);
      return false;
    }
    if (paramDownloadInfo.getDownloadType() == 1)
      paramDownloadInfo.putExtra("gc_hidden", PluginUtils.isGamecenterInReviewed() ? "1" : "0");
    boolean isRestart;
    if (findTaskById(paramDownloadInfo.getId()) != null)
      isRestart = true;
    else
      isRestart = false;
    if ((isRestart) || (!isSilentDownloadable(paramDownloadInfo)))
    {
      paramDownloadInfo.setVersionCode(0);
      if (this.taskManager == null)
      {
        FwLogger.logWarnTagged(this.TAG, "mTaskMgr is null");
        app.download5.DownloadManager.getInstance().restartDownloadService(paramDownloadInfo);
        return false;
      }
      FwLogger.logTagged(this.TAG, "" + paramDownloadInfo.getId() + "; appname: " + paramDownloadInfo.getName() + "; packagename: " + paramDownloadInfo.getPackageName() + "; iconUrl: " + paramDownloadInfo.getIconUrl());
      DownloadInfo localDownloadInfo;
      if (addDownloadTask(this.context, paramDownloadInfo))
      {
        if (ApkManager.hasUpdate(this.context, paramDownloadInfo.getPackageName(), paramDownloadInfo.getVersionName(), paramDownloadInfo.getTargetVersion()))
          paramDownloadInfo.setUpdateAvailable(true);
        else
          paramDownloadInfo.setUpdateAvailable(false);
        FwLogger.logWarnTagged(this.TAG, "startTask-\u5f00\u59cb\u4efb\u52a1; isRestart = " + isRestart + "; isHaveTaskDoing = " + hasActiveTask() + "; update: " + paramDownloadInfo.isUpdateAvailable());
        if ((NetworkUtils.isWifi(this.context)) || ((allowMobileDownload) && (NetworkUtils.isMobileNetwork(this.context))))
          this.taskManager.startById(paramDownloadInfo.getId());
        DbTaskManager.getInstance().enqueue(new UpdateTask(paramDownloadInfo, null));
      }
      else
      {
        localDownloadInfo = findTaskById(paramDownloadInfo.getId());
        if ((3 == paramDownloadInfo.getStatus()) && (localDownloadInfo.getStatus() != 1))
          this.taskManager.startById(localDownloadInfo.getId());
        if ((this.taskManager.getCurrentTask() != null) && (this.taskManager.getCurrentTask().getTaskId().equals(paramDownloadInfo.getId())))
          this.taskManager.getCurrentTask().getTask().setInstallFlag(paramDownloadInfo.getInstallFlag());
        DbTaskManager.getInstance().enqueue(new DeleteTask(localDownloadInfo, null));
      }
    }
    else
    {
      // handed over to the app store instead of downloading here
      paramDownloadInfo.setVersionCode(1);
      ApkManager.openInAppStore(paramDownloadInfo.getDownloadUrl());
      if (!isTaskInList(paramDownloadInfo))
      {
        this.downloadingTasks.add(paramDownloadInfo);
        GameDownloadDeliver.startDownloadByYyb(paramDownloadInfo);
        DbTaskManager.getInstance().enqueue(new UpdateTask(paramDownloadInfo, null));
      }
    }
    return true;
  }

  public void stopAllDownloadingTasks()
  {
    if (this.taskManager != null)
    {
      FwLogger.logTagged(this.TAG, "stopAllDownloadingTasks-\u505c\u6b62\u6240\u6709\u672a\u5b8c\u6210\u4efb\u52a1");
      this.taskManager.stopAll();
    }
  }

  public void stopService()
  {
    FwLogger.logTagged(this.TAG, "------------->stopService");
    FwLogger.logDebug("DownloadService stopService");
    this.netStateMonitor.unregisterAll(this.context);
    this.taskManager.reportStop("destory_download_service_stop");
    stopAllDownloadingTasks();
    saveAllTasksToDb();
    this.taskList.clear();
    this.taskManager = null;
    DbTaskManager.getInstance().stop();
    GameDownloadDeliver.cache = null;
    this.context = null;
  }

  public final void stopTasksOnSdcardRemove(String paramString)
  {
    if (this.taskManager == null)
      return;
    if (this.taskList != null)
      for (int i = -1 + this.taskList.size(); i >= 0; i--)
      {
        DownloadInfo localDownloadInfo1 = this.taskList.get(i);
        if ((localDownloadInfo1 != null) && (localDownloadInfo1.getFilePath().contains(paramString)) && (localDownloadInfo1.getStatus() == 3))
          localDownloadInfo1.setDisplayName("sdcard_remove_stop");
      }
    BaseTask localBaseTask = this.taskManager.getCurrentTask();
    if ((localBaseTask != null) && ((localBaseTask.getTask() instanceof DownloadInfo)))
    {
      DownloadInfo localDownloadInfo2 = (DownloadInfo)localBaseTask.getTask();
      if ((localDownloadInfo2 != null) && (localDownloadInfo2.getFilePath().contains(paramString)))
      {
        localDownloadInfo2.setDisplayName("sdcard_remove_stop");
        pauseCurrentTask();
      }
    }
  }

  public final void restartSdcardRemovedTasks(String paramString)
  {
    if (this.taskManager == null)
      return;
    int i = 0;
    if (this.taskList != null)
    {
      for (int j = -1 + this.taskList.size(); j >= 0; j--)
      {
        DownloadInfo localDownloadInfo = this.taskList.get(j);
        if ((localDownloadInfo != null) && (localDownloadInfo.getFilePath().contains(paramString)) && ("sdcard_remove_stop".equals(localDownloadInfo.getDisplayName())))
          i++;
      }
      if (i > 0)
        this.taskManager.resumeCurrent();
    }
  }

  public void sendAdAppsToHost(ArrayList<AdAppDownloadBean> paramArrayList)
  {
    if ((paramArrayList == null) || (paramArrayList.size() == 0))
      return;
    PluginCenterExBean localPluginCenterExBean = PluginCenterExBean.obtain(129);
    Bundle localBundle = localPluginCenterExBean.getBundle();
    Collections.reverse(paramArrayList);
    localBundle.putParcelableArrayList("all_ad_app_data", paramArrayList);
    ModuleManager.getInstance().getPluginCenterModule().sendDataToHostProcessModule(localPluginCenterExBean);
  }

  public boolean startTasks(List<DownloadInfo> paramList)
  {
    FwLogger.logDebug("");
    if ((this.taskManager == null) || (paramList == null))
      return false;
    paramList.addAll(collectUndoneTasks(paramList));
    if (paramList.size() == 0)
      return false;
    List<DownloadInfo> localArrayList = new ArrayList<DownloadInfo>();
    for (int i = 0; i < paramList.size(); i++)
    {
      DownloadInfo localDownloadInfo = paramList.get(i);
      FwLogger.logDebug("gameid:" + localDownloadInfo.getId() + "/gamename=" + localDownloadInfo.getName() + "" + localDownloadInfo.getDescription() + "/pauseReason=" + localDownloadInfo.getDisplayName() + "/tunneldata=" + localDownloadInfo.getSignature() + "/state=" + localDownloadInfo.getStatus());
      if (!hasTask(localDownloadInfo.getId()))
      {
        ObservableTask<DownloadInfo> localObservableTask = createDownloadTask(localDownloadInfo);
        if ((localDownloadInfo.getStatus() == 1) || (localDownloadInfo.getStatus() == -1))
          localDownloadInfo.setStatus(3);
        this.taskManager.firstAddTask(localObservableTask);
        localArrayList.add(localDownloadInfo);
      }
    }
    if ((this.context != null) && (NetworkUtils.isWifi(this.context)))
      this.taskManager.scheduleNext();
    this.taskList.addAll(localArrayList);
    return true;
  }

  public void handleDownloadedTask(DownloadInfo paramDownloadInfo)
  {
    if ((paramDownloadInfo == null) || (paramDownloadInfo.getVersionCode() != 1))
      return;
    if ((isApkAlreadyDownloaded(paramDownloadInfo)) && ("0".equals(paramDownloadInfo.getAutoInstall())))
    {
      GameDownloadDeliver.downloadFinishByYyb(paramDownloadInfo);
      DbTaskManager.getInstance().enqueue(new DeleteTask(paramDownloadInfo, null));
    }
    if (isTaskInList(paramDownloadInfo))
      return;
    this.downloadingTasks.add(paramDownloadInfo);
  }

  public void onAppInstalled(Context paramContext, String paramString)
  {
    ApkManager.decrementCount();
    FwLogger.logTagged(this.TAG, "appInstallFinish:" + paramString);
    DownloadInfo localDownloadInfo = findTaskByPackage(paramString);
    boolean bool = false;
    if ((localDownloadInfo != null) && (localDownloadInfo.getStatus() != 2))
    {
      if (localDownloadInfo.getStatus() != 1)
        bool = true;
      localDownloadInfo.setUpdate(true);
      if (this.taskManager != null)
        this.taskManager.removeById(localDownloadInfo.getId());
    }
    else
    {
      bool = true;
    }
    if (localDownloadInfo == null)
      localDownloadInfo = findTaskInListByPackage(paramString);
    ApkManager.updateDownloadState(paramContext, true, localDownloadInfo);
    if (bool)
    {
      if (localDownloadInfo != null)
      {
        localDownloadInfo.setStatus(6);
        NotificationCenter.getInstance().update(localDownloadInfo);
        DbTaskManager.getInstance().enqueue(new DeleteTask(localDownloadInfo, null));
      }
      else
      {
        NotificationCenter.getInstance().updateAll();
      }
      ApkManager.deleteApk(paramString, paramContext);
    }
    if (PreferenceStore.getInstance(paramContext).getInt("delete_after_install", -1) == AppConstants2.unsetValue)
      PreferenceStore.getInstance(paramContext).putInt("delete_after_install", 1);
  }

  public void onAppUninstalled(Context paramContext, String paramString)
  {
    FwLogger.logTagged(this.TAG, "appUnInstallFinish: " + paramString);
    DownloadInfo localDownloadInfo = findTaskByPackage(paramString);
    if (localDownloadInfo == null)
    {
      localDownloadInfo = findTaskInListByPackage(paramString);
      if (localDownloadInfo != null)
        this.downloadingTasks.remove(localDownloadInfo);
    }
    ApkManager.updateDownloadState(paramContext, false, localDownloadInfo);
    ApkManager.removeInstalledApp(paramString);
    if ((localDownloadInfo != null) && (localDownloadInfo.getStatus() == 6) && (!ApkManager.isApkFileExists(localDownloadInfo.getFilePath())))
    {
      this.taskList.remove(localDownloadInfo);
      DbTaskManager.getInstance().enqueue(new InsertTask(localDownloadInfo, null));
    }
    if (localDownloadInfo != null)
    {
      localDownloadInfo.setStatus(-1);
      localDownloadInfo.setChannelId("uninstall");
      NotificationCenter.getInstance().update(localDownloadInfo);
    }
  }

  public final boolean isSilentDownloadable(DownloadInfo paramDownloadInfo)
  {
    FwLogger.logTagged(this.TAG, "silentDownload: " + paramDownloadInfo.getInstallFlag() + "; apptype: " + paramDownloadInfo.getSourceType());
    FwLogger.logTagged(this.TAG, "devicemodel: " + DeviceUtil.getMobileModel());
    if (!paramDownloadInfo.getDownloadUrl().trim().endsWith(".apk"))
      return false;
    if (!"2".equals(paramDownloadInfo.getSourceType()))
      return false;
    if (paramDownloadInfo.getInstallFlag() == 1)
      return false;
    if (paramDownloadInfo.getUpdateCount() == 1)
      return false;
    if (!ApkManager.isQqDownloaderInstalled())
    {
      FwLogger.logTagged(this.TAG, "\u5e94\u7528\u5b9d\u6ca1\u6709\u5b89\u88c5");
      return false;
    }
    LinkedList localLinkedList = getMobileModelList();
    if ((localLinkedList == null) || (localLinkedList.size() == 0))
    {
      FwLogger.logTagged(this.TAG, "\u673a\u578b\u5217\u8868\u4e3a\u7a7a");
      return false;
    }
    FwLogger.logTagged(this.TAG, "mobileModelList\uff1a" + localLinkedList);
    try
    {
      int i = PrefsReaderImpl.getInstance().getInt("", 0);
      FwLogger.logTagged(this.TAG, "" + i);
      if (i == 1)
      {
        if ((localLinkedList.contains("")) && (PackageSupport.isRomSupported()))
          return true;
        if ((localLinkedList.contains("")) && (PackageSupport.isSystemSupported()))
          return true;
        if ((localLinkedList.contains("")) && (PackageSupport.isDeviceSupported()))
          return true;
        if ((localLinkedList.contains("")) && (PackageSupport.isModelSupported()))
          return true;
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return false;
  }

  public boolean isUrlValid(DownloadInfo paramDownloadInfo)
  {
    boolean bool = false;
    if (!HashUtils.isEmpty(paramDownloadInfo.getDownloadUrl()))
    {
      try
      {
        new URL(paramDownloadInfo.getDownloadUrl());
        bool = true;
      }
      catch (MalformedURLException localMalformedURLException)
      {
        paramDownloadInfo.setChannelId("download_url_invalid");
        localMalformedURLException.printStackTrace();
      }
    }
    else
    {
      paramDownloadInfo.setChannelId("download_url_empty");
    }
    return bool;
  }

  public final boolean isTaskInList(DownloadInfo paramDownloadInfo)
  {
    Iterator localIterator = this.downloadingTasks.iterator();
    do
    {
      if (!localIterator.hasNext())
        return false;
    }
    while (!((DownloadInfo)localIterator.next()).getId().equals(paramDownloadInfo.getId()));
    return true;
  }

  public void installTaskNow(DownloadInfo paramDownloadInfo)
  {
    installTask(this.context, paramDownloadInfo);
  }

  public boolean deleteTask(DownloadInfo paramDownloadInfo)
  {
    if (paramDownloadInfo == null)
      return false;
    this.dbHelper.showDeleted(paramDownloadInfo);
    paramDownloadInfo.setChannelId("delete_app");
    paramDownloadInfo.setStatus(-1);
    if (paramDownloadInfo.isDownloadComplete())
    {
      NotificationCenter.getInstance().remove(paramDownloadInfo);
      GameDownloadDeliver.deleteDoneGame(paramDownloadInfo);
    }
    else
    {
      this.taskManager.removeGame(paramDownloadInfo);
      if (GameDownloader.isAdSource(paramDownloadInfo.getSummary()))
      {
        if (paramDownloadInfo.isSdkFlagSet())
          GameDownloadDeliver.deleteUndoGame(paramDownloadInfo);
      }
      else
        GameDownloadDeliver.deleteUndoGame(paramDownloadInfo);
    }
    this.taskList.remove(paramDownloadInfo);
    DbTaskManager.getInstance().enqueue(new InsertTask(paramDownloadInfo, null));
    return true;
  }

  public void removeTask(DownloadInfo paramDownloadInfo)
  {
    if (this.taskList != null)
      this.taskList.remove(paramDownloadInfo);
  }

  public List<DownloadInfo> getVisibleTasks()
  {
    ArrayList<DownloadInfo> localArrayList = new ArrayList<DownloadInfo>();
    if ((this.taskList == null) || (this.taskList.size() == 0))
      return localArrayList;
    for (int i = -1 + this.taskList.size(); i >= 0; i--)
    {
      DownloadInfo localDownloadInfo = this.taskList.get(i);
      if (!localDownloadInfo.isDownloadComplete())
        localArrayList.add(localDownloadInfo);
    }
    return localArrayList;
  }

  public List<ContextActions> getListeners()
  {
    if (this.listeners == null)
      return null;
    return this.listeners;
  }

  public DownloadInfo findTaskById(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return null;
    if (this.taskList == null)
      return null;
    for (int i = -1 + this.taskList.size(); i >= 0; i--)
    {
      DownloadInfo localDownloadInfo = this.taskList.get(i);
      if ((localDownloadInfo != null) && (paramString.equals(localDownloadInfo.getId())))
        return localDownloadInfo;
    }
    return null;
  }

  public DownloadInfo findTaskByPackage(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return null;
    if (this.taskList == null)
      return null;
    for (int i = -1 + this.taskList.size(); i >= 0; i--)
    {
      DownloadInfo localDownloadInfo = this.taskList.get(i);
      if ((localDownloadInfo != null) && (TextUtils.equals(localDownloadInfo.getPackageName(), paramString)))
        return localDownloadInfo;
    }
    return null;
  }

  public void init()
  {
    this.taskManager = new TaskManager<DownloadInfo>(this.context);
    this.dbHelper = DownloadNotification.getInstance(this.context);
    this.listeners = new ArrayList<ContextActions>();
    this.netStateMonitor = new SystemEventReceivers(this);
    this.netStateMonitor.registerAll(this.context);
    this.wifiMonitor = new NotificationObserver();
    this.wifiMonitor.register();
    addListener(new NetworkStateListener());
    this.networkMonitor = new DownloadServiceListener(this.context);
    this.taskManager.addListener(this.networkMonitor);
    DbTaskManager.getInstance().start();
    app.download5.DownloadManager.getInstance().setDownloader(this);
  }

  public final boolean installTask(Context context, DownloadInfo downloadInfo) {

	FwLogger.logTagged(this.TAG, "installThread");
	if (downloadInfo == null || this.taskList == null || this.taskManager == null) {
		return false;
	}
	
	if (!ApkManager.isValidApk(context, downloadInfo)) {
		downloadInfo.setStatus(-1);
		downloadInfo.setChannelId("invalidapk");
		GameDownloadDeliver.failInstall(downloadInfo);
		DbTaskManager.getInstance().enqueue(new DeleteTask(downloadInfo, null));
		NotificationCenter.getInstance().update(downloadInfo);

		return false;
	}

	synchronized (this.lock) {

	    if (PreferenceStore.getInstance(context).getInt("silent_install", -1) == AppConstants2.modeOne) {
			FwLogger.logInfoTagged(this.TAG, "silentInstall");
			NotificationCenter.getInstance().update(downloadInfo);
			int ret = ApkManager.installApkSilently(downloadInfo.getFilePath());
			FwLogger.logInfoTagged(this.TAG, "silentInstall ret = " + ret + " file = " + downloadInfo.getFilePath());
			if (ret != 0) {
				ApkManager.openInstallActivity(context, downloadInfo);
  			} else {
 				if (downloadInfo.isUpdating()) {
 					GameDownloadDeliver.continueInstall(downloadInfo);
				} else {
 					GameDownloadDeliver.startInstall(downloadInfo);
				}
				downloadInfo.setStatus(6);
  				NotificationCenter.getInstance().update(downloadInfo);
 			}
			return true;
		} 

	ApkManager.openInstallActivity(context, downloadInfo);
  	}
	return true;
  }

  public final boolean hasTask(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return false;
    return findTaskById(paramString) != null;
  }

  public final String extractApkFileName(String paramString)
  {
    if (HashUtils.isEmpty(paramString))
      return "";
    int i = paramString.lastIndexOf("/");
    int j = paramString.indexOf(".apk");
    if ((i == -1) || (j == -1))
      return "";
    return paramString.substring(i, j + 4);
  }

  public final List<DownloadInfo> collectUndoneTasks(List<DownloadInfo> paramList)
  {
    List localList = app.download5.DownloadManager.getInstance().getPendingTasks();
    if (localList != null)
      FwLogger.logInfoTagged(this.TAG, "undowithList: " + localList.size());
    List<DownloadInfo> localArrayList = new ArrayList<DownloadInfo>();
    if ((localList != null) && (localList.size() > 0))
    {
      for (DownloadInfo localDownloadInfo : (List<DownloadInfo>)localList)
      {
        boolean found = false;
        for (DownloadInfo otherDownloadInfo : paramList)
        {
          if (localDownloadInfo.getId().equals(otherDownloadInfo.getId()))
          {
            found = true;
            break;
          }
        }
        if (!found)
          localArrayList.add(localDownloadInfo);
      }
    }
    app.download5.DownloadManager.getInstance().clearPendingTasks();
    return localArrayList;
  }

  public DownloadInfo findTaskInListByPackage(String paramString)
  {
    Iterator localIterator = this.downloadingTasks.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return null;
      DownloadInfo localDownloadInfo = (DownloadInfo)localIterator.next();
      if (localDownloadInfo.getPackageName().equals(paramString))
        return localDownloadInfo;
    }
  }

  public ObservableTask<DownloadInfo> getCurrentDownload()
  {
    if (this.taskManager != null)
      return this.taskManager.getCurrentTask();
    return null;
  }

  public final LinkedList<String> getMobileModelList()
  {
    LinkedList<String> localLinkedList = new LinkedList<String>();
    try
    {
      String str = PrefsReaderImpl.getInstance().getString("", "");
      FwLogger.logTagged(this.TAG, "mobile: " + str);
      String[] arrayOfString = null;
      if (str.contains("#"))
        arrayOfString = str.split("#");
      else if (!HashUtils.isEmpty(str))
        arrayOfString = new String[] { str };
      for (int i = 0; i < arrayOfString.length; i++)
      {
        String s = arrayOfString[i].toLowerCase();
        if (!localLinkedList.contains(s))
          localLinkedList.add(s);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return localLinkedList;
  }

/* Reacts to network, package and sdcard events. */
public class NetworkStateListener implements ContextActions {

  	public DownloadInfo pendingTask;

 	@Override
 	public void openHome(Context paramContext)
        {
          FwLogger.logTagged(DownloadManager.this.TAG, "networkToMobile");
          if (DownloadManager.this.getCurrentDownload() != null)
            ToastHelper.showToast(paramContext, "\u5f53\u524d\u5904\u4e8e\u975ewifi\u7f51\u7edc\uff0c\u5e94\u7528\u4e0b\u8f7d\u5df2\u6682\u505c\uff0cwifi\u6062\u590d\u540e\u81ea\u52a8\u4e0b\u8f7d", 0);
          if (DownloadManager.this.taskManager == null)
            return;
          DownloadManager.this.taskManager.reportStop("network_no_wifi_stop");
          DownloadManager.this.stopAllDownloadingTasks();
        }

        @Override
        public void openSettings(Context paramContext)
        {
          FwLogger.logTagged(DownloadManager.this.TAG, "networkConnectMobile");
          if (this.pendingTask != null)
          {
            this.pendingTask.setDisplayName("network_no_wifi_stop");
            NotificationCenter.getInstance().update(this.pendingTask);
            this.pendingTask = null;
          }
          if (DownloadManager.this.getCurrentDownload() != null)
          {
            ToastHelper.showToast(paramContext, "\u5f53\u524d\u5904\u4e8e\u975ewifi\u7f51\u7edc\uff0c\u5e94\u7528\u4e0b\u8f7d\u5df2\u6682\u505c\uff0cwifi\u6062\u590d\u540e\u81ea\u52a8\u4e0b\u8f7d", 0);
            DownloadManager.this.taskManager.reportStop("network_no_wifi_stop");
            DownloadManager.this.stopAllDownloadingTasks();
          }
        }

        @Override
        public void openFollow(Context paramContext)
        {
          FwLogger.logTagged(DownloadManager.this.TAG, "networkDisconnect");
          if (DownloadManager.this.taskManager == null)
            return;
          if (DownloadManager.this.taskManager.getCurrentTask() != null)
            this.pendingTask = DownloadManager.this.taskManager.getCurrentTask().getTask();
          DownloadManager.this.taskManager.reportStop("network_ex_stop");
          DownloadManager.this.stopAllDownloadingTasks();
        }

       	@Override
       	public void openSearch(Context paramContext, String packageName)
	{
    		DownloadManager.this.onAppInstalled(paramContext, packageName);
  	}

    	@Override
    	public void openUrl(Context paramContext, String packageName)
    	{
      		DownloadManager.this.onAppUninstalled(paramContext, packageName);
    	}

    	@Override
    	public void openShare(Context paramContext, String packageName)
    	{
      		DownloadManager.this.stopTasksOnSdcardRemove(packageName);
    	}

    	@Override
    	public void openRoom(Context paramContext, String packageName)
    	{
      		DownloadManager.this.restartSdcardRemovedTasks(packageName);
    	}


   	@Override
   	public void openProfile(Context paramContext)
     	{
      		DownloadManager.this.startAllDownloadingTasks();
    	}
}

}
