/*
 * Pays a cashier order by bank card through the wallet SDK, reached via PayListenerRegistry. pay
 * looks for the card the order selected inside order.cardsJson. If it finds one, it pays with that
 * card; if not, it hands the whole card list to payDirect. Both SDK callbacks run the same steps
 * in order: measure the elapsed time and record the result in handleSdkResult, save the raw
 * message, clear the registered listeners, and finally turn the error code into success or failure
 * in handleError. The next field carries the payment context from pay to these callbacks.
 */
package app.cashier;

import android.app.Activity;

import app.context.AppContextHolder;
import paycallback.PayCallback;
import paychannel.PayListenerRegistry;
import chain.CashierTask;
import payresult.PayResult;
import app.log3.Logger2;
import pay.result2.PayErrorMapper;
import paymodel.PayConfig;
import pay.report.ErrorType;
import util.DurationUtil;
import util.StringUtils2;
import wallet.init.WalletSdkInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tracking.PayErrorInfo;
import tracking.PayFlowUtils;

public class BankCardPayHandler implements CashierTask {
    /**
     * Set by pay. handleSdkResult and handleError cast it to CashierPayment, so both need pay to
     * have run first.
     */
    public PayActionContext next;
    /**
     * Set in pay once an activity is available; the callbacks measure elapsed time from it.
     */
    public long startTime = 0;

    @Override
    public void pay(final PayActionContext t) {
        // Every later cast to CashierPayment relies on this check.
        if (!(t instanceof CashierPayment)) throw new IllegalStateException("chain is not a instance of CommonPay");
        next = t;
        final CashierPayment payment = (CashierPayment) t;
        final Activity activity = payment.getPage().getActivity();
        final PayConfig order = payment.order;
        final String bankNo = order.merchantNo;
        // The card lookup runs before the activity check, so cardsJson is parsed even when pay
        // ends with ContextNull.
        final JSONObject cardObj = findCardInfo(order);
        if (activity == null) {
            t.onFailure(PayResult.fail().setType("ContextNull").build());
        } else {
            startTime = System.nanoTime();
            // The wallet SDK is initialised with the application context before either registry
            // call is made.
            WalletSdkInitializer.init(AppContextHolder.getInstance().context);
            if (cardObj != null) {
                // The flag passed here is the inverse of order.verifyRequired. The selected card
                // goes in as a JSON string, alongside the full card list, the merchant number and
                // the source "cashier".
                PayListenerRegistry.payWithCards(activity, payment.order.cardsJson, cardObj.toString(), bankNo, "cashier", !payment.order.verifyRequired, new PayCallback() {
                    @Override
                    public void onPayResult(int errorCode, String message) {
                        // The elapsed time is taken when the callback fires, so it spans the whole
                        // SDK interaction.
                        final String timeStr = DurationUtil.elapsed(startTime);
                        handleSdkResult(errorCode, timeStr);
                        payment.saveResponse(message);
                        // The listeners are cleared after the response is saved and before
                        // handleError passes the outcome to the chain.
                        PayListenerRegistry.clearListeners();
                        handleError(errorCode, message, t);
                    }
                });
            } else {
                PayConfig config = payment.order;
                // No matching card was found, so the SDK gets the full card list without a
                // preselected card.
                PayListenerRegistry.payDirect(activity, config.cardsJson, !config.verifyRequired, new PayCallback() {
                    @Override
                    public void onPayResult(int errorCode, String message) {
                        final String timeStr = DurationUtil.elapsed(startTime);
                        handleSdkResult(errorCode, timeStr);
                        payment.saveResponse(message);
                        PayListenerRegistry.clearListeners();
                        handleError(errorCode, message, t);
                    }
                });
            }
        }
    }

    /**
     * Code 1 counts as success. Any other code stores a fail result whose code is the number and
     * whose type is "Bank" followed by it; for example, -199 gives code "-199" and type
     * "Bank-199". The mapped code is reported for every result, success included.
     */
    public final void handleSdkResult(int errorCode, String timeStr) {
        if (errorCode != 1) {
            ((CashierPayment) next).setFailResult(PayResult.fail()
                    .setCode(Integer.toString(errorCode))
                    .setType("Bank" + errorCode)
                    .build());
        }
        ((CashierPayment) next).reportResult(timeStr, ErrorType.BANK, PayErrorMapper.mapErrorCode(errorCode));
    }

