/*
 * Turns a negotiated channel code into the list of push types that push2.PushManager starts with.
 * checkMsgOff triggers negotiation through PushSupport, whose callback calls onNegotiated on the
 * singleton. The static mappers convert between PushType values, type codes "1" to "5", preference
 * keys, and the channel codes "1", "4", "5", "6" and "8" that onNegotiated accepts.
 */
package push.channel;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.iqiyi.pushservice.PushType;

import java.util.List;

import pushbase.PushHelper;

public class PushManager {

  public Handler handler = null;
  public Runnable runnable = null;

  public static volatile PushManager instance;

  /**
   * Double-checked locking on the volatile field means concurrent first calls create a single
   * instance.
   */
  public static PushManager getInstance() {
    if (instance == null) {
      synchronized (PushManager.class) {
        if (instance == null) {
          instance = new PushManager();
        }
      }
    }
    return instance;
  }

  public void checkMsgOff() {
    // Returns quietly if PushContext.init has not run yet.
    if (getContext() == null) {
      return;
    }
    // Negotiation starts only while the stored value is absent or "-1"; any other stored value
    // skips it.
    String msgOff = PrefsHelper.getString5(getContext(),
        "KEY_SETTING_PUSH_MSG_OFF", "-1");
    if ("-1".equals(msgOff)) {
      PushSupport.startNegotiation(getContext());
    }
  }

  public static int mapPushCode(int pushCode) {
    //类型1映射为1017
    switch (pushCode) {
      case 1:
        return 1017;
      default:
        return pushCode;
    }
  }

  /**
   * 由 {@link com.iqiyi.pushservice.PushType} 转换为推送类型码.
   */
  public static String mapPushTypeToCode(String type) {
    // Any type that matches none of the four PushType values, including null, yields "1".
    if (String.valueOf(PushType.HW_PUSH.value()).equals(type)) {
      return "3";
    } else if (String.valueOf(PushType.MI_PUSH.value()).equals(type)) {
      return "2";
    } else if (String.valueOf(PushType.OP_PUSH.value()).equals(type)) {
      return "4";
    } else if (String.valueOf(PushType.VIVO_PUSH.value()).equals(type)) {
      return "5";
    }
    return "1";
  }

  public static String getUserIdKey(String type) {
    if ("3".equals(type)) {
      return "huaweiPushUserID";
    } else if ("2".equals(type)) {
      return "xiaoMiPushUserID";
    } else if ("4".equals(type)) {
      return "oppoPushUserID";
    } else if ("5".equals(type)) {
      return "vivoPushUserID";
    }
    return "key_iqiyi_push_uuid";
  }

  public static String mapPushTypeToChannel(String type) {
    // For example, type "3" becomes channel "5". That is the same code getPushType returns for
    // HW_PUSH-capable devices, and onNegotiated maps it back to HW_PUSH.
    if ("3".equals(type)) {
      //暂时的hw_push的对应的平台code是5
      return "5";
    } else if ("2".equals(type)) {
      //目前xiaomi的对应的平台code是4
      return "4";
    } else if ("4".equals(type)){
      return "6";
    } else if ("5".equals(type)) {
      return "8";
    }
    return "1"; //默认
  }

  public void onNegotiated(Context context, String s, boolean isDualChannel) {
    List<PushType> mPushTypes = PushContext.getPushTypes();
    // The base channel is added when the server reports dual channel or picks channel "1". Its
    // token is URL-encoded and stored under the base uuid key with type "1".
    if (isDualChannel || "1".equals(s)) {
      mPushTypes.add(PushType.TIGASE_PUSH);
      push2.PushManager pm2 = push2.PushManager.INSTANCE;
      String token = pm2.getIqiyiToken(PushContext.getContext());
      pm2.enableNotification(true);

      PushHelper.updatePushId(PushContext.getContext(),
          "key_iqiyi_push_uuid", Uri.encode(token), false,"1");
    }

    // Example: s "5" with dual false and PEC enabled gives [HW_PUSH, PEC] and turns notifications
    // off. An unknown code adds no vendor type.
    if ("5".equals(s)) {
      PushType hwPush = PushType.HW_PUSH;
      hwPush.setId(PushContext.getConfig().getHuaweiAppId());
      mPushTypes.add(hwPush);
    } else if ("6".equals(s)) {
      PushType opPush = PushType.OP_PUSH;
      opPush.setKey(PushContext.getConfig().getOppoAppKey());
      opPush.setSecret(PushContext.getConfig().getOppoAppSecret());
      mPushTypes.add(opPush);
    } else if ("8".equals(s)) {
      mPushTypes.add(PushType.VIVO_PUSH);
    } else if ("4".equals(s)) {
      PushType miPush = PushType.MI_PUSH;
      miPush.setId(PushContext.getConfig().getXiaomiAppId());
      miPush.setKey(PushContext.getConfig().getXiaomiAppKey());
      PrefsHelper.putString4(getContext(), "PHONE_PUSH_SWITCH", "4");
      mPushTypes.add(miPush);
    }
    if (PushContext.getConfig().isPecEnabled()) {
      mPushTypes.add(PushType.PEC);
      // This runs after the enableNotification(true) above, so with dual channel on a vendor code
      // the later false wins.
      if (!"1".equals(s)) {
        push2.PushManager.INSTANCE.enableNotification(false);
      }
    }

    push2.PushManager pm2 = push2.PushManager.INSTANCE;
    pm2.setPushType(mPushTypes);
    pm2.startWork(getContext());
  }

  public static Context getContext() {
   return PushContext.getContext();
  }
}
