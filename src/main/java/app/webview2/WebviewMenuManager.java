/*
 * Web-container plugin that manages the right side of the navigation bar: a share icon, a more
 * button with its popup, and menus that H5 scripts request through two actions registered with
 * PluginRegistry. onContainerReady stores the container, navigation bar and panel, builds the
 * buttons and registers the SHOW and HIDE callbacks, which onRelease removes. A SHOW request
 * parses a JSON menu list into MenuItem objects, turns a single item into an inline view or
 * several into popup rows, and keeps the requesting plugin so each click reports the item id back.
 * Late progress callbacks refresh the share icon unless a script menu was shown, with menuShowing
 * guarded by the static menuLock.
 */
package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.QYWebCustomNav;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.StringCodec;

import app.webcontainer.WebContainerPlugin;
import app.webmenu.MenuItem;
import app.webplugin.BasePlugin;
import app.webplugin.PluginRegistry;
import jsbridge.WebPluginBase;
import app.webutil.ActionPrefix;
import app.log.Logger2;
import app.webview.AbstractMessageViewHolder;
import app.webview.CommonWebViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;

public class WebviewMenuManager extends WebContainerPlugin {
    public ImageView more_button;//右侧更多按钮
    public ImageView share_button;//右侧分享按钮
    public RelativeLayout rightMenuLayout;//右侧菜单布局
    /**
     * Both keys are computed once when the class loads, so registration and unregistration use
     * identical strings.
     */
    public final static String hideMenuAction = ActionPrefix.getPrefix()+"HIDE_MENU";//H5发送的隐藏menu的标识
    public final static String showMenuAction = ActionPrefix.getPrefix()+"SHOW_MENU";//H5发送的显示menu的标识
    /**
     * Set in onContainerReady and used as the Context for every view this class creates.
     */
    public QYWebContainer container;
    public QYWebCustomNav navigation;//容器的导航栏
    /**
     * Cached panel; updateShareIcon fetches it again from the container while it is still null.
     */
    public QYWebviewCorePanel corePanel;
    public PluginRegistry.Callback hideMenuReceiver;//隐藏Menu回调使用
    public PluginRegistry.Callback showMenuReceiver;//显示Menu回调使用
    public PopupWindow moreMenuPopup;
    /**
     * Static, so a single lock is shared by all instances even though menuShowing belongs to each
     * instance.
     */
    public final static Object menuLock = new Object();//menuShowing的同步锁
    /**
     * Raised by the SHOW receiver and read by onProgressChanged, both under menuLock.
     */
    public boolean menuShowing;//H5已设置menu时不再更新分享图标
    /**
     * Plugin from the most recent SHOW request; cleared on page start and on release, so clicks
     * after that are not reported.
     */
    public BasePlugin menuCallback;   //菜单点击回调

    public boolean menuDisabled = false; //为true时不响应显示menu，也不清空右侧菜单

    //更新分享
    public void updateShareIcon() {
        // Proceeds only while the container reports full-screen mode; addMenuItems and the HIDE
        // receiver switch that mode off, so a script-set menu is not replaced by the share icon.
        // share_button must already exist from initShareButton.
        if (container == null || navigation == null || !container.isFullScreen()) return;
        if (corePanel == null) {
            corePanel = container.getPanel();
        }
        CommonWebViewConfiguration commonWebViewConfiguration = null;
        if (corePanel != null) {
            commonWebViewConfiguration = corePanel.getWebViewConfiguration();
        }
        // Menu style 1 with a non-empty menuConfig swaps in the more-operation image, but the
        // button keeps its share click handler.
        if (commonWebViewConfiguration != null && commonWebViewConfiguration.menuStyle == 1 && !StringCodec.isEmpty(commonWebViewConfiguration.menuConfig)) {
            share_button.setImageResource(org.velreren.webview.R.drawable.webview_more_operation);
        } else {
            share_button.setImageResource(R.drawable.webview_share_drawable);
        }

        // The button is handed to the navigation bar on every call, not only when its image
        // changes.
        navigation.showRightMenuIcon(share_button);
    }

    public ImageView getShareButton() {
        return share_button;
    }

    public ImageView getMoreButton() {
        return more_button;
    }

    public RelativeLayout getRightMenuLayout() {
        return rightMenuLayout;
    }

