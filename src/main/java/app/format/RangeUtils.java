/*
 * Picks the payment channel to show and reports the allowed recharge range for a channel. Limits
 * come in two scales: the raw limit values and those values divided by 100. A missing channel,
 * missing limit object or non-positive limit falls back to a fixed default on each side.
 */
package app.format;

import java.util.List;

import app.cashier2.AmountItem;
import app.cashier2.RechargeInfo;
import app.cashier2.RechargeLimit;

public class RangeUtils {

    /**
     * A non-null preset always wins; otherwise the first channel whose checked flag is "1" is
     * used, then the first channel, and null only when the list is null or empty.
     */
    public static AmountItem selectChannel(List<AmountItem> channels, AmountItem preset) {
        if (preset!=null) return preset;
        if(channels==null||channels.isEmpty()) return null;
        for (AmountItem it : channels) {
            if ("1".equals(it.checked)) return it;
        }
        return channels.get(0);
    }

    /**
     * 返回当前支付方式可用范围
     * 最大值
     */
    public static int getLimitMax(RechargeInfo channelInfo) {
        if(channelInfo==null||channelInfo.rechargeLimit==null) return 9999900;
        int maxLimit=channelInfo.rechargeLimit.maxLimit;
        return maxLimit<=0?9999900:maxLimit;
    }
    /**
     * 返回当前支付方式可用范围
     * 最大值
     */
    public static int getLimitUnitsMax(RechargeInfo channelInfo) {
        if(channelInfo==null||channelInfo.rechargeLimit==null) return 99999;
        // Integer division truncates, so a raw maxLimit of 150 gives 1, and anything below 100
        // gives 0 and falls back to 99999.
        int maxLimit=channelInfo.rechargeLimit.maxLimit/100;
        return maxLimit<=0?99999:maxLimit;
    }

    /**
     * 返回当前支付方式可用范围
     * 最小值
     */
    public static int getLimitMin(RechargeInfo channelInfo) {
        if(channelInfo==null||channelInfo.rechargeLimit==null) return 100;
        int minLimit=channelInfo.rechargeLimit.minLimit;
        return minLimit<=0?100:minLimit;
    }
    /**
     * 返回当前支付方式可用范围
     * 最小值
     */
    public static int getLimitUnitsMin(RechargeInfo channelInfo) {
        if(channelInfo==null||channelInfo.rechargeLimit==null) return 1;
        // A raw minLimit of 50 truncates to 0 and so reports the default of 1, while 250 reports
        // 2.
        int minLimit=channelInfo.rechargeLimit.minLimit/100;
        return minLimit<=0?1:minLimit;
    }
}
