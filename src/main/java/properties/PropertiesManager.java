/*
 * Loads app configuration into one shared PropertyStore and pushes selected values into global
 * settings. The first init, reached directly or through any static getter via ensureInitialized,
 * starts from the constructor defaults. It then loads a plain asset file (debug logging mode only)
 * and then a DES-decrypted asset, with each later source overriding keys from earlier ones.
 * applyConfig then copies the export key, SSL flag, gray version, client type and platform, and
 * first-run GPS preference into AppConstants, SharedPreferences, PlatformConfig and FeatureFlag.
 * All static getters share the holder's single instance and the class-wide lock.
 */
package properties;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;

import app.errors.ErrorLogger;
import app.flag.FeatureFlag;
import app.util4.FileUtils2;
import app.log3.Logger2;
import app.util6.PlatformConfig;

/**
 * 项目配置文件加载
 *
 */
public class PropertiesManager {

    /**
     * Static and volatile, so it is shared by every instance. Once it is true, later init or
     * ensureInitialized calls do no loading.
     */
    public static volatile boolean initialized = false;

    /**
     * Holds every loaded key. It starts with the constructor defaults, which the later loads
     * overwrite key by key.
     */
    public PropertyStore store;

    public PropertiesManager() {
        store = new PropertyStore();
        //设置没读取到时的默认值
        store.setValue(Keys.DEBUG, "false");
        store.setValue(Keys.QOS, "false");
        store.setValue(Keys.GPS_LOCATION, "-1");
        store.setValue(Keys.OEM_FIRST_LOGO_SWITCH, "false");
    }

    public void init(Context context) {
        synchronized (PropertiesManager.class) {
            if (initialized) {
                Logger2.warn(Keys.PROPERTY_TAG, "has initialed!");
                return;
            }
            // This is set before the loads because applyConfig and logAllProperties call static
            // getters that run ensureInitialized on this same thread. Monitors are reentrant, so
            // those getters see true and skip init instead of recursing. A failed load also leaves
            // it true, so nothing is retried.
            initialized = true;
            // The encrypted asset is loaded second, so for any key present in both files its value
            // replaces the debug file's value.
            loadFromAssets(context);
            loadEncryptedProperties(context);
            // Runs after both loads so the values it pushes out come from the final merged store.
            applyConfig(context);
            //日志输出
            logAllProperties(context);
        }
    }

    public final void loadFromAssets(Context context) {
        //加载debug配置
        if (Logger2.isDebug()) {
            java.io.InputStream inputStream = null;
            try {
                // A missing asset throws IOException here, which is printed and leaves the earlier
                // values in place.
                inputStream = context.getAssets().open("qiyi.properties");
                store.load(inputStream);
                Logger2.info(Keys.PROPERTY_TAG, "debug: properties normal load from qiyi.properties");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileUtils2.closeQuietly(inputStream);
            }
        }
    }

    public final void loadEncryptedProperties(Context context) {
        CipherInputStream inputStream = null;
        try {
            // CipherInputStream decrypts bytes as they are read, so the decryption itself happens
            // inside store.load.
            Cipher instance = Cipher.getInstance("DES");
            // buildDesKey keeps at most the first 8 bytes of the seed.
            instance.init(Cipher.DECRYPT_MODE, buildDesKey("YOUR_DES_KEY"));
            inputStream = new CipherInputStream(context.getAssets().open("qiyi.properties.bin"), instance);
            store.load(inputStream);
            Logger2.info(Keys.PROPERTY_TAG, "properties bin load from qiyi.properties.bin");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            ErrorLogger.logThrowable(e);
        } catch (IOException e) {
            ErrorLogger.logThrowable(e);
        } catch (InternalError | AssertionError e) {
            ErrorLogger.logThrowable(e);
        } catch (NoSuchMethodError e) {
            ErrorLogger.logThrowable(e);
        } finally {
            FileUtils2.closeQuietly(inputStream);
        }
    }

