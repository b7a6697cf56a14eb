/*
 * Drives a three-tab task screen. Tabs 0 and 1 show task lists from a shared TaskVo through
 * TaskAdapter, and tab 1 also shows a level header; tab 2 hosts a child ClassTaskFragment.
 * TaskPresenter loads data on start, on visibility changes, on tab switches and on several
 * notifications, and the new TaskVo arrives in onTaskUpdated. That method stores it, binds the
 * header, restarts the countdown and refreshes the adapter and the shared reward button.
 * currentTab is the state every binding step reads, so selectTab must run (onViewCreated does
 * this) before data is bound. A self-rescheduling Handler ticks the period label once per second
 * and, when it runs out, asks for a reload.
 */
package app.task.adapter;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.pelmetor.WarOrderInfo;
import com.iqiyi.ishow.beans.mine.NextLevelRewardInfo;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.CircleRelativeLayout;
import com.iqiyi.ishow.usercenter.UserCenterTaskActivity;
import com.iqiyi.ishow.usercenter.war.RewardListView;

import app.notify.NotificationCenter;

import analytics.PingbackReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.StatusBarUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.net3.ShowRequests;

import app.dialog3.PushSettingsDialog;
import app.dialog3.SafetyVerificationDialog;
import app.dialog3.MultiTaskRewardDialog;
import app.dialog3.NewUserGuideDialog;
import app.dialog3.RewardTipsDialog;

import app.task.listener.TaskListener;

import app.pelmetor.reward.TaskPresenter;

import app.account2.ServiceConfig;

import app.base2.BaseFragment;

import app.task.TaskTextFormatter;

import image3.ImageHelper;

import app.config6.RuntimeUtils;

import app.widget.DensityUtils;

import device.DisplayUtils;

import device.util.PreferenceStore;

import app.util4.AppUtils;

public class TaskFragment extends BaseFragment implements View.OnClickListener, TaskListener, NotificationCenter.Observer {

    public TextView newUserTab;
    public TextView taskTab;
    public TextView classTab;
    public View titleBar;
    public LinearLayout taskContainer;
    public TextView titleText;
    public RelativeLayout headerLayout; // 任务等级的头布局
    public SimpleDraweeView headerBackground; // 头布局的背景图片
    public TextView tipsText;
    public ProgressBar progressBar; // 等级经验进度
    public TextView progressText; // 经验数值，格式为 当前/下一级
    public TextView levelTitleText; // 等级称号
    public TextView nextRewardText; // 下一级奖励描述
    public TextView warNumText; // 等级数字
    public SimpleDraweeView unlockButton; // 解锁按钮
    public SimpleDraweeView finishTaskButton; // 完成任务按钮
    public RewardListView rewardListView; // 奖励列表
    public TextView newUserTipsText;
    public TextView resetText; // 倒计时文本
    public SimpleDraweeView backgroundImage; // 背景图片
    public RecyclerView taskRecyclerView; // 任务列表内容
    public LinearLayoutManager layoutManager;
    public TaskAdapter taskAdapter;
    /**
     * Latest data passed to onTaskUpdated, and null until then. The countdown, selectTab, the help
     * button and updateMultiRewardButton all read it.
     */
    public TaskVo taskVo;
    /**
     * Created in onViewCreated. onStart and some notification branches call it directly, so they
     * rely on onViewCreated having run first.
     */
    public TaskPresenter taskPresenter;

    public View backButton;
    public View helpButton;
    /**
     * Shared button whose click listener changes owner. On tabs 0 and 1 it uses
     * rewardClickListener; on tab 2 it uses the child fragment's header listener.
     */
    public CircleRelativeLayout multiRewardLayout;
    public ImageView rewardButton;
    public SimpleDraweeView rewardLine;
    public SimpleDraweeView newUserRewardIcon;

    /**
     * Created lazily by resetCountdown. startCountdown clears its queue before posting, so
     * restarting does not stack several ticks.
     */
    public CountdownHandler countdownHandler;
    /**
     * Child fragment for tab 2. It is created on the first selection of that tab and afterwards
     * only shown or hidden.
     */
    public ClassTaskFragment passportFragment;
    /**
     * Argument passed to loadMultiTaskReward when notification 2213 arrives. It is cleared
     * whenever any of 2211, 2212 or 2213 arrives.
     */
    public String pendingMessage;

    // 是否对用户可见
    public boolean isVisibleToUser = false;

    /**
     * Holds 0, 1 or 2 with the meanings listed at selectTab. It is assigned only in selectTab.
     */
    public int currentTab = 0;
    /**
     * Built by updateMultiRewardButton from qualifying task ids. It is reset to null only when no
     * ids are found while the daily tab is selected.
     */
    public View.OnClickListener rewardClickListener;

    @Override
    public void findViews(View view) {
    }

    /**
     * Counts a remaining time down by one second per message and writes the formatted label. The
     * fragment is reached through a weak reference, and a cleared reference ends the tick.
     */
    public class CountdownHandler extends Handler {
        public WeakReference<TaskFragment> fragmentRef = null;

