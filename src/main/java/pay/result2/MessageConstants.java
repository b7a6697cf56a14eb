/*
 * Holds the notice that the payment is being checked and must not be paid again.
 */
package pay.result2;

public class MessageConstants {

    public static String message = "支付结果查询中，如已支付，请勿重复支付";

}
