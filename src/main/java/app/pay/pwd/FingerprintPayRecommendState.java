/*
 * Fingerprint recommendation page that intercepts back and reports its outcome through the shared
 * stateCallback. Back reports -199 and pops this page, while onResult reports the given code and
 * finishes the whole host activity.
 */
package app.pay.pwd;

import app.payverify.FingerprintBaseFragment;
import callback.PayCallbacks;
import log3.LogHelper;

public class FingerprintPayRecommendState extends FingerprintBaseFragment {

    @Override
    public boolean isAnimated() {
        return true;
    }

    @Override
    public boolean isInterceptingBack() {
        return true;
    }

    @Override
    public void onBackHandled() {
        LogHelper.logInfo("PlusFingerprintPayRecommandState", "onSupportKeyBack:resultCode:-199");
        if (PayCallbacks.stateCallback != null) {
            PayCallbacks.stateCallback.onResult(-199, "");
        }
        goBack();
    }

    @Override
    public void onResult(int resultCode) {
        LogHelper.logInfo("PlusFingerprintPayRecommandState", "finishPage:resultCode:" + resultCode);
        if (PayCallbacks.stateCallback != null) {
            PayCallbacks.stateCallback.onResult(resultCode, "");
        }
        // Finishes the activity rather than popping this page, so the host closes along with it.
        getActivity().finish();
    }
}
