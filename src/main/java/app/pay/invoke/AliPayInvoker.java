/*
 * Abstract cashier step that pays through the Alipay SDK using an order string supplied by a
 * subclass. pay runs the blocking payV2 call on a worker thread and posts the resulting
 * AliPayResult to MainHandler on the main looper. MainHandler unpacks the status and memo and
 * calls handleResult, which reports elapsed time, records the status and decides between
 * notifySuccess and notifyFailure. pay writes listener and startTime and handleResult reads them
 * later, so a second pay call before the result arrives overwrites them.
 */
package app.pay.invoke;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import alipay.AliPayResult;
import chain.CashierTask;
import chain.PayPage;
import payresult.PayResult;
import chain.PayTaskListener;

import java.lang.ref.WeakReference;
import java.util.Map;

import util.DurationUtil;
import util.StringUtils2;

import app.log3.Logger2;
import pay.report.ErrorType;
import pay.report.PayErrorCode;
import pay.result2.PayStatusMapper;

public abstract class AliPayInvoker implements CashierTask {

    /**
     * Built at construction on the main looper, so handleResult always runs on the main thread.
     */
    public Handler handler = new MainHandler(this);

    /**
     * Saved by pay so the result delivered later through the handler reaches the same chain
     * context.
     */
    public CashierTask.PayActionContext listener;

    public abstract String getOrderInfo(CashierTask.PayActionContext payAction);

    /**
     * Nanosecond timestamp taken just before launch; handleResult turns it into the elapsed time
     * it reports.
     */
    public long startTime = 0;

    @Override
    public void pay(final CashierTask.PayActionContext payAction) {
        final PayTaskListener taskListener = (PayTaskListener) payAction;
        listener = payAction;
        final String orderInfo = getOrderInfo(payAction);
        // An empty order fails right away, before the timer starts or a thread is created.
        if (StringUtils2.isEmpty(orderInfo)) {
            taskListener.reportOrderError(ErrorType.ORDER, PayErrorCode.ORDER_NULL);
            payAction.notifyFailure(PayResult.builder().withMessage("OrderContentNull").build());
            return;
        }
        startTime = System.nanoTime();
        final PayPage page = taskListener.getPayPage();
        // With no activity the step fails without making a report call.
        if (page.getActivity() == null) {
            payAction.notifyFailure(PayResult.builder().withMessage("ActivityNull").build());
        } else {
            Thread payThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(page.getActivity());
                    // 调用支付接口，获取支付结果
                    final Map<String, String> result = alipay.payV2(orderInfo, true);
                    final AliPayResult payResult = new AliPayResult(result);

                    // The raw result map is kept as extra data before the parsed result is posted.
                    taskListener.setExtData(result.toString());

                    // Only obj is filled in; the handler does not look at what.
                    Message msg = handler.obtainMessage();
                    msg.obj = payResult;
                    msg.sendToTarget();
                    Logger2.logWarning("AliInvokeAction", "aliFastPay return str:", result);
                }
            }, "AliInvokeAction");
            payThread.start();
            // Runs on the calling thread right after the worker starts, so it may overlap the
            // payment itself.
            onPayStart(payAction);
        }
    }

    /**
     * Status "9000" leads to notifySuccess. "6001" is reported as CANCELLED and fails with a
     * closeable result carrying the memo as detail. Any other code, for example "4000", is stored
     * as the task result and still calls notifySuccess, so later steps can read it. onPayEnd
     * always runs last.
     */
    public final void handleResult(String resultStatus, String resultInfo) {
        String elapsedTime = DurationUtil.getElapsedTime(startTime);
        ((PayTaskListener) listener).reportResult(elapsedTime, ErrorType.PAY, PayStatusMapper.mapStatusCode(resultStatus));
        String resultCode = resultStatus;
        if (listener instanceof PayTaskListener) {
            ((PayTaskListener) listener).setResultStatus(resultCode);
        }
        // An empty status, which comes from a message with no result, goes down the non-9000
        // branch.
        if (!resultCode.equals("9000")) {
            if (listener instanceof PayTaskListener) {
                ((PayTaskListener) listener).setResult(PayResult.builder().withMessage(resultCode).withCode(resultCode).build());
            }
            if ("6001".equals(resultCode)) {
                ((PayTaskListener) listener).reportError(ErrorType.PAY, PayErrorCode.CANCELLED);
                listener.notifyFailure(PayResult.builder().withCode(resultCode).withDetail(resultInfo).withCloseable(true).build());
            } else {
                listener.notifySuccess();
            }
        } else {
            listener.notifySuccess();
        }
        onPayEnd(listener, resultCode, resultInfo);
    }

    public static void deliverResult(AliPayInvoker invoker, String resultStatus, String resultInfo) {
        invoker.handleResult(resultStatus, resultInfo);
    }

    /**
     * Hook, empty by default, for subclasses to react once the SDK thread has been launched.
     */
    public void onPayStart(PayActionContext payAction) {

    }

    /**
     * Hook, empty by default, that receives the raw status and memo after the chain has been
     * notified.
     */
    public void onPayEnd(PayActionContext action, String resultCode, String resultInfo) {

    }

    @Override
    public void onResult(Object msg) {

    }

    /**
     * The weak reference keeps a pending message from holding the invoker in memory.
     */
    public static class MainHandler extends Handler {

        public WeakReference<AliPayInvoker> invoker;

        public MainHandler(AliPayInvoker invoker) {
            super(Looper.getMainLooper());
            this.invoker = new WeakReference<>(invoker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the invoker has already been collected, the result is discarded.
            if (invoker.get() != null) {
                // These default to empty strings so handleResult still runs when the message has
                // no result.
                String resultCode = "";
                String resultInfo = "";
                if (msg != null && msg.obj != null) {
                    AliPayResult result = (AliPayResult) msg.obj;
                    resultCode = result.getResultStatus();
                    resultInfo = result.getMemo();
                }
                AliPayInvoker.deliverResult(invoker.get(), resultCode, resultInfo);
            }
        }
    }
}
