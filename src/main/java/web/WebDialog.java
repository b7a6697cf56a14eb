package web;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.core.aroute.bean.WebLoadParam;
import com.iqiyi.ishow.web.QXBaseWebDialog;

import webconfig.WebConfig;

/**
 * A page of the live room in the bottom web dialog (QXBaseWebDialog), opened from the live page
 * with the viewer's roles and the dialog's web config.
 */
public class WebDialog extends QXBaseWebDialog {

    public boolean anchor;
    public String title;
    public UsersRoles roles;
    public WebConfig config;
    public boolean fullScreen;

    /** Null for an empty url: there is no page to show. */
    public static WebDialog newInstance(boolean anchor, String title, UsersRoles roles, WebConfig config,
            WebLoadParam loadParam, boolean fullScreen, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        WebDialog dialog = new WebDialog();
        dialog.anchor = anchor;
        dialog.title = title;
        dialog.roles = roles;
        dialog.config = config != null ? config : WebConfig.getDefaultConfig();
        dialog.webLoadParam = loadParam;
        dialog.fullScreen = fullScreen;
        dialog.url = url;
        return dialog;
    }

    public void show(FragmentManager manager) {
        show(manager, "WebDialog");
    }
}
