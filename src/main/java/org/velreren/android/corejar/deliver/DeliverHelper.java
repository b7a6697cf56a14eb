/*
 * Builds GET URLs for delivery messages. constructGetUrlNew takes a message object and reads its
 * MessageAnnotation for the base URL, an encoding flag and a business name. It puts the object's
 * String fields into a map, adds the public parameters chosen by that name, and joins everything
 * with hashmapToUrl. The result goes to a ConstructUrlCallback: pingback_qos URLs go through
 * onConstructWithParamAppender and all others through onConstruct. The add*Params builders share
 * identity, version, device and network values, and the user and VIP helpers query the passport
 * module through ModuleManager.
 */
package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.device.DeviceFlagUtils;
import app.device.DeviceUtil2;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringCodec;

import app.log3.Logger2;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.android.corejar.deliver.miui.MIUIUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import network.NetworkUtils;

import app.util6.PlatformConfig;

public class DeliverHelper {
    private static final String TAG = "MessageDelivery";
    public final static String QYIDV2 = "qyidv2";
    /**
     * 灰度版本号
     */
    public static String sHuiduVersion = AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;

    /**
     * Dispatches on the annotation's business name. Names not listed here, including the empty
     * name used when no annotation is present, get the qos parameters. "pingback_qos" adds nothing
     * here, because constructGetUrlAsync adds only grayv for it.
     */
    private static void addBizParamsAsync(String _biz, Context context, HashMap<String, String> map) {
        if (_biz.equals("dragon_qos")) {
            addDragonPublicParams(context, map);
        } else if (_biz.equals("dragon_crash_qos")) {
            addDragonCrashPublicParams(context, map);
        } else if (_biz.equals("download_qos")) {
            addDownloadPublicParams(context, map);
        } else if (_biz.equals("traffic")) {
            addTrafficPublicParams(context, map);
        } else if (_biz.equals("file_download")) {
            addUniversalDownloaderPublicParams(context, map);
        } else if (_biz.equals("pingback_qos")) {
            //不追加公共参数
        } else if (_biz.equals("mdb_qos")) {
            addQosPublicParams(context, map);
        } else if (_biz.equals("share_qos")) {
            addDragonPublicParams(context, map);
        } else if (_biz.equals("yb_qos")) {
            addYBPublicParams(context, map);
        } else if (_biz.equals("ybpush_qos") || _biz.equals("ybcontroller_qos")) {
            // One builder serves both names, and the flag sets action to "3" for ybpush_qos and to
            // "4" for ybcontroller_qos.
            addYBMorePublicParams(context, map, _biz.equals("ybpush_qos"));
        } else if ("push_app_store_activity".equals(_biz)) {
            addPushAppstoreParams(context, map);
        } else if ("plugin_reader".equals(_biz)) {
            addReaderPublicParams(context, map);
        } else {
            //默认要插入入的参数
            addQosPublicParams(context, map);
        }
    }

