package app.payverify;

import android.os.Bundle;
import android.view.View;

import com.velreren.financesdk.forpay.R;

import paycallback.PayCallback;

import entry.PayActivityNames;

import utils.ActivityUtils;

public class CardPayFragment extends FingerprintBaseFragment {
    @Override
    public boolean isAnimated() {
        return false;
    }

    public void finishWithCancel() {
        sendEventToActivity(9, null);
    }

    @Override
    public void onResult(int i) {
        // Unless recommendFromPage is 2, this ends the same way as finishWithCancel. With 2 it reports
        // code 1 and payResultJson to any registered callback, then closes the activity.
        if (this.recommendFromPage != 2) {
            sendEventToActivity(9, null);
            return;
        }
        PayCallback payCallback = PayActivityNames.payCallback;
        if (payCallback != null) {
            payCallback.onPayResult(1, this.payResultJson);
        }
        ActivityUtils.finishActivity(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        findViewById(R.id.f_f_top_transparent_layout).setVisibility(View.GONE);
    }
}
