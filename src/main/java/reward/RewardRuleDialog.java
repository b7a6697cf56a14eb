package reward;

import android.view.WindowManager;

import com.iqiyi.ishow.web.QXBaseWebDialog;

import ui.dialog3.DialogLayoutParams;

/**
 * The reward rules of a contribution ranking: a web page in a dialog of the size the caller sets,
 * at the bottom of the screen, titled with the rule link's text.
 */
public class RewardRuleDialog extends QXBaseWebDialog {

    public String urlTitle;
    public DialogLayoutParams windowParams;

    public RewardRuleDialog setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
        return this;
    }

    public RewardRuleDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public RewardRuleDialog setWindowParams(DialogLayoutParams windowParams) {
        this.windowParams = windowParams;
        return this;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams dialogParams) {
        super.onConfigWindow(dialogParams);
        if (windowParams != null) {
            dialogParams.gravity = windowParams.gravity;
            dialogParams.width = windowParams.width;
            dialogParams.height = windowParams.height;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && urlTitle != null) {
            getDialog().setTitle(urlTitle);
        }
    }
}
