package account.lite.flow;

import android.view.View;

import login.LoginManager;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import login.SuccessCallback;
import app.login.sms.BaseAccountFragment;

public abstract class LiteLoginBaseFragment extends BaseAccountFragment {

    /**
     * The host activity is finished before the listener is told. The listener always receives a
     * null result.
     */
    public void finishWithSuccess() {
        finishHostActivity();
        SuccessCallback loginListener = LoginManager.getInstance().getLoginListenerValue();
        if (loginListener != null) {
            loginListener.onSuccess(null);
        }
    }

    /** The page's names for what BaseAccountFragment does. */
    public View wrapContentView(View contentView) {
        return adjustView(contentView);
    }

    public boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public void onLoginFinished() {
        continueAfterLoginSuccess();
    }

    /** The protocol box's state is taken into the session before a login starts. */
    public void beforeLoginClick() {
        syncCheckBoxState();
    }

    public void resetProtocolState() {
        syncCheckBoxState();
    }

    public void finishHost() {
        finishHostActivity();
    }

    /** The host activity (BaseAccountFragment's activity) under the name the Kotlin pages read. */
    public LiteAccountActivity getMActivity() {
        return activity;
    }

    public void showInContainer(LiteAccountActivity activity, String tag) {
        showInFrame(activity, tag);
    }

}
