/*
 * Starts a bank payment through PayListenerRegistry, using the order payload from a PayContext's
 * response. It chooses card pay when the payload has a non-empty "cards" array and bank pay
 * otherwise. Both paths share one result sequence: measure the elapsed time, record the report and
 * any failure in handleBankResult, clear the registry, store the message, then finish or fail the
 * context in handleFailure. The action is kept in payContext so that handleBankResult and onResult
 * can reach it after pay() returns.
 */
package pay.handler;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import chain.CashierTask;
import chain.CashierTask.PayActionContext;
import payresult.PayResult;
import chain.PayTaskListener;

import pay.model.PayResponse;

import util.DurationUtil;

import pay.report.ErrorType;
import pay.report.PayErrorCode;

import pay.result2.PayErrorMapper;

import wallet.init.WalletSdkInitializer;

import app.context.AppContextHolder;

import paychannel.PayListenerRegistry;

import paycallback.PayCallback;

import pay.base.BaseCashierFragment;

public class BankPayHandler implements CashierTask {

    /**
     * Kept for handleBankResult and onResult(), which run after pay() returns.
     */
    public PayActionContext payContext;

    @Override
    public void pay(final PayActionContext action) {
        // This is stored first because handleBankResult reads this field, not an argument.
        payContext = action;

        // The action must also be a PayTaskListener, since this cast throws otherwise.
        final PayTaskListener payTaskListener = (PayTaskListener) action;
        Activity activity = payTaskListener.getPage().getActivity();
        // Null unless the action is a PayContext with a response; a null result fails the pay
        // below with MISSING_PARAM.
        JSONObject orderObject = BankPayHandler.this.getOrderInfo(action);

        // The activity is checked before the order, so a missing activity fails with
        // "ActivityNull" and reports no error.
        if (activity == null) {
            action.fail(PayResult.bank().reason("ActivityNull").build());
            return;
        }
        if (orderObject == null) {
            payTaskListener.reportError(ErrorType.LOCAL, PayErrorCode.MISSING_PARAM);
            action.fail(PayResult.bank().reason("BankOrderInfoNull").build());
            return;
        }
        // Read from the same pay object as the order info; it may be null and is passed to card
        // pay unchanged.
        String isBankAgreementOpen = getFpOpenFlag(action);

        JSONArray cards = orderObject.optJSONArray("cards");
        String orderDataJson = orderObject.toString();

        // Start time in nanoseconds, used for the partner pay cost measured in the callbacks.
        final long requestStartTime = System.nanoTime();
        // The wallet SDK is initialized with the application context before either pay call
        // starts.
        WalletSdkInitializer.init(AppContextHolder.getInstance().context);

        // With cards in the order, start card pay; otherwise bank pay
        if (cards != null && cards.length() > 0) {
            PayListenerRegistry.startCardPay(activity, orderDataJson, null, isBankAgreementOpen, "cashier", false,
                    new PayCallback() {
                        @Override
                        public void onResult(int errorCode, String message) {
                            String partnerPayCost = DurationUtil.elapsedSince(requestStartTime);
                            // handleBankResult runs before handleFailure, so the report and the
                            // stored failure are in place before the context is finished or
                            // failed.
                            BankPayHandler.this.handleBankResult(errorCode, partnerPayCost);
                            PayListenerRegistry.clear();
                            ((BaseCashierFragment) action).setMessage(message);
                            BankPayHandler.this.handleFailure(errorCode, message, action);
                        }
                    });
        } else {
            PayListenerRegistry.startBankPay(activity, orderDataJson, false, new PayCallback() {
                @Override
                public void onResult(int errorCode, String message) {
                    String partnerPayCost = DurationUtil.elapsedSince(requestStartTime);
                    BankPayHandler.this.handleBankResult(errorCode, partnerPayCost);
                    PayListenerRegistry.clear();
                    payTaskListener.setMessage(message);
                    BankPayHandler.this.handleFailure(errorCode, message, action);
                }
            });
        }
    }

    /**
     * Returns the payload of the response's pay object, or null when the action is not a
     * PayContext or has no response.
     */
    public JSONObject getOrderInfo(PayActionContext action) {
        if (action instanceof PayContext) {
            PayResponse payResponse = ((PayContext) action).response;
            if (payResponse != null) {
                return payResponse.order.payObject.getPayload();
            }
        }
        return null;
    }

    /**
     * Reads the "is_fp_open" string from the same pay object, and returns null under the same
     * conditions as getOrderInfo.
     */
    public String getFpOpenFlag(PayActionContext action) {
        if (action instanceof PayContext) {
            PayResponse payResponse = ((PayContext) action).response;
            if (payResponse != null) {
                return payResponse.order.payObject.readString("is_fp_open");
            }
        }
        return null;
    }

    /**
     * Here message is the elapsed-time string passed from the callbacks. Code 1 is reported with
     * an empty type and code. Any other code, say 7, is reported as a SERVER error with
     * PayErrorMapper's mapping, stored as a failure with code "7" and reason "Bank7", and tracked
     * as step "Bank7". Step "Bank1" is tracked on the success path as well.
     */
    public final void handleBankResult(int errorCode, String message) {
        if (errorCode != 1) {
            ((BaseCashierFragment) payContext).reportResult(message, ErrorType.SERVER, PayErrorMapper.mapErrorCode(errorCode));
            ((BaseCashierFragment) payContext).setFailure(PayResult.bank().code(Integer.toString(errorCode)).reason("Bank" + errorCode).build());
        } else {
            ((BaseCashierFragment) payContext).reportResult(message, "", "");
        }
        ((BaseCashierFragment) payContext).trackStep("Bank" + errorCode);
    }

    /**
     * Only -199 fails the action: it is reported as CANCELLED and marked retryable, with the
     * partner's message. Code 1 and every other code finish the action.
     */
    public final void handleFailure(int errorCode, String message, PayActionContext action) {
        if (errorCode != 1) {
            if (errorCode == -199) {
                ((BaseCashierFragment) action).reportFailure(ErrorType.SERVER, PayErrorCode.CANCELLED);
                action.fail(PayResult.bank().code(String.valueOf(errorCode)).message(message).retryable(true).build());
            } else {
                action.finish();
            }
        } else {
            action.finish();
        }
    }

    @Override
    public void onResult(Object data) {
        // Finishes the context stored in pay().
        payContext.finish();
    }
}
