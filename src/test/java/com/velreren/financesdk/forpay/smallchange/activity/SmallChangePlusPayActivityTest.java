package com.velreren.financesdk.forpay.smallchange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.pay.pwd.PlusForPayFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The wallet-balance pay page, opened with an order (page type 1) as its host opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmallChangePlusPayActivityTest {

    private SmallChangePlusPayActivity open(String order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallChangePlusPayActivity.class)
                .putExtra("page_type", 1)
                .putExtra("data", order)
                .putExtra("walletInfo", "{\"wallet_balance\":\"12.50\",\"wallet_state\":\"1\"}");
        SmallChangePlusPayActivity activity = Robolectric.buildActivity(SmallChangePlusPayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void anOrderPaidByPasswordOpensThePasswordPage() {
        SmallChangePlusPayActivity activity = open("{\"order_code\":\"o1\",\"mobile\":\"13812345678\",\"verify_type\":1,\"fingerprint_support\":0}");

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        PlusForPayFragment page = (PlusForPayFragment) fragments.get(0);
        assertEquals("o1", page.orderInfo.orderCode);
        assertEquals("13812345678", page.orderInfo.getMobile());
        assertEquals("12.50", page.orderInfo.walletBalance);
        assertTrue(page.newPwdDialog.isKeyboardShown());
    }

    @Test
    public void anOrderThatIsNoJsonClosesThePage() {
        SmallChangePlusPayActivity activity = open("not json");

        assertTrue(activity.isFinishing());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
