/*
 * Keeps a floating "back" layer over this app's activities that lets the user return to the app
 * that launched it. Launch-intent URIs (handleIntent) or data fetched from the main process
 * (updateFromMainProcess) fill one shared BackPopupInfo. setPackageName and setSourceId start
 * prepareData, which loads a JSON array of per-app ConfigItems into configMap and merges the
 * matching item into BackPopupInfo. Show, dismiss and update requests go through a main-looper
 * Handler to showPopup or dismissPopupWindow. Lifecycle callbacks, a broadcast receiver and touch
 * and fling handlers drive showing, dragging and closing, and the position is shared through
 * broadcasts.
 */
package app.taldenex;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.cashier.BaseCashierFragment;
import app.device.DeviceInfoUtils;
import app.common.util.FileUtils2;
import app.log3.Logger2;
import app.prefs.PrefsHelper;

import com.velreren.baselib.utils.StringCodec;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.provider.QyContextProvider;

/**
 * Desc: 返回浮层管理类
 */
public class TaldeNexLayerManager {

    /**
     * Message codes for mHandler; both MSG_SHOW_BACK_LAYER and MSG_POP_INFO_UPDATE end in
     * showPopup, and only when anchorView is set.
     */
    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    private static final int MSG_POP_INFO_UPDATE = 3;

    // 默认的第三方应用浮层配置
    private static final String DEFAULT_CONFIG = "[{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/pic0.images.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"\u6d4f\u89c8\u5668\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"\u8fd4\u56devivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"\u805a\u597d\u770b\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"\u597d\u770b\u89c6\u9891\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"\u8fd4\u56de\u767e\u5ea6\",\"logo\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";

    /**
     * Created lazily by getInstance and reused after that; it is public, so code that assigns it
     * replaces the shared instance.
     */
    public static TaldeNexLayerManager instance;

    /**
     * sourceId is the first key tried in configMap and packageName the fallback; resetState sets
     * both back to "".
     */
    public String sourceId;
    public String packageName;
    /**
     * launchPage holds the class name of the activity that took a valid intent, and pageType its
     * category from resolvePageType; matchesPage compares against both.
     */
    public String launchPage;
    public String pageType;

    /**
     * Resource directory taken from the "third_app_res_dir" preference and passed through
     * resolveResDir; local logo, background and config files are looked up relative to it.
     */
    public String resDir;

    public View anchorView;
    public TaldeNexWindow popupWindow;

    /**
     * Stays true until loadJsonConfig parses JSON taken from preferences. Once it is false,
     * loadJsonConfig and reloadData return early and prepareData only re-merges the entries
     * already in configMap.
     */
    public boolean isLocalConfig = true;
    /**
     * Set by prepareData; reloadData does nothing until it is true.
     */
    public boolean dataPrepared = false;
    /**
     * Set to true by dismissPopupWindow and to false when the posted show in showPopup runs.
     */
    public boolean popupDismissed = false;
    /**
     * Recomputed from backPopupInfo.isValid() in handleIntent and updateFromMainProcess;
     * showIfAllowed returns at once while it is false.
     */
    public boolean allowShow = false;

    /**
     * Built again in every createPopup call and fed each touch event by the popup's touch listener
     * before drag handling.
     */
    public GestureDetector gestureDetector; //手势探测器，检查并提供一些手势服务

    public BackPopupInfo backPopupInfo; //融合返回浮层配置信息类
    /**
     * Each item goes in under its sid and again under its package name, so one item can fill two
     * keys, and a later entry with the same key replaces an earlier one.
     */
    public Map<String, ConfigItem> configMap; //配置Map，根据sid或packagename作为key

    /**
     * Its callbacks feed activity events into handleIntent, reloadData, showIfAllowed and
     * dismissAll.
     */
    public ActivityCallbacks lifecycleCallbacks; //Activity生命周期回调监听器
    public PopupListener popupListener;

