package com.iqiyi.ishow.beans;

import app.config6.RuntimeUtils;
import app.util4.AppUtils;

/**
 * Describes the recharge button icon, which picture to show and which action to run, with
 * icon_type choosing between the built-in default picture and pic.
 */
public class ChargeIconData {

    // 默认充值icon只有测试环境不一样
    public static final String ICON_CHARGE_DEFAULT = RuntimeUtils.getTestBuild() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png" :
            "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

    private Action action;

    // 以下是充值图标数据
    private int icon_type;// 图标类型 0：默认图片(没有使用后台配置的)

    private String pic;

    // 获取充值Action
    public String getRechargeAction() {
        // Serializes the action back to a JSON string with the shared AppUtils.GSON instance, or
        // returns null when no action is set.
        return action != null ? AppUtils.GSON.toJson(action) : null;
    }

    public Action getAction() {
        return action;
    }

    // 0 普通充值 ; 1首充
    public int getIconType() {
        return icon_type;
    }

    public String getPic() {
        return pic;
    }

    // 获取展示的图标地址
    public String getShowPic() {
        // Type 0 picks the built-in default icon; any other type, such as 1 for first charge,
        // returns pic even if pic is null.
        return icon_type == 0 ? ICON_CHARGE_DEFAULT : pic;
    }

    // 是否首充
    public boolean isFirstCharge() {
        return icon_type == 1;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setIcon_type(int icon_type) {
        this.icon_type = icon_type;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
