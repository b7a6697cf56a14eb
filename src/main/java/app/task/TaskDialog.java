/*
 * Shows the task dialog with three tabs: new-user tasks (0), daily tasks (1) and a class pass page
 * (2). It keeps them in step with data loaded through a TaskPresenter. onViewCreated builds the
 * presenter, adapter and list, then selectTab shows the chosen tab. onStart and several
 * notifications ask the presenter to reload, and onTaskUpdated stores the result in taskData and
 * rebinds the header, adapter, tab layout and batch-reward button. The class tab is a
 * ClassTaskFragment added on first visit and then hidden or shown. A CountdownHandler ticks once a
 * second from the war-order end time, writing a period label and reloading tasks once the count
 * runs out.
 */
package app.task;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.pelmetor.WarOrderInfo;
import com.iqiyi.ishow.beans.mine.NextLevelRewardInfo;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.CircleRelativeLayout;
import com.iqiyi.ishow.usercenter.war.RewardListView;

import app.base2.BaseDialogFragment;
import app.pelmetor.reward.TaskPresenter;
import app.task.adapter.ClassTaskFragment;
import app.task.adapter.PelmeTorManager;
import app.task.adapter.TaskAdapter;
import app.task.listener.TaskListener;
import app.dialog3.MultiTaskRewardDialog;
import app.dialog3.RewardTipsDialog;
import app.dialog3.SafetyVerificationDialog;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.widget.DensityUtils;
import image3.ImageHelper;
import analytics.PingbackReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 任务弹窗
 */
public class TaskDialog extends BaseDialogFragment implements View.OnClickListener, TaskListener, NotificationCenter.Observer {
    /**
     * Receives the period label written on each countdown tick; findViews hides it at start, and
     * the handler stops ticking if this view is null.
     */
    public TextView resetText;
    /**
     * Hidden whenever bindWarOrderInfo runs on the task tab; the countdown handler also stops if
     * this view is null.
     */
    public TextView newUserTipsText;
    public TextView newUserTab;
    public TextView taskTab;
    public TextView classTab;
    public TextView titleText;
    /**
     * Background for the class tab, rounded to 6dp in findViews; selectTab hides it on both task
     * tabs, and onTaskUpdated swaps in the war order's own image when one is given.
     */
    public SimpleDraweeView backgroundImage;
    public SimpleDraweeView rewardLine;
    public View titleBar;


    public View helpButton;
    public View closeView;

    /**
     * Holds the task list area; selectTab shows it on tabs 0 and 1 and makes it invisible on tab 2
     * so the class fragment shows through.
     */
    public LinearLayout taskContainer;

    public LinearLayoutManager layoutManager;
    public RecyclerView taskRecyclerView;
    /**
     * Latest data passed to onTaskUpdated, read by the countdown handler, the help button, the
     * adapter and updateMultiRewardButton; null until the first load arrives.
     */
    public TaskVo taskData;
    public TaskAdapter taskAdapter;
    public CircleRelativeLayout multiRewardLayout;
    public ImageView rewardButton;//多任务奖励按钮
    /**
     * Claim-all listener built by updateMultiRewardButton for the task ids ready to claim; null
     * when there are none and a task tab is selected.
     */
    public View.OnClickListener pushClickListener;
    /**
     * Created on the first switch to tab 2 and then kept, so later switches only hide or show it
     * and its state survives.
     */
    public ClassTaskFragment passportFragment;
    /**
     * Passed as the second loadTasks argument on every onStart; false unless set from outside.
     */
    public boolean isOpenTaskTab = false;
    public TaskPresenter presenter;

    /**
     * Selected tab: 0 new user, 1 daily tasks, 2 class. Set by withTab before the view exists,
     * then by selectTab.
     */
    public int currentTab = 0;

    public SimpleDraweeView newUserRewardIcon;

    /**
     * 头部
     */
    public RelativeLayout headerLayout;
    /**
     * 头部背景
     */
    public SimpleDraweeView classHeaderImage;
    public TextView tipsText;
    /**
     * 等级进度
     */
    public ProgressBar classProgress;
    /**
     * 进度文字
     */
    public TextView progressText;
    /**
     * 等级称号
     */
    public TextView levelTitleText;
    /**
     * 下一级奖励描述
     */
    public TextView nextRewardDescText;
    /**
     * 战令等级
     */
    public TextView warNumText;
    /**
     * Clicks go to onClick, which forwards them to the class fragment's unlock button only while
     * tab 1 is selected.
     */
    public SimpleDraweeView unlockButton;
    public SimpleDraweeView closeButton;
    public SimpleDraweeView finishTaskButton;
    public RewardListView rewardList;

