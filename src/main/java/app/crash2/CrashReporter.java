/*
 * Starts crash reporting once per process: init keeps the application context and config, fills in
 * a missing package name, then sets up CrashManager, CrashSession and MonitorManager with them.
 * When the package name matches the app's package, it also adopts CrashManager's record. After 10
 * seconds on Scheduler it runs a crash check and, if ANR is enabled and the callback doesn't skip
 * reporting, an upload through sendCrashReport.
 */
package app.crash2;

import app.log3.Logger2;
import crashutil.Scheduler;

import android.content.Context;
import android.text.TextUtils;

import app.monitor2.MonitorManager;

import crash.CrashManager;
import crash.CrashRecord;
import crash.CrashSession;

import renlatro.RenlaTroSnapshot;

import device.info.PrivacyApi;

public final class CrashReporter {

  public Context appContext = null;
  public CrashRecord crashStore = new CrashRecord();
  public static CrashReporter instance;

  public String processName = "";
  public int reportCount = 0;

  public RenlaTroSnapshot config;
  public int maxLogs = 100;

  /**
   * Synchronized, so threads that call this at the same moment still share one instance.
   */
  public static synchronized CrashReporter getInstance() {
    if (instance == null) {
      instance = new CrashReporter();
    }

    return instance;
  }

  public CrashReporter() {}

  public void init(Context app, RenlaTroSnapshot c) {
    // A set appContext marks a completed init, so later calls do nothing; a null app returns
    // before anything is stored.
    if (appContext != null) {
      return;
    }

    if (app == null) {
      return;
    }

    if (c.isEnableLogcat()) {
      Logger2.enableLogcat();
    }

    Context context = app.getApplicationContext();
    if (context != null) {
      appContext = context;
    } else {
      appContext = app;
    }

    config = c;

    String pkgName = c.getPkgName();
    // An empty name is filled from PrivacyApi and written back to c, so the managers below and
    // later readers of the config get the same value.
    if (TextUtils.isEmpty(pkgName)) {
      pkgName = PrivacyApi.getCachedDeviceId(appContext);
      c.setPkgName(pkgName);
    }

    CrashManager.getInstance()
        .setup(
            appContext, c.getTag(), c.getMaxLogLength(), config);
    CrashSession.getInstance()
        .init(appContext, pkgName, config);
    MonitorManager.getInstance()
        .init(appContext, pkgName, config);

    // Only the main process schedules checks and uploads
    if (pkgName != null && pkgName.equals(appContext.getPackageName())) {
      crashStore = CrashManager.getInstance().getCrashRecord();

      Scheduler.getInstance().postDelayed(new Runnable() {
        @Override
        public void run() {
          CrashManager.getInstance().scheduleCheck();
        }
      }, 10000L);

      if (config.isEnableAnr() && !config.getCallback().shouldSkipReport()) {
        Scheduler.getInstance().postDelayed(new Runnable() {
          @Override
          public void run() {
            sendCrashReport();
          }
        }, 10000L);
      }
    }
  }

  public void sendCrashReport() {
    Logger2.info("CrashReporter", "send crash report");
    CrashManager.getInstance().upload();
  }

  public String getProcessName() {
    return processName;
  }

  public RenlaTroSnapshot getConfig() {
    return config;
  }
}
