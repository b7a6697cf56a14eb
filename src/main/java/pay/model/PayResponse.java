package pay.model;

import app.base4.BaseModel;
import app.pay2.PayOrder;
import app.pay2.PayType;

/**
 * The pay gateway's answer to an order (app.payment2.PayApi.createPayRequest): its code ("A00000"
 * when the order was made) and message, the order and how it is paid (the pay type's content:
 * "object" for an SDK's parameters, "url" for a page, "text" for an order string).
 */
public class PayResponse extends BaseModel {
    public String code;
    public String message;
    public PayOrder order;
    public PayType payType;
}
