/*
 * Shows a centred card for a claimed free reward and reports it through pingbacks. claimReward
 * logs a page show, asks QXApi.receiveReward for the reward and, on a successful reply with data,
 * hands the entity to showReward. showReward fills the views, notifies the listener and logs a
 * block view. The confirm button notifies the listener, dismisses and logs a click; the close
 * button only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ishow.beans.ReceiveRewardEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import analytics.PingbackReporter;
import app.widget.DensityUtils;
import imageloader.ImageLoader2;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftGuideDialog extends Dialog implements View.OnClickListener {

    public TextView titleView;
    public TextView subtitleView;
    public ImageView giftPicView;
    public TextView giftNumView;
    public TextView giftNameView;
    public ImageView closeBtn;
    public TextView confirmBtn;

    /**
     * Set by claimReward and read later by showReward and onClick, so callbacks go to the listener
     * from the latest claim; null means no callbacks.
     */
    public GuideListener listener = null;

    public GiftGuideDialog(Context context) {
        super(context);
        // The no-title feature is requested before setContentView, since Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.gift_guide_dialog);
        // initViews has to run after setContentView because its findViewById lookups need the
        // inflated layout.
        initViews();
    }

    public final void initViews() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Leaves a 10 dp margin on each side: on a 1080 px screen where dp2px returns 30, the
        // dialog is 1080 - 60 = 1020 px wide.
        lp.width = DensityUtils.getScreenWidth() - (DensityUtils.dp2px(getContext(), 10.0F) * 2);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.scale_out_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        titleView = findViewById(R.id.gift_guide_dialog_title);
        subtitleView = findViewById(R.id.gift_guide_dialog_subtitle);
        giftPicView = findViewById(R.id.gift_guide_dialog_gift_pic);
        giftNumView = findViewById(R.id.gift_guide_dialog_gift_num);
        giftNameView = findViewById(R.id.gift_guide_dialog_gift_name);
        closeBtn = findViewById(R.id.gift_guide_dialog_close_btn);
        closeBtn.setOnClickListener(this);
        confirmBtn = findViewById(R.id.gift_guide_dialog_btn);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * type 0 or 1 picks both the pingback page and the reward type requested; data_type is only
     * passed on as the pingback setid.
     */
    public void claimReward(int type, GuideListener listener, String data_type) {
        this.listener = listener;
        String reward_type = "";
        if (type == 0) {
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", "mfbjyd");
            params.put("setid", data_type);
            PingbackReporter.sendPageShowWithParams(params);
            reward_type = "free_baoji_gift";
        } else if (type == 1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", "mflwyd");
            params.put("setid", data_type);
            PingbackReporter.sendPageShowWithParams(params);
            reward_type = "free_gift";
        }
        // The reply arrives asynchronously, and only a successful response whose body reports
        // success and carries data reaches showReward.
        ApiHolder.getInstance().getService(QXApi.class).receiveReward(reward_type).enqueue(new Callback<ApiResponse<ReceiveRewardEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<ReceiveRewardEntity>> call, Response<ApiResponse<ReceiveRewardEntity>> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    return;
                }
                ReceiveRewardEntity entity = response.body().getData();
                if (entity == null) {
                    return;
                }
                showReward(type, entity);
            }

            @Override
            public void onFailure(Call<ApiResponse<ReceiveRewardEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Types other than 0 and 1 keep the layout's default title, subtitle and button texts.
     */
    public final void showReward(int type, ReceiveRewardEntity entity) {
        if (entity.getName() != null) {
            giftNameView.setText(entity.getName());
        }
        // Appending an empty string turns the number into text, so a num of 5 shows as 5.
        giftNumView.setText(entity.getNum() + "");
        if (entity.getPic() != null) {
            ImageLoader2.with(getContext()).load(entity.getPic()).fitCenter().into(giftPicView);
        }
        if (type == 0) {
            titleView.setText("送您5张惊喜\u201c奖券\u201d");
            subtitleView.setText("有几率爆出1000倍钻石返奖");
            confirmBtn.setText("去赠送");
        } else if (type == 1) {
            titleView.setText("送您2个可爱表情贴纸");
            subtitleView.setText("送给喜欢的主播，获得TA的芳心吧");
            confirmBtn.setText("去赠送");
        }
        if (listener != null) {
            listener.onRewardShown();
        }
        // The block map gets the shared common parameters before it is sent as a one-element
        // batch.
        ArrayList<Map<String, String>> datas = new ArrayList<>();
        HashMap<String, String> baojiblock = new HashMap<>();
        baojiblock.put("rpage", "room");
        baojiblock.put("block", "room_bjlwtc");
        baojiblock.put("t", "22");
        datas.add(PingbackReporter.addCommonParams(baojiblock));
        PingbackReporter.sendBlockBatch(datas);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is notified before dismiss, so it runs while the dialog is still showing.
        if (id == R.id.gift_guide_dialog_btn) {
            if (listener != null) {
                listener.onConfirmClicked();
            }
            dismiss();
            PingbackReporter.sendClick("room", "room_bjlwtc", "room_bjlwtc_zs");
        } else if (id == R.id.gift_guide_dialog_close_btn) {
            dismiss();
        }
    }

    /**
     * onRewardShown fires after a claimed reward fills the card, and onConfirmClicked fires when
     * the confirm button is tapped.
     */
    public interface GuideListener {

        void onRewardShown();

        void onConfirmClicked();
    }
}