    /**
     * Returns the first card whose id equals order.selectedCardId, copied under the key names the
     * SDK call receives, for example secondCheckIdentity instead of second_checkIdentity. It
     * returns null when cardsJson fails to parse, has no cards array, or no card matches. A null
     * selectedCardId never matches, because optString returns "" and not null.
     */
    public final JSONObject findCardInfo(final PayConfig order) {
        JSONObject result = null;
        try {
            JSONObject obj = new JSONObject(order.cardsJson);
            JSONArray array = obj.optJSONArray("cards");
            if (array == null) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject sits outside the per-card try. An array element that is not an
                // object throws a JSONException, which the outer catch turns into null for the
                // whole lookup.
                JSONObject card = array.getJSONObject(i);
                if (card != null) {
                    try {
                        String bankCode = card.optString("bank_code");
                        String bankName = card.optString("bank_name");
                        String cardId = card.optString("cardId");
                        // The id is read from cardId first and falls back to card_id when cardId
                        // is missing or empty.
                        if (StringUtils2.isEmpty(cardId)) {
                            cardId = card.optString("card_id");
                        }
                        String cardNum = card.optString("card_num_last");
                        String cardType = card.optString("card_type");
                        String payType = card.optString("pay_type");
                        String bankIcon = card.optString("bank_icon");
                        // optBoolean returns false when a flag is missing.
                        boolean checkIdentity = card.optBoolean("second_checkIdentity");
                        boolean validityDisplay = card.optBoolean("card_validity_display");
                        boolean cvv2Display = card.optBoolean("card_cvv2_display");
                        //检查一下这张卡是否是支付端指定支付的卡
                        if (cardId.equals(order.selectedCardId)) {
                            result = new JSONObject();
                            result.put("bank_code", bankCode);
                            result.put("bank_icon", bankIcon);
                            result.put("bank_name", bankName);
                            result.put("card_id", cardId);
                            result.put("card_num_last", cardNum);
                            result.put("card_type", cardType);
                            result.put("secondCheckIdentity", checkIdentity);
                            result.put("cardValidityDisplay", validityDisplay);
                            result.put("cardCvv2Display", cvv2Display);
                            // break keeps the first match, even if later cards share the same id.
                            break;
                        }
                    } catch (Exception e) {
                        // An error while building one card's object is logged, and the loop moves
                        // on to the next card.
                        Logger2.logThrowable(e);
                    }
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    /**
     * Only -199 and -198 end as failures, with the SDK message as the description. Code 1 and
     * every other code call onSuccess; for example, code 5 still succeeds here but is reported
     * below.
     */
    public final void handleError(int errorCode, String message, PayActionContext t) {
        if (errorCode == 1) {
            t.onSuccess();
        } else if (errorCode == -199 ||
                errorCode == -198) {
            ((CashierPayment) next).reportCode(ErrorType.BANK, PayErrorMapper.mapErrorCode(errorCode));
            t.onFailure(PayResult.fail()
                    .setCode(String.valueOf(errorCode))
                    .setDesc(message)
                    .build());
        } else {
            t.onSuccess();
        }

        // Every code other than 1 goes to flow reporting, including codes that the chain treated
        // as success.
        if (errorCode != 1) {
            PayErrorInfo info = new PayErrorInfo(String.valueOf(errorCode), message);
            if (next instanceof CashierPayment) {
                if (((CashierPayment) next).order != null) {
                    PayConfig order = ((CashierPayment) next).order;
                    info.setOrderId(order.orderId);
                    info.setExtData(((CashierPayment) next).getDisplayText(order));
                    info.setTraceId(order.traceId);
                }
            }
            PayFlowUtils.report(info);
        }
    }

    @Override
    public void onResult(Object result) {
        // Any result passed here ends the chain successfully, regardless of its content.
        next.onSuccess();
    }
}
