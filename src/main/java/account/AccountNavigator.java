/*
 * Static helpers that take a PUIPageActivity to account pages: one opens a fixed
 * account-management web page in PWebViewActivity with a localized title, the other opens a UI
 * page by id, and both return at once when the activity is null.
 */
package account;

import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;

public class AccountNavigator {

    public static void openAccountManagement(PUIPageActivity pUIPageActivity) {
        if (pUIPageActivity == null) {
            return;
        }
        PWebViewActivity.start(pUIPageActivity, "https://www.video-portal.example/mobile/accountManagement.html", 4, pUIPageActivity.getString(R.string.psdk_relate_account_manage));
    }

    public static void openPage(PUIPageActivity pUIPageActivity, int pageId) {
        if (pUIPageActivity == null) {
            return;
        }
        pUIPageActivity.openUIPage(pageId);
    }
}