    /**
     * Starts the countdown for any tab, then fills the war-order header only when tab 1 is
     * selected. The reward list's visibility is settled first because the header height depends on
     * it. When next-level reward info is missing, the list keeps whatever visibility it had
     * before.
     */
    public final void bindWarOrderInfo(TaskVo data) {
        startCountdown(data);
        int currentTab = this.currentTab;
        if (currentTab == 1) {
            if (data.getWar_order_info() != null && data.getWar_order_info().getNext_level_reward_info() != null) {
                NextLevelRewardInfo rewardInfoBean = data.getWar_order_info().getNext_level_reward_info();
                if (!TextUtils.isEmpty(rewardInfoBean.getNextRewardDesc())) {
                    nextRewardDescText.setText(rewardInfoBean.getNextRewardDesc());
                }
                if (rewardInfoBean.getNextRewardList() != null && rewardInfoBean.getNextRewardList().size() > 0) {
                    rewardList.setVisibility(View.VISIBLE);
                    rewardList.updateRewards(rewardInfoBean.getNextRewardList(),
                            rewardInfoBean.getNextLevelRewardBgV67(), true);
                } else {
                    rewardList.setVisibility(View.GONE);
                }
            }
            if (data.getWar_order_info() != null) {
                WarOrderInfo warOrderInfo = data.getWar_order_info();
                int warStage = getWarStage(warOrderInfo);
                //已解锁且满级、没有下一级奖励时，头部高度为127，背景图片高度为124
                boolean hasBg = (warStage == 2 && rewardList.getVisibility() == View.GONE);
                // For example, stage 2 with the reward list gone gives a 127dp header; any other
                // case gives 187dp.
                float headerHeight = hasBg ? 127 : 187;
                ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                layoutParams.height = DensityUtils.dp2px(getContext(), headerHeight);
                headerLayout.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams imageLayoutParams = classHeaderImage.getLayoutParams();
                // The header image stays 3dp shorter than its container: 124dp or 184dp.
                imageLayoutParams.height = DensityUtils.dp2px(getContext(), headerHeight - 3);
                classHeaderImage.setLayoutParams(imageLayoutParams);
                if (!TextUtils.isEmpty(warOrderInfo.getUserInfoBgV67())) {
                    ImageHelper.displayUrl(classHeaderImage, warOrderInfo.getUserInfoBgV67());
                }
                int nextLevelExp = warOrderInfo.getNext_level_exp();
                int levelExp = warOrderInfo.getLevel_exp();
                // The maximum is set before the progress because ProgressBar clamps progress to
                // the current maximum. For example, 30 of 100 exp shows a 30% bar and the text
                // "30/100".
                classProgress.setMax(nextLevelExp);
                classProgress.setProgress(levelExp);
                progressText.setText(levelExp + "/" + nextLevelExp);
                if (!TextUtils.isEmpty(warOrderInfo.getLevel_title())) {
                    levelTitleText.setText(warOrderInfo.getLevel_title());
                }
                warNumText.setText(TaskTextFormatter.formatLevel(warOrderInfo.getLevel()));
                unlockButton.setOnClickListener(this);
                newUserTipsText.setVisibility(View.GONE);
                // The finish button shows only when the status button has an icon. It is disabled
                // when an action exists whose action type is empty.
                if (warOrderInfo.getStatus_button() != null && !TextUtils.isEmpty(warOrderInfo.getStatus_button().getIcon())) {
                    finishTaskButton.setVisibility(View.VISIBLE);
                    ImageHelper.displayUrl(finishTaskButton, warOrderInfo.getStatus_button().getIcon());
                    if (warOrderInfo.getStatus_button().getAction() != null && TextUtils.isEmpty(warOrderInfo.getStatus_button().getAction().getActionType())) {
                        finishTaskButton.setEnabled(false);
                    }
                    finishTaskButton.setOnClickListener(this);
                } else {
                    finishTaskButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Switches the visible tab and reworks the chrome around it: tab colors, close icon, title bar
     * background, background image and list visibility. Tabs 0 and 1 share the task list and
     * reload tasks; the adapter receives tab + 1. Tab 2 hides the list, shows the class fragment
     * (creating it on first use) and lends the fragment's header listener to the reward layout. A
     * page-show pingback is sent for tabs 0, 1 and 2.
     */
    public final void selectTab(int tab) {
        currentTab = tab;
        updateTabColors(currentTab);
        // Tabs 0 and 1 are both task lists; any other value, including 2, is treated as the class
        // tab.
        boolean isTask = (tab == 0 || tab == 1);
        helpButton.setSelected(isTask);
        if (isTask) {
            ImageHelper.displayUrl(closeButton, "https://www.iqiyipic.com/ppsxiu/fix/sc/tongxingzheng_ic_close_black@3x.png");
        } else {
            ImageHelper.displayUrl(closeButton, "https://www.iqiyipic.com/ppsxiu/fix/sc/tongxingzheng_ic_close@3x.png");
        }
        backgroundImage.setVisibility(isTask ? View.INVISIBLE : View.VISIBLE);
        taskRecyclerView.setVisibility(isTask ? View.VISIBLE : View.INVISIBLE);
        taskContainer.setVisibility(isTask ? View.VISIBLE : View.INVISIBLE);
        if (isTask) {
            // presenter is null before onViewCreated, and getContext() is null once the fragment
            // is detached, so the reload is skipped in either case.
            if (presenter != null && getContext() != null) {
                presenter.loadTasks(getContext(), false, true);
            }
            // The war-order header appears only on tab 1; tab 0 hides it entirely.
            headerLayout.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBar.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape);
            } else {
                titleBar.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal);
            }
            if (passportFragment != null) {
                getChildFragmentManager().beginTransaction().hide(passportFragment).commitAllowingStateLoss();
            }
            // true selects the new-user category and false the daily category when collecting
            // claimable ids.
            updateMultiRewardButton(currentTab == 0);
            multiRewardLayout.setOnClickListener(pushClickListener);
            // On task tabs the reward layout carries the claim listener but stays gone; it is only
            // made visible on the class tab, either here or through the fragment's float-button
            // callback.
            multiRewardLayout.setVisibility(View.GONE);
            this.rewardButton.setBackgroundResource(R.drawable.task_reward_btn_bg);
            if (passportFragment != null) {
                passportFragment.setUserVisibleHint(false);
            }
            // Without category titles the adapter keeps its previous data.
            if (hasTaskCategories(taskData)) {
                taskAdapter.setTaskData(taskData, tab + 1);
            }
            if (tab == 1) {
                PingbackReporter.sendPageShow("task");
            }
            titleText.setTextColor(Color.parseColor("#000000"));
            resetText.setTextColor(Color.parseColor("#ff8a45"));
        } else {
            // Class tab: light title text on a cleared title bar background.
            newUserRewardIcon.setVisibility(View.GONE);
            titleBar.setBackground(null);
            titleText.setTextColor(Color.parseColor("#ffffff"));
            resetText.setTextColor(Color.parseColor("#ffeb77"));
            PingbackReporter.sendPageShow("room_task_passport");
            // First visit: the fragment is added into R.id.fragment_class and its two callbacks
            // are wired once, since they are never set on later visits.
            if (passportFragment == null) {
                passportFragment = ClassTaskFragment.newInstance();
                passportFragment.setFullScreen(false);
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_class, passportFragment).commitAllowingStateLoss();
                passportFragment.setOnItemClickCallback(new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer tab) {
                        // The fragment can only request a switch to tab 1; any other index is
                        // ignored.
                        if (tab == 1) {
                            TaskDialog.this.selectTab(1);
                        }
                        return null;
                    }
                });
                passportFragment.setFloatButtonCallback(new Function1<View.OnClickListener, Unit>() {
                    @Override
                    public Unit invoke(View.OnClickListener onClickListener) {
                        // The fragment's listener is applied only while the class tab is showing,
                        // so it cannot override the task tabs' hidden layout.
                        if (!taskTab.isSelected() && !newUserTab.isSelected()) {
                            multiRewardLayout.setOnClickListener(onClickListener);
                            multiRewardLayout.setVisibility(onClickListener == null ? View.GONE : View.VISIBLE);
                        }
                        return null;
                    }
                });
            } else {
                getChildFragmentManager().beginTransaction().show(passportFragment).commitAllowingStateLoss();
                passportFragment.setUserVisibleHint(true);
            }
            // The layout is visible only when the fragment currently has a header listener.
            multiRewardLayout.setOnClickListener(passportFragment.getHeaderClickListener());
            multiRewardLayout.setVisibility(passportFragment.getHeaderClickListener() == null ? View.GONE : View.VISIBLE);
            ImageHelper.setBackgroundFromUrl(getContext(), "https://www.iqiyipic.com/ppsxiu/fix/sc/task_ic_yjlq.png", this.rewardButton);
        }
        // This pingback is outside the branch, so it fires for tab 0 in addition to any sent
        // above.
        if (tab == 0) {
            PingbackReporter.sendPageShow("newcomer_mission");
        }
    }

    //等级奖励：刷新奖励倒计时
    public final void startCountdown(TaskVo data) {
        // Without war-order info or an end time, any countdown already running is left untouched.
        if (data == null || data.getWar_order_info() == null || TextUtils.isEmpty(data.getWar_order_info().getEnd_time())) {
            return;
        }
        // Clearing pending messages first keeps a single tick chain alive when data arrives
        // repeatedly.
        resetCountdownHandler();
        Message message = countdownHandler.obtainMessage();
        message.what = 17;
        // The end time is parsed as a count of milliseconds that the handler decreases by 1000 per
        // tick. A non-numeric string makes Long.valueOf throw NumberFormatException.
        message.obj = Long.valueOf(data.getWar_order_info().getEnd_time());
        countdownHandler.sendMessageDelayed(message, 10);
    }

    /**
     * Removes three further notification ids beyond those registerNotifications adds; called from
     * unRegisterNotifications.
     */
    public void removeNotificationListeners() {

        NotificationCenter.getInstance().removeObserver(this, 2213);
        NotificationCenter.getInstance().removeObserver(this, 2212);
        NotificationCenter.getInstance().removeObserver(this, 2211);
    }

    public static TaskDialog newInstance() {
        return new TaskDialog();
    }

    /**
     * Must be called before the view is created, because onViewCreated passes currentTab to
     * selectTab.
     */
    public TaskDialog withTab(int tab) {
        currentTab = tab;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_layout, null);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Sizes the window for the orientation current at creation time.
        applyWindowLayout(layoutParams, getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation closes the dialog rather than relaying it out, since the window size and
        // backgrounds were chosen for the previous orientation.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title style without a dim layer behind the window.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks so none arrive after destruction.
        cancelCountdown();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onViewCreated has created presenter, so it is non-null here. Each return to
        // the foreground reloads tasks.
        presenter.loadTasks(getContext(), isOpenTaskTab, true);
    }

    /**
     * Binds every view and sets the initial state: close button visible, title and period label
     * hidden, and the root background matching the orientation.
     */
    @Override
    public void findViews(View view) {
        titleText = view.findViewById(R.id.txt_title1);
        newUserTab = view.findViewById(R.id.txt_new_user);
        taskTab = view.findViewById(R.id.txt_task);
        classTab = view.findViewById(R.id.txt_class);
        taskRecyclerView = view.findViewById(R.id.task_recyclerView);
        titleBar = view.findViewById(R.id.task_fragment_title1);
        helpButton = view.findViewById(R.id.iv_help);
        backgroundImage = view.findViewById(R.id.img_backgd);
        multiRewardLayout = view.findViewById(R.id.task_multi_reward_layout);
        rewardButton = view.findViewById(R.id.task_reward_btn);
        rewardLine = view.findViewById(R.id.task_reward_line);
        newUserRewardIcon = view.findViewById(R.id.new_user_reward_icon);
        newUserRewardIcon.setOnClickListener(this);
        taskContainer = view.findViewById(R.id.fragment_task);
        headerLayout = view.findViewById(R.id.task_header);
        classHeaderImage = view.findViewById(R.id.bg_class_header);
        tipsText = view.findViewById(R.id.txt_tips);
        classProgress = view.findViewById(R.id.progress_class);
        progressText = view.findViewById(R.id.progress_text);
        levelTitleText = view.findViewById(R.id.txt_level_title);
        nextRewardDescText = view.findViewById(R.id.txt_nextRewardDesc);
        warNumText = view.findViewById(R.id.war_num);
        unlockButton = view.findViewById(R.id.btn_unlock);
        closeButton = view.findViewById(R.id.close_btn);
        closeView = view.findViewById(R.id.close_view);
        finishTaskButton = view.findViewById(R.id.btn_finish_task);
        rewardList = view.findViewById(R.id.reward_list);
        newUserTipsText = view.findViewById(R.id.new_user_tips_text);
        resetText = view.findViewById(R.id.txt_reset);
        View topView = view.findViewById(R.id.ll_title);
        //标题栏上边距置零
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.topMargin = 0;
        topView.setLayoutParams(layoutParams);
        closeButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape);
        } else {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal);
        }
        //圆角
        GenericDraweeHierarchy classHeaderImageHierarchy = backgroundImage.getHierarchy();
        RoundingParams classHeaderImageRoundingParams = new RoundingParams().setCornersRadius(DensityUtils.dp2px(getContext(), 6.0f));
        classHeaderImageHierarchy.setRoundingParams(classHeaderImageRoundingParams);
        ImageHelper.displayUrl(backgroundImage, "https://www.iqiyipic.com/ppsxiu/fix/sc/bg_banping@3x.png");
        ImageHelper.displayUrl(rewardLine, "http://www.iqiyipic.com/ppsxiu/fix/sc/saoguang.webp");
        // All three tabs, help and the close area route to onClick.
        newUserTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        classTab.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_task || id == R.id.txt_class || id == R.id.txt_new_user) {
            // Maps the clicked tab view to its index: new user 0, task 1, class 2.
            int tab = (id == R.id.txt_new_user) ? 0 : (id == R.id.txt_task ? 1 : 2);
            selectTab(tab);
        } else if (id == R.id.iv_help) {
            // The rules page comes from taskData on the new-user and task tabs and from the
            // fragment on the class tab.
            if (taskTab.isSelected()) {
                if (taskData != null) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), taskData.getWar_rule_desc());
                }
            } else if (classTab.isSelected()) {
                if (passportFragment != null) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), passportFragment.getWarRuleDesc());
                }
            } else {
                if (taskData != null) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), taskData.getWar_rule_desc());
                }
            }
        } else if (id == R.id.btn_finish_task || id == R.id.new_user_reward_icon) {
            // Only the pendant icon sends a click pingback; both views then lead to the class tab.
            if (id == R.id.new_user_reward_icon) {
                PingbackReporter.sendClick("newcomer_mission", " draw_pendant", " draw_pendant_click");
            }
            selectTab(2);
            // selectTab(2) has just set the layout's visibility from the fragment's header
            // listener, so the simulated click runs only when that listener exists.
            if (multiRewardLayout != null && multiRewardLayout.getVisibility() == View.VISIBLE) {
                multiRewardLayout.performClick();
            }

        } else if (id == R.id.btn_unlock) {
            // The unlock button only acts on tab 1, moving to the class tab and pressing the
            // fragment's own unlock button.
            if (currentTab == 1) {
                selectTab(2);
                if (passportFragment != null && passportFragment.btnUnlock != null) {
                    passportFragment.btnUnlock.performClick();
                }
            }
        } else if (id == R.id.close_view) {
            dismissAllowingStateLoss();
        }
    }

    //创建或清空倒计时Handler
    public final void resetCountdownHandler() {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Message what 17 carries the remaining milliseconds. Each tick formats a label from the
     * current taskData, shows it, and posts the next tick with 1000 less. For example, "2500"
     * ticks at 2500, 1500 and 500 (labels for 2, 1 and 0 seconds); the next value, -500, stops the
     * chain and triggers a reload.
     */
    public class CountdownHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the dialog reachable.
         */
        public WeakReference<TaskDialog> dialogRef = null;

        public CountdownHandler(TaskDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TaskDialog taskDialog = dialogRef.get();
            // When the dialog or its views are gone, the tick returns without rescheduling, which
            // ends the chain.
            if (taskDialog == null || taskDialog.resetText == null || taskDialog.newUserTipsText == null) {
                return;
            }
            if (msg.what == 17) {
                long targetTime = (long) msg.obj;
                long remaining = targetTime;
                // A value of exactly 0 still ticks once more, because only a negative value ends
                // the chain.
                if (remaining < 0) {
                    removeCallbacksAndMessages(null);
                    // Waits one second before reloading tasks and refreshing the class fragment; a
                    // new load can restart the countdown via onTaskUpdated.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (taskDialog.presenter != null) {
                                taskDialog.presenter.loadTasks(getContext(), true, false);
                            }

                            if (taskDialog.passportFragment != null) {
                                taskDialog.passportFragment.refreshData();
                            }
                        }
                    }, 1000);
                } else {
                    // Integer division truncates, so 1999 ms becomes 1 second.
                    long seconds = remaining / 1000;
                    // This reads the dialog's current taskData rather than the data that started
                    // the countdown. That is why onTaskUpdated assigns taskData before it binds.
                    // Data that no longer has war-order info ends the countdown.
                    if (TaskDialog.this.taskData == null || TaskDialog.this.taskData.getWar_order_info() == null) {
                        return;
                    }
                    String periodLabel = TaskTextFormatter.formatPeriodLabel(TaskDialog.this.taskData.getWar_order_info().getWar_id(),
                            seconds, TaskDialog.this.taskData.getWar_order_info().getPeriod_desc());
                    Message countdownMessage = Message.obtain();
                    countdownMessage.what = 17;
                    // The next value is always 1000 less than this one, whatever the actual delay
                    // was.
                    countdownMessage.obj = remaining - 1000;
                    sendMessageDelayed(countdownMessage, 1000);
                    taskDialog.resetText.setText(periodLabel);
                    // The same label is mirrored into the class fragment when it exists and the
                    // formatter returned non-null.
                    if (taskDialog.passportFragment != null && periodLabel != null) {
                        taskDialog.passportFragment.setRemainText(periodLabel);
                    }
                }
            }
        }
    }

    /**
     * Every id added here is removed again in unRegisterNotifications.
     */
    @Override
    public void registerNotifications() {
        super.registerNotifications();
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, 2111);
        NotificationCenter.getInstance().addObserver(this, 2112);
        NotificationCenter.getInstance().addObserver(this, 2205);
        NotificationCenter.getInstance().addObserver(this, 2248);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2130);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, 2111);
        NotificationCenter.getInstance().removeObserver(this, 2112);
        NotificationCenter.getInstance().removeObserver(this, 2205);
        NotificationCenter.getInstance().removeObserver(this, 2248);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2130);
        // Also drops the three ids handled by removeNotificationListeners.
        removeNotificationListeners();
    }

    /**
     * Creates the presenter and adapter before selectTab(currentTab), because selectTab reloads
     * through the presenter and feeds the adapter. Then it prepares the countdown handler and
     * records that the tips, red dot and bubble were seen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TaskPresenter();
        presenter.setView(this);
        taskAdapter = new TaskAdapter(this, this, getContext());
        taskAdapter.setItemClickListener(new TaskAdapter.ItemClickListener() {
            @Override
            public void onItemClick(TaskVo.TaskBean.CateItemsBean.ItemsBean itemsBean) {
                // Tapping an unfinished task closes the dialog unless its progress button is "1".
                // Tapping a finished task closes it unless its reward status is "1". A null item
                // does nothing.
                if (itemsBean != null && TextUtils.equals(itemsBean.getIs_completed(), "0")) {
                    if (!TextUtils.equals(itemsBean.getProgress_button(), "1")) {
                        dismissAllowingStateLoss();
                    }
                } else if (itemsBean != null && !TextUtils.equals(itemsBean.getReward_status(), "1")) {
                    dismissAllowingStateLoss();
                }
            }
        });
        taskRecyclerView.setAdapter(taskAdapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        taskRecyclerView.setLayoutManager(layoutManager);
        selectTab(currentTab);
        resetCountdownHandler();
        PelmeTorManager.obtain().recordTipsShown();
        PelmeTorManager.obtain().recordRedDotShown();
        PelmeTorManager.obtain().markBubbleShown();
        // Informs other observers that the remind state changed after the records above.
        NotificationCenter.getInstance().notifyObservers(R.id.EVENT_HAS_NEW_REMIND);
    }

    public void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public CountdownHandler countdownHandler;

    // 分类数为2时显示新人页签并调整任务页签边距
    public final void updateTabLayout(List<String> tabTitles) {
        boolean hasNewUserTab = tabTitles.size() == 2;
        newUserTab.setVisibility(hasNewUserTab ? View.VISIBLE : View.GONE);
        if (hasNewUserTab) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) taskTab.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dp2px(getContext(), 15), 0, DensityUtils.dp2px(getContext(), 15), 0);
            taskTab.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the data before binding, so the countdown reads the new data. With no category
     * titles, nothing else is rebound. When tab 0 is selected but the data does not have exactly
     * two categories while the adapter still reports two, the dialog moves to tab 1 before
     * refreshing the adapter.
     */
    @Override
    public void onTaskUpdated(TaskVo data, boolean pushSuccess) {
        taskData = data;
        if (hasTaskCategories(data)) {
            WarOrderInfo warOrderInfo = data.getWar_order_info();
            if (warOrderInfo != null && !TextUtils.isEmpty(warOrderInfo.getWar_order_back_img_v2())) {
                ImageHelper.displayUrl(backgroundImage, warOrderInfo.getWar_order_back_img_v2());
            }
            bindWarOrderInfo(data);
            if (currentTab == 0 && data.getTask().getCate_titles().size() != 2 && taskAdapter.getCateItemCount() == 2) {
                // ++currentTab turns 0 into 1, and selectTab then stores 1 again.
                selectTab(++currentTab);
            }
            // The adapter always receives tab + 1: 1, 2 or 3.
            taskAdapter.setTaskData(data, currentTab + 1);
            updateTabLayout(data.getTask().getCate_titles());
            updateMultiRewardButton(currentTab == 0);
            NotificationCenter.getInstance().notifyObservers(2246);
            // The new-user pendant shows only on tab 0 and only when an icon URL is present;
            // showing it also sends a block pingback.
            if (currentTab == 0 && data.getNewer_webview_info() != null && !TextUtils.isEmpty(data.getNewer_webview_info().getIcon())) {
                newUserRewardIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(newUserRewardIcon, data.getNewer_webview_info().getIcon());
                ArrayList<Map<String, String>> parasMaps = new ArrayList<>();
                HashMap<String, String> params3 = new HashMap<>();
                params3.put("rpage", "newcomer_mission");
                params3.put("block", "draw_pendant");
                params3.put("t", "22");
                parasMaps.add(PingbackReporter.addCommonParams(params3));
                PingbackReporter.sendBlockBatch(parasMaps);
            } else {
                newUserRewardIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only for non-null data whose task has at least one category title; an empty title list
     * counts as no categories.
     */
    public final boolean hasTaskCategories(TaskVo data) {
        return data != null && data.getTask() != null
                && data.getTask().getCate_titles() != null && data.getTask().getCate_titles().size() > 0;
    }

    /**
     * Reloads tasks for the push, 2111, 2112 and 2319 events. It opens a verification page for
     * 2205, a tips page for 2248, and switches tabs for 2130. Each payload is checked before use.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_TASK_SHOW_PUSH_SUCCESS) {
            presenter.loadTasks(getContext(), false, true);
        } else if (id == 2319) {
            if (presenter != null && getContext() != null) {
                presenter.loadTasks(getContext(), false, true);
            }
        } else if (id == 2205) {
            // 2205 needs exactly four arguments: a URL string and two booleans (full screen,
            // dark). The fourth is never read.
            if (args == null || args.length != 4 || !(args[0] instanceof String) || !(args[1] instanceof Boolean) || !(args[2] instanceof Boolean)) {
                return;
            } else {
                String url = (String) args[0];
                boolean isFullScreen = (Boolean) args[1];
                boolean isDark = (Boolean) args[2];
                if (!TextUtils.isEmpty(url)) {
                    SafetyVerificationDialog.newInstance().showVerificationDialog(getChildFragmentManager(), url, isFullScreen, isDark);
                }
            }
        } else if (id == 2248) {
            // 2248 needs exactly two arguments with a URL string first; an empty URL is ignored.
            if (args == null || args.length != 2 || !(args[0] instanceof String)) {
                return;
            } else {
                String url = (String) args[0];
                if (!TextUtils.isEmpty(url)) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), url);
                }
            }
        } else if (id == 2111) {
            if (args == null || args.length <= 0) {
                return;
            }
            // The first argument is cast directly, so any type other than MultiTaskRewardInfo
            // throws ClassCastException. An empty reward list returns before any reload.
            MultiTaskRewardInfo rewardInfo = (MultiTaskRewardInfo) args[0];
            if (rewardInfo == null || rewardInfo.listReward == null || rewardInfo.listReward.size() < 1) {
                return;
            }
            if (presenter != null && getContext() != null) {
                presenter.loadTasks(getContext(), false, true);
            }
            // The reward dialog is skipped when the activity is gone or finishing, but the reload
            // above still runs.
            if (getActivity() != null && !getActivity().isFinishing()) {
                MultiTaskRewardDialog.newInstance().bindData(getChildFragmentManager(), rewardInfo, presenter, true);
            }
        } else if (id == 2112) {
            presenter.loadTasks(getContext(), false, true);
        } else if (id == 2130) {
            if (args == null || args.length <= 0) {
                return;
            }
            // Only indices 0 to 2 switch tabs; anything else is ignored.
            int tab = (int) args[0];
            if (tab >= 0 && tab <= 2) {
                selectTab(tab);
            }
        }
    }

    // 收集已完成且可领奖的任务id
    public final ArrayList<String> collectCompletedTaskIds(TaskVo data, boolean isNewUser) {
        ArrayList<String> parasList = new ArrayList<>();
        // Missing or empty categories give an empty list, not null.
        if (data == null || data.getTask() == null || data.getTask().getCate_items() == null || data.getTask().getCate_items().size() <= 0) {
            return parasList;
        }
        for (TaskVo.TaskBean.CateItemsBean bean : data.getTask().getCate_items()) {
            if (bean.getItems() != null && bean.getItems().size() > 0 && !TextUtils.isEmpty(bean.getTitle())) {
                // With isNewUser true only the category titled "新人任务" passes; with false only
                // "日常任务" passes. Categories without a title or items are skipped.
                if ((!isNewUser || bean.getTitle().equals("新人任务")) && (isNewUser || bean.getTitle().equals("日常任务"))) {
                    for (TaskVo.TaskBean.CateItemsBean.ItemsBean bean1 : bean.getItems()) {
                        // An item is collected when its completion flag is not "0" and its reward
                        // status is "1".
                        if (TextUtils.equals(bean1.getIs_completed(), "0")) {
                            continue;
                        }
                        if (TextUtils.equals(bean1.getReward_status(), "1")) {
                            parasList.add(String.valueOf(bean1.getTask_id()));
                        }
                    }
                }
            }
        }
        return parasList;
    }

    /**
     * Recomputes the claim-all listener for the new-user or daily category. It changes the reward
     * layout only while a task tab is selected, where the layout stays gone. With nothing to claim
     * on a task tab, the listener is cleared; on the class tab the old listener is kept.
     */
    public final void updateMultiRewardButton(boolean isNewUser) {
        {
            if (!hasTaskCategories(taskData)) {
                return;
            }
            final ArrayList<String> parasList = collectCompletedTaskIds(taskData, isNewUser);
            if (parasList.size() > 0) {
                // The listener captures the ids found now, not at click time. For example, ids 12
                // and 34 are sent as "12,34".
                pushClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder parasBuilder = new StringBuilder();
                        for (int i = 0; i < parasList.size(); i++) {
                            if (i == parasList.size() - 1) {
                                parasBuilder.append(parasList.get(i));
                            } else {
                                parasBuilder.append(parasList.get(i)).append(",");
                            }
                        }
                        String substring = parasBuilder.toString();
                        ShowRequests.loadMultiTaskReward(substring, false);
                    }
                };
                if (taskTab.isSelected() || newUserTab.isSelected()) {
                    multiRewardLayout.setVisibility(View.GONE);
                    multiRewardLayout.setOnClickListener(pushClickListener);
                }
            } else {
                if (taskTab.isSelected() || newUserTab.isSelected()) {
                    multiRewardLayout.setVisibility(View.GONE);
                    pushClickListener = null;
                }
            }
        }
    }

    /**
     * Marks exactly one tab selected and colors the text. For example, tab 0 gives orange, dark
     * grey and dark grey, while tab 2 gives white, white and pale yellow.
     */
    public final void updateTabColors(int tab) {
        newUserTab.setSelected(tab == 0);
        taskTab.setSelected(tab == 1);
        classTab.setSelected(tab == 2);
        String newUserColor = tab == 0 ? "#FF8A45" : (tab == 1 ? "#333333" : "#FFFFFF");
        String taskColor = tab == 1 ? "#FF8A45" : (tab == 0 ? "#333333" : "#FFFFFF");
        String classColor = tab == 2 ? "#FFFCA0" : "#333333";
        newUserTab.setTextColor(Color.parseColor(newUserColor));
        taskTab.setTextColor(Color.parseColor(taskColor));
        classTab.setTextColor(Color.parseColor(classColor));
    }

    /**
     * Landscape shows a 375dp-wide, full-height panel on the right; portrait shows a full-width,
     * 619dp-high panel at the bottom. Both slide in with the input-method animation.
     */
    public void applyWindowLayout(WindowManager.LayoutParams layoutParams, int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.width = DensityUtils.dp2px(getContext(), 375);
            layoutParams.height = DensityUtils.getScreenHeight();
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dp2px(getContext(), 619);
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        }
        // Needs a dialog with a window, so it only works once the dialog exists.
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Returns 2 for unlocked at max level, 1 for unlocked below it, and 0 otherwise. For example,
     * unlocked at level 5 of 5 gives 2; locked at any level, or unlocked above the maximum, gives
     * 0.
     */
    public final int getWarStage(WarOrderInfo warOrderInfo) {
        boolean isUnlock = warOrderInfo.is_unlock() == 1;
        int level = warOrderInfo.getLevel();
        int maxLevel = warOrderInfo.getMax_level();
        if (isUnlock && level == maxLevel) {
            return 2;
        } else if (isUnlock && level < maxLevel) {
            return 1;
        } else {
            return 0;
        }
    }
}
