package com.velreren.financesdk.forpay.bankcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

import entry.PayActivityNames;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The bank card SMS page, opened as the card info page opens it (page type 1 with the request as JSON). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FBankCardPwdSmsActivityTest {

    @Test
    public void showsWhereTheCodeWentMasked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(1, 0, "{\"mobile\":\"13812345678\",\"uid\":\"u1\"}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        TextView tip = activity.findViewById(R.id.sms_tip_tv);
        assertEquals(activity.getString(R.string.f_p_sms_tip_prefix) + "138****5678", tip.getText().toString());
    }

    @Test
    public void anotherPageTypeShowsNoPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FBankCardPwdSmsActivity.class)
                .putExtras(PayActivityNames.create(2, 0, "{}"));
        FBankCardPwdSmsActivity activity = Robolectric.buildActivity(FBankCardPwdSmsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
