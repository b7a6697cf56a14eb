/*
 * Shows a centered preview dialog for unlocking a level, with up to two reward sections, an
 * optional price tip and an optional new-user countdown. newInstance sets the background source,
 * preview flag and period text. showPreview then asks the listener for an UnlockLevelRewardDetail
 * and shows the dialog only when it arrives. findViews fills the views from that detail, starts
 * the countdown on the handler created in onCreate, and records the new-user and first-unlock
 * flags. onClick passes those flags back to the listener's unlock call, and onDestroyView stops
 * the countdown messages.
 */
package app.dialog3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base2.BaseDialogFragment;
import image3.ImageHelper;
import app.widget.DensityUtils;
import app.task.adapter.GoodsListAdapter;
import app.util4.DateUtils2;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.beans.task.UnlockLevelRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PelmeTorRewardDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;
    public UnlockLevelRewardDetail rewardDetail;
    public PelmeTorRewardListener listener;
    public TextView newUserTipsView;
    public FrameLayout tipsLayout;
    public TextView priceTipView, periodDescView;
    /**
     * Boxed flags set by newInstance; localBackground picks a bundled image over a remote one for
     * the background.
     */
    public Boolean localBackground, previewMode;
    public String periodText;
    /**
     * Copied from the detail in findViews and forwarded unchanged to unlock; they stay 0 if no
     * detail was bound.
     */
    public int newUserFlag, firstUnlockFlag;
    /**
     * Created once in onCreate; while the countdown runs it posts message 1 to itself every
     * second.
     */
    public UnlockCountdownHandler countdownHandler;


    public interface UnlockResultListener {

        void onUnlockResult(boolean result, String msg);
    }

    public interface RewardDetailCallback {

        void onDetailReady(UnlockLevelRewardDetail detail);
    }

    /**
     * Host side: fetches the detail and performs the unlock with the two flags read from that
     * detail.
     */
    public interface PelmeTorRewardListener {

        void requestDetail(RewardDetailCallback callback);

        void unlock(UnlockResultListener callback, int newUserFlag, int firstUnlockFlag);
    }



    /**
     * localBG selects the bundled background, and periodText, when non-empty, fills the period
     * description.
     */
    public static PelmeTorRewardDialog newInstance(Boolean localBG, Boolean previewMode, String periodText) {
        PelmeTorRewardDialog dialog = new PelmeTorRewardDialog();
        dialog.localBackground = localBG;
        dialog.previewMode = previewMode;
        dialog.periodText = periodText;

        return dialog;
    }

    /**
     * Shows nothing when fragmentManager or listener is null; otherwise the dialog appears only
     * once the listener calls onDetailReady.
     */
    public void showPreview(FragmentManager fragmentManager, PelmeTorRewardListener listener) {
        this.fragmentManager = fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        this.listener = listener;

        if (listener != null) {
            listener.requestDetail(new RewardDetailCallback() {
                @Override
                public void onDetailReady(UnlockLevelRewardDetail detail) {
                    rewardDetail = detail;
                    show(PelmeTorRewardDialog.this.fragmentManager, "PelmeTorRewardPreviewDialog");
                }
            });
        }
    }

    // Counts the new-user discount tip down once per second
    public static class UnlockCountdownHandler extends Handler {

        /**
         * A weak reference, so pending delayed messages do not keep a closed dialog reachable.
         */
        public final WeakReference<PelmeTorRewardDialog> ownerRef;

        public UnlockCountdownHandler(PelmeTorRewardDialog dialog) {
            ownerRef = new WeakReference<>(dialog);
        }

        /**
         * Message 1 carries the remaining time in milliseconds as a Long. Each pass shows that
         * time, then reposts itself with 1000 less after one second. Starting from 3500, the
         * formatter gets 3, 2, 1 and 0 seconds (from 3500, 2500, 1500 and 500), and then -500
         * hides the tip views.
         */
        @Override
        public void handleMessage(Message msg) {
            PelmeTorRewardDialog dialog = ownerRef.get();
            // Stops quietly if the dialog was collected or its views were never bound; since
            // nothing is reposted, this also ends the chain.
            if (dialog != null && dialog.newUserTipsView != null && dialog.tipsLayout != null) {
                if (msg.what == 1) {
                    long time = (long) msg.obj;
                    if (time <= 0) {
                        //倒计时结束 隐藏视图
                        dialog.tipsLayout.setVisibility(View.INVISIBLE);
                        dialog.newUserTipsView.setVisibility(View.INVISIBLE);

                    } else {
                        String front = "新人优惠倒计时：";
                        String back = "后结束";
                        String timeFormat = DateUtils2.formatRemaining(time / 1000);
                        String txt = front + timeFormat + back;

                        SpannableString ss2 = new SpannableString(txt);
                        // Only the time and suffix get the 14dp size; the prefix keeps the view's
                        // own text size.
                        ss2.setSpan(new AbsoluteSizeSpan(14, true), front.length(), txt.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                        dialog.newUserTipsView.setText(ss2);

                        Message msg2 = Message.obtain();
                        msg2.what = 1;
                        msg2.obj = time - 1000;
                        sendMessageDelayed(msg2, 1000);
                    }
                }
            }

        }
    }

    /**
     * A 316dp-wide, content-height, centered window, so it grows with the reward list up to the
     * list's cap.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.dip2px(getContext(), 316);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        initCountdownHandler();
    }

    /**
     * Guarded so repeated calls reuse one handler.
     */
    public final void initCountdownHandler() {
        if (countdownHandler == null) {
            countdownHandler = new UnlockCountdownHandler(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_class_war_reward_preview, container, false);
    }

    /**
     * Removing message 1 before the view goes ends the self-reposting countdown, so it does not
     * keep running against released views.
     */
    @Override
    public void onDestroyView() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(1);
        }
        super.onDestroyView();
    }

    @Override
    public void findViews(View view) {
        if (view == null) return;
        // Without a detail nothing is bound, not even the close buttons, and the countdown is not
        // started.
        if (rewardDetail == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(false);

        TextView unlockButtonText = (TextView) view.findViewById(R.id.txt_unlock);
        SimpleDraweeView background = view.findViewById(R.id.bg);
        FrameLayout headLayout = view.findViewById(R.id.war_reward_header);
        RelativeLayout buttonLayout = view.findViewById(R.id.rl_button);
        FrameLayout headLayoutBlack = view.findViewById(R.id.war_reward_continue_header);
        TextView title = view.findViewById(R.id.title);

        tipsLayout = view.findViewById(R.id.fl_tips);
        newUserTipsView = view.findViewById(R.id.new_user_tips);
        priceTipView = view.findViewById(R.id.price_tip_icon_text);
        periodDescView = view.findViewById(R.id.txt_period_desc);

        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_close_black).setOnClickListener(this);
        view.findViewById(R.id.btn_unlock).setOnClickListener(this);
        // Unboxes localBackground, so newInstance must have been given a non-null value.
        if (localBackground) {
            ImageHelper.displayResource(background, 0);
        } else {
            ImageHelper.displayUrl(background, "http://www.iqiyipic.com/ppsxiu/fix/sc/manji_tanchaung__setting@3X.png");
        }


        MaxHeightRecyclerView recyclerView = view.findViewById(R.id.list_goods);
        recyclerView.setMaxHeight(DensityUtils.dpToPx(getContext(),600));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<GoodsNormalBean> list = new ArrayList<>();
        // Each non-empty reward list adds a titled entry with no list (type 0) followed by a list
        // entry (type 1). With both lists present the adapter gets four entries; with neither it
        // gets none.
        if (rewardDetail.can_receive_reward_list != null && rewardDetail.can_receive_reward_list.size() > 0) {
            list.add(new GoodsNormalBean(0, rewardDetail.can_receive_reward_title, null));
            list.add(new GoodsNormalBean(1, "", rewardDetail.can_receive_reward_list));
        }
        if (rewardDetail.reward_all_list != null && rewardDetail.reward_all_list.size() > 0) {
            list.add(new GoodsNormalBean(0, rewardDetail.reward_all_title, null));
            list.add(new GoodsNormalBean(1, "", rewardDetail.reward_all_list));
        }
        GoodsListAdapter mAdapter = new GoodsListAdapter(getContext(), list, false);
        recyclerView.setAdapter(mAdapter);

        // When the list reaches its 600dp cap, the button container gets 10dp top and bottom
        // margins; its parent must be a LinearLayout for the cast.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.getHeight()>= DensityUtils.dpToPx(getContext(),600)){
                    LinearLayout.LayoutParams buttonLayoutParams = (
                            (LinearLayout.LayoutParams) buttonLayout.getLayoutParams());
                    buttonLayoutParams.setMargins(0,
                            DensityUtils.dpToPx(getContext(),10), 0,
                            DensityUtils.dpToPx(getContext(),10));
                    buttonLayout.setLayoutParams(buttonLayoutParams);
                }
            }
        });

        // new_user_end_time is parsed as remaining milliseconds, not a clock time, because the
        // handler counts it down by 1000 per tick. Any queued tick is removed first so only one
        // chain runs, and the first tick fires after 100ms.
        if (!TextUtils.isEmpty(rewardDetail.new_user_end_time)) {
            //新人优惠
            countdownHandler.removeMessages(1);
            Message message = countdownHandler.obtainMessage();
            message.what = 1;
            message.obj = Long.valueOf(rewardDetail.new_user_end_time);
            countdownHandler.sendMessageDelayed(message, 100);
            newUserTipsView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(periodText)) {
            periodDescView.setText(periodText);
        }
        // An empty button_tips hides the whole tips frame rather than leaving an empty label.
        if (!TextUtils.isEmpty(rewardDetail.button_tips)) {
            tipsLayout.setVisibility(View.VISIBLE);
            priceTipView.setText(rewardDetail.button_tips);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }

        // Only the default header is shown; the continue header is hidden here in every case.
        headLayout.setVisibility(View.VISIBLE);
        headLayoutBlack.setVisibility(View.GONE);
        unlockButtonText.setText(rewardDetail.unlock_button_text);
        recyclerView.setMinimumHeight(0);

        // Stored for onClick, which forwards them to the listener's unlock call.
        newUserFlag = rewardDetail.is_new_user;
        firstUnlockFlag = rewardDetail.is_first_unlock;
    }

    /**
     * Either close button dismisses. Unlock forwards the stored flags, and the result callback
     * dismisses whatever the result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close || id == R.id.btn_close_black) {
            dismiss();
        } else if (id == R.id.btn_unlock) {
            if (listener != null) {
                listener.unlock(new UnlockResultListener() {
                    @Override
                    public void onUnlockResult(boolean result, String msg) {
                        dismiss();
                    }
                }, newUserFlag, firstUnlockFlag);
            }
        }
    }
}
