package app.login.presenter;

import android.content.Intent;
import android.view.View;

/**
 * The presenter behind the lite phone-verify page (app.verify.PhoneVerifyPresenter): LoginFlow
 * creates it for app.login.sms.PhoneLoginFragment, which hands it its views, results and retries.
 */
public interface LiteLoginPresenter {

    /** The page type that the SMS request of this page carries. */
    int getPageType();

    /** Binds the page's views and returns the root to show. */
    View initView(View mainView);

    void onActivityResult(Intent data, int requestCode);

    /** Sends the phone number again (the next button after a send attempt). */
    void submitPhone();
}
