package pay.base;

import chain.PayEvent;
import chain.PayPage;
import chain.PayTaskListener;
import paymodel.BasePlugin;
import payresult.PayResult;

/**
 * A payment through the pay gateway (the pay.handler steps): it runs on a PayRequest and reports
 * its steps, branches and events into the payment's report.
 */
public abstract class BaseCashierFragment extends PayTaskListener<BasePlugin, Object> {

    public BaseCashierFragment(PayPage page, String from) {
        super(page);
        record.from = from;
    }

    /**
     * A persistent payment can't be cancelled while a step waits.
     */
    public void setPersistent(boolean persistent) {
        setCancelable(!persistent);
    }

    public void setFailure(PayResult failure) {
        setResult(failure);
    }

    public void trackStep(String step) {
        record.step = step;
    }

    public void trackBranch(String branch) {
        record.block = branch;
    }

    public void postEvent(PayEvent event) {
        record.eventExtra = event.tag;
    }
}