    /**
     * stime and rn both hold the current time in milliseconds. grayv is added only when the
     * context reports a non-empty version.
     */
    @Deprecated
    public static void addClickPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        map.put("p1", PlatformConfig.provideDeviceName(QyContext.getAppContext()));
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("hu", DeliverHelper.getVIPLevel());
        map.put("v", QyContext.getClientVersion(context));
        if (!TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            map.put("grayv", Deliver.context().getHuiduVersion());
        }
        map.put("mkey", QyContext.getAppChannelKey());
        map.put("stime", System.currentTimeMillis() + "");
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
        map.put("mod", getAreaMode(context));
        map.put("rn", String.valueOf((new Date()).getTime()));  //randomCode
        map.put("de", MessageDelivery.getInstance().getSessionId());
        map.put("net_work", NetworkUtils.getNetworkType(context));
    }

    public static void addDownloadPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        map.put("p1", PlatformConfig.provideDeviceName(QyContext.getAppContext()));
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        // When Deliver.context() reports an empty version, v is the client version; otherwise v is
        // taken from QyContext.getHuiduVersion().
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            map.put("v", QyContext.getClientVersion(context));
        } else {
            map.put("v", QyContext.getHuiduVersion());
        }
        map.put("os", DeviceUtil2.getAndroidRelease());
        map.put("ua", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("mkey", QyContext.getAppChannelKey());
        map.put("net", NetworkUtils.getNetworkType(context));
        map.put("qyidv2", QyContext.getQiyiIdV2(context));

    }

    /**
     * Adds the same identity and device set as addDragonPublicParams, but without v, brand and
     * mod.
     */
    public static void addDragonCrashPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        Logger2.logDebug(TAG, "addDragonPublicParams");
        // The source id array is read at indices 0 to 2 as pf, p and p1, so it must hold at least
        // three entries.
        String[] sourceId = PlatformConfig.provideSourceId(context);
        map.put("pf", sourceId[0]);
        map.put("p", sourceId[1]);
        map.put("p1", sourceId[2]);  //p1参数
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("mkey", QyContext.getAppChannelKey());
        // When MIUIUtils.isMIUI() is true, os is the Android release followed by "_" and
        // getKeyMiuiVersion().
        if (MIUIUtils.isMIUI()) {
            map.put("os", DeviceUtil2.getAndroidRelease() + "_" + MIUIUtils.getKeyMiuiVersion());
        } else {
            map.put("os", DeviceUtil2.getAndroidRelease());
        }
        map.put("ua", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("net", NetworkUtils.getNetworkType(context));
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
    }

    public static void addDragonPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        Logger2.logDebug(TAG, "addDragonPublicParams");
        String[] sourceId = PlatformConfig.provideSourceId(context);
        map.put("pf", sourceId[0]);
        map.put("p", sourceId[1]);
        map.put("p1", sourceId[2]);  //p1参数
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("mkey", QyContext.getAppChannelKey());
        // An empty or null context version falls back to the client version; otherwise the context
        // version is sent as v.
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            map.put("v", QyContext.getClientVersion(context));
            Logger2.logDebug(TAG, "灰度版本号为 = null");
        } else {
            map.put("v", Deliver.context().getHuiduVersion());
            Logger2.logWithValue(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }

        if (MIUIUtils.isMIUI()) {
            map.put("os", DeviceUtil2.getAndroidRelease() + "_" + MIUIUtils.getKeyMiuiVersion());
        } else {
            map.put("os", DeviceUtil2.getAndroidRelease());
        }
        map.put("ua", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("net", NetworkUtils.getNetworkType(context));
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
        map.put("brand", StringCodec.encode(Build.BRAND));
        map.put("mod", getAreaMode(context));

    }

    /**
     * 通过反射加注解的方式收集业务参数
     *
     * @param ps 参数
     */
    private static void addFieldParamsAsync(Object ps, boolean isEncode, HashMap<String, String> map) throws IllegalAccessException {
        // 得到类中的所有属性集合
        Field[] fields = ps.getClass().getDeclaredFields();
        // The log text is built only while logging is enabled; otherwise retStr stays null and
        // every append is skipped.
        StringBuilder retStr = null;
        if (Logger2.isEnabled()) {
            retStr = new StringBuilder("[");
        }
        //遍历属性
        for (int i = 0; i < fields.length; i++) {
            // Fields come from getDeclaredFields, so only fields declared on the message's own
            // class are sent, never inherited ones. setAccessible allows private fields to be
            // read.
            fields[i].setAccessible(true);
            if (!fields[i].isAnnotationPresent(HideAnnotation.class)) {//带HideAnnotation的属性会被过滤掉
                Object object = fields[i].get(ps);
                String value = null;
                // Only String values are kept. A field of any other type, or a null String, is
                // sent as an empty value under its name.
                if (object instanceof String) {
                    value = (String) object;
                }
                if (value == null) {
                    value = "";
                } else if (retStr != null) {
                    retStr.append(" , " + fields[i].getName() + " = " + value);
                }
                if (isEncode) {// 是否encode
                    // A field named "d" is encoded with StringCodec.encodeSpecial; every other
                    // field uses StringCodec.encode.
                    if ("d".equals(fields[i].getName())) {
                        value = StringCodec.encodeSpecial(value);
                    } else {
                        value = StringCodec.encode(value);
                    }
                }
                // The field name becomes the key, and a public parameter put later under the same
                // name overwrites it.
                map.put(fields[i].getName(), value);
            }
        }
        if (retStr != null) {
            retStr.append("]");
            Logger2.logDebug(TAG, retStr.toString());
        }
    }


    public static void addPushAppstoreParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        Logger2.logDebug(TAG, "addPushAppstoreParams");
        map.put("qyid", QyContext.getQiyiId(context));
        // p is fixed to "22" for this business, whereas the dragon, yb and qos builders read it
        // from PlatformConfig.
        map.put("p", "22");
        map.put("k", QyContext.getAppChannelKey());
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            map.put("v", QyContext.getClientVersion(context));
            Logger2.logDebug(TAG, "灰度版本号为 = null");
        } else {
            map.put("v", Deliver.context().getHuiduVersion());
            Logger2.logWithValue(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }

        if (MIUIUtils.isMIUI()) {
            map.put("ov", DeviceUtil2.getAndroidRelease() + "_" + MIUIUtils.getKeyMiuiVersion());
        } else {
            map.put("ov", DeviceUtil2.getAndroidRelease());
        }
        map.put("ua", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("net", NetworkUtils.getNetworkType(context));
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
        map.put("ppid", DeliverHelper.getUserId());

    }

    public static void addQosPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        Logger2.logDebug(TAG, "addQosPublicParams");
        // Sends qyid, ppid, k and ov where the dragon set sends u, pu, mkey and os.
        map.put("p", PlatformConfig.provideVersionTag(context));
        map.put("qyid", QyContext.getQiyiId(context));
        map.put("ppid", DeliverHelper.getUserId());
        map.put("k", QyContext.getAppChannelKey());
        if (TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
            map.put("v", QyContext.getClientVersion(context));
        } else {
            map.put("v", Deliver.context().getHuiduVersion());
            Logger2.logWithValue(TAG, "灰度版本号为 = ", Deliver.context().getHuiduVersion());
        }

        if (MIUIUtils.isMIUI()) {
            map.put("ov", DeviceUtil2.getAndroidRelease() + "_" + MIUIUtils.getKeyMiuiVersion());
        } else {
            map.put("ov", DeviceUtil2.getAndroidRelease());
        }
        map.put("ua", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("net", NetworkUtils.getNetworkType(context));
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));

    }

    public static void addReaderPublicParams(Context context, HashMap<String, String> map) {
        // Both arguments must be non-null, because the map is written at once without a check.
        map.put("u", QyContext.getQiyiId(context));
        map.put("p1", PlatformConfig.provideDeviceName(QyContext.getAppContext()));
        map.put("pu", DeliverHelper.getUserId());
        map.put("v", QyContext.getClientVersion(context));
        map.put("mkey", QyContext.getAppChannelKey());
    }

    public static void addTrafficPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        map.put("p1", PlatformConfig.provideDeviceName(QyContext.getAppContext()));
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("v", QyContext.getClientVersion(context));
        map.put("net_type", NetworkUtils.getNetworkType(context));
        // tickcnt is the current time in milliseconds.
        map.put("tickcnt", String.valueOf(System.currentTimeMillis()));
    }

    public static void addUniversalDownloaderPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        // p1 is a fixed value here rather than the device name.
        map.put("p1", "2_22_222");
        map.put("v", QyContext.getClientVersion(context));
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("os", DeviceUtil2.getAndroidRelease());
        map.put("ua_model", StringCodec.encode(DeviceUtil2.getDeviceModel()));
        map.put("net_work", NetworkUtils.getNetworkType(context));
    }

    public static void addYBMorePublicParams(Context context, HashMap<String, String> map, boolean isPush) {
        // The map must be non-null, because it is written at once; isPush decides only the action
        // value.
        map.put("p1", PlatformConfig.provideDeviceName(QyContext.getAppContext()));
        map.put("t", "2ndscreen_050909");
        map.put("action", isPush ? "3" : "4");
        map.put("u", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("v", QyContext.getClientVersion(context));
        // imei is always sent empty.
        map.put("imei", "");
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
        map.put("ua_model", StringCodec.encode(DeviceUtil2.getSystemDescription()));
    }

    public static void addYBPublicParams(Context context, HashMap<String, String> map) {
        if (map == null || context == null) {
            return;
        }
        // p2 is fixed to this value, and ybid and v are sent empty.
        final String xt_deviceType = "3900";
        map.put("t", "11");
        String[] source = PlatformConfig.provideSourceId(context);
        map.put("pf", source[0]);
        map.put("p", source[1]);
        map.put("p1", source[2]);
        map.put("p2", xt_deviceType);
        map.put("ybid", "");
        map.put("deviceid", QyContext.getQiyiId(context));
        map.put("pu", DeliverHelper.getUserId());
        map.put("v", "");
        map.put("ua_model", StringCodec.encode(DeviceUtil2.getSystemDescription()));
        map.put(QYIDV2, QyContext.getQiyiIdV2(context));
    }

    private static void constructGetUrlAsync(Context ctx, Object _ps, final ConstructUrlCallback callback) throws IllegalAccessException {
        // Without a MessageAnnotation the base URL is "", encoding stays on and the business name
        // is "", which selects the qos parameters.
        boolean isEncode = true;
        String requestUrl = "";
        String biz = "";

        if (_ps.getClass().isAnnotationPresent(MessageAnnotation.class)) {
            MessageAnnotation ma = _ps.getClass().getAnnotation(MessageAnnotation.class);
            if (null != ma) {
                isEncode = ma.isEncode();
                requestUrl = ma.requestUrl();
                biz = ma.name();

                Logger2.logWithValue(TAG, "requestUrl =", requestUrl);
                Logger2.logWithValue(TAG, "name =", biz);
            }
        }

        // Field values are put first and public parameters second, so for a shared key such as v
        // the public value wins.
        final HashMap<String, String> map = new HashMap<>();
        // param map - begin
        // 1.typeparam
        addFieldParamsAsync(_ps, isEncode, map);
        // param map - end

        // baseParam map - begin
        addBizParamsAsync(biz, ctx, map);
        // baseParam map - end
        if (null != callback) {
            // pingback_qos gets grayv only when a version is set and is routed to
            // onConstructWithParamAppender; every other name goes to onConstruct. With a null
            // callback the map is built but no URL is made.
            if ("pingback_qos".equals(biz)) {
                if (!TextUtils.isEmpty(Deliver.context().getHuiduVersion())) {
                    map.put("grayv", Deliver.context().getHuiduVersion());
                }
                final String url = hashmapToUrl(requestUrl, map);
                Logger2.logWithValue(TAG, "pingback_qos构建投递地址:", url);
                callback.onConstructWithParamAppender(url);
            } else {
                final String url = hashmapToUrl(requestUrl, map);
                Logger2.logWithValue(TAG, "object构建投递地址:", url);
                callback.onConstruct(url);
            }
        }
    }


    /**
     * 提供异步调用的接口
     */
    public static void constructGetUrlNew(final Context context, final Object object, final ConstructUrlCallback callback) {
        // A null message is ignored, and the callback is never called.
        if (object == null) {
            return;
        }
        try {
            // Off the main thread the work runs on the caller's thread. On the main thread it is
            // queued on MessageDelivery's singlePool, and the callback then runs on a pool thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                constructGetUrlAsync(context, object, callback);
            } else {
                MessageDelivery.getInstance().singlePool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            constructGetUrlAsync(context, object, callback);
                        } catch (IllegalAccessException ex) {
                            // IllegalAccessException and ClassCastException inside the task are
                            // printed, and the callback is not called.
                            ExceptionUtils.printStackTrace(ex);
                        } catch (ClassCastException ex) {
                            ExceptionUtils.printStackTrace(ex);
                        }
                    }
                });
            }
        } catch (IllegalAccessException ex) {
            ExceptionUtils.printStackTrace(ex);
        } catch (ClassCastException ex) {
            ExceptionUtils.printStackTrace(ex);
        }
    }

    public static String getAreaMode(Context context) {
        // Returns one of four codes. A stored value of 1 gives the "tw" prefix, while the default
        // -1 or any other value gives "cn". isSimple picks "_s" or "_t", so 1 with the device flag
        // enabled gives "tw_t".
        if (SharedPreferencesFactory.get(context, "AREA_MODE_TAIWAN", -1) == 1) {
            return DeliverHelper.isSimple(context) ? "tw_s" : "tw_t";
        } else {
            return DeliverHelper.isSimple(context) ? "cn_s" : "cn_t";
        }
    }

    public static String getDfp(Context context) {
        // Asks the fingerprint module with request code 102 and casts the reply to String. Returns
        // "" when no module is registered.
        FingerPrintExBean fpEx = new FingerPrintExBean(102);
        fpEx.context = context;
        ICommunication In = ModuleManager.getInstance().getFingerPrintModule();
        if (In != null) {
            return (String) In.getDataFromModule(fpEx);
        } else {
            return "";
        }
    }

    public static int getPingbackOrderStatus() {
        // Defaults to 0 when the preference was never written.
        int state = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_TRAFFIC_PINGBACK_ORDER_STATUS", 0);
        Logger2.logWithValue("ObreRix", "getPingbackOrderStatus:", String.valueOf(state));
        return state;
    }

    public static UserInfo.LoginResponse getUserInfo() {
        ICommunication In = ModuleManager.getInstance().getPassportModule();
        UserInfo info = (UserInfo) In.getDataFromModule(PassportExBean.obtain(101));
        // Returns null when there is no user info or no login response.
        if (info != null && info.getLoginResponse() != null) {
            return info.getLoginResponse();
        } else {
            return null;
        }
    }

    public static UserInfo.UserStatus getUserStatus() {
        ICommunication In = ModuleManager.getInstance().getPassportModule();
        UserInfo info = (UserInfo) In.getDataFromModule(PassportExBean.obtain(101));
        // Missing user info counts as LOGOUT.
        if (info != null) {
            return info.getUserStatus();
        } else {
            return UserInfo.UserStatus.LOGOUT;
        }
    }

    public static String getVIPLevel() {
        final int U_None = -1;
        final int U_normal = 1;
        final int U_GOLD = 2;
        final int U_Blackgold = 3;
        final int U_easyGlod = 0;
        final int U_Binshoushi = 4;
        int userLevel = U_None;
        ICommunication In = ModuleManager.getInstance().getPassportModule();
        // All four flags are fetched before the login check, even for a logged-out user.
        final boolean isVIPGold = (Boolean) In.getDataFromModule(PassportExBean.obtain(111));
        final boolean isPlatinumGold = (Boolean) In.getDataFromModule(PassportExBean.obtain(112));
        final boolean isBlackvip = (Boolean) In.getDataFromModule(PassportExBean.obtain(108));
        final boolean isEasyGlod = (Boolean) In.getDataFromModule(PassportExBean.obtain(113));
        // A logged-out user reports "-1", whatever the flags say.
        if (getUserStatus() == UserInfo.UserStatus.LOGOUT) {
            userLevel = U_None;
        } else {
            // The order sets precedence when several flags are true: black, then gold, the easy
            // flag, platinum, and normal only when none is set. For example, gold and platinum
            // both true give "2".
            if (isBlackvip) {
                userLevel = U_Blackgold;
            } else if (isVIPGold) {
                userLevel = U_GOLD;
            } else if (isEasyGlod) {
                userLevel = U_easyGlod;
            } else if (isPlatinumGold) {
                userLevel = U_Binshoushi;
            } else {
                userLevel = U_normal;
            }
        }
        return String.valueOf(userLevel);
    }

    /**
     * Values are appended as given, with no encoding at this step, and a null or empty value
     * becomes "key=". Parameter order follows HashMap iteration and is not fixed. A null map
     * returns s unchanged.
     */
    public static String hashmapToUrl(String s, HashMap<String, String> map) {
        if (map != null) {
            StringBuilder sb = new StringBuilder(s);
            // A base that already has a query is joined with '&'.
            if (s.contains("?")) {
                sb.append('&');
            } else {
                sb.append('?');
            }
            final Set<Map.Entry<String, String>> set = map.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey().toString();
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue().toString();
                sb.append(key).append('=').append(value).append('&');
            }
            // Removes the trailing '&'. With an empty map it removes the separator just added, so
            // a base "/p" comes back as "/p".
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();
        }
        return s;
    }


    public static boolean isLogin() {
        ICommunication In = ModuleManager.getInstance().getPassportModule();
        // The module's reply is cast to Boolean and unboxed.
        return (Boolean) In.getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isVipValid() {
        ICommunication In = ModuleManager.getInstance().getPassportModule();
        return (Boolean) In.getDataFromModule(PassportExBean.obtain(107));
    }

    public static String getUserId() {
        // Read from MessageDelivery's cached data, not from the passport module.
        return MessageDelivery.getInstance().cacheData.getCurUserId();

    }

    public static boolean isSimple(Context context) {
        // Returns true when the DeviceFlagUtils flag is off.
        return !DeviceFlagUtils.isEnabled(context);
    }

    /**
     * onConstructWithParamAppender receives pingback_qos URLs, and onConstruct receives all
     * others.
     */
    public interface ConstructUrlCallback {
        void onConstruct(String url);

        void onConstructWithParamAppender(String url);
    }

    public static void setHuiduVersion(String huiduVersion) {
        // Deliver.context() reflects this value only while its default context is still installed.
        DeliverHelper.sHuiduVersion = huiduVersion;
    }
}
