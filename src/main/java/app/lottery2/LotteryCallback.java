/*
 * Receives a lottery's start, result, error and message events and supplies the lottery id.
 */
package app.lottery2;

import com.iqiyi.ishow.beans.lottery.LotteryBean;

public interface LotteryCallback {

    void onLotteryStart();

    void onLotteryResult(LotteryBean lotteryBean);

    void onLotteryError(String errMsg);

    void onLotteryMessage(String msg);

    String getLotteryId();
}
