package lotterypresenter;

import android.util.Pair;

import com.iqiyi.ishow.beans.lottery.LiveLotteryConstant;
import com.iqiyi.ishow.beans.lottery.LotteryBean;
import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.lottery2.LotteryCallback;
import app.lottery2.ResultCallback;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The anchor's lottery set-up for one room: the options picked in LotteryDialog (duration,
 * participation way and condition, prize and count, gift condition), the room's lottery info
 * (balance, prize and condition gifts) and the start request. Results go to the LotteryCallback.
 */
public class LotteryPresenter {

    /** The lottery requests of the room. */
    public interface LotteryApi {
        @FormUrlEncoded
        @POST("/v2/lottery/get_lottery_info.json")
        Call<ApiResponse<LotteryBean>> getLotteryInfo(@Field("room_id") String roomId);

        @FormUrlEncoded
        @POST("/v2/lottery/start_lottery.json")
        Call<ApiResponse<Object>> startLottery(@Field("room_id") String roomId, @Field("duration") String duration,
                @Field("join_type") String joinType, @Field("join_condition") String joinCondition,
                @Field("gift_id") String giftId, @Field("barrage") String barrage, @Field("reward_id") String rewardId,
                @Field("reward_num") int rewardNum, @Field("customize_reward") String customizeReward);
    }

    /** Who may take part: the value sent and the text shown. */
    public static final List<Pair<String, String>> CONDITIONS = Collections.unmodifiableList(Arrays.asList(
            new Pair<>("all", "所有人"),
            new Pair<>("follow", "关注主播")));

    public final String roomId;
    public LotteryCallback view;
    public LotteryBean lotteryInfo;
    public int conditionIndex;
    public int participationWayIndex;
    public int durationIndex;
    public LotteryGiftItem prize;
    public int prizeCount;
    public LotteryGiftItem giftCondition;
    public Call<?> pending;

    public LotteryPresenter(String roomId, LotteryCallback view) {
        this.roomId = roomId;
        this.view = view;
    }

    public List<Pair<String, String>> getConditions() {
        return CONDITIONS;
    }

    public int getConditionIndex() {
        return conditionIndex;
    }

    public void setConditionIndex(int conditionIndex) {
        this.conditionIndex = conditionIndex;
    }

    public int getParticipationWayIndex() {
        return participationWayIndex;
    }

    public void setParticipationWayIndex(int participationWayIndex) {
        this.participationWayIndex = participationWayIndex;
    }

    public int getDurationIndex() {
        return durationIndex;
    }

    public void setDurationIndex(int durationIndex) {
        this.durationIndex = durationIndex;
    }

    public LotteryGiftItem getPrize() {
        return prize;
    }

    public void setPrize(LotteryGiftItem prize) {
        this.prize = prize;
    }

    public int getPrizeCount() {
        return prizeCount;
    }

    public void setPrizeCount(int prizeCount) {
        this.prizeCount = prizeCount;
    }

    public LotteryGiftItem getGiftCondition() {
        return giftCondition;
    }

    public void setGiftCondition(LotteryGiftItem giftCondition) {
        this.giftCondition = giftCondition;
    }

    /** The prizes the anchor may give; null until the info has loaded. */
    public List<LotteryGiftItem> getPrizeGifts() {
        return lotteryInfo == null ? null : lotteryInfo.getRewardList();
    }

    /** The gifts a viewer may send to take part; null until the info has loaded. */
    public List<LotteryGiftItem> getConditionGifts() {
        return lotteryInfo == null ? null : lotteryInfo.getSendList();
    }

    public int getBalance() {
        return lotteryInfo == null ? 0 : lotteryInfo.getBalanceValue();
    }

    /** The rule page's address, which the info's desc carries. */
    public String getRuleUrl() {
        return lotteryInfo == null ? null : lotteryInfo.getDesc();
    }

    public void requestLotteryInfo() {
        loadInfo(null);
    }

    /** Reloads the info (after a recharge) and tells the callback when the balance is new. */
    public void refreshBalance(ResultCallback callback) {
        loadInfo(callback);
    }

    private void loadInfo(final ResultCallback callback) {
        Call<ApiResponse<LotteryBean>> call = ApiHolder.getInstance().getService(LotteryApi.class).getLotteryInfo(roomId);
        pending = call;
        call.enqueue(new Callback<ApiResponse<LotteryBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<LotteryBean>> call, Response<ApiResponse<LotteryBean>> response) {
                ApiResponse<LotteryBean> body = response.body();
                if (view == null) {
                    return;
                }
                if (response.isSuccessful() && body != null && body.isSuccessful() && body.getData() != null) {
                    lotteryInfo = body.getData();
                    view.onLotteryResult(lotteryInfo);
                    if (callback != null) {
                        callback.onSuccess(lotteryInfo.getBalanceValue());
                    }
                } else {
                    view.onLotteryError(body == null ? null : body.getMsg());
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LotteryBean>> call, Throwable t) {
                if (view != null) {
                    view.onLotteryError(null);
                }
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /** Starts the lottery with the picked options: way 0 needs the gift condition, way 1 the theme. */
    public void startLottery() {
        if (prize == null || prizeCount <= 0 || view == null) {
            return;
        }
        String duration = LiveLotteryConstant.durations.get(durationIndex).first;
        String joinType = LiveLotteryConstant.PAW.get(participationWayIndex).first;
        String condition = CONDITIONS.get(conditionIndex).first;
        String giftId = participationWayIndex == 0 && giftCondition != null ? giftCondition.getProductId() : "";
        String barrage = participationWayIndex == 1 ? view.getLotteryId() : "";
        Call<ApiResponse<Object>> call = ApiHolder.getInstance().getService(LotteryApi.class).startLottery(roomId, duration,
                joinType, condition, giftId, barrage, prize.getProductId(), prizeCount,
                prize.getType() == LotteryGiftItem.TYPE_CUSTOM ? prize.getCustomPrizeDesc() : "");
        pending = call;
        call.enqueue(new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                ApiResponse<Object> body = response.body();
                if (view == null) {
                    return;
                }
                if (response.isSuccessful() && body != null && body.isSuccessful()) {
                    view.onLotteryStart();
                } else {
                    view.onLotteryMessage(body == null ? null : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                if (view != null) {
                    view.onLotteryError(null);
                }
            }
        });
    }

    /** Drops the view and cancels a request still running. */
    public void release() {
        view = null;
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
    }
}
