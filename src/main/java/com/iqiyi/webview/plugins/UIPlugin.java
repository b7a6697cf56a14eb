/*
 * Exposes UI operations that a web page can call through plugin methods. Each method takes a
 * BubbleController call, reads its JSON data and answers with resolve or reject. showMenu turns
 * the page's menu list into native views on the UI thread and adds them to the host container's
 * navigation bar. It keeps the call in pendingCall so that later taps can report the tapped item's
 * id back through resolveMenuIndex. The other methods forward page settings to the host activity,
 * the core panel, a config singleton or a download name cache, and handleOnDestroy drops the kept
 * call.
 */
package com.iqiyi.webview.plugins;

import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.iqiyi.webview.widget.WebNavigation;
import com.velreren.baselib.utils.StringCodec;

import webbridge.WebBridgeHost;
import app.webbridge.WebViewBridgeAgent;

import app.webview.CommonWebViewHelper;
import download.DownloadNameCache;

import app.webview2.WebviewMenuManager;

import webconfig.ConfigManager;

import app.webmenu.MenuItem;

import java.util.ArrayList;
import java.util.List;

import bridge.BubbleController;
import webview.bridge.JsonFilter;
import webview.bridge.SafeJson;
import webview.bridge.WebPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.font.FontSizeManager;

@WebViewPlugin(name = "UI")
public class UIPlugin extends WebPlugin {
    /**
     * Holds the call from the latest showMenu that produced menu items. Each menu tap resolves it
     * again with the tapped item's id.
     */
    public BubbleController pendingCall;
    /**
     * Panel given at construction, used by the long-press, download-dialog and close-dialog
     * methods.
     */
    public final QYWebviewCorePanel webviewPanel;

    public UIPlugin(QYWebviewCorePanel webviewPanel) {
        this.webviewPanel = webviewPanel;
    }

    /**
     * 显示顶部导航条右上角的菜单按钮，点击后在底部出现菜单列表
     * 在一个web页面中多次调用这个方法会覆盖前面添加的数据
     */
    @PluginMethod
    public void showMenu(BubbleController call) {
        // Menu support needs the activity to be a QYWebContainer whose customDelegate is a
        // WebviewMenuManager. Otherwise the call is rejected before any UI change.
        androidx.fragment.app.FragmentActivity activity = getActivity();
        QYWebContainer host = null;
        if (activity instanceof QYWebContainer) {
            host = (QYWebContainer) activity;
        }

        if (host == null) {
            call.reject("容器不支持");
            return;
        }

        if (!(host.customDelegate instanceof WebviewMenuManager)) {
            call.reject("容器不支持");
            return;
        }
        final WebviewMenuManager menuManager = (WebviewMenuManager) host.customDelegate;
        if (menuManager.getMenuDisabled()) {
            call.reject("本地定制，不支持修改");
            return;
        }
        // Marked as showing here, on the calling thread, before the views are built on the UI
        // thread.
        menuManager.setMenuShowing(true);
        final WebviewMenuManager fmenuManager = menuManager;
        final QYWebContainer containerRef = host;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (containerRef.getNavBar() != null) {
                    containerRef.getNavBar().showRightMenu(true);
                }
                // share defaults to true, so a built-in share item goes first unless the page
                // passes false. Example: share true and menus holding two objects gives three
                // items with ids share, 0 and 1.
                boolean selfShare = call.getData().optBoolean("share", true);
                if (!selfShare) {
                    containerRef.setFullScreen(false);
                }
                List<MenuItem> menuItems = new ArrayList<>();
                try {
                    if (selfShare) {
                        MenuItem launchMenu = new MenuItem();
                        launchMenu.id = "share";
                        launchMenu.action = "ACTION_SHARE";
                        launchMenu.text = "分享";
                        menuItems.add(launchMenu);
                    }
                    // getJSONArray throws when menus is missing or not an array. The catch then
                    // keeps the items already added, so with share on, the menu still shows the
                    // share item alone.
                    JSONArray menus = call.getData().getJSONArray("menus");

                    for (int i = 0; i < menus.length(); i ++) {
                        JSONObject menuItem = menus.optJSONObject(i);
                        if (menuItem == null) {
                            continue;
                        }
                        MenuItem launchMenu = new MenuItem();
                        // The id is the position in the page's array, counted before non-object
                        // entries are skipped, so ids can have gaps but always match the page's
                        // own indices.
                        launchMenu.id = String.valueOf(i);
                        launchMenu.action = "ACTION_LINK";
                        launchMenu.iconUrl = menuItem.optString("icon");
                        launchMenu.text = menuItem.optString("text");
                        launchMenu.link = menuItem.optString("link");
                        menuItems.add(launchMenu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no items nothing is shown and pendingCall keeps its earlier value.
                if (menuItems.size() > 0) {
                    pendingCall = call;

                    // A single item is shown as a plain button in the bar. Two or more become
                    // dropdown row views.
                    if (menuItems.size() == 1) {
                        View[] views = new View[1];
                        views[0] = createMenuButton(containerRef, menuItems.get(0));
                        addMenuViews(containerRef, fmenuManager, views);
                    } else {
                        View[] views = createMenuItemViews(containerRef, fmenuManager, menuItems);
                        addMenuViews(containerRef, fmenuManager, views);
                    }

                }
            }
        });

        // Resolved right away without waiting for the Runnable, so the page gets success before
        // the views exist. Later taps resolve the same call again through pendingCall.
        call.resolve();
    }

