/*
 * One selectable recharge amount. RechargeInfo fills these and marks the final one in its list as
 * custom.
 */
package app.cashier2;

import java.io.Serializable;

/**
 * 商品
 */
public class AmountItem implements Serializable {
    public String amount = "";
    public boolean custom = false;  // 自定义商品
    public int position = -1;
    public boolean selected = false;
    public String salePromotion = "";
    public String checked = "";
    public int bySort = 0;

}
