/*
 * A floating treasure-box pendant for a live room. It counts down to when the box can be claimed,
 * lets a logged-in user claim it through the getGiftLottery API, and shows the result in a
 * TreasureInViewDialog. Built from a plugin entity it starts hidden and loads its box with
 * getTreasureInfo; built from a chat gift-box message it fills itself at once from that message.
 * initData runs a lock timer, whose end makes the box claimable, and an expire timer, whose end
 * refetches box info. The flag isGetTreasureIn, shared by both timers and the click path, decides
 * whether a click sends a claim request or only opens the dialog.
 */
package com.iqiyi.ishow.web.pendant.nativeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.GiftLotteryBean;
import com.iqiyi.ishow.beans.TreasureInItem;
import com.iqiyi.ishow.beans.chat.ChatMessageGiftBox;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.model.QXPluginEntity;

import app.notify.NotificationCenter;

import imageloader.ImageLoader2;

import java.util.HashMap;

import app.util4.CountDownTimer2;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.widget.DensityUtils;
import app.account2.ServiceConfig;
import analytics.PingbackReporter;

public class TreasureInView extends RelativeLayout implements NotificationCenter.Observer {
    /**
     * Static, so it is shared by every instance. Per room id it is true while a box is counting
     * down or claimable, and false once the expire timer finishes.
     */
    public static HashMap<String, Boolean> isShowTreasureInViewMap = new HashMap<>();
    private Context mContext;

    private String mRoomId;
    private String mAnchorId;
    private boolean mIsAttention;
    private View view;
    private ImageView mTreasureInBoxImg;
    private TextView mTreasureInBoxBtn;
    private TextView mTreasureInBoxNum;
    private TreasureInItem treasureInItem;
    private CountDownTimer2 countDownTimer;
    private CountDownTimer2 leftExpireTimer;
    private long lockTime = 0;
    /**
     * True only once the lock has ended inside an open expire window; getGiftLottery sends a
     * request only while it is set.
     */
    private boolean isGetTreasureIn = false;
    /**
     * Time of the last accepted click, kept by isFastDoubleClick.
     */
    private long lastClickTime;
    private boolean isAttachedToWindow = false;
    /**
     * Set when detaching cancels a timer, so the next attach refetches box info instead of leaving
     * the countdown frozen.
     */
    private boolean isTimerCancelled = false;
    private QXPluginEntity mPendantEnity;

    public TreasureInView(Context context, QXPluginEntity pendantEnity, String roomId, String anchorId, boolean isAttention) {
        super(context);
        mContext = context;
        // mPendantEnity must be set before init, because init uses it to decide whether to hide
        // and fetch.
        mPendantEnity = pendantEnity;

        mRoomId = roomId;
        mAnchorId = anchorId;
        mIsAttention = isAttention;
        init();
    }

    public TreasureInView(Context context, ChatMessageGiftBox giftBox, String roomId, String anchorId, boolean isAttention) {
        super(context);
        mContext = context;
        // mPendantEnity stays null on this path, so init does no fetch and initData fills the view
        // directly from the message.
        treasureInItem = giftBox.opInfo;
        mRoomId = roomId;
        mAnchorId = anchorId;
        mIsAttention = isAttention;
        init();
        initData(treasureInItem);
    }

    public static void init(final Context context, QXPluginEntity pendantEnity, RelativeLayout container, String roomId, String anchorId, boolean isAttention) {
        if (context == null || pendantEnity == null || container == null) {
            return;
        }

        TreasureInView treasureInView = new TreasureInView(context, pendantEnity, roomId, anchorId, isAttention);
        // Pinned to the container's top right, 170dp down and 8dp in from the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = DensityUtils.dip2px(context, 170.0F);
        layoutParams.rightMargin = DensityUtils.dip2px(context, 8.0F);
        container.addView(treasureInView, layoutParams);
        Logger2.logInfo("redpacket", "send EVENT_TREASUREVIEW_VISIBILITY true");

    }

    private void init() {
        // With this as the root, inflate attaches the layout and returns this view itself, so
        // hiding view hides the whole pendant.
        view = RelativeLayout.inflate(getContext(), R.layout.treasure_in_view, this);
        mTreasureInBoxImg = (ImageView) findViewById(R.id.treasure_in_box_img);
        mTreasureInBoxBtn = (TextView) findViewById(R.id.treasure_in_button_btn);
        mTreasureInBoxNum = (TextView) findViewById(R.id.treasure_in_box_num);

        if (mPendantEnity != null) {
            view.setVisibility(View.GONE);
            getTreasureInfo(mRoomId);
        }
    }


