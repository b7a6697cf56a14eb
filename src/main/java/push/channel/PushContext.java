/*
 * A process-wide static holder for the push setup. init() must run before negotiation. It stores
 * the application context and the config, empties the channel list, persists the device and app
 * ids, and initialises push2.PushManager. Later, PushManager.onNegotiated fills pushTypes and
 * startNegotiation's callback sets pushType, so every reader shares these static fields.
 */
package push.channel;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.pushservice.BasicPushParam;
import com.iqiyi.pushservice.PushType;

import java.util.ArrayList;
import java.util.List;

import pushbase.PushConfig;
import pushbase.PushHelper;
import pushreport.ReportEntity;
import pushreport.TokenReporter;

public class PushContext {

  public static Context context;
  public static PushConfig config;
  /**
   * init clears this list and PushManager.onNegotiated appends to it. The same list object is
   * handed to push2.PushManager.
   */
  public static List<PushType> pushTypes = new ArrayList<>();
  /**
   * Set to 1 after a dual-channel negotiation result and to 0 otherwise.
   */
  public static int pushType;
  public static boolean debug = false;

  public static void init(Context context, PushConfig config,
      boolean debug) {
    PushContext.context = context.getApplicationContext();
    PushContext.config = config;
    PushHelper.setDebug(debug);
    setDebug(debug);
     pushTypes.clear();

    // These writes go through the passed context, which reaches the same preferences file as the
    // stored application context.
    PrefsHelper.putString4(context, "key_device_id", PushContext.config.getDeviceId());
    PrefsHelper.putInt3(context, "key_app_id", PushContext.config.getAppId());
    push2.PushManager pm2 = push2.PushManager.INSTANCE;
    // mapPushCode turns app id 1 into 1017; any other id passes through unchanged.
    BasicPushParam bpp =
        new BasicPushParam.Builder(context)
            .setAppId(PushManager.mapPushCode(PushContext.getConfig().getAppId()))
            .setAppVer(PushContext.getConfig().getAppVersion())
            .setPackageName(PushContext.getContext().getPackageName())
            .setPlatform(PushContext.getConfig().getPlatform())
            .setSignKey("") .build();
    pm2.init(context, bpp);
    pm2.setPermissionRequest(PushContext.config.getPermissionRequest(),
        PushContext.config.getPermissionRequestOption());
  }

  public static void reportPushToken(Context context, String ver) {
    String transKey = TokenReporter.getTransKey(ver);
    // When there is no transKey for this version, no report is made.
    if (TextUtils.isEmpty(transKey)) {
      return;
    }
    ReportEntity entity = new ReportEntity(transKey, "1", ver);
    TokenReporter.getInstance().report(context, entity);
  }

  public static Context getContext() {
    return context;
  }

  public static PushConfig getConfig() {
    return config;
  }

  public static List<PushType> getPushTypes() {
    return pushTypes;
  }

  public static boolean isDebug() {
    return debug;
  }

  public static int getPushType() {
    return  pushType;
  }

  public static void setDebug(boolean debug) {
    PushContext.debug = debug;
  }

  public static void setPushType(int pushType) {
    PushContext.pushType = pushType;
  }

  public static void checkPushMsgOff() {
    PushManager.getInstance().checkMsgOff();
  }

}
