package chain;

import java.util.ArrayList;
import java.util.List;

import pay.report.PayParams;
import paycallback.PayCallback;
import payresult.PayResult;

/**
 * One payment: it runs its steps (CashierTask) in turn on request. A step that ends with onSuccess
 * starts the next one, and the last one's success ends the payment paid; onFailure ends it at
 * once. The page's callback hears the end (onSuccess, or onFail with the failure's code, the
 * pay app's own where it gave one, and message). Each step reports its outcome and duration
 * into record, the payment's report.
 */
public abstract class PayTaskListener<Req, Resp> implements CashierTask.PayActionContext {
    public final PayPage page;
    public Req request;
    public final List<CashierTask> tasks = new ArrayList<>();
    public int current = -1;
    public boolean running;
    /**
     * Whether the user may cancel the payment while a step waits.
     */
    public boolean cancelable = true;
    public final PayParams record = new PayParams();
    /**
     * The pay app's failure, kept while the result query goes on, and its status and raw answer.
     */
    public PayResult result;
    public String resultStatus = "";
    public String extData = "";
    /**
     * The answer of the result query.
     */
    public Resp queryResult;
    public String costTime = "";
    public String queryDuration = "";

    public PayTaskListener(PayPage page) {
        this.page = page;
    }

    public static class Options {
        public String channel = "";
        public String orderId = "";
        public String extData = "";
    }

    public void addTask(CashierTask task) {
        tasks.add(task);
    }

    /**
     * Runs the steps from the first one on request.
     */
    public void start(Req request) {
        this.request = request;
        current = -1;
        running = true;
        onSuccess();
    }

    @Override
    public void onSuccess() {
        if (!running) {
            return;
        }
        current++;
        if (current < tasks.size()) {
            tasks.get(current).pay(this);
        } else {
            end(null);
        }
    }

    @Override
    public void onFailure(PayResult failure) {
        if (!running) {
            return;
        }
        end(failure == null ? PayResult.fail().build() : failure);
    }

    /**
     * A pay app's answer, for the step that waits on it.
     */
    public void onResult(Object answer) {
        if (running && current >= 0 && current < tasks.size()) {
            tasks.get(current).onResult(answer);
        }
    }

    public void end(PayResult failure) {
        running = false;
        Options options = new Options();
        fillOptions(options);
        record.bizType = options.channel;
        record.partnerOrderNo = options.orderId;
        record.extra = options.extData;
        PayCallback callback = page == null ? null : page.getCallback();
        if (callback == null) {
            return;
        }
        if (failure == null) {
            callback.onSuccess(resultStatus, extData);
        } else {
            String code = failure.originalCode == null || failure.originalCode.isEmpty() ? failure.getCode() : failure.originalCode;
            callback.onFail(code, failure.getMessage());
        }
    }

    /**
     * The report's channel, order and extra data; a payment fills in its own.
     */
    public void fillOptions(Options options) {
        options.extData = extData;
    }

    public String getOrderCode() {
        Options options = new Options();
        fillOptions(options);
        return options.orderId;
    }

    public PayPage getPage() {
        return page;
    }

    public PayPage getPayPage() {
        return page;
    }

    public Req getRequest() {
        return request;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setResult(PayResult result) {
        this.result = result;
    }

    public void setFailResult(PayResult result) {
        setResult(result);
    }

    public void setResultStatus(String status) {
        this.resultStatus = status;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMessage(String message) {
        setExtData(message);
    }

    public void saveResponse(String response) {
        setExtData(response);
    }

    public void setQueryResult(Resp queryResult) {
        this.queryResult = queryResult;
    }

    /**
     * A step failed: its failure type (ErrorType) and code (PayErrorCode). The steps name this
     * report after what they check.
     */
    public void reportError(String type, String code) {
        record.failType = type;
        record.failCode = code;
    }

    public void reportFailure(String type, String code) {
        reportError(type, code);
    }

    public void reportCheckFailure(String type, String code) {
        reportError(type, code);
    }

    public void reportInstallFailureAlt(String type, String code) {
        reportError(type, code);
    }

    public void reportOrderError(String type, String code) {
        reportError(type, code);
    }

    public void reportCode(String type, String code) {
        reportError(type, code);
    }

    /**
     * The pay app answered after duration ms; code is its answer mapped to a report code.
     */
    public void reportResult(String duration, String type, String code) {
        record.sdkTime = duration;
        reportError(type, code);
    }

    /**
     * The result query answered after duration ms; an empty code is paid.
     */
    public void report(String duration, String type, String code) {
        record.checkTime = duration;
        reportError(type, code);
    }

    /**
     * The order submit answered after duration ms, with the pay type that the server chose.
     */
    public void updateStatus(String duration, String payType) {
        record.reqTime = duration;
        record.payType = payType;
    }
}
