package baidupay;

import chain.PayPage;
import chain.PayTaskListener;

/**
 * A payment through the Du Xiaoman wallet (app.pay.invoke.BaiduPayInvoker).
 */
public abstract class BaiduPayTaskListener<Req, Resp> extends PayTaskListener<Req, Resp> {
    public BaiduPayTaskListener(PayPage page) {
        super(page);
    }
}