    public boolean getMenuDisabled() {
        return menuDisabled;
    }

    /**
     * Writing under menuLock keeps this from interleaving with the check in onProgressChanged.
     */
    public void setMenuShowing(boolean showing) {
        synchronized (menuLock) {
            menuShowing = showing;
        }
    }

    public WebviewMenuManager() {
        super();
    }


    @Override   //初始化menu
    public void onContainerReady(QYWebContainer container) {
        Logger2.debug("QYWebWndClassImpleAll", "container  ", container, ", getNavigationBar  ", container.getNavBar());
        // Fields are assigned first because initRightMenu, initShareButton and initMoreButton read
        // container and navigation from the fields, not from arguments.
        this.container = container;
        this.navigation = container.getNavBar();
        this.corePanel = this.container.getPanel();
        super.onCustomNavCreated(this.container.getNavBar());//父类的方法先补一下
        //初始化右側
        initRightMenu(this.container.getNavBar());
        // The buttons exist before the receivers are registered, so a SHOW request can already
        // place items next to more_button.
        initShareButton();
        initMoreButton();
        //注册menu显示和隐藏的接口，用于h5的js代码设置menu
        registerMenuReceivers();
    }

    /**
     * 初始化分享按钮
     */
    public final void initShareButton() {
        // The click reads container at click time and shares from whatever panel it holds then.
        share_button = new ImageView(container);
        share_button.setImageResource(org.velreren.webview.R.drawable.webview_share_drawable);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("QYWebWndClassImpleAll", "onclick");
                QYWebContainer qyWebContainer = container;
                if (qyWebContainer == null) return;
                AbstractMessageViewHolder.startShare(qyWebContainer.getPanel(), "titlebar");
            }
        });
    }


    /**
     * 初始化导航栏右侧菜单布局
     */
    public final void initRightMenu(QYWebCustomNav nav) {
        // The nav argument is not read; the layout comes from the navigation field, and without a
        // container or navigation, rightMenuLayout keeps its previous value.
        if (container == null) {
            return;
        }
        if (navigation != null) {
            rightMenuLayout = navigation.initRightMenuLayout();
        }
    }

    public final void initMoreButton() {
        more_button = new ImageView(container);
        more_button.setImageResource(org.velreren.webview.R.drawable.webview_more_operation);
        more_button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Right padding of 3 dp converted by dpToPx, which yields 0 while there is no container.
        more_button.setPadding(0, 0, dpToPx(3), 0);
        more_button.setLayoutParams(params);
        // Without a navigation bar no popup is built and the button gets no click listener;
        // moreMenuPopup stays null, which dismissMenu handles.
        if (navigation != null) {
            moreMenuPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable, with a transparent background drawable, so a tap
            // outside the popup closes it.
            moreMenuPopup.setFocusable(true);
            moreMenuPopup.setOutsideTouchable(true);
            moreMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            moreMenuPopup.setAnimationStyle(com.iqiyi.webview.container.R.style.right_more_menu_anim);
            more_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap toggles the popup: a visible one is dismissed, otherwise it opens
                    // below the button.
                    if (moreMenuPopup.isShowing()) {
                        moreMenuPopup.dismiss();
                    } else {
                        moreMenuPopup.showAsDropDown(more_button);
                    }
                }
            });
            // The navigation bar also keeps a reference to this same popup instance.
            navigation.setMoreItemPopWindow(moreMenuPopup);
        }
    }

    /**
     * Does nothing when no popup was built or it is already hidden; the popup rows call it after
     * each click.
     */
    public void dismissMenu() {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
        }
    }

    /**
     * 将View装载入Menu中，使其显示。
     */
    public void addMenuItems(Activity activity, View[] menuViews) {
        // Full-screen is switched off before the input checks, so even a null or empty array stops
        // later share-icon updates.
        if (activity instanceof QYWebContainer) {
            ((QYWebContainer) activity).setFullScreen(false);
        }
        if (menuViews == null || menuViews.length <= 0 || navigation == null) {
            return;
        }
        // more_button is handed to the navigation bar together with the views.
        navigation.addRightMoreMenuItem(menuViews, more_button);
    }

    public int dpToPx(float value) {
        // Adds 0.5 before truncating: 3 dp at density 2.75 is 8.25 + 0.5 = 8.75, giving 8; with no
        // metrics the scale is 0 and every result is 0.
        DisplayMetrics displayMetrics = resolveDisplayMetrics(container);
        final float scale = displayMetrics != null ? displayMetrics.density : 0;
        return (int) (value * scale + 0.5f);
    }

    public final DisplayMetrics resolveDisplayMetrics(Context context) {
        // A null context gives null; a context whose resources are null falls back to the system
        // resources.
        if (context == null) return null;
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }
        if (resources == null) {
            return null;
        }
        return resources.getDisplayMetrics();
    }


    public final View createMenuItemView(final MenuItem item) {
        // Builds the inline view used when a SHOW request yields exactly one item; it returns null
        // without a container, or for a non-share item with empty text.
        if (container == null) {
            return null;
        }
        // Share items become an icon and every other item becomes a text label; both report the
        // click before acting and leave the popup untouched.
        if ("ACTION_SHARE".equals(item.action)) {
            // 分享
            ImageView view = new ImageView(container);
            // These paddings are raw pixels, not converted through dpToPx.
            view.setPadding(0, 0, 20, 0);
            view.setImageResource(R.drawable.webview_share_drawable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMenuItemClick(WebviewMenuManager.this, item.id);
                    if (container != null && container.getPanel() != null) {
                        container.getPanel().shareToThirdParty("titlebar");
                    }
                }
            });
            return view;
        }

        String menuText = item.text;
        if (StringCodec.isEmpty(menuText)) {
            return null;
        }
        // Labels longer than four characters are cut, so "abcdef" shows as "abcd".
        if (menuText.length() > 4) {
            menuText = menuText.substring(0, 4);
        }

        TextView textView = new TextView(container);
        textView.setText(menuText);
        textView.setTextColor(Color.parseColor("#c8c8c8"));
        textView.setTextSize(14f);
        textView.setPadding(0, 0, 20, 0);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMenuItemClick(WebviewMenuManager.this, item.id);
                // For script items link comes from optString, which gives an empty string rather
                // than null for a missing key, so equals here does not throw.
                String tmp = item.link;
                // This one router link opens a fixed help page through CommonWebViewHelper instead
                // of navigating the panel.
                if (tmp.equals("iqiyi://router/online_service_new")) {
                    String url = "https://help.vendor.example/m/?entry=app-help";
                    CommonWebViewHelper.getInstance().openUrl(container, "ONLINE_SERVICE_URL", url);
                    //跳转到在线客服界面
                    return;
                }
                // Any other non-empty link loads in the current panel; an empty link only reports
                // the click.
                if (StringCodec.isNotEmpty(tmp)) {
                    if (container != null && container.getPanel() != null) {
                        container.getPanel().loadUrl(item.link);
                    }
                }
            }
        });
        return textView;
    }

    /**
     * Sends result 1 with data.menuIndex set to the item id to the plugin stored by the last SHOW
     * request; without a stored plugin nothing is sent. A JSON error is only logged and the partly
     * built object is still sent.
     */
    public final void triggerMenuItemClickCallback(String menuItemId) {
        if (menuCallback != null) {
            JSONObject resDataCommon = new JSONObject();
            JSONObject respData = new JSONObject();
            try {
                respData.put("menuIndex", menuItemId);
                resDataCommon.put("result", 1);
                resDataCommon.put("data", respData);
            } catch (JSONException e) {
                Logger2.error("QYWebWndClassImpleAll", "triggerMenuItemClickCallback error", e);
            }
            menuCallback.sendResult(resDataCommon, true);
        }
    }

    /**
     * 注册隐藏和显示menu的接口
     */
    public void registerMenuReceivers() {
        //注册H5发送的，隐藏视图的广播
        hideMenuReceiver = new PluginRegistry.Callback() {
            @Override
            public void onReceive(final Activity hostActivity, QYWebviewCorePanel panel, JSONObject data, BasePlugin plugin) {
                //此处的activity是target的activity，由外部传入
                if (hostActivity != getHostContext(WebviewMenuManager.this)) {
                    return;
                }
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getNavigation(WebviewMenuManager.this) != null) {
                            //隐藏右侧菜单
                            getNavigation(WebviewMenuManager.this).showRightMenu(false);
                            Logger2.debug("QYWebWndClassImpleAll", ActionPrefix.getPrefix() + "HIDE_MENU");
                            // Turning full-screen off here keeps updateShareIcon from bringing the
                            // share icon back after the menu is hidden.
                            if (hostActivity instanceof QYWebContainer) {
                                ((QYWebContainer) hostActivity).setFullScreen(false);
                            }
                        }
                    }
                });

            }
        };
        // onRelease removes this callback with the same key and instance.
        PluginRegistry.getInstance().register(hideMenuAction, hideMenuReceiver);

        //注册显示menu显示的接口，此处定义接口的作用是可以动态的显示或隐藏menu
        showMenuReceiver = new PluginRegistry.Callback() {
            /**
             *  share为true时第一个菜单项为分享，其后为menus数组中H5配置的菜单项
             *
             * @param hostActivity 目标activity，非本容器的activity不处理
             * @param data  H5传入的menu配置
             */
            @Override
            public void onReceive(final Activity hostActivity, QYWebviewCorePanel panel, final JSONObject data, final BasePlugin plugin) {
                // Same activity check as the HIDE receiver, through a second accessor that also
                // returns getContext().
                if (hostActivity != getReceiverContext(WebviewMenuManager.this)) {
                    return;
                }
                // When menus are disabled the request is dropped before menuShowing changes, so
                // share-icon updates continue.
                if (getMenuDisabled()) {   //分享按钮手动设置隐藏
                    return;
                }
                // menuShowing is raised on the calling thread before the UI work is posted, so a
                // progress callback arriving in between already skips updateShareIcon.
                synchronized (getMenuLock()) {
                    Logger2.debug("QYWebWndClassImpleAll", ActionPrefix.getPrefix() + "SHOW_MENU will begin 。。。。。");
                    menuShowing = true;
                }

                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.debug("QYWebWndClassImpleAll", ActionPrefix.getPrefix() + "SHOW_MENU  begin");
                        if (getNavigation(WebviewMenuManager.this) != null) {
                            //先显示右侧菜单
                            getNavigation(WebviewMenuManager.this).showRightMenu(true);
                        }

                        //分享逻辑处理
                        if (data != null) {
                            // share defaults to true when absent; false switches full-screen off,
                            // which stops share-icon updates.
                            boolean isShare = data.optBoolean("share", true);
                            if (!isShare && hostActivity instanceof QYWebContainer) {  //不显示分享时关闭全屏模式
                                ((QYWebContainer) hostActivity).setFullScreen(false);
                            }
                            List<MenuItem> menuItemList = new ArrayList<>();
                            try {
                                // getJSONArray throws when menus is missing or not an array,
                                // before the share item is added, so data holding only share true
                                // yields an empty list and nothing is shown.
                                JSONArray menuArray = data.getJSONArray("menus");
                                if (isShare) {
                                    MenuItem share_Item = new MenuItem();
                                    share_Item.id = "share";
                                    share_Item.action = "ACTION_SHARE";
                                    share_Item.text = "分享";
                                    menuItemList.add(share_Item);
                                }
                                // Non-object entries are skipped but ids keep the array index:
                                // menus of an object, a number and an object give ids 0 and 2,
                                // matching the script's positions.
                                for (int i = 0; i < menuArray.length(); i++) {
                                    JSONObject tmp = menuArray.optJSONObject(i);
                                    if (tmp == null) {
                                        continue;
                                    }
                                    MenuItem menuItem = new MenuItem();
                                    menuItem.id = String.valueOf(i);
                                    // Items parsed from menus always use ACTION_LINK; only the
                                    // added share item uses ACTION_SHARE.
                                    menuItem.action = "ACTION_LINK";
                                    menuItem.iconUrl = (tmp.optString("icon"));
                                    menuItem.text = (tmp.optString("text"));
                                    menuItem.link = tmp.optString("link");
                                    menuItemList.add(menuItem);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty list leaves the right menu and the stored callback as they
                            // were; otherwise the requesting plugin is stored before any view
                            // exists, so every click reports to it.
                            if (menuItemList.size() > 0) {
                                //设置插件的回调
                                setMenuCallback(WebviewMenuManager.this, plugin);
                                // A single item, including a lone share item, becomes an inline
                                // view; share plus one link already makes two items and so goes to
                                // the popup.
                                if (menuItemList.size() == 1) {
                                    //只有一个的时候，那么使用从右侧往前面扩展单个图标的方式。
                                    addMenuItems(hostActivity, new View[]{buildMenuItemView(WebviewMenuManager.this, menuItemList.get(0))});
                                    if (getNavigation(WebviewMenuManager.this) != null) {
                                        Logger2.debug("QYWebWndClassImpleAll", "mTitleBarRightView child count", getNavigation(WebviewMenuManager.this).getRightMenuChildCount());
                                        Logger2.debug("QYWebWndClassImpleAll", "mTitleBarRightView height", getNavigation(WebviewMenuManager.this).getRightMenuHeight());
                                    }
                                } else {
                                    //多个view，使用弹出window展示的形式
                                    addMenuItems(hostActivity, buildMenuItemViews(WebviewMenuManager.this, menuItemList));
                                }
                            }
                        }
                    }
                });
            }
        };

        PluginRegistry.getInstance().register(showMenuAction, showMenuReceiver);
    }

    /**
     * 由MenuItem转换为View
     */
    public final View[] createMenuItemViews(List<MenuItem> menuItems) {
        // Returns null without a container; otherwise one inflated row per item in list order, so
        // each array index equals the list index.
        if (container == null) {
            return null;
        }
        final View[] views = new View[menuItems.size()];
        int pos = 0;
        for (MenuItem menuItem : menuItems) {
            final MenuItem item = menuItem;
            //view的具体内容
            View menuContainer = LayoutInflater.from(container).inflate(R.layout.webview_menu_item_dynamic_container, null);
            //menu项容器
            RelativeLayout menuItemContainer = (RelativeLayout) menuContainer.findViewById(R.id.menu_item_container);
            //设置icon
            QiyiDraweeView menuIcon = (QiyiDraweeView) menuContainer.findViewById(R.id.menu_item_icon);
            //文本
            TextView menuText = (TextView) menuContainer.findViewById(R.id.menu_item_text_container);
            menuText.setText(item.text);
            //将字体加粗
            menuText.getPaint().setFakeBoldText(true);

            // The link is read now and captured by the click handler, not read again from the item
            // at click time.
            String link = item.link;
            // Share rows show a built-in icon and start a share; every other row loads its link.
            // Both report the click first and close the popup afterwards.
            if ("ACTION_SHARE".equals(item.action)) {
                menuIcon.setImageResource(R.drawable.webview_menu_item_share);
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMenuItemClick(WebviewMenuManager.this, item.id);
                        if (container != null && container.getPanel() != null) {
                            container.getPanel().shareToThirdParty("titlebar");
                        }
                        dismissMenu();
                    }
                });
            } else {
                //跳转链接

                int menuIconRes = getMenuIconRes(item.text);
                // A built-in icon matched by title is set first, a non-empty iconUrl then replaces
                // it, and the icon is hidden only when neither exists.
                if (menuIconRes != -1) {
                    menuIcon.setImageResource(menuIconRes);
                }

                if (!StringCodec.isEmpty(item.iconUrl)) {
                    menuIcon.setImageURI(Uri.parse(item.iconUrl));
                } else if (menuIconRes == -1) {
                    menuIcon.setVisibility(View.GONE);
                }

                //响应单击事件
                menuItemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendMenuItemClick(WebviewMenuManager.this, item.id);
                        if (StringCodec.isNotEmpty(link)) {
                            if (container != null && container.getPanel() != null) {
                                container.getPanel().loadUrl(link);
                            }
                        }
                        dismissMenu();
                    }
                });
            }
            views[pos++] = menuContainer;
        }
        return views;
    }

    /**
     * Exact match against three fixed titles; -1 means there is no built-in icon, which
     * createMenuItemViews checks for.
     */
    public int getMenuIconRes(String title) {
        if ("获奖记录".equals(title)) {
            return R.drawable.phone_activity_webview_more_menu_record;
        }
        if ("修改信息".equals(title)) {
            return R.drawable.phone_activity_webview_more_menu_modify_info;
        }
        if ("联系客服".equals(title)) {
            return R.drawable.phone_activity_webview_more_menu_contact_service;
        }
        return -1;
    }

    /**
     * Both the method and the menuLock block synchronize, so the menuShowing check cannot
     * interleave with setMenuShowing or the SHOW receiver.
     */
    @Override
    public synchronized void onProgressChanged(QYWebContainer qyWebContainer, int newProgress) {
        super.onProgressChanged(qyWebContainer, newProgress);
        // A configuration that hides the share button stops icon updates; a missing panel or
        // configuration does not.
        if (qyWebContainer != null && qyWebContainer.getPanel() != null && qyWebContainer.getPanel().getWebViewConfiguration() != null) {
            if (qyWebContainer.getPanel().getWebViewConfiguration().hideShareButton) {
                return;
            }
        }
        synchronized (menuLock) {
            // Progress of 88 or less does nothing; from 89 through 100 each callback refreshes the
            // icon while no script menu has been shown.
            if (newProgress > 88) {//进度超过88且H5未设置menu时更新分享图标
                if (!menuShowing)
                    updateShareIcon();
            }
        }
    }


    @Override
    public void onPageStarted(QYWebviewCorePanel panel, WebView webView, String s, Bitmap favicon) {
        super.onPageStarted(panel, webView, s, favicon);
        //此处修改UI界面
        if (panel.getSharePopWindow() != null) {
            if (panel.mHostActivity instanceof QYWebContainer) {
                ((QYWebContainer) panel.mHostActivity).setFullScreen(true);
            }
        }
        // Script menus are cleared on each page start unless menus are disabled, in which case the
        // existing right menu stays.
        if (!getMenuDisabled() && getNavigation(this) != null) {
            getNavigation(this).clearRightMenu();
        }
        //释放掉原来的缓存menuCallback
        menuCallback = null;
    }

    @Override
    public void onRelease() {
        // Unregisters with the same keys used at registration; the null checks cover a release
        // before onContainerReady ran.
        super.onRelease();
        if (showMenuReceiver != null) {
            PluginRegistry.getInstance().unregister(showMenuAction, showMenuReceiver);
        }
        if (hideMenuReceiver != null) {
            PluginRegistry.getInstance().unregister(hideMenuAction, hideMenuReceiver);
        }
        menuCallback = null;
    }


    @Override
    public void onContainerCreate(QYWebContainer webContainer, QYWebContainerConf qyWebContainerConf, WebPluginBase webPluginBase) {
        super.onContainerCreate(webContainer, qyWebContainerConf, webPluginBase);
    }

    @Override
    public void onIconChanged(Drawable icon) {
        // The icon becomes the right menu's background, not an image inside it.
        if (navigation != null) {
            navigation.setRightMenuBackground(icon);
        }
    }

    /**
     * 由单个MenuItem生成View
     */
    public static View buildMenuItemView(WebviewMenuManager plugin, MenuItem menuItem) {
        // These static forwarders let the anonymous callbacks reach instance members through an
        // explicit plugin argument.
        return plugin.createMenuItemView(menuItem);
    }

    public static View[] buildMenuItemViews(WebviewMenuManager plugin, List<MenuItem> menuItemList) {
        return plugin.createMenuItemViews(menuItemList);
    }

    public static Context getHostContext(WebviewMenuManager plugin) {
        // getHostContext and getReceiverContext both return the base class's getContext(), which
        // the receivers compare by reference with the host activity.
        return plugin.getContext();
    }

    public static QYWebCustomNav getNavigation(WebviewMenuManager plugin) {
        return plugin.navigation;
    }

    public static Context getReceiverContext(WebviewMenuManager plugin) {
        return plugin.getContext();
    }

    public static Object getMenuLock() {
        return menuLock;
    }

    public static BasePlugin setMenuCallback(WebviewMenuManager plugin, BasePlugin callback) {
        plugin.menuCallback = callback;
        return plugin.menuCallback;
    }

    public static PopupWindow getMorePopup(WebviewMenuManager plugin) {
        return plugin.moreMenuPopup;
    }

    public static ImageView getMoreButtonOf(WebviewMenuManager plugin) {
        return plugin.more_button;
    }

    /**
     * Every menu-item view built here reports its click through this method before acting.
     */
    public static void sendMenuItemClick(WebviewMenuManager plugin, String menuItemId) {
        plugin.triggerMenuItemClickCallback(menuItemId);
    }
}