        public CountdownHandler(TaskFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final TaskFragment fragment = this.fragmentRef.get();
            // Stop when the fragment is gone or its label views have not been bound yet.
            if (fragment == null || fragment.resetText == null || fragment.newUserTipsText == null) {
                return;
            }
            // Only the code that startCountdown and this handler post is acted on; other codes are
            // ignored.
            if (msg.what == 17) {
                // Remaining time in milliseconds. Each tick reposts it 1000 smaller.
                Long millis = (Long) msg.obj;
                if (taskVo == null || taskVo.getWar_order_info() == null) {
                    return;
                }
                // The formatter receives whole seconds by integer division, so 65500 ms becomes 65
                // and -500 ms becomes 0.
                String text = TaskTextFormatter.formatPeriodLabel(
                        taskVo.getWar_order_info().getWar_id(),
                        millis / 1000,
                        taskVo.getWar_order_info().getPeriod_desc());
                // Once the value is below zero, ticking stops. The queue is cleared, and one
                // second later the presenter reloads with its second flag true and the class tab
                // refreshes. New data can then restart the countdown through onTaskUpdated. Trace
                // for 1500: label 1, repost 500; label 0, repost -500; label 0, then stop.
                if (millis < 0) {
                    removeCallbacksAndMessages((Object) null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fragment.taskPresenter != null) {
                                fragment.taskPresenter.loadTasks(getContext(), true, false);
                            }
                            if (fragment.passportFragment != null) {
                                fragment.passportFragment.refreshData();
                            }
                        }
                    }, 1000);
                } else {
                    // The 1000 ms delay matches the 1000 subtracted, so the label moves in step
                    // with real time.
                    Message msg2 = Message.obtain();
                    msg2.what = 17;
                    msg2.obj = millis - 1000;
                    sendMessageDelayed(msg2, 1000);
                }
                // Written on every tick, including the final negative one. The stop branch
                // therefore still leaves a label on screen.
                fragment.resetText.setText(text);
                // Mirror the same label into the class tab.
                if (fragment.passportFragment != null && text != null) {
                    fragment.passportFragment.setRemainText(text);
                }
            }
        }
    }

    /**
     * Reads string flags from the arguments; keys that are absent fall back to "0", or "2" for the
     * tab. With null arguments the fields keep their empty initial values, and onViewCreated then
     * treats the empty initialTab as tab 2.
     */
    public static TaskFragment newInstance(Bundle arguments) {
        TaskFragment fragment = new TaskFragment();
        if (arguments != null) {
            fragment.autoGet = arguments.getString("auto_get", "0");
            fragment.initialTab = arguments.getString("tab", "2");
            fragment.highBonusPop = arguments.getString("high_bonus_pop", "0");
            fragment.fullLevelPop = arguments.getString("full_level_pop", "0");
        }
        return fragment;
    }

    /**
     * Only the exact string "1" switches on autoGet, highBonusPop or fullLevelPop in
     * scheduleAutoClick.
     */
    public String autoGet = "";
    public String initialTab = "";
    public String highBonusPop = "";
    public String fullLevelPop = "";

    /**
     * Makes sure the handler exists and drops any tick queued on it.
     */
    public final void resetCountdown() {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Gathers task ids from one category: the 新人任务 title when isNewUser is true, otherwise 日常任务. A
     * task qualifies when is_completed is anything but "0", null included, and reward_status is
     * exactly "1". On missing data the result is an empty list, never null.
     */
    public final ArrayList<String> collectCompletedTaskIds(TaskVo taskVo, boolean isNewUser) {
        ArrayList<String> ids = new ArrayList<>();
        if (taskVo == null || taskVo.getTask() == null
                || taskVo.getTask().getCate_items() == null
                || taskVo.getTask().getCate_items().size() <= 0) {
            return ids;
        }

        for (TaskVo.TaskBean.CateItemsBean cat : taskVo.getTask().getCate_items()) {
            if (cat.getItems() == null || cat.getItems().size() <= 0) {
                continue;
            }
            // Untitled categories are skipped first, so the equals calls below never see a null
            // title.
            if (TextUtils.isEmpty(cat.getTitle())) {
                continue;
            }
            boolean newUserCategory = cat.getTitle().equals("新人任务");
            boolean dailyCategory = cat.getTitle().equals("日常任务");
            // Only categories whose title matches the requested mode pass. Two categories with the
            // same title would both contribute ids.
            if ((isNewUser && !newUserCategory) || (!isNewUser && !dailyCategory)) {
                continue;
            }

            for (TaskVo.TaskBean.CateItemsBean.ItemsBean item : cat.getItems()) {
                if (!TextUtils.equals(item.getIs_completed(), "0") && TextUtils.equals(item.getReward_status(), "1")) {
                    ids.add(String.valueOf(item.getTask_id()));
                }
            }
        }
        return ids;
    }

    /**
     * 停止任务刷新倒计时
     */
    public void cancelCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages((Object) null);
        }
    }

    /**
     * Always restarts the countdown, then binds the level header only while tab 1 is selected. Tab
     * 0 hides the header, and tab 2 uses the child fragment.
     */
    public final void bindWarOrder(TaskVo data) {
        // Runs before the tab check so the countdown label stays live on every tab.
        startCountdown(data);
        if (currentTab != 1) {
            return;
        }
        if (data.getWar_order_info() != null && data.getWar_order_info().getNext_level_reward_info() != null) {
            NextLevelRewardInfo nextLevelRewardInfo = data.getWar_order_info().getNext_level_reward_info();
            if (!TextUtils.isEmpty(nextLevelRewardInfo.getNextRewardDesc())) {
                nextRewardText.setText(nextLevelRewardInfo.getNextRewardDesc());
            }
            // A null or empty reward list hides the list view, and the header height below depends
            // on that visibility.
            if (nextLevelRewardInfo.getNextRewardList() != null && nextLevelRewardInfo.getNextRewardList().size() > 0) {
                rewardListView.setVisibility(View.VISIBLE);
                rewardListView.updateRewards(nextLevelRewardInfo.getNextRewardList(), nextLevelRewardInfo.getNextLevelRewardBgV67(), true);
            } else {
                rewardListView.setVisibility(View.GONE);
            }

        }

        if (data.getWar_order_info() != null) {
            WarOrderInfo warOrderInfo = data.getWar_order_info();
            // Header height in dp is 187 normally. It drops to 127 when getUnlockState returns 2
            // and the reward list is hidden. The background image is 3 dp shorter, giving 184 or
            // 124.
            float headDp = 187.0f;
            if (getUnlockState(warOrderInfo) == 2 && rewardListView.getVisibility() == View.GONE) {
                headDp = 127.0f;
            }
            ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
            layoutParams.height = DensityUtils.dpToPx(context, headDp);
            headerLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams2 = headerBackground.getLayoutParams();
            layoutParams2.height = DensityUtils.dpToPx(context, headDp - 3);
            headerBackground.setLayoutParams(layoutParams2);
            if (!TextUtils.isEmpty(warOrderInfo.getUserInfoBgV67())) {
                ImageHelper.displayUrl(headerBackground, warOrderInfo.getUserInfoBgV67());
            }
            // The bar's maximum is the next-level value, so 40 and 100 show a bar 40 percent full
            // and the text 40/100.
            int nextLevelExp = warOrderInfo.getNext_level_exp();
            int levelExp = warOrderInfo.getLevel_exp();
            progressBar.setMax(nextLevelExp);
            progressBar.setProgress(levelExp);
            progressText.setText(levelExp + "/" + nextLevelExp);
            if (!TextUtils.isEmpty(warOrderInfo.getLevel_title())) {
                levelTitleText.setText(warOrderInfo.getLevel_title());
            }
            warNumText.setText(TaskTextFormatter.formatLevel(warOrderInfo.getLevel()));
            unlockButton.setOnClickListener(this);
            newUserTipsText.setVisibility(View.GONE);
            if (warOrderInfo.getStatus_button() != null && !TextUtils.isEmpty(warOrderInfo.getStatus_button().getIcon())) {
                finishTaskButton.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(finishTaskButton, warOrderInfo.getStatus_button().getIcon());
                finishTaskButton.setOnClickListener(this);
                // The button stays enabled when there is no action or the action has a type. It is
                // disabled only when an action exists with an empty type.
                if (warOrderInfo.getStatus_button().getAction() == null || !TextUtils.isEmpty(warOrderInfo.getStatus_button().getAction().getActionType())) {
                    finishTaskButton.setEnabled(true);
                } else {
                    finishTaskButton.setEnabled(false);
                }
            } else {
                finishTaskButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择 TAB
     * @param tab 0=新人任务 1=日常任务 2=class 页
     */
    public final void selectTab(int tab) {
        // Stored first because updateMultiRewardButton's argument and the child's float-button
        // callback both depend on currentTab.
        currentTab = tab;
        updateTabColors(tab);
        // Tabs 0 and 1 share the list layout. Any other value, including 2, shows the background
        // image and the class fragment instead.
        boolean in01 = tab == 0 || tab == 1;
        backButton.setSelected(in01);
        helpButton.setSelected(in01);
        backgroundImage.setVisibility(in01 ? View.INVISIBLE : View.VISIBLE);
        taskRecyclerView.setVisibility(in01 ? View.VISIBLE : View.INVISIBLE);
        taskContainer.setVisibility(in01 ? View.VISIBLE : View.INVISIBLE);

        if (in01) {
            // The level header belongs to tab 1 only.
            headerLayout.setVisibility(tab == 0 ? View.GONE : View.VISIBLE);

            // Selecting either task tab reloads with both flags false.
            if (taskPresenter != null && getContext() != null) {
                taskPresenter.loadTasks(getContext(), false, false);
            }

            titleBar.setBackgroundResource(R.color.white);
            if (passportFragment != null) {
                getChildFragmentManager().beginTransaction().hide(passportFragment).commitAllowingStateLoss();
            }

            // Recompute the claim listener for the selected tab's category before it is attached
            // below.
            updateMultiRewardButton(currentTab == 0);

            multiRewardLayout.setOnClickListener(rewardClickListener);
            // On task tabs the button gets its listener but stays hidden.
            multiRewardLayout.setVisibility(View.GONE);

            rewardButton.setBackgroundResource(R.drawable.task_reward_btn_bg);

            if (passportFragment != null) {
                passportFragment.setUserVisibleHint(false);
            }

            // Adapter mode is the tab number plus one: 1 for new-user and 2 for daily, the same
            // mapping onTaskUpdated uses. taskVo may still be null here.
            taskAdapter.setTaskData(taskVo, tab == 0 ? 1 : 2);

            if (tab == 1) {
                PingbackReporter.sendPageShow("task");
            }

            titleText.setTextColor(Color.parseColor("#000000"));
            resetText.setTextColor(Color.parseColor("#ff8a45"));

        } else {
            newUserRewardIcon.setVisibility(View.GONE);

            titleBar.setBackground(null);
            titleText.setTextColor(Color.parseColor("#ffffff"));
            resetText.setTextColor(Color.parseColor("#ffeb77"));

            PingbackReporter.sendPageShow("task_passport");

            // The first visit creates and adds the child and registers its callbacks; later visits
            // only show it.
            if (passportFragment == null) {
                passportFragment = ClassTaskFragment.newInstance();
                passportFragment.setFullScreen(true);
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_class, passportFragment).commitAllowingStateLoss();

                passportFragment.setOnItemClickCallback(new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer p1) {
                        // The child can request the daily tab by passing 1; other values are
                        // ignored.
                        if (p1 == 1) {
                            selectTab(1);
                        }
                        return null;
                    }
                });

                passportFragment.setFloatButtonCallback(new Function1<View.OnClickListener, Unit>() {
                    @Override
                    public Unit invoke(View.OnClickListener p1) {
                        // The class fragment's button listener is applied only while the class tab
                        // is selected, so it does not replace the task tabs' reward listener.
                        if (currentTab == 2) {
                            multiRewardLayout.setOnClickListener(p1);
                            multiRewardLayout.setVisibility(p1 == null ? View.GONE : View.VISIBLE);
                        }
                        return null;
                    }
                });
            } else {
                getChildFragmentManager().beginTransaction().show(passportFragment).commitAllowingStateLoss();
                passportFragment.setUserVisibleHint(true);
            }

            // Use the header listener the child has at this moment. A null listener hides the
            // button.
            multiRewardLayout.setOnClickListener(passportFragment.getHeaderClickListener());
            multiRewardLayout.setVisibility(passportFragment.getHeaderClickListener() == null ? View.GONE : View.VISIBLE);

            ImageHelper.setBackgroundFromUrl(getContext(),
                    "https://www.iqiyipic.com/ppsxiu/fix/sc/task_ic_yjlq.png",
                    rewardButton);
        }

        // Reported after either branch, so tab 0 also reports its page show.
        if (tab == 0) {
            PingbackReporter.sendPageShow("newcomer_mission");
        }
    }

    /**
     * Shows the guide only when isLoggedIn() is false and taskVo has a user. It is skipped while
     * the value stored under show_user_guide equals the current uid. After showing, that uid is
     * stored, so the dialog returns only after the uid changes. Debug builds read the uid from the
     * config source; other builds use AppUtils.getUid.
     */
    public final void showUserGuideIfNeeded() {
        if (getContext() == null) {
            return;
        }

        TaskVo.UserBean user = null;
        if (taskVo != null) {
            user = taskVo.getUser();
        }

        if (!ServiceConfig.getInstance().getConSource().isLoggedIn()) {
            boolean shouldShow = false;
            if (user != null) {
                if (RuntimeUtils.getDebugBuild()) {
                    shouldShow = !ServiceConfig.getInstance().getConSource().getUid()
                            .equals(PreferenceStore.getPrefs(getContext()).getString("show_user_guide"));
                } else {
                    shouldShow = !String.valueOf(AppUtils.getUid(context))
                            .equals(PreferenceStore.getPrefs(getContext()).getString("show_user_guide"));
                }
            }
            if (shouldShow) {
                new NewUserGuideDialog(getContext(), user).show();
                PreferenceStore prefs = PreferenceStore.getPrefs(getContext());
                if (RuntimeUtils.getDebugBuild()) {
                    prefs.putString("show_user_guide", ServiceConfig.getInstance().getConSource().getUid());
                } else {
                    prefs.putString("show_user_guide", String.valueOf(AppUtils.getUid(context)));
                }
            }
        }
    }

    /**
     * 启动任务刷新倒计时
     */
    public final void startCountdown(TaskVo data) {
        // Without a non-empty end time nothing is touched, and any countdown already running
        // continues.
        if (data != null && data.getWar_order_info() != null && !TextUtils.isEmpty(data.getWar_order_info().getEnd_time())) {
            resetCountdown();
            Message msg = countdownHandler.obtainMessage();
            msg.what = 17;
            // Long.valueOf throws NumberFormatException on non-numeric text. The handler treats
            // the value as milliseconds left, not as a timestamp.
            msg.obj = Long.valueOf(data.getWar_order_info().getEnd_time());
            // The first tick comes after 100 ms; later ticks follow every 1000 ms.
            countdownHandler.sendMessageDelayed(msg, 100L);
        }
    }

    /**
     * Removes the observers for 2211, 2212 and 2213, which are not among those added in
     * registerNotifications.
     */
    public void unregisterTaskEvents() {
        NotificationCenter.getInstance().removeObserver(this, 2213);
        NotificationCenter.getInstance().removeObserver(this, 2212);
        NotificationCenter.getInstance().removeObserver(this, 2211);
    }

    /**
     * Rebuilds rewardClickListener from the qualifying tasks of the selected task category. The
     * ids list is captured when the listener is built, so a click sends that snapshot joined by
     * commas; for example, ids 3 and 7 become "3,7".
     */
    public final void updateMultiRewardButton(boolean newUserTab) {
        // Without categories nothing changes, and the previous listener is kept.
        if (!hasTaskCategories(this.taskVo)) {
            return;
        }

        final ArrayList<String> ids = collectCompletedTaskIds(this.taskVo, newUserTab);
        if (ids.size() > 0) {
            rewardClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StringBuilder idsStr = new StringBuilder();
                    for (int i = 0; i < ids.size(); i++) {
                        if (i == ids.size() - 1) {
                            idsStr.append(ids.get(i));
                        } else {
                            idsStr.append(ids.get(i));
                            idsStr.append(",");
                        }
                    }
                    ShowRequests.loadMultiTaskReward(idsStr.toString(), false);
                }
            };

            // The layout is touched only while the daily tab is selected, and it stays hidden here
            // either way.
            if (taskTab.isSelected()) {
                multiRewardLayout.setVisibility(View.GONE);
                multiRewardLayout.setOnClickListener(rewardClickListener);
            }
        } else if (taskTab.isSelected()) {
            multiRewardLayout.setVisibility(View.GONE);
            rewardClickListener = null;
        }
    }

    /**
     * Marks the selected label and colors all three. On tab 0 or 1 the selected task tab gets
     * #FF8A45, the other task tab #333333 and the class tab #333333. On tab 2 both task tabs are
     * #FFFFFF and the class tab is #FFFCA0.
     */
    public final void updateTabColors(int tab) {
        newUserTab.setSelected(tab == 0);
        taskTab.setSelected(tab == 1);
        classTab.setSelected(tab == 2);

        String newUserColor = "#FFFFFF";
        String taskColor = "#FFFFFF";
        String classColor = "#333333";

        if (tab == 0) newUserColor = "#FF8A45";
        else if (tab == 1) newUserColor = "#333333";

        if (tab == 1) taskColor = "#FF8A45";
        else if (tab == 0) taskColor = "#333333";

        if (tab == 2) classColor = "#FFFCA0";

        newUserTab.setTextColor(Color.parseColor(newUserColor));
        taskTab.setTextColor(Color.parseColor(taskColor));
        classTab.setTextColor(Color.parseColor(classColor));
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_TASK_SHOW_PUSH_SUCCESS) {
            taskPresenter.loadTasks(getContext(), false, false);
        } else if (id == 2319) {
            if (taskPresenter != null && getContext() != null) {
                taskPresenter.loadTasks(getContext(), false, false);
            }
        } else if (id == 2213 || id == 2212 || id == 2211) {
            // Only 2213 sends the pending claim. All three ids clear it and unregister, so the
            // claim is sent at most once.
            if (id == 2213 && !TextUtils.isEmpty(pendingMessage)) {
                ShowRequests.loadMultiTaskReward(pendingMessage, false);
            }
            pendingMessage = null;
            unregisterTaskEvents();
        } else if (id == 2205) {
            // The payload must be exactly four items typed String, Boolean, Boolean, Boolean; any
            // other shape is ignored.
            if (args != null && args.length == 4
                    && args[0] instanceof String && args[1] instanceof Boolean
                    && args[2] instanceof Boolean && args[3] instanceof Boolean) {
                String picUrl = (String) args[0];
                boolean panHide = (Boolean) args[1];
                boolean debug = (Boolean) args[2];
                boolean shown = (Boolean) args[3];
                // Skipped when the url is empty or the last flag reports the dialog as already
                // shown.
                if (!TextUtils.isEmpty(picUrl) && !shown) {
                    SafetyVerificationDialog.newInstance().showVerificationDialog(getChildFragmentManager(), picUrl, panHide, debug);
                }
            }
        } else if (id == 2248) {
            if (args != null && args.length == 2 && args[0] instanceof String && args[1] instanceof Boolean) {
                String msg = (String) args[0];
                boolean shown = (Boolean) args[1];
                if (!TextUtils.isEmpty(msg) && !shown) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), msg);
                }
            }
        } else if (id == 2232) {
            PushSettingsDialog.newInstance().showDialog(getChildFragmentManager());
        } else if (id == 2111) {
            if (args != null && args.length > 0) {
                MultiTaskRewardInfo rewardInfo = (MultiTaskRewardInfo) args[0];
                // Nothing happens unless the reward list has at least one item. After that the
                // tasks reload even when no dialog follows.
                if (rewardInfo == null || rewardInfo.listReward == null || rewardInfo.listReward.size() < 1) {
                    return;
                }
                if (taskPresenter != null && getContext() != null) {
                    taskPresenter.loadTasks(getContext(), false, false);
                }
                boolean shown = (Boolean) args[1];
                // No dialog when it was already shown or the activity is finishing.
                if (shown || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                MultiTaskRewardDialog.newInstance().bindData(getChildFragmentManager(), rewardInfo, taskPresenter, false);
            }
        } else if (id == 2112) {
            taskPresenter.loadTasks(getContext(), false, false);
        } else if (id == 2130) {
            if (args != null && args.length > 0) {
                int tabIndex = (Integer) args[0];
                // Only 0 to 2 are valid tab indexes; a value such as 3 is dropped.
                if (tabIndex < 0 || tabIndex > 2) {
                    return;
                }
                selectTab(tabIndex);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.iv_back == id) {
            if (getActivity() != null && getActivity() instanceof UserCenterTaskActivity) {
                getActivity().finish();
            }
        } else if (R.id.txt_task == id || R.id.txt_class == id || R.id.txt_new_user == id) {
            // Maps the clicked label to a tab: new-user to 0, daily to 1, class to 2.
            int target = 1;
            if (R.id.txt_new_user == id) {
                target = 0;
            } else if (R.id.txt_task != id) {
                target = 2;
            }
            selectTab(target);
            classTab.setBackgroundResource(R.drawable.txt_class_title_underline_selector);
        } else if (R.id.iv_help == id) {
            // The daily tab and the new-user fallback show taskVo's rule text; the class tab shows
            // the child fragment's rule text.
            if (taskTab.isSelected()) {
                if (taskVo != null) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), taskVo.getWar_rule_desc());
                }
            } else if (classTab.isSelected()) {
                if (passportFragment != null) {
                    RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), passportFragment.getWarRuleDesc());
                }
            } else if (taskVo != null) {
                RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(), taskVo.getWar_rule_desc());
            }
        } else if (R.id.btn_finish_task == id || R.id.new_user_reward_icon == id) {
            if (R.id.new_user_reward_icon == id) {
                PingbackReporter.sendClick("newcomer_mission", " draw_pendant", " draw_pendant_click");
            }
            // Both buttons jump to the class tab. If selectTab left the shared button visible,
            // which requires the child to already offer a header listener, it is clicked to claim.
            selectTab(2);
            if (multiRewardLayout != null && multiRewardLayout.getVisibility() == View.VISIBLE) {
                multiRewardLayout.performClick();
            }
        } else if (R.id.btn_unlock == id) {
            // Unlock acts only from the daily tab: it switches to class and forwards the click to
            // the child's unlock button.
            if (currentTab == 1) {
                selectTab(2);
                if (passportFragment != null && passportFragment.btnUnlock != null) {
                    passportFragment.btnUnlock.performClick();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view field here, because findViews is empty.
        View view = inflater.inflate(R.layout.fragment_task_layout, container, false);

        newUserTab = view.findViewById(R.id.txt_new_user);
        taskTab = view.findViewById(R.id.txt_task);
        classTab = view.findViewById(R.id.txt_class);
        titleBar = view.findViewById(R.id.task_fragment_title1);
        taskContainer = view.findViewById(R.id.fragment_task);
        titleText = view.findViewById(R.id.txt_title1);
        headerLayout = view.findViewById(R.id.task_header);
        headerBackground = view.findViewById(R.id.bg_class_header);
        tipsText = view.findViewById(R.id.txt_tips);
        progressBar = view.findViewById(R.id.progress_class);
        progressText = view.findViewById(R.id.progress_text);
        levelTitleText = view.findViewById(R.id.txt_level_title);
        nextRewardText = view.findViewById(R.id.txt_nextRewardDesc);
        warNumText = view.findViewById(R.id.war_num);
        unlockButton = view.findViewById(R.id.btn_unlock);
        finishTaskButton = view.findViewById(R.id.btn_finish_task);
        rewardListView = view.findViewById(R.id.reward_list);
        newUserTipsText = view.findViewById(R.id.new_user_tips_text);
        resetText = view.findViewById(R.id.txt_reset);
        backgroundImage = view.findViewById(R.id.img_backgd);
        taskRecyclerView = view.findViewById(R.id.task_recyclerView);
        backButton = view.findViewById(R.id.iv_back);
        helpButton = view.findViewById(R.id.iv_help);
        multiRewardLayout = view.findViewById(R.id.task_multi_reward_layout);
        rewardButton = view.findViewById(R.id.task_reward_btn);
        rewardLine = view.findViewById(R.id.task_reward_line);
        newUserRewardIcon = view.findViewById(R.id.new_user_reward_icon);
        newUserRewardIcon.setOnClickListener(this);

        SimpleDraweeView image = backgroundImage;
        // Set the background image's crop focus to its top-left corner.
        image.getHierarchy().setActualImageFocusPoint(new PointF(0f, 0f));

        ImageHelper.displayUrl(rewardLine, "http://www.iqiyipic.com/ppsxiu/fix/sc/saoguang.webp");

        // Debug builds hide the title. Only non-debug builds inside UserCenterTaskActivity make
        // the back button visible and clickable.
        if (RuntimeUtils.getDebugBuild()) {
            titleText.setVisibility(View.GONE);
        }

        if (!RuntimeUtils.getDebugBuild() && getActivity() instanceof UserCenterTaskActivity) {
            View back = backButton;
            if (back != null) {
                back.setVisibility(View.VISIBLE);
                backButton.setOnClickListener(this);
            }
        }

        // The cast requires the button's parent to be a RelativeLayout. The bottom margin is 64 dp
        // in debug builds and 60 dp otherwise; non-debug builds also pad the title bar by the
        // status bar height.
        RelativeLayout.LayoutParams rewardLp = (RelativeLayout.LayoutParams) multiRewardLayout.getLayoutParams();
        if (RuntimeUtils.getDebugBuild()) {
            rewardLp.bottomMargin = DisplayUtils.dpToPx(context, 64f);
        } else {
            rewardLp.bottomMargin = DisplayUtils.dpToPx(context, 60f);
            titleBar.setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Detach the presenter and drop queued ticks so neither reaches this fragment after
        // destruction.
        super.onDestroy();
        if (taskPresenter != null) {
            taskPresenter.detachView();
        }
        cancelCountdown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Covers show and hide through fragment transactions. Showing reloads with the first flag
        // true and may show the guide.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (taskPresenter != null) {
                taskPresenter.loadTasks(getContext(), true, false);
            }
            isVisibleToUser = true;
            showUserGuideIfNeeded();
        } else {
            isVisibleToUser = false;
        }
    }

    @Override
    public void onResume() {
        // The guide is shown here only in debug builds. scheduleAutoClick does nothing unless tab
        // 2 is selected.
        super.onResume();
        if (RuntimeUtils.getDebugBuild()) {
            showUserGuideIfNeeded();
        }
        scheduleAutoClick();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passes isVisibleToUser as the first flag, so it is false on the first start unless a
        // visibility callback set it earlier.
        taskPresenter.loadTasks(getContext(), isVisibleToUser, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and adapter must exist before selectTab, which loads tasks and calls
        // taskAdapter.setTaskData.
        taskPresenter = new TaskPresenter();
        taskPresenter.setView(this);
        taskAdapter = new TaskAdapter(this, this, getContext());
        taskRecyclerView.setAdapter(taskAdapter);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        taskRecyclerView.setLayoutManager(layoutManager);

        // initialTab must be numeric, or parseInt throws. The empty default selects tab 2.
        int tab = !TextUtils.isEmpty(initialTab) ? Integer.parseInt(initialTab) : 2;
        selectTab(tab);

        newUserTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
        classTab.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        // Only prepares the handler; ticking starts when data reaches startCountdown.
        resetCountdown();
        PelmeTorManager.obtain().recordTipsShown();
        PelmeTorManager.obtain().recordRedDotShown();
        PelmeTorManager.obtain().markBubbleShown();
        NotificationCenter.getInstance().notifyObservers(R.id.EVENT_HAS_NEW_REMIND);
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, 2111);
        NotificationCenter.getInstance().addObserver(this, 2112);
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2205);
        NotificationCenter.getInstance().addObserver(this, 2248);
        NotificationCenter.getInstance().addObserver(this, 2232);
        NotificationCenter.getInstance().addObserver(this, 2130);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Follows the same reload and guide path as onHiddenChanged, plus a page-show report.
        // taskPresenter can be null here before onViewCreated, hence its check.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Map<String, String> params = new HashMap<>();
            params.put("rpage", "task");
            PingbackReporter.sendPageShowWithParams(params);
            if (taskPresenter != null) {
                taskPresenter.loadTasks(getContext(), true, false);
            }
            this.isVisibleToUser = true;
            showUserGuideIfNeeded();
        } else {
            this.isVisibleToUser = false;
        }
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, 2111);
        NotificationCenter.getInstance().removeObserver(this, 2112);
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2205);
        NotificationCenter.getInstance().removeObserver(this, 2248);
        NotificationCenter.getInstance().removeObserver(this, 2232);
        NotificationCenter.getInstance().removeObserver(this, 2130);
        unregisterTaskEvents();
    }

    public final void updateTabVisibility(List<String> categories) {
        // The new-user tab is shown only when there are exactly two category titles, and then the
        // daily tab gets 15 dp side margins. With any other count the margins are left as they
        // were.
        boolean showNewUser = categories.size() == 2;
        newUserTab.setVisibility(showNewUser ? View.VISIBLE : View.GONE);
        if (showNewUser) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) taskTab.getLayoutParams();
            params.setMargins(DensityUtils.dpToPx(getContext(), 15.0f), 0, DensityUtils.dpToPx(getContext(), 15.0f), 0);
            taskTab.setLayoutParams(params);
        }
    }

    @Override
    public void onTaskUpdated(TaskVo data, boolean newUserTab) {
        // Stored even when the data has no categories, so taskVo may hold data the UI did not
        // bind.
        this.taskVo = data;
        if (!hasTaskCategories(data)) {
            return;
        }

        if (data.getWar_order_info() != null) {
            WarOrderInfo info = data.getWar_order_info();
            if (!TextUtils.isEmpty(info.getWar_order_back_img_v2())) {
                ImageHelper.displayUrl(backgroundImage, info.getWar_order_back_img_v2());
            }
        }

        bindWarOrder(data);

        // If the new-user tab is selected, the data no longer has two categories and the adapter
        // still reports two, move to the daily tab. selectTab(1) then rebinds with the new taskVo.
        if (currentTab == 0 && data.getTask().getCate_titles().size() != 2 && taskAdapter.getCateItemCount() == 2) {
            selectTab(currentTab + 1);
        }

        // currentTab 0 maps to adapter mode 1 and currentTab 1 to mode 2, matching selectTab.
        taskAdapter.setTaskData(data, currentTab + 1);
        updateTabVisibility(data.getTask().getCate_titles());
        updateMultiRewardButton(currentTab == 0);

        NotificationCenter.getInstance().notifyObservers(2246);

        // The new-user pendant appears only on tab 0 when an icon is given, and each time it
        // shows, one block pingback is sent.
        if (currentTab == 0 && data.getNewer_webview_info() != null && !TextUtils.isEmpty(data.getNewer_webview_info().getIcon())) {
            newUserRewardIcon.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(newUserRewardIcon, data.getNewer_webview_info().getIcon());

            ArrayList<Map<String, String>> params = new ArrayList<>();
            Map<String, String> pingback = new HashMap<>();
            pingback.put("rpage", "newcomer_mission");
            pingback.put("block", "draw_pendant");
            pingback.put("t", "22");
            params.add(PingbackReporter.addCommonParams(pingback));

            PingbackReporter.sendBlockBatch(params);
        } else {
            newUserRewardIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on tab 2, after 500 ms. An autoGet of "1" clicks the shared reward button if it is
     * visible; otherwise a popup flag of "1" clicks the child's unlock button. The flags stay set,
     * so this repeats on every onResume while tab 2 is selected.
     */
    public final void scheduleAutoClick() {
        if (currentTab != 2) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean autoGetReward = "1".equals(autoGet);
                boolean shouldShowPopup = "1".equals(highBonusPop) || "1".equals(fullLevelPop);

                if (autoGetReward) {
                    if (multiRewardLayout != null && multiRewardLayout.getVisibility() == View.VISIBLE) {
                        multiRewardLayout.performClick();
                    }
                } else if (shouldShowPopup && passportFragment != null) {
                    if (passportFragment.btnUnlock != null) {
                        passportFragment.btnUnlock.performClick();
                    }
                }
            }
        }, 500);
    }

    // 判断用户类型
    public final int getUnlockState(WarOrderInfo info) {
        // is_unlock() == 1 表示已解锁
        // 已解锁且 level == max_level 返回 2，已解锁且 level < max_level 返回 1，其余返回 0
        boolean isUnlock = info.is_unlock() == 1;
        int level = info.getLevel();
        int maxLevel = info.getMax_level();
        // Level is compared exactly with max_level, so a level above max_level also falls through
        // to 0.
        if (isUnlock && level == maxLevel) {
            return 2; // 已通关用户
        } else if (isUnlock && level < maxLevel) {
            return 1; // 已解锁未通关用户
        } else {
            return 0;
        }
    }

    /**
     * Null-safe gate used by onTaskUpdated and updateMultiRewardButton. It returns true when at
     * least one category title exists, whether or not any items do.
     */
    public final boolean hasTaskCategories(TaskVo data) {
        return data != null
                && data.getTask() != null
                && data.getTask().getCate_titles() != null
                && data.getTask().getCate_titles().size() > 0;
    }
}
