/*
 * Shows a full-width bottom dialog with a circular countdown, up to two reward slots and an action
 * button, in one of three modes. Mode 0 runs the countdown, mode 1 shows a button that posts a
 * notification, and mode 2 swaps in another background, a tip and a button that opens the enroll
 * page. setMode is the one place that switches modes; it calls the layout, visibility, button and
 * timer helpers and sends an impression pingback. The constructor supplies the rewards, the
 * elapsed seconds and the starting mode; findViews binds views and reward slots, and onViewCreated
 * applies the starting mode. The progress bar drives the rest through progressListener, updating
 * the seconds label, closing the dialog at a set point, and at zero calling onTimerFinished.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import app.notify.NotificationCenter;
import analytics.PingbackReporter;
import taskview.ProgressListener;
import app.account2.ServiceConfig;

public class NewUserWatchGiftDialog extends BaseDialogFragment implements View.OnClickListener {
    public SimpleDraweeView dialogBg;
    public SimpleDraweeView btnClose;
    public TaskCircleProgressbar progressBar;
    public TextView remainTime;

    public LinearLayout giftLayout;
    public SimpleDraweeView giftBg1;
    public SimpleDraweeView gift1;
    public SimpleDraweeView giftCorner1;
    public TextView giftName1;
    public TextView giftValue1;

    public SimpleDraweeView giftBg2;
    public SimpleDraweeView gift2;
    public SimpleDraweeView giftCorner2;
    public TextView giftName2;
    public TextView giftValue2;

    public SimpleDraweeView giftButton;
    public TextView giftTip;

    public FragmentManager fragmentManager;

    /**
     * Must be non-null with a non-null list by the time findViews runs, because bindRewards reads
     * both without checks; showIfRewardsExist only shows the dialog when that list has an entry.
     */
    public LiveRoomInfoItem.WatchSecondsRewards rewards;
    /**
     * Expected to be 0, 1 or 2; setMode ignores other values, but the constructor stores whatever
     * it is given.
     */
    public int mode = 0;
    /**
     * Given at construction; used as the first label text, for the starting progress and for the
     * auto-close point in onProgress.
     */
    public int elapsedSeconds = 0;
    public ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgress(int index, int progress) {

            // A progress of 0 is treated as the end of the countdown.
            if (progress == 0) {
                onTimerFinished();
            } else {
                // getElapsedMillis returns the bar's time set from taskTime, and progress is a
                // percentage, so dividing by 100000 turns millis times percent into seconds: 30000
                // ms at 50 gives 15.0, shown as 15s; ceil shows a partial second as a whole one.
                int secondsLeft = (int) Math.ceil(getElapsedMillis() * progress / 100000.0F);
                if (remainTime != null) {
                    remainTime.setText(secondsLeft + "s");
                }
                // Closes once the seconds left equal elapsedSeconds minus showTime; with 30 and 5
                // the dialog closes when the label reaches 25s. The test is exact equality on the
                // rounded value.
                if (rewards != null && secondsLeft == elapsedSeconds - rewards.showTime) {
                    dismiss();
                }
            }
        }
    };

    /**
     * The ring and its label show only in mode 0; modes 1 and 2 hide both.
     */
    public final void updateCountdownVisibility() {
        if (progressBar != null) {
            progressBar.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        }
        if (remainTime != null) {
            remainTime.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public final void layoutGiftLayout() {
        if (giftLayout == null) return;
        giftLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams giftParams = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
        // Passing 0 removes a rule, so both alignments are cleared first and exactly one is set
        // below, whichever mode was applied before.
        giftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        giftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        if (mode == 0) {
            giftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Mode 0 sits at the right with an 11 dp top and 44 dp right margin; other modes sit
            // at the left with a 36 dp left margin.
            giftParams.setMargins(0, DensityUtils.dpToPx(getContext(), 11.0F), DensityUtils.dpToPx(getContext(), 44.0F), 0);
        } else {
            giftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            giftParams.setMargins(DensityUtils.dpToPx(getContext(), 36.0F), DensityUtils.dpToPx(getContext(), 11.0F), 0, 0);
        }
        giftLayout.setLayoutParams(giftParams);
    }

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        dialogBg = rootView.findViewById(R.ViewIds.dialog_bg);
        btnClose = rootView.findViewById(R.ViewIds.btn_close);
        progressBar = rootView.findViewById(R.ViewIds.circle_progressbar);
        progressBar.setProgressType(2);
        progressBar.setInCircleColor(this.getResources().getColor(R.color.in_watch_task_color));
        progressBar.setOutLineColor(this.getResources().getColor(R.color.out_watch_task_color));
        progressBar.setProgressColor(new int[] {Color.parseColor("#ff703b"), Color.parseColor("#ffcf28")});
        progressBar.setListener(2, progressListener);
        progressBar.setOutLineWidth(DensityUtils.dpToPx(getContext(), 6.0F));
        progressBar.setProgressLineWidth(DensityUtils.dpToPx(getContext(), 6.0F));
        // A zero taskTime would divide by zero below, so the bar's time and starting progress are
        // set only when it is nonzero.
        if (rewards != null && rewards.taskTime != 0) {
            progressBar.setTimeMillis(rewards.taskTime * 1000);
            // Starting progress is the share of taskTime already in elapsedSeconds, in whole
            // percent by integer division: 15 of 30 gives 50; a negative value counts as 0.
            progressBar.setProgress(Math.max(0, elapsedSeconds) * 100 / rewards.taskTime);
        }
        // onProgress null-checks remainTime, so callbacks before this lookup simply skip the
        // label.
        remainTime = rootView.findViewById(R.ViewIds.remain_time);

        giftLayout = rootView.findViewById(R.ViewIds.gift_layout);
        giftBg1 = rootView.findViewById(R.ViewIds.gift_bg1);
        gift1 = rootView.findViewById(R.ViewIds.gift1);
        giftCorner1 = rootView.findViewById(R.ViewIds.gift_corner1);
        giftName1 = rootView.findViewById(R.ViewIds.gift_name1);
        giftValue1 = rootView.findViewById(R.ViewIds.gift_value1);

        giftBg2 = rootView.findViewById(R.ViewIds.gift_bg2);
        gift2 = rootView.findViewById(R.ViewIds.gift2);
        giftCorner2 = rootView.findViewById(R.ViewIds.gift_corner2);
        giftName2 = rootView.findViewById(R.ViewIds.gift_name2);
        giftValue2 = rootView.findViewById(R.ViewIds.gift_value2);

        giftButton = rootView.findViewById(R.ViewIds.gift_button);
        giftTip = rootView.findViewById(R.ViewIds.gift_tip);

        // bindRewards uses rewards, its list and the text views without null checks, so it needs
        // every lookup above done first.
        bindClickListeners();
        bindRewards();
    }

    @Override
    public void onClick(View v) {
        // Closing in mode 0 stops the countdown first; onDismiss stops it again, so every close
        // path leaves the bar stopped.
        if (v.getId() == R.ViewIds.btn_close) {
            if (mode == 0) {
                pauseTimer();
            }
            dismiss();
        } else if (v.getId() == R.ViewIds.gift_button) {
            // Mode 2 opens the enroll page and reports the click, mode 1 posts key 2313 to
            // observers; in every mode the dialog then closes.
            if (mode == 2) {
                ServiceConfig.getInstance().getPageRouter().openEnrollPage(getActivity());
                PingbackReporter.sendClick("room", "guide_enroll", "guide_enroll_click");
            } else if (mode == 1) {
                NotificationCenter.getInstance().notifyObservers(2313);
            }
            dismiss();
        }
    }

    /**
     * Values go straight into fields rather than an arguments bundle, so they exist only on this
     * instance.
     */
    public NewUserWatchGiftDialog(LiveRoomInfoItem.WatchSecondsRewards rewards, int timeSeconds, int newMode) {
        this.rewards = rewards;
        this.elapsedSeconds = timeSeconds;
        this.mode = newMode;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        super.onConfigWindow(windowParams);
        // Full screen width, 180 dp tall, anchored to the bottom edge.
        windowParams.width = DensityUtils.getScreenWidth();
        windowParams.height = DensityUtils.dpToPx(getContext(), 180.0F);
        windowParams.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getDialog can be null at this point, so the outside-touch setting is guarded.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(true);
        }
        return layoutInflater.inflate(R.layout.dialog_new_user_watch, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the constructor's mode now that views exist, which in mode 0 starts the timer
        // and in modes 0 and 2 sends the impression pingback.
        setMode(mode);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops the countdown whichever path closed the dialog.
        pauseTimer();
        super.onDismiss(dialog);
    }

    public final void onTimerFinished() {
        // Acts only while the dialog is showing; a logged-in user has it closed, a logged-out user
        // is moved to mode 2, which also loads the other background and button.
        if (this.getDialog() != null && getDialog().isShowing()) {
            pauseTimer();
            if (ServiceConfig.getInstance().getUserInfo().isLogin()) {
                dismiss();
            } else {
                setMode(2);
            }
        }
    }

    /**
     * Returns the time the bar holds, which findViews sets to taskTime in millis; 0 while the bar
     * is unbound.
     */
    public final long getElapsedMillis() {
        if (progressBar != null) {
            return progressBar.getTimeMillis();
        }
        return 0L;
    }

    public final void bindClickListeners() {
        btnClose.setOnClickListener(this);
        giftButton.setOnClickListener(this);
    }

    public void setMode(int newMode) {
        // Out-of-range values leave the mode and every view unchanged.
        if (newMode < 0 || newMode > 2) {
            return;
        }
        mode = newMode;
        // Each helper reads the new mode field, so it must be assigned before these calls.
        loadBackground();
        updateCountdownVisibility();
        layoutGiftLayout();
        updateGiftButton();
        if (mode == 0) {
            startTimer();
        } else {
            pauseTimer();
        }
        // Mode 1 sends no pingback; modes 0 and 2 differ only in the block name.
        if (mode == 0 || mode == 2) {
            ArrayList<Map<String, String>> events = new ArrayList<>();
            HashMap<String, String> pingback = new HashMap<>();
            pingback.put("rpage", "room");
            pingback.put("block", mode == 0 ? "guide_watch" : "guide_enroll");
            pingback.put("t", "22");
            events.add(PingbackReporter.addCommonParams(pingback));
            PingbackReporter.sendBlockBatch(events);
        }
    }

    public final void bindRewards() {
        // rewards.bgUrl is the starting background; in mode 2 loadBackground replaces it.
        ImageHelper.displayUrl(dialogBg, rewards.bgUrl);
        remainTime.setText(elapsedSeconds + "s");
        ArrayList<LiveRoomInfoItem.Reward> rewardList = rewards.rewards;
        // Only the first two entries are shown; with an empty list both slots stay unfilled, and
        // any entries beyond two are ignored.
        if (rewardList.size() >= 1) {
            LiveRoomInfoItem.Reward item0 = rewardList.get(0);
            ImageHelper.displayUrl(gift1, item0.icon);
            giftBg1.setBackgroundResource(R.drawable.bg_fff5ed_5dp);
            ImageHelper.displayUrl(giftCorner1, item0.rightCorner);
            giftName1.setText(item0.name + " " + item0.num);
            giftValue1.setText(item0.price);
        }
        if (rewardList.size() >= 2) {
            LiveRoomInfoItem.Reward item1 = rewardList.get(1);
            ImageHelper.displayUrl(gift2, item1.icon);
            giftBg2.setBackgroundResource(R.drawable.bg_fff5ed_5dp);
            ImageHelper.displayUrl(giftCorner2, item1.rightCorner);
            giftName2.setText(item1.name + " " + item1.num);
            giftValue2.setText(item1.price);
        }
    }

    /**
     * Same as calling the constructor directly.
     */
    public static NewUserWatchGiftDialog create(LiveRoomInfoItem.WatchSecondsRewards rewards, int timeSeconds, int newMode) {
        return new NewUserWatchGiftDialog(rewards, timeSeconds, newMode);
    }

    public void showIfRewardsExist(FragmentManager fm) {
        this.fragmentManager = fm;
        if (fragmentManager == null) {
            return;
        }
        // Needs a non-null list with at least one reward; otherwise the dialog is never added to
        // the manager.
        if (rewards != null && rewards.rewards != null && rewards.rewards.size() > 0) {
            this.show(fragmentManager, "NewUserWatchGiftDialog");
        }
    }

    public final void startTimer() {
        if (progressBar != null) {
            progressBar.startProgress();
        }
    }

    public final void pauseTimer() {
        if (progressBar != null) {
            progressBar.stopProgress();
        }
    }

    public final void loadBackground() {
        // Only mode 2 replaces the background; other modes keep the one bindRewards loaded.
        if (mode == 2) {
            ImageHelper.displayUrl(dialogBg, "https://static.cdn.example/fix/sc/bg_guankan30s2@2x.png");
        }
    }

    public final void updateGiftButton() {
        if (giftTip != null) {
            giftTip.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        }
        // Mode 0 leaves the button's size and image untouched; only the tip's visibility changes.
        if (mode == 0 || giftButton == null) {
            return;
        }
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) giftButton.getLayoutParams();
        // Mode 1 gets the wider 94 dp button with a 36 dp top margin; mode 2 gets 80 dp with a 25
        // dp top margin.
        boolean isCancelMode = mode == 1;
        ImageHelper.displayUrl(giftButton, "");
        if (!isCancelMode) {
            buttonParams.width = DensityUtils.dpToPx(getContext(), 80.0F);
            buttonParams.setMargins(0, DensityUtils.dpToPx(getContext(), 25.0F), DensityUtils.dpToPx(getContext(), 30.0F), 0);
            giftButton.setLayoutParams(buttonParams);
            ImageHelper.displayUrl(giftButton, "https://static.cdn.example/fix/sc/bt_mflq@2x.png");
        } else {
            buttonParams.width = DensityUtils.dpToPx(getContext(), 94.0F);
            buttonParams.setMargins(0, DensityUtils.dpToPx(getContext(), 36.0F), DensityUtils.dpToPx(getContext(), 25.0F), 0);
            giftButton.setLayoutParams(buttonParams);
            ImageHelper.displayUrl(giftButton, "https://static.cdn.example/fix/sc/btn_qubeibaokankan@2x.png");
        }
    }
}
