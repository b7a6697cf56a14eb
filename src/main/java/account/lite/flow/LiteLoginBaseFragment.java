package account.lite.flow;

import login.LoginManager;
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

}
