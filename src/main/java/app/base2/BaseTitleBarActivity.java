/*
 * Activity base whose three setContentView overloads wrap the content in a common container layout
 * and add the mini-app title bar menu items, but only in debug builds. Release builds pass the
 * content through unchanged. Every overload calls registerNotifications after the content is set,
 * once per call.
 */
package app.base2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.ishow.qxcommon.R;
import com.iqiyi.minapps.MinAppsTitleBar;
import com.iqiyi.minapps.MinAppsTitleBarConfig;
import com.iqiyi.minapps.MinAppsTitleBarKits;
import com.iqiyi.minapps.kits.menu.MinAppsMenu;
import com.iqiyi.minapps.kits.menu.MinAppsMenuItem;

import app.config6.RuntimeUtils;
import app.util4.PackageChecker;

public abstract class BaseTitleBarActivity extends BasePageActivity2 {
    public void compatiableMinApps() {
        // When the window has no mini-app title bar, nothing is added but pluginMinAppsconfig
        // still runs. The share item is added only in the host app; the about item is added every
        // time.
        if (MinAppsTitleBarKits.with(this).getTitleBar() != null) {
            MinAppsMenu menu = MinAppsTitleBarKits.with(this).getTitleBar().getMenu();
            if (PackageChecker.isHostApp(this)) {
                menu.addMenuItem(MinAppsMenuItem.SHARE_ID);
            }
            menu.addMenuItem(MinAppsMenuItem.ABOUT_ID);
        }
        pluginMinAppsconfig();
    }

    /** The title bar that compatiableMinApps adds its menu items to (MinAppsTitleBarKits); null when the window holds none. */
    public MinAppsTitleBar getTitleBar() {
        return MinAppsTitleBarKits.with(this).getTitleBar();
    }

    public void pluginMinAppsconfig() {
    }

    // type 1000 inflates layoutId; 1001 and 1002 wrap the given view
    public View getContentView(int type, int layoutId, View view, ViewGroup.LayoutParams params) {
        // The container layout is inflated without a parent. Type 1000 inflates layoutId into it
        // at full width and height and ignores view. Any other type needs a view, returns null
        // without one, and adds it with params when given. Example: setContentView(view) in a
        // debug build passes type 1001 and null params, so the view is added without explicit
        // layout parameters.
        View root = LayoutInflater.from(this).inflate(R.layout.common_divider_container, null);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.qx_commmon_container);
        if (type == 1000) {
            container.addView(LayoutInflater.from(this).inflate(layoutId, null), new LinearLayout.LayoutParams(-1, -1));
        } else if (view == null) {
            return null;
        } else {
            if (params == null) {
                container.addView(view);
            } else {
                container.addView(view, params);
            }
        }
        return root;
    }

    @Override
    public void setContentView(int layoutResID) {
        // getDebugBuild is read separately for wrapping and for the menu, each time content is
        // set.
        if (RuntimeUtils.getDebugBuild()) {
            super.setContentView(getContentView(1000, layoutResID, null, null));
        } else {
            super.setContentView(layoutResID);
        }
        if (RuntimeUtils.getDebugBuild()) {
            compatiableMinApps();
        }
        registerNotifications();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(RuntimeUtils.getDebugBuild() ? getContentView(1001, 0, view, null) : view);
        if (RuntimeUtils.getDebugBuild()) {
            compatiableMinApps();
        }
        registerNotifications();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (RuntimeUtils.getDebugBuild()) {
            super.setContentView(getContentView(1002, 0, view, params));
        } else {
            super.setContentView(view, params);
        }
        if (RuntimeUtils.getDebugBuild()) {
            compatiableMinApps();
        }
        registerNotifications();
    }

    public void configTitleBar(MinAppsTitleBarConfig titleBar) {
        titleBar.setBackgroundColor(-1).setTitle(getString(R.string.app_name) + "直播").setBackStyle(1).setMenuStyle(0).setFloatOn(false).setTheme(0).enable(true);
    }
}
