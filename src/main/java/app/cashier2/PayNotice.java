/*
 * A title and text pair for a payment notice.
 */
package app.cashier2;

import app.base4.BaseModel;

public class PayNotice extends BaseModel {
    public String noticeTitle;
    public String noticeText;
}