    public final void addMenuViews(QYWebContainer host, WebviewMenuManager menuManager, View[] views) {
        // Leaves full screen even when views is null or empty.
        host.setFullScreen(false);
        if (views != null && views.length > 0) {
            if (host.getNavBar() != null) {
                host.getNavBar().addRightMoreMenuItem(views, menuManager.getMoreButton());
            }
        }
    }

    /**
     * Builds the single bar button: share becomes an icon and anything else a text label. It
     * returns null for a null host or empty text, and addMenuViews then receives a one-slot array
     * holding null.
     */
    public final View createMenuButton(QYWebContainer host, MenuItem menuItem) {
        if (host == null) {
            return null;
        }
        if ("ACTION_SHARE".equals(menuItem.action)) {
            ImageView imageView = new ImageView(host);
            imageView.setPadding(0, 0, 20, 0);
            imageView.setImageResource(R.drawable.webview_share_drawable);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveMenuIndex(menuItem.id);
                    if (host.getPanel() != null) {
                        host.getPanel().shareToThirdParty("titlebar");
                    }
                }
            });
            return imageView;
        } else {
            String text = menuItem.text;
            if (StringCodec.isEmpty(text)) {
                return null;
            }
            // Labels longer than four characters are cut, so a six-character text keeps only its
            // first four.
            String title = text.length() > 4 ? text.substring(0, 4) : text;

            TextView menuView = new TextView(host);
            menuView.setText(title);
            menuView.setTextColor(Color.parseColor("#c8c8c8"));
            menuView.setTextSize(14);
            menuView.setPadding(0, 0, 20, 0);
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolveMenuIndex(menuItem.id);
                    // One fixed app-scheme link opens the online service page through the helper
                    // instead of loading. Any other non-empty link loads in the panel.
                    if (menuItem.link.equals("appscheme://router/online_service_new")) {
                        CommonWebViewHelper.getInstance().startOnlineService(host,
                                "ONLINE_SERVICE_URL",
                                "https://help.app.example/m/?entry=app-help");
                    } else if (StringCodec.isNotEmpty(menuItem.link) && host.getPanel() != null) {
                        host.getPanel().loadUrlWithOutFilter(menuItem.link);
                    }
                }
            });
            return menuView;
        }
    }

    /**
     * Inflates one dropdown row per item in list order and returns them as an array; it returns
     * null only when host is null.
     */
    public final View[] createMenuItemViews(QYWebContainer host, WebviewMenuManager menuManager, List<MenuItem> menuItems) {
        if (host == null) {
            return null;
        }
        int idx = 0;
        View[] menuViews = new View[menuItems.size()];
        for (final MenuItem menuItem : menuItems) {
            View rootView = LayoutInflater.from(host).inflate(R.layout.webview_menu_item_dynamic_container, null);
            RelativeLayout menuContainer = (RelativeLayout) rootView.findViewById(R.id.menu_item_container);
            QiyiDraweeView imageView = (QiyiDraweeView) rootView.findViewById(R.id.menu_item_icon);
            TextView textView = (TextView) rootView.findViewById(R.id.menu_item_text_container);
            textView.setText(menuItem.text);
            textView.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(menuItem.action)) {
                imageView.setImageResource(R.drawable.webview_menu_item_share);
                menuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resolveMenuIndex(menuItem.id);
                        if (host.getPanel() != null) {
                            host.getPanel().shareToThirdParty("titlebar");
                        }
                        // 得关闭这个窗口
                        menuManager.dismissMenu();
                    }
                });
            } else {
                final String link = menuItem.link;
                // A local icon looked up by the item text is set first, and a non-empty iconUrl
                // then overrides it. The icon is hidden only when both are absent (res is -1 and
                // the URL is empty).
                int res = menuManager.getMenuIconRes(menuItem.text);
                if (res != -1) {
                    imageView.setImageResource(res);
                }
                if (!StringCodec.isEmpty(menuItem.iconUrl)) {
                    imageView.setImageURI(Uri.parse(menuItem.iconUrl));
                } else if (res == -1) {
                    imageView.setVisibility(View.GONE);
                }
                menuContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resolveMenuIndex(menuItem.id);
                        if (StringCodec.isNotEmpty(link)) {
                            if (host.getPanel() != null) {
                                host.getPanel().loadUrlWithOutFilter(link);
                            }

                        }
                        // 得关闭这个窗口
                        menuManager.dismissMenu();
                    }
                });
            }
            // idx fills the array in the same order as menuItems.
            menuViews[idx ++] = rootView;
        }
        return menuViews;
    }

    /**
     * webview销毁时释放call 防止内存泄漏
     */
    @Override
    public void handleOnDestroy() {
        super.handleOnDestroy();
        // Taps after this find no call, so nothing is reported to the page.
        pendingCall = null;
    }

    /**
     * 隐藏底部分享按钮Bar（业务专用）
     * @param call BubbleController
     */
    @PluginMethod
    public void hideBottomButton(BubbleController call) {
        // The flag is stored in the ConfigManager instance, not in this plugin.
        ConfigManager.getInstance().setBottomButtonHidden(true);
        call.resolve();
    }

    @PluginMethod
    public void hideMenu(final BubbleController call) {
        // Hides the right menu and leaves full screen on the UI thread. The call resolves at once,
        // and a non-container activity gets no change but still a success.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.fragment.app.FragmentActivity activity = getActivity();
                if (activity instanceof QYWebContainer) {
                    QYWebContainer host = (QYWebContainer) activity;
                    WebNavigation navBar = host.getNavBar();
                    if (navBar != null) {
                        navBar.showRightMenu(false);
                    }
                    host.setFullScreen(false);
                }
            }
        });
        call.resolve();
    }

    /**
     * 菜单项点击事件通知给javascript
     */
    public final void resolveMenuIndex(String menuIndex) {
        // Without a pending call the tap is not reported. Otherwise the page receives result 1 and
        // data.menuIndex set to the id, which is either share or the item's array index.
        if (pendingCall != null) {
            SafeJson jsonResult = new SafeJson();
            SafeJson jsonData = new SafeJson();
            jsonData.putString("menuIndex", menuIndex);
            jsonResult.put("result", 1);
            jsonResult.put("data", jsonData);
            pendingCall.resolve(jsonResult);
        }
    }

    @PluginMethod
    public void setLongPressedStyle(final BubbleController call) {
        // The page data goes to the panel as long-press arguments. The call is not resolved here
        // but with each result the panel passes to the callback.
        webviewPanel.setLongPressedEventArguments(call.getData());
        webviewPanel.setJSCallBack(new JsonFilter() {
            @Override
            public boolean onResult(SafeJson result, boolean hasNext) {
                call.resolve(result);
                return true;
            }
        });
    }

    @PluginMethod
    public void updateDownloadStyle(BubbleController call) {
        String name = call.getData().optString("appName");
        String downloadUrl = call.getData().optString("url");
        // Both appName and url must be non-empty. The name is then stored in the shared cache
        // keyed by url, replacing any earlier name for that url, and the call resolves either way.
        if (!StringCodec.isEmpty(name) && !StringCodec.isEmpty(downloadUrl)) {
            DownloadNameCache.appNames.put(downloadUrl, name);
        }
        call.resolve();
    }


    @PluginMethod
    public void updateTitleBarStyle(BubbleController call) {


        // Colors are passed on as unparsed strings, empty when absent, and statusbarFontBlack
        // defaults to -1. A non-container activity still gets a success.
        if(getActivity() instanceof QYWebContainer) {
            String color1 = call.getData().optString("startColor");
            String color2 = call.getData().optString("endColor");
            int statusbarFontBlack = call.getData().optInt("statusbarFontBlack", -1);
            String leftTitleFontColor = call.getData().optString("titleTextColor");
            String rightIconColor = call.getData().optString("titleIconColor");
            QYWebContainer qyWebContainer = (QYWebContainer) getActivity();
            qyWebContainer.applyNavColors(statusbarFontBlack,color1,color2,leftTitleFontColor,rightIconColor);
        }
        call.resolve();
    }


    @PluginMethod
    public void closeStoreAlertDialog(BubbleController call) {
        // Resolves whether or not a panel exists.
        if(null != webviewPanel) {
            webviewPanel.dissmissDialog();
        }
        call.resolve();
    }

    @PluginMethod
    public void getFontType(BubbleController call) {
        // Replies with the ordinal of the current font level, so the number follows the
        // declaration order of that enum's constants. A null level rejects the call.
        if (null != FontSizeManager.getCurrentLevel()) {
            SafeJson safeJson = new SafeJson();
            safeJson.put("fontType",FontSizeManager.getCurrentLevel().ordinal());
            call.resolve(safeJson);
        } else {
            call.reject("获取字体失败");
        }
    }

    @PluginMethod
    public void setGoBackListener(final BubbleController call) {
        if (getActivity() instanceof WebBridgeHost) {
            // mode defaults to 0, and any nonzero value turns go-back mode on. The call is
            // resolved later, when the bridge agent invokes the pending responder, not here.
            int mode = call.getData().optInt("mode");
            ((WebBridgeHost)getActivity()).setGoBackMode(mode != 0);

            WebViewBridgeAgent.getInstance().setPendingResponder(new JsonFilter() {
                @Override
                public boolean onResult(SafeJson result, boolean hasNext) {
                    call.resolve();
                    return false;
                }
            });
        } else {
            call.reject("容器不支持");
        }
    }

}