    public final void logAllProperties(Context context) {
        // Returns early outside debug mode, so none of the reads below happen there.
        if (!Logger2.isDebug()) {
            return;
        }

        // An absent key logs as an empty string, except for the keys the constructor seeded with
        // defaults.
        String keyAppDebug = PropertiesManager.getProperty(Keys.DEBUG, "");
        String keyQos = PropertiesManager.getProperty(Keys.QOS, "");
        String exportKey = PropertiesManager.getProperty(Keys.EXPORT_KEY, "");

        String qiyi_ssl = PropertiesManager.getProperty(Keys.SSL_KEY, "");
        String guide_on = PropertiesManager.getProperty(Keys.GUIDE_KEY, "");
        String qiyi_notice = PropertiesManager.getProperty(Keys.NOTICE, "");
        String qiyi_notice_content = PropertiesManager.getProperty(Keys.NOTICE_CONTENT, "");
        String keyGpsLoc = PropertiesManager.getProperty(Keys.GPS_LOCATION, "");
        String keyHuiduVersion = PropertiesManager.getProperty(Keys.HUIDU_VERSION, "");
        String qiyi_client_type = PropertiesManager.getProperty(Keys.CLIENT_TYPE, "");
        String oem_first_logo_switch = PropertiesManager.getProperty(Keys.OEM_FIRST_LOGO_SWITCH, "");
        String recommend_download_switch = PropertiesManager.getProperty(Keys.RECOMMEND_DOWNLOAD_SWITCH, "");
        Logger2.log(Keys.PROPERTY_TAG, Keys.DEBUG + ":" + keyAppDebug);
        Logger2.log(Keys.PROPERTY_TAG, Keys.QOS + ":" + keyQos);
        // the key itself is not written to the log
        Logger2.log(Keys.PROPERTY_TAG, Keys.EXPORT_KEY + ":" + (TextUtils.isEmpty(exportKey) ? "" : "***"));
        Logger2.log(Keys.PROPERTY_TAG, Keys.SSL_KEY + ":" + qiyi_ssl);
        Logger2.log(Keys.PROPERTY_TAG, Keys.GUIDE_KEY + ":" + guide_on);
        Logger2.log(Keys.PROPERTY_TAG, Keys.NOTICE + ":" + qiyi_notice);
        Logger2.log(Keys.PROPERTY_TAG, Keys.NOTICE_CONTENT + ":" + qiyi_notice_content);
        Logger2.log(Keys.PROPERTY_TAG, Keys.GPS_LOCATION + ":" + keyGpsLoc);
        Logger2.log(Keys.PROPERTY_TAG, Keys.HUIDU_VERSION + ":" + keyHuiduVersion);
        Logger2.log(Keys.PROPERTY_TAG, Keys.CLIENT_TYPE + ":" + qiyi_client_type);
        Logger2.log(Keys.PROPERTY_TAG, Keys.OEM_FIRST_LOGO_SWITCH + ":" + oem_first_logo_switch);
        Logger2.log(Keys.PROPERTY_TAG, Keys.RECOMMEND_DOWNLOAD_SWITCH + ":" + recommend_download_switch);
    }

    public final void applyConfig(Context context) {
        // getExportKey falls back to a package-specific default, so this always receives a
        // non-empty value.
        AppConstants.param_mkey_phone = PropertiesManager.getExportKey(context);
        // Stored as a boolean preference. It is false unless the store holds text that
        // parseBoolean reads as true.
        SharedPreferencesFactory.set(context, Config.KEY_WEBVIEW_SSL, PropertiesManager.isSslEnabled());

        //更新灰度版本号
        String hvKey = PropertiesManager.getHuiduVersion(context);
        // An empty gray version from both the store and the manifest leaves AppConstants unchanged
        // rather than clearing it.
        if (!TextUtils.isEmpty(hvKey)) {
            AppConstants.setGrayVersion(hvKey);
        }

        applyClientType(context);

        // Writes only on the first run (see initSettings), after the platform has been set.
        initSettings(context);
    }

