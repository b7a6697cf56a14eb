package pay.report;

/**
 * One record of the cashier's quality report (DiyReporter): the pay step, its outcome, its timings
 * and the order it belongs to. Every field is text and starts empty.
 */
public class PayParams {
    public String appId = "";
    public String autoRenew = "";
    public String backExt = "";
    public String backTime = "";
    public String bankCode = "";
    public String bizLatencyTime = "";
    public String bizResTime = "";
    public String bizType = "";
    public String block = "";
    public String bossPlat = "";
    public String cashier = "";
    public String cashierTypeTag = "";
    public String channelName = "";
    public String checkTime = "";
    public String closed = "";
    public String couponId = "";
    public String dbgMsg = "";
    public String dnsTime = "";
    public String doTime = "";
    public String drawTime = "";
    public String duration = "";
    public String elapsed = "";
    public String errorCode = "";
    public String errorSubCode = "";
    public String eventExtra = "";
    public String extra = "";
    public String extraInfo = "";
    public String failCode = "";
    public String failType = "";
    public String from = "";
    public String fv = "";
    public String gateway = "";
    public String getSkuTime = "";
    public String isCache = "";
    public String more = "";
    public String oriTradeId = "";
    public String other = "";
    public String partner = "";
    public String partnerOrderNo = "";
    public String payApi = "";
    public String payBroker = "";
    public String payCode = "";
    public String payName = "";
    public String payType = "";
    public String pid = "";
    public String productId = "";
    public String promotion = "";
    public String quiet = "";
    public String remark = "";
    public String reqTime = "";
    public String rpage = "";
    public String rseat = "";
    public String s2 = "";
    public String s3 = "";
    public String s4 = "";
    public String sdkTime = "";
    public String sendReqTime = "";
    public String sku = "";
    public String src = "";
    public String sslTime = "";
    public String status = "";
    public String step = "";
    public String stepCode = "";
    public String stepDuration = "";
    public String tag = "";
    public String tcpConTime = "";
    public String testMode = "";
    public String totalDuration = "";
    public String tradeId = "";
    public String userInfo = "";
    public String waitTime = "";
}