    /**
     * priority starts at 0 because it serves as the horizontal offset of the popup. launchPage and
     * pageType start as "" rather than null, so matchesPage can compare them at once.
     */
    public TaldeNexLayerManager() {
        launchPage = "";
        pageType = "";
        this.backPopupInfo = new BackPopupInfo(); //初始化浮层配置信息对象
        this.backPopupInfo.priority = 0;
        configMap = new ConcurrentHashMap<>(); //初始化Map对象
        lifecycleCallbacks = new ActivityCallbacks();
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static TaldeNexLayerManager getInstance() {
        if (instance == null) {
            instance = new TaldeNexLayerManager();
        }
        return instance;
    }

    /**
     * 设置动作
     */
    public void setAction(String action) {
        this.backPopupInfo.setAction(action);
    }

    /**
     * 设置动作和动作名称
     */
    public void setActionAndContent(String action, String content) {
        this.backPopupInfo.setAction(action);
        this.backPopupInfo.setContent(content);
    }

    /**
     * 设置浮层的packageName
     */
    public void setPackageName(Context context, String packageName) {
        // An empty name is ignored, so the earlier packageName and popup info stay as they were.
        if (TextUtils.isEmpty(packageName)) {
            Logger2.debug("TaldeNexLayerManager", "packageName is empty then return");
            return;
        }
        this.packageName = packageName;
        this.backPopupInfo.setPackageName(packageName);
        // 如果sourceid未设置，那么使用packagename填充
        if (TextUtils.isEmpty(this.sourceId)) {
            setSourceId(context, packageName);
        } else {
            prepareData(context);
        }
    }

    /**
     * 设置浮层的sourceId
     */
    public void setSourceId(Context context, String sourceId) {
        // An empty id is ignored; otherwise the id is stored in both places and the config is
        // loaded again so the popup info matches it.
        if (TextUtils.isEmpty(sourceId)) {
            Logger2.debug("TaldeNexLayerManager", "sourceId is empty then return");
            return;
        }
        this.sourceId = sourceId;
        this.backPopupInfo.setSourceId(sourceId);
        prepareData(context);
    }

    /**
     * 准备浮层数据：使用本地配置时在后台加载配置，否则直接更新浮层信息
     */
    public void prepareData(final Context context) {
        // Marked before loading starts so that reloadData is allowed from now on.
        dataPrepared = true;
        resDir = SharedPreferencesFactory.get(context, "third_app_res_dir", "");
        resDir = resolveResDir(resDir);
        Logger2.printValues("TaldeNexLayerManager", "prepare data, res dir=", resDir);
        // 加载配置
        if (isLocalConfig) {
            // loadLocal=true lets the loader fall back to the local file or DEFAULT_CONFIG. A
            // JSONException is only printed, and since parsing happens before configMap.clear(),
            // the old entries stay in place.
            BaseCashierFragment.execute(
                    new Runnable() {
                        public void run() {
                            try {
                                TaldeNexLayerManager.this.loadJsonConfig(context, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, "TaldeNexLayerManager");
        } else {
            // The preference config has already been parsed, so only the merge of the matching
            // item into backPopupInfo is repeated.
            updateTaldeNexInfo();
        }
    }

    /**
     * Prefers a "thirdapp" subdirectory when one exists. For "/data/res" that contains a
     * "thirdapp" folder this returns "/data/res/thirdapp"; otherwise it returns "/data/res"
     * unchanged. Empty input gives "".
     */
    public final String resolveResDir(final String resDir) {
        if (TextUtils.isEmpty(resDir)) {
            return "";
        }
        // 原dir下是否有thirdapp文件夹
        File f = new File(resDir, "thirdapp");
        if (f.exists() && f.isDirectory()) {
            return f.getAbsolutePath();
        } else {
            return resDir;
        }
    }

    /**
     * 加载本地json文件或从融合开关配置里读取配置
     */
    public final synchronized void loadJsonConfig(Context context, boolean loadLocal) throws JSONException {
        // synchronized, so loads started by prepareData and by reloadData cannot interleave their
        // clear and put steps on configMap.
        if (!isLocalConfig) {
            Logger2.debug("TaldeNexLayerManager", "No need to loadJsonConfig");
            return;
        }
        // JSON pushed into the "third_app_float_json" preference comes first. Only when it is
        // empty and loadLocal is true does the local file or DEFAULT_CONFIG take over.
        String result = PrefsHelper.get(context).getString("third_app_float_json", "");
        boolean usingLocal = false;
        if (TextUtils.isEmpty(result)) {
            // 如果融合开关的json为空
            if (loadLocal) {
                Logger2.debug("TaldeNexLayerManager", "json from fusion switch is empty, " + "use local json config");
                result = loadLocalJson();
                usingLocal = true;
            }
        }
        // Reached with an empty string only when loadLocal is false, as from reloadData; configMap
        // is then left unchanged and nothing is merged.
        if (TextUtils.isEmpty(result)) {
            Logger2.debug("TaldeNexLayerManager", "json str is empty......");
            return;
        }
        // Parsing happens before the clear, so malformed JSON throws and keeps the previous
        // entries.
        JSONArray jsonArray = new JSONArray(result);
        Logger2.debug("TaldeNexLayerManager", "parse json data start......");
        configMap.clear();
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsObject = jsonArray.optJSONObject(i);
            // Entries of the array that are not objects are skipped.
            if (jsObject == null) {
                continue;
            }
            ConfigItem configItem = new ConfigItem();
            configItem.sid = jsObject.optString("sid", "");
            configItem.fSid = jsObject.optString("f_sid", ""); // f_sid默认为空
            configItem.packageName = jsObject.optString("package", "");
            configItem.backgroundImage = jsObject.optString("background", "");
            configItem.logoUrl = jsObject.optString("logo", "");
            configItem.content = jsObject.optString("content", "");
            // Flags are matched against the string "1". show_slideclose defaults to on, while
            // show_close and display_page default to off. For example {"show_close":"1"} gives
            // showClose true, slideCloseEnabled true and displayPage false.
            configItem.slideCloseEnabled = jsObject.optString("show_slideclose", "1").equals("1");
            configItem.showClose = jsObject.optString("show_close", "0").equals("1");
 
            configItem.displayPage = jsObject.optString("display_page", "0").equals("1");
            // With no sid, the package name is the key. An entry with sid "a" and package "p" is
            // stored under "a" and "p"; one with only package "p" is stored once under "p". An
            // entry with neither key is dropped.
            if (TextUtils.isEmpty(configItem.sid)) {
                configItem.sid = configItem.packageName;
            }
            if (!TextUtils.isEmpty(configItem.sid)) {
                configMap.put(configItem.sid, configItem);
            }
            if (!TextUtils.isEmpty(configItem.packageName)) {
                configMap.put(configItem.packageName, configItem);
            }
        }
        // Only JSON taken from preferences turns the local flag off. A local or default load keeps
        // it true, so reloadData can try the preference again later.
        isLocalConfig = usingLocal;
        Logger2.debug("TaldeNexLayerManager", "parse json data end......isLocal: " + isLocalConfig);
        // Runs on the loading thread; updateTaldeNexInfo ends by posting to mHandler, so the popup
        // itself is touched only on the main looper.
        updateTaldeNexInfo();
    }

    /**
     * 更新浮层配置信息
     */
    public final void updateTaldeNexInfo() {
        // Without a sourceId nothing is merged and no update message is posted.
        if (TextUtils.isEmpty(sourceId)) {
            Logger2.debug("TaldeNexLayerManager", "mSourceId is emtpy, no need to update taldeNexInfo");
            return;
        }
        // Looks up by sourceId first and then by packageName. If sourceId is "x" and only "p" is a
        // key, the item stored under package "p" is used.
        ConfigItem item = configMap.get(sourceId);
        if (item == null && packageName != null) {
            item = configMap.get(packageName);
        }
        if (item != null) {
            if (!TextUtils.isEmpty(item.packageName)) {
                backPopupInfo.setPackageName(item.packageName);
                Logger2.logValues("TaldeNexLayerManager", "update back pop info with packagename:", item.packageName);
            }
            // The title is overwritten even when f_sid was absent, which makes it "".
            backPopupInfo.setTitle(item.fSid);
            // For this one sid, the content comes from the btn_name parameter decoded in
            // handleIntent, so the config content does not replace it.
            if (!"9OveQPGl".equals(sourceId)) {
                backPopupInfo.setContent(item.content);
            }
            File logoFile = null;
            // 加载logo文件
            if (!TextUtils.isEmpty(item.logoUrl) && item.logoUrl.startsWith("http")) {
                backPopupInfo.setSubtitle(item.logoUrl);
            } else {
                logoFile = new File(resDir, item.logoUrl);
                if (logoFile.exists() && logoFile.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (bitmap != null) {
                        backPopupInfo.setSecondIcon(new BitmapDrawable(bitmap));
                    }
                }
            }
            // The background is always resolved as a file under resDir and, if it decodes, set as
            // icon.
            logoFile = new File(resDir, item.backgroundImage);
            // 加载背景图片
            if (logoFile.exists() && logoFile.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                if (bitmap != null) {
                    backPopupInfo.setIcon(new BitmapDrawable(bitmap));
                }
            }
            // Display flags from the config replace whatever the intent or main process set
            // earlier.
            backPopupInfo.showClose = item.showClose;
            backPopupInfo.showSlideClose = item.slideCloseEnabled;
            backPopupInfo.displayAll = item.displayPage;
        }
        Logger2.printValues("TaldeNexLayerManager", "updateTaldeNexInfo end, ", backPopupInfo.toString());
        // The handler calls showPopup only while anchorView is set, so this refreshes a popup
        // already on screen and does nothing otherwise.
        mHandler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * 从资源目录读取本地配置，失败时使用默认配置
     */
    public final String loadLocalJson() {
        // 获取资源dir
        Logger2.debug("TaldeNexLayerManager", "json from fusion switch is empty, load from old local data");
        // Each failure falls back to DEFAULT_CONFIG: missing directory, missing "third_app_config"
        // file, empty file, invalid JSON, or an empty "back_3rdapp" field.
        File dir = new File(resDir);
        if (!dir.exists() || !dir.isDirectory()) {
            Logger2.printValues("TaldeNexLayerManager", "res dir not exist or not a directory, ", dir);
            return DEFAULT_CONFIG;
        }
        File jsonFile = new File(dir, "third_app_config");
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            Logger2.debug("TaldeNexLayerManager", "json file not exist or not a file");
            return DEFAULT_CONFIG;
        }
        // 获取本地配置
        String result = FileUtils2.readFileText(jsonFile);
        if (TextUtils.isEmpty(result)) {
            Logger2.debug("TaldeNexLayerManager", "json config is empty, just return");
            return DEFAULT_CONFIG;
        }
        // 这是本地下载的配置，需要解析其中的back_3rdapp字段
        try {
            // The downloaded file is a JSON object, and the array of app configs sits in its
            // "back_3rdapp" field as text.
            JSONObject json = new JSONObject(result);
            result = json.optString("back_3rdapp");
        } catch (JSONException e) {
            result = null;
        }
        if (TextUtils.isEmpty(result)) {
            return DEFAULT_CONFIG;
        }
        return result;
    }

    /**
     * 进入后台或浮层关闭时移除浮层，位置变化时同步浮层位置
     */
    public final BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Going to the background and an explicit close both remove the popup and clear state.
            // A position change only copies the offsets so the next show uses them. closeFromUser
            // sends action_layer_closed itself, and a second dismissAndReset finds no popup to
            // dismiss.
            if ("org.velreren.video.action.ENTER_BACKGROUND".equals(intent.getAction())) {
                dismissAndReset();
            } else if ("action_layer_position_changed".equals(intent.getAction())) {
                int newX = intent.getIntExtra("offsetX", 0);
                // When offsetY is missing, the height defaults to one fifth of the screen height,
                // for example 400 on a 2000-pixel screen.
                int newY = intent.getIntExtra("offsetY", DeviceInfoUtils.getScreenHeight(context) / 5);
                // priority holds the horizontal offset, as in sendPositionBroadcast.
                backPopupInfo.priority = newX;
                backPopupInfo.setHeight(newY);
            } else if ("action_layer_closed".equals(intent.getAction())) {
                dismissAndReset();
            }
        }
    };
   
    /**
     * 重置当前状态
     */
    public final void resetState() {
        // Clears identity, anchor and listener, so a later intent or setter has to supply them
        // again; position is reset after backPopupInfo.reset().
        this.anchorView = null;
        this.backPopupInfo.reset();
        this.backPopupInfo.priority = 0;
        this.backPopupInfo.setHeight(-9999);
        this.sourceId = "";
        this.packageName = "";
        this.popupListener = null;
    }

    
    /**
     * 获取浮层配置信息对象
     */
    public BackPopupInfo getInfo() {
        // Returns the field itself, so changes made by a caller show in the next popup refresh.
        return this.backPopupInfo;
    }

    /**
     * 从主进程同步浮层信息
     */
    public final void updateFromMainProcess(Context context) {
        // Reads the popup info published under "taldenex_info", the same key whose change
        // notifyInfoChanged announces from the main process.
        BackPopupInfo info = (BackPopupInfo) QyContextProvider.getData(context, "taldenex_info");
        if (info == null) {
            return;
        }
        Logger2.debug("TaldeNexLayerManager", "update taldenex info from main process");
        Context appContext = BaseCashierFragment.getAppContext(context);
        String action = info.action;
        String content = info.content;
        String packageName = info.packageName;
        String sourceId = info.sourceId;
        // 第一步，检查action和content，二者任何一个为空，直接不显示
        if (StringCodec.isEmpty(action) || StringCodec.isEmpty(content)) {
            Logger2.error("TaldeNexLayerManager", "obtain back pop info failed for action is null or content is null");
        } else {
            setActionAndContent(action, content);
        }
        // 第二步，设置packageName和sourceId
        if (!StringCodec.isEmpty(packageName) || !StringCodec.isEmpty(sourceId)) {
            setPackageName(appContext, packageName);
            setSourceId(appContext, sourceId);
            setAction(action);
        }
        // 第三步，同步显示相关属性
        backPopupInfo.showClose = info.showClose;
        backPopupInfo.showSlideClose = info.showSlideClose;
        backPopupInfo.displayAll = info.displayAll;
        backPopupInfo.priority = info.priority;
        backPopupInfo.setHeight(info.getHeight());
        allowShow = backPopupInfo.isValid();
    }

    /**
     * 返回前台的时候检查是否需要显示浮层
     * 如果要显示，检查具体Activity界面，2种情况要显示，1是全局显示，2是对应的launchPage
     */
    public void showIfAllowed(Activity activity, String pageName) {
        if (!allowShow) {
            Logger2.debug("TaldeNexLayerManager", "mAllowShow is false, disable it");
            return;
        }
        // The decor view of the activity serves as the anchor, and its root view hosts the popup.
        View anchorView = activity.getWindow().getDecorView();
        // A global popup shows on any activity; otherwise the activity must match the page that
        // received the intent.
        if (backPopupInfo.displayAll) {
            requestShow(anchorView);
        } else {
            final String className = activity.getClass().getName();
            if (matchesPage(className, pageName)) {
                requestShow(anchorView);
            } else {
                Logger2.debug("TaldeNexLayerManager", "launchPage is not same, do not show");
            }
        }
    }

    /**
     * 类名与launchPage相同，或页面类型与launchPage的类型相同
     */
    public final boolean matchesPage(String className, String pageName) {
        // True when the class is the launch page itself, or when launchPage is set and pageName
        // equals its type. With launchPage "a.PlayerActivity" and pageType "Player", a call with
        // pageName "Player" from another class returns true, and pageName "" also returns true
        // when pageType is "".
        if (TextUtils.equals(className, launchPage)) {
            return true;
        } else if (!TextUtils.isEmpty(launchPage)) {
            return TextUtils.equals(pageName, pageType);
        } else {
            return false;
        }
    }

    
    /**
     * 通知BackPopLayerManager展示浮层，其中view为DecorView
     */
    public void requestShow(final View anchorView) {
        // Only records the anchor and posts a message; the window is shown later on the main
        // looper by showPopup.
        this.anchorView = anchorView;
        mHandler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    /**
     * 显示浮层
     */
    public final void showPopup() {
        // 如果之前已经显示了浮层，判断anchorView与popupwindow所在的window是否一致，
        // 如果一致，那么跳过，直接通知popupwindow数据更新即可
        boolean skipDismiss = false;
        // If the visible window's content view is the anchor's root view, the same window is
        // refreshed. Otherwise it is dismissed first, which nulls popupWindow so createPopup
        // builds a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            View popupView = popupWindow.getContentView();
            if (this.anchorView.getRootView() == popupView) {
                skipDismiss = true;
            }
        }
        if (skipDismiss) {
            Logger2.debug("TaldeNexLayerManager", "popupwindow is already display in window, just update");
        } else {
            dismissPopupWindow();
        }
        // 浮层配置为不显示，则直接返回
        if (!backPopupInfo.canShow()) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        // 创建popupwindow
        createPopup(anchorView.getRootView());
        // The show is posted to the anchor's queue. The isShowing check means a refreshed window
        // is not shown twice, and onPopupShown fires only for a new display.
        anchorView.post(new Runnable() {
            public void run() {
                if (TaldeNexLayerManager.this.popupWindow != null && !TaldeNexLayerManager.this.popupWindow.isShowing()) {
                    Logger2.debug("TaldeNexLayerManager", "show popupwindow");
                    // priority serves as the x offset and the stored height as the y offset.
                    TaldeNexLayerManager.this.popupWindow
                            .show(TaldeNexLayerManager.this.backPopupInfo.priority, TaldeNexLayerManager.this.backPopupInfo
                                    .getHeight());
                    TaldeNexLayerManager.this.showSlideGuide();
                    TaldeNexLayerManager.this.popupDismissed = false;
                    if (TaldeNexLayerManager.this.popupListener != null) {
                        TaldeNexLayerManager.this.popupListener.onPopupShown();
                    }
                }
            }
        });
    }

    /**
     * 首次显示时展示滑动关闭的引导
     */
    public final void showSlideGuide() {
        if (this.anchorView == null) {
            return;
        }
        // Posted so it runs after the show. The guide appears once per install, tracked by the
        // "slide_guide_show" preference, and only when slide-to-close is enabled.
        this.anchorView.post(new Runnable() {
            public void run() {
                if (TaldeNexLayerManager.this.popupWindow == null || !TaldeNexLayerManager.this.popupWindow.isShowing()) {
                    return;
                }
                Context context = TaldeNexLayerManager.this.popupWindow.getContext();
                boolean guideShown = SharedPreferencesFactory.get(context, "slide_guide_show", false);
                if (!guideShown && TaldeNexLayerManager.this.backPopupInfo.showSlideClose) {
                    TaldeNexLayerManager.this.popupWindow.showSlideGuide();
                    SharedPreferencesFactory.set(context, "slide_guide_show", true);
                }
            }
        });
    }

    /**
     * 通知浮层移除，移除浮层后清空状态
     */
    public void dismiss(boolean closeForcely) {
        // A global popup survives a plain dismiss, and only a forced one, such as dismissAll,
        // removes it.
        final boolean canDismiss;
        if (closeForcely) {
            canDismiss = true;
        } else {
            canDismiss = !this.backPopupInfo.displayAll;
        }
        if (canDismiss) {
            // Clearing the anchor also makes later show or update messages do nothing until
            // requestShow sets it again.
            this.anchorView = null;
            mHandler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else {
            Logger2.debug("TaldeNexLayerManager", "cannot dismiss due to global show");
        }
    }

    public final void dismissPopupWindow() {
        // Does nothing when no window is showing. An IllegalArgumentException from dismiss is
        // swallowed so the state below is still cleared, and onDismiss fires only when a window
        // was actually removed.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            Logger2.debug("TaldeNexLayerManager", "dismiss popupWindow");
            try {
                this.popupWindow.dismiss();
            } catch (IllegalArgumentException e) {
            }
            this.popupDismissed = true;
            this.popupWindow = null;
            if (this.popupListener != null) {
                this.popupListener.onDismiss();
            }
        }
    }

    /**
     * 从启动Intent的Uri中读取浮层信息
     */
    public void handleIntent(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        String content = uri.getQueryParameter("content");
        String action = uri.getQueryParameter("deeplink");
        if (TextUtils.isEmpty(action)) {
            action = uri.getQueryParameter("action");
            if (TextUtils.isEmpty(action)) {
                action = uri.getQueryParameter("backurl");
                Logger2.logValue("TaldeNexLayerManager", "action from huawei ads backurl:", action);
            } else {
                Logger2.info("TaldeNexLayerManager", "action from action field");
            }
        } else {
            Logger2.logValue("TaldeNexLayerManager", "action from deeplink field:", action);
        }
        if (TextUtils.isEmpty(action)) {
            String backKey = uri.getQueryParameter("qiyibackkey");
            Logger2.info("TaldeNexLayerManager", "action with qiyibackkey");
            if (!TextUtils.isEmpty(backKey)) {
                action = uri.getQueryParameter(backKey);
                Logger2.logValue("TaldeNexLayerManager", "action from qiyibackkey:" + backKey + ",action:", action);
            } else {
                Logger2.info("TaldeNexLayerManager", "action from qiyibackkey,backkey is null");
            }
        }
        String packageName = uri.getQueryParameter("package");
        String sourceId = uri.getQueryParameter("sid");
        // 第三方特殊处理
        if ("9OveQPGl".equals(sourceId)) {
            String backUrlEncoded = uri.getQueryParameter("back_url");
            String btnNameEncoded = uri.getQueryParameter("btn_name");
            Logger2.logParts("TaldeNexLayerManager", "back_url:", backUrlEncoded, " btn_name:", btnNameEncoded);
            if (!TextUtils.isEmpty(backUrlEncoded)) {
                try {
                    action = URLDecoder.decode(backUrlEncoded, "utf-8");
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(btnNameEncoded)) {
                        content = URLDecoder.decode(btnNameEncoded, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    ExceptionUtils.printStackTrace(e);
                    content = "";
                    action = "";
                }
            }
        }


        // Action and content are applied only as a pair, so one without the other keeps the
        // earlier values.
        if (!StringCodec.isEmpty(action) && !StringCodec.isEmpty(content)) {
            setActionAndContent(action, content);
        }
        // Same order as in updateFromMainProcess; each setter may start prepareData.
        if (!StringCodec.isEmpty(packageName) || !StringCodec.isEmpty(sourceId)) {
            setPackageName(activity, packageName);
            setSourceId(activity, sourceId);
            setAction(action);
        }
        Logger2.logValue("TaldeNexLayerManager", "store back pop info:", uri.toString());
        Logger2.logValue("TaldeNexLayerManager", "store back mBackPopupInfo: ", backPopupInfo);
        // Only valid info marks the current activity as launch page and publishes the change to
        // the main process's observers.
        allowShow = backPopupInfo.isValid();
        if (allowShow) {
            launchPage = activity.getClass().getName();
            pageType = resolvePageType(launchPage);
            notifyInfoChanged(activity);
        }
    }

    /**
     * 主进程中通知浮层信息已变化
     */
    public final void notifyInfoChanged(final Context context) {
        // Only the main process notifies. Other processes read the data through
        // updateFromMainProcess.
        if (QyContext.isMainProcess(context)) {
            ContentResolver resolver = context.getContentResolver();
            resolver.notifyChange(QyContextProvider.getUri(context, "taldenex_info"), null);
        }
    }

    /**
     * 广播浮层的当前位置
     */
    public final void sendPositionBroadcast(Context context) {
        // Uses the same action and extras that backgroundReceiver reads: priority as offsetX and
        // height as offsetY.
        Intent intent = new Intent("action_layer_position_changed");
        intent.putExtra("offsetX", backPopupInfo.priority);
        intent.putExtra("offsetY", backPopupInfo.getHeight());
        context.sendBroadcast(intent);
    }

    /**
     * 创建浮标，监听各种事件，并进行处理
     */
    public final void createPopup(final View anchor) {
        // An existing window is reused. A new one is tied to the anchor and the current package
        // name.
        if (popupWindow == null) {
            popupWindow = new TaldeNexWindow(anchor, backPopupInfo.packageName);
        }
        final Context context = popupWindow.getContext();
        // 设置内容和底层图标等
        popupWindow.setContent(backPopupInfo.content);
        // A remote logo URL wins over the logo decoded from a local file.
        if (!TextUtils.isEmpty(backPopupInfo.subtitle)) {
            popupWindow.setLogoUrl(backPopupInfo.subtitle);
        } else {
            popupWindow.setLogo(backPopupInfo.secondIcon);
        }
        popupWindow.setBackground(backPopupInfo.icon);
        popupWindow.setShowClose(backPopupInfo.showClose);
        // The close control reports through onActionClicked and then closes; context is the one
        // taken from the window when the popup was built.
        popupWindow.setOnCloseClickListener(
                new View.OnClickListener() {
                    
                    public void onClick(View view) {
                        if (TaldeNexLayerManager.this.popupListener != null) {
                            TaldeNexLayerManager.this.popupListener.onActionClicked(view);
                        }
                        closeFromUser(context);
                    }
                });
        // The back control jumps through backPopupInfo to the other app, reports through
        // onCloseClicked, and then closes the popup.
        popupWindow.setOnBackClickListener(
                new View.OnClickListener() {
                    
                    public void onClick(View view) {
                        TaldeNexLayerManager.this.backPopupInfo.jumpToThirdParty(view.getContext());
                        if (TaldeNexLayerManager.this.popupListener != null) {
                            TaldeNexLayerManager.this.popupListener.onCloseClicked(view);
                        }
                        closeFromUser(context);
                    }
                });
        
        gestureDetector = new GestureDetector(
                anchor.getContext(), new GestureDetector.SimpleOnGestureListener() {
                    // A fling closes the popup when it is mostly horizontal and at least 100px to
                    // the left. Start x 500 to end x 380 gives -120 with y change 30, which closes
                    // when slide-close is on. Returning false lets the drag handling run.
                    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                        float offsetX = end.getRawX() - start.getRawX();
                        float offsetY = end.getRawY() - start.getRawY();
                        Logger2.debug("TaldeNexLayerManager", "onFling offsetX=" + offsetX + ", offsetY=" + offsetY);
                        // 如果是左右划动，且划动方向是向左，那么直接移除浮标，这里偏移大于100像素即认为是滑动
                        if (Math.abs(offsetX) > Math.abs(offsetY) && offsetX <= -100.0F) {
                            if (TaldeNexLayerManager.this.backPopupInfo.showSlideClose) {
                                closeFromUser(context);
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                });
        popupWindow.setOnTouchListener(
                new View.OnTouchListener() {
                    // Kept across the events of one gesture. The down event is copied with obtain
                    // because the framework reuses the object it delivers.
                    private float offsetX;
                    private float offsetY;
                    private MotionEvent downEvent;

                    
                    public boolean onTouch(View v, MotionEvent event) {
                        // Masking removes the pointer index, so multi-touch variants compare equal
                        // to the base actions.
                        int action = event.getAction() & MotionEvent.ACTION_MASK;
                        if (action == MotionEvent.ACTION_DOWN) {
                            downEvent = MotionEvent.obtain(event);
                            Logger2.debug("TaldeNexLayerManager", "ACTION_DOWN orgX: " + event.getRawX() + ", orgY: "
                                    + event.getRawY());
                        }
                        // 首先检查是否需要手势处理
                        if (gestureDetector.onTouchEvent(event)) {
                            Logger2.debug("TaldeNexLayerManager", "event handle by GestureDetector");
                            return true;
                        }
                        boolean hook = false;
                        if (action == MotionEvent.ACTION_MOVE) {
                            // Offsets are measured from the down point, not from the last move, so
                            // the stored position stays the base. With priority 0, height 400, dx
                            // +50 and dy -30, newX is min(50,0)=0 and newY is 430.
                            offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                            offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                            Logger2.debug("TaldeNexLayerManager", "ACTION_MOVE offsetX: " + offsetX + ", offsetY: " + offsetY);
                            // x is capped at 0, so the popup can move left of its home position
                            // but never right of it.
                            int newX = Math.min(TaldeNexLayerManager.this.backPopupInfo.priority + (int) offsetX, 0);
                            int newY = TaldeNexLayerManager.this.backPopupInfo.getHeight() - (int) offsetY;
                            Logger2.debug("TaldeNexLayerManager", "ACTION_MOVE update popupwindow location " + "newX: " + newX + ", newY: " + newY);
                            TaldeNexLayerManager.this.popupWindow.update(newX, newY);
                        } else if (action == MotionEvent.ACTION_UP) {
                            offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                            offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                            Logger2.debug("TaldeNexLayerManager", "ACTION_UP offsetX: " + offsetX + ", offsetY: " + offsetY);
                            int newX = Math.min(TaldeNexLayerManager.this.backPopupInfo.priority + (int) offsetX, 0);
                            int newY = TaldeNexLayerManager.this.backPopupInfo.getHeight() - (int) offsetY;
                            Logger2.debug("TaldeNexLayerManager", "ACTION_UP update popupwindow location " + "newX: " + newX + ", newY: " + newY);
                            TaldeNexLayerManager.this.popupWindow.update(newX, newY);
                            // 更新浮标信息
                            TaldeNexLayerManager.this.backPopupInfo.priority = 0;
                            TaldeNexLayerManager.this.backPopupInfo.setHeight(newY);
                            // 两个方向的偏移都在10px以内时不处理，否则水平方向动画回到原位
                            if (Math.abs(offsetX) < 10.0F && Math.abs(offsetY) < 10.0F) {
                                hook = false;
                            } else {
                                animateBackTo(newX, newY);
                                hook = true;
                            }
                        }
                        return hook;
                    }
                });
    }

    /**
     * 在高度destPos上将popupwindow从横向位置instPos移动到0
     */
    public final void animateBackTo(final int instPos, final int destPos) {
        ValueAnimator translateAnimator = ValueAnimator.ofInt(instPos, 0); // 回到横向位置0
        // Two milliseconds per pixel: a start offset of -60 runs 120 ms, and an offset of 0 runs 0
        // ms.
        translateAnimator.setDuration((long) (Math.abs(instPos) * 2)); // 每像素2毫秒
        translateAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int newX = (int) animation.getAnimatedValue();
                        // The window may be dismissed while the animation is running, so each
                        // frame checks for it first.
                        if (TaldeNexLayerManager.this.popupWindow != null) {
                            TaldeNexLayerManager.this.popupWindow.update(newX, destPos);
                        }
                    }
                });
        translateAnimator.addListener(
                new Animator.AnimatorListener() {
                    
                    public void onAnimationStart(Animator animation) {
                    }

                    
                    // Once the popup is home, the final position is stored and broadcast so other
                    // receivers can sync their copies.
                    public void onAnimationEnd(Animator animation) {
                        TaldeNexLayerManager.this.backPopupInfo.priority = 0;
                        TaldeNexLayerManager.this.backPopupInfo.setHeight(destPos);
                        Context context = QyContext.getAppContext();
                        // 更新浮标信息，并发送广播
                        TaldeNexLayerManager.this.sendPositionBroadcast(context);
                    }

                    
                    public void onAnimationCancel(Animator animation) {
                    }

                    
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        translateAnimator.start();
    }

    /**
     * 用户关闭浮层，并广播浮层已关闭
     */
    public final void closeFromUser(Context context) {
        // Also broadcasts the close, which other holders of backgroundReceiver handle by clearing
        // their own popup.
        dismissAndReset();
        context.sendBroadcast(new Intent("action_layer_closed"));
    }

    /**
     * Dismissal runs before the reset, so popupListener.onDismiss fires before resetState clears
     * the listener.
     */
    public final void dismissAndReset() {
        dismissPopupWindow();
        resetState();
    }

    /**
     * 通过类名作为页面类型
     */
    public final String resolvePageType(String className) {
        // Classifies by suffix: "a.PlayerActivity" gives "Player", "a.MainActivity" gives "Home",
        // "a.MyWebViewActivity" (lowercased, contains "webview") and "a.FooADActivity" give
        // "Webview", and any other name gives "".
        if (TextUtils.isEmpty(className)) {
            return "";
        } else if (className.endsWith("PlayerActivity")) {
            return "Player";
        } else if (className.endsWith("MainActivity")) {
            return "Home";
        } else if (className.toLowerCase().contains("webview") || className.endsWith("ADActivity")) {
            return "Webview";
        } else {
            return "";
        }
    }

    /**
     * 重新从融合开关获取配置信息
     */
    public final void reloadData(final Context context) {
        // 如果没有准备过数据，则直接返回
        if (!dataPrepared) {
            // Reloads only after a first prepareData and while the config is still local.
            // loadLocal=false means only the preference JSON can replace configMap.
            return;
        }
        if (!isLocalConfig) {
            return;
        }
        Logger2.debug("TaldeNexLayerManager", "try reload data from fusion switch: ");
        BaseCashierFragment.execute(
                new Runnable() {
                    public void run() {
                        try {
                            TaldeNexLayerManager.this.loadJsonConfig(context, false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, "TaldeNexLayerManager");
    }

    /**
     * resetState clears the listener, so it has to be set again after each close.
     */
    public void setPopupListener(PopupListener listener) {
        popupListener = listener;
    }

    /**
     * Forced, so a global popup is removed as well.
     */
    public void dismissAll() {
        dismiss(true);
    }

    /**
     * 根据Activity的生命周期读取、显示和移除浮层
     */
    public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Makes the main-process sync run only for the first activity created in a plugin process.
         */
        public boolean pluginStarted = false;

        /**
         * Shows here only for global popups; showIfAllowed still checks allowShow.
         */
        public void onActivityResumed(final Activity activity) {
            Logger2.debug("TaldeNexLayerManager", "onActivityResumed");
            if (isAllowShow()) {
                TaldeNexLayerManager.this.showIfAllowed(activity, "");
            }
        }

        /**
         * Reports the global-display flag, not the allowShow field.
         */
        public final boolean isAllowShow() {
            return TaldeNexLayerManager.this.backPopupInfo.displayAll;
        }

        /**
         * Runs intent parsing, then a reload, then the one-time sync; any exception is printed so
         * activity creation goes on.
         */
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger2.debug("TaldeNexLayerManager", "onActivityCreated");
            try {
                TaldeNexLayerManager.this.handleIntent(activity, activity.getIntent());
                // 当Activity创建的时候尝试重新加载配置
                TaldeNexLayerManager.this.reloadData(activity);
                // 当插件进程创建第一个Activity的时候触发更新
                if (!pluginStarted && QyContext.isPluginProcess(activity)) {
                    TaldeNexLayerManager.this.updateFromMainProcess(activity);
                    pluginStarted = true;
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        /**
         * A global popup is removed forcibly on pause and shown again when the next activity
         * resumes.
         */
        public void onActivityPaused(Activity activity) {
            Logger2.debug("TaldeNexLayerManager", "onActivityPaused");
            if (isAllowShow()) {
                TaldeNexLayerManager.this.dismissAll();
            }
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        public void onActivityStarted(Activity activity) {
        }
    }

    /**
     * 单个第三方应用的浮层配置
     */
    public class ConfigItem {
        public String sid;
        public String fSid;
        public String packageName;
        public String backgroundImage;
        public String logoUrl;
        public String content;
        /**
         * Defaults match the parse defaults in loadJsonConfig: close off, slide-close on, global
         * display off.
         */
        public boolean showClose = false;
        public boolean slideCloseEnabled = true;
        public boolean displayPage = false;
    }

    /**
     * 浮标事件监听器
     */
    public interface PopupListener {
        /**
         * 浮层显示的时候调用
         */
        void onPopupShown();

        /**
         * 浮层关闭控件被点击的时候调用
         */
        void onActionClicked(View clickedView);

        /**
         * 浮层被点击并跳转回第三方应用的时候调用
         */
        void onCloseClicked(View clickedView);

        /**
         * 浮层被移除的时候调用
         */
        void onDismiss();
    }

    /**
     * 在主线程处理浮层的显示、移除和信息更新
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        
        // Runs on the main looper. Show and update both need anchorView, because dismiss may clear
        // it between posting and handling; dismissal runs regardless.
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_SHOW_BACK_LAYER:
                    Logger2.debug("TaldeNexLayerManager", "receive MSG_SHOW_BACK_LAYER");
                    if (TaldeNexLayerManager.this.anchorView != null) {
                        TaldeNexLayerManager.this.showPopup();
                    }
                    break;
                case MSG_DISMISS_BACK_LAYER:
                    Logger2.debug("TaldeNexLayerManager", "receive MSG_DISMISS_BACK_LAYER");
                    TaldeNexLayerManager.this.dismissPopupWindow();
                    break;
                case MSG_POP_INFO_UPDATE:
                    Logger2.debug("TaldeNexLayerManager", "receive MSG_POP_INFO_UPDATE");
                    if (TaldeNexLayerManager.this.anchorView != null) {
                        TaldeNexLayerManager.this.showPopup();
                    }
                    break;
            }
        }
    };
}