    public final void applyClientType(Context context) {
        // A result of -1 means the key is missing or is not a valid integer, since
        // PropertyStore.getInt keeps the default in both cases.
        int clientType = getClientType();
        Logger2.log(Keys.PROPERTY_TAG, Keys.CLIENT_TYPE + ":" + clientType);

        PlatformConfig.Platform2 platform = PlatformConfig.Platform2.OTHER;
        // When the type is unset, it is guessed from the installed package, checking HD, then PPS,
        // then isGlayPackage, then falling back to the default phone type. For example, a package
        // that passes only the PPS check gets CLIENT_TYPE_PPS (3) and platform PPS.
        if (clientType == -1) {
            if (ApkInfoUtil.isQiyiHdPackage(context)) {
                // HD
                clientType = Config.CLIENT_TYPE_HD;
                platform = PlatformConfig.Platform2.GPAD;
            } else if (ApkInfoUtil.isPpsPackage(context)) {
                // PPS
                clientType = Config.CLIENT_TYPE_PPS;
                platform = PlatformConfig.Platform2.PPS;
            } else if (ApkInfoUtil.isGlayPackage(context)) {
                clientType = Config.CLIENT_TYPE_TV;
                platform = PlatformConfig.Platform2.GPLAY;
            } else {
                clientType = Config.CLIENT_TYPE_DEFAULT;
                platform = PlatformConfig.Platform2.GPHONE;
            }
        } else {
            // A configured value is mapped directly, so 2 gives GPLAY. Any value outside 0 to 3
            // keeps platform OTHER, while FeatureFlag still receives that raw number.
            switch (clientType) {
                case Config.CLIENT_TYPE_DEFAULT:
                    platform = PlatformConfig.Platform2.GPHONE;
                    break;
                case Config.CLIENT_TYPE_HD:
                    platform = PlatformConfig.Platform2.GPAD;
                    break;
                case Config.CLIENT_TYPE_TV:
                    platform = PlatformConfig.Platform2.GPLAY;
                    break;
                case Config.CLIENT_TYPE_PPS:
                    platform = PlatformConfig.Platform2.PPS;
                    break;

            }
        }
        // Both globals are set on every path, using the possibly derived clientType rather than
        // the stored one.
        PlatformConfig.setPlatform(platform);
        FeatureFlag.setState(clientType);
    }

    public final void initSettings(Context context) {
        //init setting
        String key_init_setting = SharedPreferencesFactory.get(context, Config.KEY_INIT_SETTING,
                Config.NEGATIVE_NUM);
        // The marker reads "-1" until it is written here. So the GPS value is copied from
        // properties once, and later runs keep whatever the preference then holds, until
        // preferences are cleared.
        if (Config.NEGATIVE_NUM.equals(key_init_setting)) {
            SharedPreferencesFactory.set(context, Config.KEY_INIT_SETTING, Config.POSITIVE_NUM);
            //gps
            SharedPreferencesFactory.set(context, Config.KEY_GPS_SETTING,
                    PropertiesManager.getGpsLocation());
        }
    }


    public final Key buildDesKey(String seed) {
        // use this as a seed to generate the keySpec
        byte[] seedBytes;
        // getBytes uses the platform default charset, so the key bytes for a non-ASCII seed depend
        // on that charset.
        seedBytes = seed.getBytes();
        //  DES key size requires exactly 8 bytes of key material
        byte[] desInput = new byte[8];

        // copies the seed into the des Key bytes.
        for (int i = 0; i < 8; i++) {
            // Seeds longer than 8 bytes are cut to their first 8. Shorter seeds leave the
            // remaining slots at zero; for example, a 5-byte seed leaves bytes 5 to 7 as 0.
            if (i < seedBytes.length) {
                desInput[i] = seedBytes[i];
            } else {
                break;
            }
        }
        // creates a new DES keyspec from the input bytes
        SecretKeySpec keySpec = new SecretKeySpec(desInput, "DES");
        return keySpec;
    }

    public static void ensureInitialized() {
        synchronized (PropertiesManager.class) {
            // Lazy entry point for every static getter. The first caller loads using QyContext's
            // application context, and other threads block on the class lock until loading ends.
            if (!initialized) {
                PropertiesManager manager = PropertiesManager.getInstance();
                manager.init(QyContext.getAppContext());
            }
        }
    }

    /**
     * 获取客户端类型
     */
    public static int getClientType() {
        ensureInitialized();
        // Missing or non-numeric values give -1, which applyClientType treats as unset.
        return getInstance().store.getInt(Keys.CLIENT_TYPE, -1);
    }

