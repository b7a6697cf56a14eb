/*
 * Hosting activity that sets the main layout and finishes itself when either of two finish
 * broadcasts arrives. The receiver is registered in onCreate and unregistered in onDestroy. A back
 * press first tries to close the keyboard popup.
 */
package paymentui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.valdavel.KeyboardPopup;

import com.velreren.financesdk.forpay.R;

public class PayMainActivity extends BaseActivity2 {
    public FinishReceiver receiver;

    @Override
    public void onBackPressed() {
        // When closeKeyboard returns true, the press is used up and page navigation is skipped.
        if (!KeyboardPopup.closeKeyboard()) {
            super.onBackPressed();
        }
    }

    public class FinishReceiver extends BroadcastReceiver {
        public FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action finishes only this activity.
            if ("receiver_action_finish_pay".equals(intent.getAction()) || "receiver_action_finish_list".equals(intent.getAction())) {
                PayMainActivity.this.finish();
            }
        }
    }

    public final void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_action_finish_pay");
        intentFilter.addAction("receiver_action_finish_list");
        registerReceiver(this.receiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.p_w_main_view);
        this.receiver = new FinishReceiver();
        registerFinishReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FinishReceiver finishReceiver = this.receiver;
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }
}
