package extension;

/**
 * Selects what ExtensionDialog shows; ExtensionManager sets it before each showDialog call.
 */
public enum ExtensionStage {
    //初始阶段
    INITIAL,
    //投放投放页面
    EXTENSION_DATA,
    //投放完成信息
    EXTENSION_END_DATA,
    //没有投放提示界面
    EXTENSION_TIPS,
    //推广流量礼物
    EXTENSION_GIFT,
    //卡券
    EXTENSION_CARD,

}
