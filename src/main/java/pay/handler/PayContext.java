/*
 * Shared state for one pay flow: a persistent cashier fragment that carries the pay response from
 * one handler to the next.
 */
package pay.handler;

import chain.PayPage;

import pay.model.PayResponse;

import pay.base.BaseCashierFragment;

public class PayContext extends BaseCashierFragment {

    public PayResponse response;

    public PayContext(PayPage page) {
        super(page, "");
        setPersistent(true);
    }
}
