/*
 * Minimum and maximum recharge amounts, -1 until a reply sets them.
 */
package app.cashier2;

import java.io.Serializable;

public class RechargeLimit implements Serializable {
    public int minLimit = -1;  // 限制最小金额
    public int maxLimit = -1;  // 限制最大金额
}