    private void initData(TreasureInItem treasureInItem) {
        // The total comes from the server rather than being added to the current badge value.
        updateTreasureInNum(treasureInItem.getTotal_treasure_num(), false);

        if (treasureInItem.getBox_pic() != null)
            ImageLoader2.with(mContext).load(treasureInItem.getBox_pic()).error(R.drawable.treasure_in_box_pendant).into(mTreasureInBoxImg);

        // Example: lock 30 and expire 120. The button shows "30" and the lock timer runs for 30000
        // ms. The expire timer starts with false, so only the lock timer's onFinish makes the box
        // claimable.
        if (treasureInItem.getLeft_lock_time() > 0) {
            mTreasureInBoxBtn.setText(String.valueOf(treasureInItem.getLeft_lock_time()));
            mTreasureInBoxBtn.setBackgroundResource(R.drawable.bg_treasure_box_timing);
            startCountDownTimer(treasureInItem.getLeft_lock_time());
        }

        if (treasureInItem.getLeft_expire_time() > 0) {
            // With no lock time left, the box is claimable at once, and the expire timer's ticks
            // keep isGetTreasureIn true.
            if (treasureInItem.getLeft_lock_time() <= 0) {
                mTreasureInBoxBtn.setText("领取");
                mTreasureInBoxBtn.setBackgroundResource(R.drawable.bg_treasure_box_time);
            }
            startLeftExpireTime(treasureInItem.getLeft_expire_time(), treasureInItem.getLeft_lock_time() <= 0);
        }

        // Set again on every initData call, replacing the previous listener. treasureInItem is
        // read when the click happens, so the latest box is used.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out click opens login and never claims. The click pingback is sent
                // either way.
                if (ServiceConfig.getInstance().getConSource().isLogin()) {
                    if (!isFastDoubleClick()) {
                        getGiftLottery(mRoomId, treasureInItem.getTreasure_id());
                    }
                } else {
                    ServiceConfig.getInstance().getAuxSource().toLogin(mContext);
                }
                PingbackReporter.sendClick("room", "room_gj", "room_gj_bx");
            }
        });
    }

    private boolean isFastDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long MIN_CLICK_DELAY_TIME = 1000;
        // Example: clicks at 5000 and 5600 differ by 600, which falls in (0, 1000), so the second
        // is rejected and lastClickTime stays 5000. A click at 6100 differs by 1100 and is
        // accepted. A zero or negative gap also counts as accepted.
        boolean isSpeedError = 0 < currentTime - lastClickTime && currentTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!isSpeedError) {
            lastClickTime = currentTime;
        }
        return isSpeedError;
    }

    private void notifyVisibility() {
        // Event 2254 with false is sent only when the pendant's top margin is within 124dp (after
        // dip2px) of the container top; otherwise nothing is sent.
        if (getLayoutParams() != null
                && (getLayoutParams() instanceof RelativeLayout.LayoutParams)
                &&
                ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin <= DensityUtils.dip2px(getContext(), 124.0F)) {
            NotificationCenter.getInstance().notifyObservers(2254, false);
            Logger2.logInfo("redpacket", "send EVENT_TREASUREVIEW_VISIBILITY false");

        }
    }

    private void startCountDownTimer(int leftLockTime) {
        // The previous timer is cancelled first so two timers never write the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer2(leftLockTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isGetTreasureIn = false;
                isShowTreasureInViewMap.put(mRoomId, true);
                mTreasureInBoxBtn.setVisibility(View.VISIBLE);
                // Whole seconds are truncated, so 29500 ms left shows "29s".
                mTreasureInBoxBtn.setText(String.valueOf(millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                isGetTreasureIn = true;
                isShowTreasureInViewMap.put(mRoomId, true);
                mTreasureInBoxBtn.setText("领取");
                mTreasureInBoxBtn.setBackgroundResource(R.drawable.bg_treasure_box_time);
            }
        };
        countDownTimer.start();
    }

    private void startLeftExpireTime(int leftExpireTimeSeconds, final boolean isFinishCountDownTimer) {
        if (leftExpireTimer != null) {
            leftExpireTimer.cancel();
        }
        leftExpireTimer = new CountDownTimer2(leftExpireTimeSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // isFinishCountDownTimer is fixed when the timer is created. When it is false, the
                // ticks leave the flag alone for the lock timer to manage.
                if (isFinishCountDownTimer) isGetTreasureIn = true;
                isShowTreasureInViewMap.put(mRoomId, true);
            }

            @Override
            public void onFinish() {
                isGetTreasureIn = false;
                isShowTreasureInViewMap.put(mRoomId, false);
                // The refetch can bring a new box through initData, or hide the pendant if none is
                // returned.
                getTreasureInfo(mRoomId);
            }
        };
        leftExpireTimer.start();
    }


    @Override
    public void didReceivedNotification(int type, final Object... args) {
        if (type == 2162) {
            // A non-empty args[1] other than "0" means the anchor is followed; anything else,
            // including too few arguments, clears the flag.
            if (args.length > 1 && args[1] != null && !TextUtils.isEmpty((String) args[1]) && !args[1].equals("0")) {
                mIsAttention = true;
            } else {
                mIsAttention = false;
            }
        } else if (type == 2167) {
            // Any non-empty first argument clears the followed flag.
            if (args != null && args.length > 0 && !TextUtils.isEmpty(args[0].toString())) {
                mIsAttention = false;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
        // Observers are registered only while attached and are removed in onDetachedFromWindow, so
        // the notification center holds no reference after detach.
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2167);
        // Cancelled timers are not resumed; a fresh fetch restarts them from the server's current
        // times.
        if (isTimerCancelled) {
            isTimerCancelled = false;
            getTreasureInfo(mRoomId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2167);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isTimerCancelled = true;
        }
        if (leftExpireTimer != null) {
            leftExpireTimer.cancel();
            isTimerCancelled = true;
        }
    }

    public void updateTreasureInNum(int number, boolean add) {
        if (add) {
            // The current badge value is added, with "+" stripped, and a blank badge counts as 1.
            // Example: badge "5" plus 2 gives 7; badge "99+" plus 1 gives 100, which shows "99+"
            // again.
            number += !StringUtils.isBlank(mTreasureInBoxNum.getText().toString()) ? Integer.valueOf(mTreasureInBoxNum.getText().toString().replace("+", "")) : 1;
        }
        if (number > 1) {
            mTreasureInBoxNum.setVisibility(VISIBLE);
            if (number > 99) {
                mTreasureInBoxNum.setText("99+");
            } else {
                mTreasureInBoxNum.setText(String.valueOf(number));
            }
        } else {
            // Text is kept at "1" while hidden, so a later add counts the hidden badge as one box.
            mTreasureInBoxNum.setText("1");
            mTreasureInBoxNum.setVisibility(GONE);
        }
    }

    private void getGiftLottery(String roomId, String treasureId) {
        // When the box is not claimable, the click only shows the dialog with the current item,
        // and no request is sent.
        if (isGetTreasureIn) {
            mTreasureInBoxBtn.setText("领取中");
            mTreasureInBoxBtn.setBackgroundResource(R.drawable.bg_treasure_box_time);
            ApiHolder.getInstance().getService(QXApi.class).getGiftLottery(roomId, treasureId).enqueue(new Callback<ApiResponse<GiftLotteryBean>>() {
                @Override
                public void onResponse(Call<ApiResponse<GiftLotteryBean>> call, Response<ApiResponse<GiftLotteryBean>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // A response that arrives after detach is dropped, so no dialog opens over
                        // a view that has left the window.
                        if (!isAttachedToWindow) return;
                        TreasureInViewDialog treasureInViewDialog = new TreasureInViewDialog(getContext(), response.body(), mIsAttention, mAnchorId, treasureInItem);
                        treasureInViewDialog.show();

                        // When a next box is returned, the old expire timer is cancelled and
                        // initData restarts the countdowns for it. The lock timer is replaced only
                        // if the new box has lock time.
                        if (response.body().getData() != null && response.body().getData().getNext_treasure_info() != null && response.body().getData().getNext_treasure_info().getTreasure_id() != null) {
                            if (leftExpireTimer != null) leftExpireTimer.cancel();
                            treasureInItem = response.body().getData().getNext_treasure_info();
                            initData(response.body().getData().getNext_treasure_info());
                        } else {
                            // With no next box, the pendant hides and may tell observers through
                            // notifyVisibility.
                            DrawableUtils.setVisibilityCompat(view, false);
                            notifyVisibility();
                        }
                    } else {
                        if (!isAttachedToWindow) return;
                        // An unsuccessful status or an empty body falls back to the dialog for the
                        // old item, then refetches the box state.
                        TreasureInViewDialog treasureInViewDialog = new TreasureInViewDialog(getContext(), treasureInItem, mIsAttention, mAnchorId);
                        treasureInViewDialog.show();
                        getTreasureInfo(mRoomId);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<GiftLotteryBean>> call, Throwable t) {
                    if (!isAttachedToWindow) return;
                    TreasureInViewDialog treasureInViewDialog = new TreasureInViewDialog(getContext(), treasureInItem, mIsAttention, mAnchorId);
                    treasureInViewDialog.show();
                    getTreasureInfo(mRoomId);

                }
            });
        } else {
            TreasureInViewDialog treasureInViewDialog = new TreasureInViewDialog(getContext(), treasureInItem, mIsAttention, mAnchorId);
            treasureInViewDialog.show();
        }

    }

    private void getTreasureInfo(String roomId) {
        ApiHolder.getInstance().getService(QXApi.class).getTreasureInfo(roomId).enqueue(new Callback<ApiResponse<TreasureInItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<TreasureInItem>> call, Response<ApiResponse<TreasureInItem>> response) {
                // Only a response carrying a treasure id shows the pendant and restarts the
                // timers. Any other response hides it and may notify.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().getTreasure_id() != null) {
                    view.setVisibility(View.VISIBLE);
                    treasureInItem = response.body().getData();
                    initData(treasureInItem);
                } else {
                    view.setVisibility(GONE);
                    notifyVisibility();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TreasureInItem>> call, Throwable t) {
                // A network failure hides the pendant without calling notifyVisibility.
                view.setVisibility(GONE);
            }
        });
    }
}