    /**
     * 获取export key
     */
    public static String getExportKey(Context context) {
        ensureInitialized();
        // Falls back in three steps: the loaded property, then the manifest meta-data entry with
        // the same key, then a package-based default.
        String key = getInstance().store.getPropertyOrDefault(Keys.EXPORT_KEY, "");
        if (TextUtils.isEmpty(key)) {
            try {
                //拿出默认值
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appinfo != null && appinfo.metaData != null) {
                    key = appinfo.metaData.getString(Keys.EXPORT_KEY, "");
                }

            } catch (PackageManager.NameNotFoundException e) {
                //未能找到包名
            }
        }
        return TextUtils.isEmpty(key) ? getDefaultExportKey(context) : key;
    }

    /**
     * 获取默认的export key
     */
    public static String getDefaultExportKey(Context context) {
        String key;
        // PPS is checked before isGlayPackage, so a package matching both gets the PPS key.
        if (ApkInfoUtil.isPpsPackage(context)) {
            key = "YOUR_PPS_EXPORT_KEY";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            key = "YOUR_GPLAY_EXPORT_KEY";
        } else {
            key = "YOUR_EXPORT_KEY";
        }
        return key;
    }

    /**
     * 获取GPS location
     */
    public static String getGpsLocation() {
        ensureInitialized();
        // Returns "-1" unless a loaded file sets a value, since the constructor seeds the same
        // default.
        return getInstance().store.getPropertyOrDefault(Keys.GPS_LOCATION, "-1");
    }

    /**
     * 获取灰度版本
     */
    public static String getHuiduVersion(Context context) {
        ensureInitialized();
        // Unlike getExportKey, there is no package default here, so this can return an empty
        // string. A RuntimeException from the manifest lookup is also swallowed.
        String huiduVersion = getInstance().store.getPropertyOrDefault(Keys.HUIDU_VERSION, "");
        if (TextUtils.isEmpty(huiduVersion)) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (appinfo != null && appinfo.metaData != null) {
                    huiduVersion = appinfo.metaData.getString(Keys.HUIDU_VERSION, "");
                }

            } catch (PackageManager.NameNotFoundException e) {
                //未能找到包名
            } catch (RuntimeException e) {
            }
        }
        return huiduVersion;
    }

    /**
     * 判断是否是https key
     */
    public static boolean isSslEnabled() {
        ensureInitialized();
        // parseBoolean ignores case, so "TRUE" gives true, while "yes" or "1" give false rather
        // than the default.
        return getInstance().store.getBoolean(Keys.SSL_KEY, false);
    }

    /**
     * 获取Property
     */
    public static String getProperty(String key, String defaultValue) {
        ensureInitialized();
        // Unlike the typed getters, the caller's default is used only when the key is absent; an
        // empty value is returned as it is.
        return getInstance().store.getProperty(key, defaultValue);
    }

    public static PropertiesManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The JVM creates the instance once, thread-safely, when InstanceHolder is first used, so
     * getInstance needs no lock.
     */
    public static final class InstanceHolder {
        public static final PropertiesManager instance = new PropertiesManager();
        public static PropertiesManager get() {
            return instance;
        }
    }

    /**
     * Preference keys and values used by applyConfig and initSettings. The first-run marker is
     * stored as the strings "-1" and "1", and the client types 0 to 3 are the codes
     * applyClientType maps to platforms.
     */
    private static interface Config {
        String KEY_WEBVIEW_SSL = "webview_ssl";
        String KEY_INIT_SETTING = "KEY_INIT_SETTING";
        String KEY_GPS_SETTING = "KEY_SETTING_GPS_LOC_OFF";
        String NEGATIVE_NUM = "-1";
        String POSITIVE_NUM = "1";

        int CLIENT_TYPE_DEFAULT = 0;
        int CLIENT_TYPE_HD = 1;
        int CLIENT_TYPE_TV = 2;
        int CLIENT_TYPE_PPS = 3;
    }

    /**
     * Keys
     */
    private static interface Keys {

        /**
         * The keys below are looked up in the properties files and in the manifest meta-data; this
         * tag only labels log lines.
         */
        String PROPERTY_TAG = "QYProperties";

        String DEBUG = "qiyi.debug";
        String QOS = "qiyi.qos";
        String EXPORT_KEY = "qiyi.export.key";
        String GPS_LOCATION = "qiyi.gps.loc.value";
        String HUIDU_VERSION = "qiyi.huidu.version";
        String CLIENT_TYPE = "qiyi.client.type";

        String OEM_FIRST_LOGO_SWITCH = "qiyi.oem.first.logo.switch";
        String RECOMMEND_DOWNLOAD_SWITCH = "qiyi.recommend.download.switch";

        String SSL_KEY = "qiyi_ssl";
        String GUIDE_KEY = "guide_on";

        String NOTICE = "qiyi.notice";
        String NOTICE_CONTENT = "qiyi.notice.cotent";
    }
}
