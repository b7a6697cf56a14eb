/*
 * Holds Alipay settings as public static, non-final fields: a debug switch that is off by default,
 * the gateway address and the public key.
 */
package app.pay;

/**
 * 支付宝配置类
 **/
public class AlipayConfig {
    public static boolean debug = false;
    // 支付宝网关
    public static String GATEWAY_URL = "https://mobilegw.alipay.com/mgw.htm";
    // 支付宝公钥
    public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";

}
