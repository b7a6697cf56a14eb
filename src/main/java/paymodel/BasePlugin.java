package paymodel;

import java.util.Map;

/**
 * An order for the pay gateway (app.payment2.PayApi.createPayRequest): the product and price the
 * page chose, the gateway's options, and the user's state that the gateway's answer depends on.
 * PayApi sends each field as it is.
 */
public class BasePlugin extends PayRequest {
    public String pid;
    public String skuId;
    public String serviceCode;
    public String goods;
    public String payParamCoupon;
    public String aid;
    public String fc;
    public String fv;
    public String fr;
    public String test;
    public String payAutoRenew;
    public String suiteAbTestGroupId;
    public String returnUrl;
    public String upgradeFull;
    public String isPasswordFree;
    public String payTypeActCode;
    public String marketingCode;
    public String redPacketCode;
    public String redPacketBatchCode;
    public String redPacketFee;
    public String orderExt;
    public String channelId;
    public String hasShowedAgreement;
    public String pointsActivityTypes;
    public String pointsActivityVersion;
    public String pointsActivityCodes;
    public String pointsActivitySkuCodes;
    public String fromCasher;
    public String login;
    public String movieType;
    public String paymentQuick;
    public String bkt;
    public String eParam;
    public String gatewayAbtest;
    public String gatewayGroupAFlag;
    public String gatewayGroupBFlag;
    public String vipGroupCFlag;
    public String vipGroupDFlag;
    public String loginResultType;
    public String integral;
    public String diyTag;
    public Map<String, String> extraParams;
    public Map<String, String> customParams;
}
