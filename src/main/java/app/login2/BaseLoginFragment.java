/*
 * Base for login pages that first check for saved accounts before running their own step.
 * startLoginCheck shows a loading bar and builds a MultiAccountController with this page as
 * listener. onAccountsLoaded then either goes straight to goNextLoginStep or shows a
 * MultiAccountDialog whose dismissal also leads to goNextLoginStep. accountSwitcher is created
 * only on the dialog path, and onSwitchSuccess forwards to it, so a switch result is expected only
 * after that dialog was shown.
 */
package app.login2;

import android.app.Activity;
import android.view.View;

import org.velreren.android.video.ui.account.R;

import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountController;
import account.multi.data.MultiAccountResult;
import account.multi.ui.MultiAccountDialog;
import account.multi.ui.MultiAccountHandler;

import app.pagestack.BaseAccountPage;
import app.util7.StringUtils2;
import psdk.v.OWV;

public abstract class BaseLoginFragment extends BaseAccountPage implements AccountSwitchListener {

    public MultiAccountDialog multiAccountDialog;
    public MultiAccountActions loginHelper;
    public MultiAccountHandler accountSwitcher;

    /**
     * Called when no account list is shown or when the account dialog is dismissed; each subclass
     * decides where the flow goes from there.
     */
    public abstract void goNextLoginStep();

    public void startLoginCheck() {
        activity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        loginHelper = new MultiAccountController(this);
        loginHelper.closeAccountList();
    }

    @Override
    public void onAccountsLoaded(MultiAccountResult accountsInfo) {
        // The callback can arrive after the host activity is gone; the loading bar and dialog are
        // then left untouched.
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }
        activity.dismissLoadingBar();
        // A null result, or one with loggedIn false, means there is nothing to offer, so the
        // dialog is skipped.
        if (accountsInfo == null || !accountsInfo.loggedIn) {
            goNextLoginStep();
            return;
        }
        multiAccountDialog = new MultiAccountDialog();
        multiAccountDialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextLoginStep();
            }
        });
        multiAccountDialog.setData(loginHelper, accountsInfo);
        multiAccountDialog.show(activity.getSupportFragmentManager(), "multiAccount");
        // Gets the same loginHelper as the dialog, so a switch started in the dialog and its
        // result go through one helper.
        accountSwitcher = new MultiAccountHandler(activity, loginHelper, getRpage());
    }

    @Override
    public void onSwitchSuccess(String accountId, final String platform, final String info) {
        accountSwitcher.onSwitchReturn(accountId, platform, info);
    }

    /**
     * Signed in: the account pages are done, and the host goes back to whoever asked for the login.
     */
    public void onLoginFinished() {
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * The other login ways show only while one of them can be used.
     */
    public void setupOtherLoginWay() {
        View view = rootView == null ? null : rootView.findViewById(R.id.other_way_view);
        if (view instanceof OWV) {
            OWV ways = (OWV) view;
            // Example: isQqEnabled false, isWeixinEnabled false, isWeiboEnabled true gives
            // VISIBLE; all three false gives GONE. A null rootView or a view of another type
            // leaves visibility as it was.
            ways.setVisibility(ways.isQqEnabled() || ways.isWeixinEnabled() || ways.isWeiboEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Too many SMS codes: the number is verified by an SMS that the user sends (up SMS) instead.
     */
    public void onSmsLimitReached(boolean isInspectFlag, boolean fromSecondInspect, boolean isMdeviceChangePhone,
                                  String hiddenPhone, String phoneNumber, String areaCode, int pageAction, String message) {
        activity.jumpToUpSmsPageReal(isInspectFlag, fromSecondInspect, isMdeviceChangePhone, hiddenPhone, phoneNumber,
                areaCode, pageAction);
    }

    /**
     * The same in elder mode, whose up-SMS page reads the font size itself.
     */
    public void onSmsLimitReachedElder(boolean isInspectFlag, boolean fromSecondInspect, boolean isMdeviceChangePhone,
                                       String hiddenPhone, String phoneNumber, String areaCode, int pageAction, String message) {
        // Delegates with the same arguments, so an override of onSmsLimitReached also changes
        // elder mode.
        onSmsLimitReached(isInspectFlag, fromSecondInspect, isMdeviceChangePhone, hiddenPhone, phoneNumber, areaCode,
                pageAction, message);
    }
}
