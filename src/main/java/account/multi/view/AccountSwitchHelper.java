package account.multi.view;

import org.velreren.android.video.ui.account.base.PBActivity;

import account.multi.data.AccountSwitchListener;
import account.multi.data.MultiAccountResult;
import account.multi.ui.MultiAccountDialog;
import account.multi.ui.MultiAccountHandler;
import app.util7.StringUtils2;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

/**
 * The sign-in activity's view of its multi-account presenter (PBActivity.mMutiAccoutView): it
 * shows the accounts signed in on this device and hands a switch result on to
 * MultiAccountHandler, as the other-way view does for its own presenter.
 */
public class AccountSwitchHelper implements AccountSwitchListener {

    private final PBActivity activity;

    public AccountSwitchHelper(PBActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccountsLoaded(MultiAccountResult result) {
        if (!StringUtils2.isActivityAlive(activity)) {
            return;
        }
        activity.dismissLoadingBar();
        // Without signed-in accounts there is nothing to choose from, and the sign-in is done.
        if (result == null || !result.loggedIn) {
            finishSignIn();
            return;
        }
        MultiAccountDialog dialog = new MultiAccountDialog();
        dialog.setDismissListener(v -> finishSignIn());
        dialog.setData(activity.mMultiAccountPresenter, result);
        dialog.show(activity.getSupportFragmentManager(), "multiAccount");
    }

    /** Ends the sign-in as the other-way view does: the finger guide, then the page closes with result 1000. */
    private void finishSignIn() {
        FingerLoginHelper.guideFingerRegister(activity, false);
        activity.setResult(1000);
        activity.finish();
    }

    @Override
    public void onSwitchSuccess(String token, String userName, String mobile) {
        new MultiAccountHandler(activity, activity.mMultiAccountPresenter, activity.getRpage())
                .onSwitchReturn(token, userName, mobile);
    }
}
