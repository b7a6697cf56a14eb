package app.wxpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cashier.CashierPayment;
import com.iqiyi.melmetor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import dispatch.PayDispatcher;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import paycore.PayContext;
import paycore.PayInvoker;
import paymodel.PayInfo;
import paymodel.PayRequest;
import pay.report.PayParams;
import payresult.PayResult;

/** WeChat's pay answer, sent to the app's own WXPayEntryActivity, reaches the cashier's waiting payment: unpaid is a cancelled payment, errCode 0 a paid one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WxPayEntryActivityTest {

    private final List<String> told = new ArrayList<>();
    private final List<Integer> broadcast = new ArrayList<>();
    private BroadcastReceiver receiver;

    @Before
    public void waitForWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        PayContext.INSTANCE.appContext = app;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getIntExtra("resultcode", 99));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("BAIDU_MINI_PROGRAM_WX_CALLBACK"));
        PayDispatcher dispatcher = PayDispatcher.create(1, null, null);
        dispatcher.request = new PayRequest();
        dispatcher.callback = new PayInvoker.DispatchCallback() {
            @Override
            public void onSuccess(Object request, Object result, String orderCode, String payType, PayParams record) {
                told.add("paid " + orderCode);
            }

            @Override
            public void onFailed(Object request, PayResult error) {
                told.add("failed " + error.getCode());
            }
        };
        dispatcher.pendingOrder = new PayInfo();
        dispatcher.pendingOrder.orderCode = "order7";
        PayDispatcher.prepare(dispatcher);
    }

    @After
    public void release() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
        PayDispatcher.current = null;
    }

    private WxPayEntryActivity answer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token"); // as WeChat sends it, to <package>.wxapi.WXPayEntryActivity
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://pay";
        args.bundle = extras;
        assertTrue(MMessageActV2.send(app, args));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        WxPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, back).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anUnpaidAnswerCancelsTheWaitingPayment() {
        WxPayEntryActivity activity = answer(PayResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("[failed -199]", told.toString());
        assertEquals("[-2]", broadcast.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaidAnswerEndsTheWaitingPaymentAsPaid() {
        answer(PayResp.ErrCode.ERR_OK);
        assertEquals("[paid order7]", told.toString());
        assertEquals("[0]", broadcast.toString());
    }

    @Test
    public void comingBackBeforeWeChatAnswersReportsNothingYet() {
        PayDispatcher dispatcher = PayDispatcher.current;
        dispatcher.payment = new CashierPayment(dispatcher);
        dispatcher.resume();
        assertEquals("[]", told.toString());
    }
}
