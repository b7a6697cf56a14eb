/*
 * Shows a full-width, 220dp-tall, bottom-anchored dialog presenting up to three rewards from a
 * RewardV3Msg, with a claim image and a close button. The host sets the message and click listener
 * through the chainable setters before the views are bound, because findViews reads rewardMsg when
 * it fills the award views. findViews also sends one exposure report batch. A tap on the claim
 * image is handed to the listener together with the message.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.chat.ChatMessageOrigin;
import com.iqiyi.ishow.channelTransform.View.AwardItemView;
import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarUpdateDialog extends BaseDialogFragment implements View.OnClickListener {


    public SimpleDraweeView backgroundImage, receiveImg;
    public AwardItemView award1View, award2View, award3View;
    public View closeBtn;
    /**
     * Holds the three award views in order, so reward i binds to view i; the list is refilled on
     * each findViews.
     */
    public ArrayList<AwardItemView> awardViews = new ArrayList<>();

    public ChatMessageOrigin.RewardV3Msg rewardMsg;

    public interface RewardClickListener {

        void onRewardClick(View view, ChatMessageOrigin.RewardV3Msg msg);
    }

    /**
     * Without a listener, the claim image does nothing and no click report is sent.
     */
    public RewardClickListener listener;

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.getScreenWidth();
        params.height = DensityUtils.dip2px(getContext(), 220);
        params.gravity = Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside dismisses this dialog.
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(R.layout.dialog_new_war_update, container, false);
    }

    @Override
    public void findViews(View view) {
        if (view == null) return;

        backgroundImage = (SimpleDraweeView) findViewById(R.id.bg);
        closeBtn = findViewById(R.id.close_btn);

        award1View = (AwardItemView) findViewById(R.id.award1_view);
        award2View = (AwardItemView) findViewById(R.id.award2_view);
        award3View = (AwardItemView) findViewById(R.id.award3_view);

        // Clearing first keeps the list at exactly three entries if views are bound again.
        awardViews.clear();
        awardViews.add(award1View);
        awardViews.add(award2View);
        awardViews.add(award3View);

        receiveImg = (SimpleDraweeView) findViewById(R.id.go_to_receive);

        bindClickListeners();
        bindRewards();

        // 打点
        ArrayList<Map<String, String>> map = new ArrayList<Map<String, String>>();
        // One report for the upgrade_tips block on the room page, merged with the common
        // parameters before the batch is sent.
        HashMap<String, String> upInfo = new HashMap<>();
        upInfo.put("rpage", "room");
        upInfo.put("block", "upgrade_tips");
        upInfo.put("t", "22");
        map.add(PingbackReporter.addCommonParams(upInfo));

        PingbackReporter.sendBlockBatch(map);
    }

    /**
     * Binds at most three rewards: with five, only the first three show; with two, the third view
     * keeps its layout visibility. A null message leaves every view untouched, including the
     * background.
     */
    public final void bindRewards() {
        if (rewardMsg == null) return;
        ImageHelper.displayUrl(backgroundImage, rewardMsg.backImageUrlV2);
        List<ChatMessageOrigin.RewardV3Item> list = rewardMsg.rewardList;
        if (list != null && list.size() > 0) {
            int len = Math.min(3, rewardMsg.rewardList.size());
            for(int i = 0; i < len; i++) {
                if (awardViews != null) {
                    awardViews.get(i).setVisibility(View.VISIBLE);
                    awardViews.get(i).bindItem(rewardMsg.rewardList.get(i));
                }
            }
        }

    }

    public final void bindClickListeners() {
        receiveImg.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.go_to_receive) {
            if (listener != null) {
                listener.onRewardClick(v, rewardMsg);
                // The click is reported only after the listener has been called.
                PingbackReporter.sendClick("room", "upgrade_tips", "upgrade_tips_click");
            }
        } else if (id == R.id.close_btn) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns this so the call can be chained with setRewardMsg before showing.
     */
    public WarUpdateDialog setListener(RewardClickListener listener) {
        this.listener = listener;
        return this;
    }

    public WarUpdateDialog setRewardMsg(ChatMessageOrigin.RewardV3Msg msg) {
        rewardMsg = msg;
        return this;
    }
}
