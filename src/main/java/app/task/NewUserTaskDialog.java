/*
 * Shows the new-user task list as a dialog and keeps it current. TaskPresenter loads the tasks on
 * every onStart and when certain notifications arrive, then calls onTaskUpdated, which fills the
 * adapter, shows a claim-all area when a completed task still has a reward to take, and shows the
 * remaining time. Notification ids are added in registerNotifications and removed in
 * unRegisterNotifications. The window is a right-hand panel in landscape and a bottom sheet in
 * portrait, and a configuration change dismisses the dialog instead of laying it out again.
 */
package app.task;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.MultiTaskRewardInfo;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.CircleRelativeLayout;

import app.base2.BaseDialogFragment;

import app.widget.DensityUtils;

import image3.ImageHelper;

import app.pelmetor.reward.TaskPresenter;

import app.task.adapter.TaskAdapter;

import app.task.listener.TaskListener;

import app.notify.NotificationCenter;

import app.dialog3.SafetyVerificationDialog;
import app.dialog3.MultiTaskRewardDialog;
import app.dialog3.RewardTipsDialog;

import app.util4.DateUtils2;

import app.net3.ShowRequests;

import java.util.ArrayList;
import java.util.List;

public class NewUserTaskDialog extends BaseDialogFragment implements View.OnClickListener, TaskListener, NotificationCenter.Observer {
    /**
     * View fields are filled by findViews; recyclerView must be set before onViewCreated reaches
     * setAdapter.
     */
    public TextView titleView;
    public RecyclerView recyclerView;
    public TaskAdapter adapter;
    /**
     * Created in onViewCreated, which runs before onStart first calls loadNewUserTasks.
     */
    public TaskPresenter presenter;
    public LinearLayoutManager layoutManager;
    public TextView timerView;
    public CircleRelativeLayout multiRewardLayout;
    public SimpleDraweeView rewardLineView;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Each handled id either reloads the tasks or opens a child dialog built from the
        // arguments; other ids are ignored.
        if(id == R.ViewIds.EVENT_TASK_SHOW_PUSH_SUCCESS){
            presenter.loadNewUserTasks();

        }else if(id == 2205){
            // Needs exactly four arguments, the first three a String and two Booleans; the fourth
            // is not read, and any mismatch drops the event silently.
            if(args == null || args.length != 4) {
                return;
            }

            if (!(args[0] instanceof String)
                    || !(args[1] instanceof Boolean)
                    || !(args[2] instanceof Boolean)) {
                return;
            }

            String url = (String)args[0];
            boolean isBind = (Boolean) args[1];
            boolean top = (Boolean) args[2];

            // A null or empty url opens nothing.
            if(!TextUtils.isEmpty(url)){
                SafetyVerificationDialog.newInstance().showVerificationDialog(getChildFragmentManager(),url,isBind,top);
            }

        }else if(id == 2248){
            // Needs exactly two arguments with a String first; the second is not read.
            if(args == null || args.length != 2) {
                return;
            }

            if (!(args[0] instanceof String)) {
                return;
            }

            String ruleContent = (String) args[0];

            if(!TextUtils.isEmpty(ruleContent)){
                RewardTipsDialog.newInstance().showWithUrl(getChildFragmentManager(),ruleContent);
            }

        }else if(id == 2111){
            // Needs at least one argument, read as the reward info.
            if(args == null || args.length <= 0) {
                return;
            }
            MultiTaskRewardInfo info = (MultiTaskRewardInfo) args[0];
            // A null info or an empty reward list stops here, before any reload.
            if(info == null || (info.listReward == null || info.listReward.size() < 1)){
                return;
            }
            // Reloads only while the fragment has a presenter and is attached to a context.
            if(presenter != null && getContext() != null){
                presenter.loadNewUserTasks();
            }
            // The reward dialog is shown only while the host activity exists and is not finishing.
            if(getActivity() != null && !getActivity().isFinishing()){
                MultiTaskRewardDialog multiTaskRewardDialog = MultiTaskRewardDialog.newInstance();
                multiTaskRewardDialog.bindData(getChildFragmentManager(),info,presenter,true);
            }

        }else if(id == 2112){
            presenter.loadNewUserTasks();
        }
    }

    @Override
    public void findViews(View view) {
        titleView = view.findViewById(R.ViewIds.txt_title);
        timerView = view.findViewById(R.ViewIds.txt_timer);
        recyclerView = view.findViewById(R.ViewIds.task_recyclerView);
        multiRewardLayout = view.findViewById(R.ViewIds.task_multi_reward_layout);
        rewardLineView = view.findViewById(R.ViewIds.task_reward_line);
        // The title is the app name with a fixed suffix appended.
        titleView.setText(getString(R.string.app_name) + "新人训练营");

        // The background follows the orientation at the time the views are found; since a
        // configuration change dismisses the dialog, it never needs updating later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape);
        } else {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal);
        }

        ImageHelper.displayUrl(rewardLineView,"http://img.example/fix/sc/saoguang.webp");
    }

    /**
     * Removes three more ids besides the five that registerNotifications adds; called at the end
     * of unRegisterNotifications.
     */
    public void unregisterExtraNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2213);
        NotificationCenter.getInstance().removeObserver(this, 2212);
        NotificationCenter.getInstance().removeObserver(this, 2211);
    }

    /**
     * Collects as strings the ids of completed tasks whose reward_status is "1"; an item counts as
     * completed unless is_completed equals "0", so a null value counts too. Example: items (id 7,
     * done, "1"), (id 8, not done, "1"), (id 9, done, "2") give ["7"]. Null or empty input gives
     * an empty list, never null.
     */
    public final ArrayList<String> collectClaimableTaskIds(TaskVo taskVo) {
        ArrayList<String> taskIds = new ArrayList<>();
        if (taskVo == null
                || taskVo.getTask_list() == null
                || taskVo.getTask_list().getItems() == null
                || taskVo.getTask_list().getItems().size() <= 0) {
            return taskIds;
        }
        for (TaskVo.TaskBean.CateItemsBean.ItemsBean bean : taskVo.getTask_list().getItems()) {
            if (TextUtils.equals(bean.getIs_completed(), "0")) {
                continue;
            }
            if (TextUtils.equals(bean.getReward_status(), "1")) {
                taskIds.add(String.valueOf(bean.getTask_id()));
            }
        }
        return taskIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's own layout params are dropped and the
        // window size comes from applyWindowLayout.
        View view = inflater.inflate(R.layout.fragment_new_user_task, null);
        return view;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Places the window for the orientation that is current when it is configured.
        applyWindowLayout(layoutParams, getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissed rather than laid out again; dismissAllowingStateLoss does not throw if the
        // fragment state has already been saved.
        dismissAllowingStateLoss();
    }

    public void applyWindowLayout(WindowManager.LayoutParams layoutParams, int orientation) {
        // Landscape gives a 375 dp panel on the right at full screen height; portrait gives a
        // full-width 470 dp sheet at the bottom, with the same animation in both.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.width = DensityUtils.dp2px(getContext(), 375.0F);
            layoutParams.height = DensityUtils.getScreenHeight();
            layoutParams.windowAnimations =android.R.style.Animation_InputMethod;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dp2px(getContext(), 470.0F);
            layoutParams.windowAnimations =android.R.style.Animation_InputMethod ;
        }
        // Writes the params straight to the dialog window, so a dialog must exist when this runs.
        getDialog().getWindow().setAttributes(layoutParams);
    }

    public static NewUserTaskDialog newInstance() {
        return new NewUserTaskDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the dialog reloads the tasks.
        presenter.loadNewUserTasks();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TaskPresenter();
        presenter.setView(this);
        adapter = new TaskAdapter(this, this, getContext());
        adapter.setItemClickListener(new TaskAdapter.ItemClickListener() {
            @Override
            public void onItemClick(TaskVo.TaskBean.CateItemsBean.ItemsBean itemsBean) {

                // Clicking an unfinished task closes the dialog unless its progress_button is "1";
                // clicking a finished one closes it unless reward_status is "1", so claimable
                // tasks keep it open. A null item falls to the else branch and closes nothing.
                if(itemsBean != null &&  TextUtils.equals(itemsBean.getIs_completed(),"0")){//未完成
                    if(!TextUtils.equals(itemsBean.getProgress_button(),"1")){
                        dismissAllowingStateLoss();
                    }
                }else {
                    if(itemsBean != null && !TextUtils.equals(itemsBean.getReward_status(), "1")){
                        dismissAllowingStateLoss();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Each id here has a matching removal in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, R.ViewIds.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().addObserver(this, 2111);
        NotificationCenter.getInstance().addObserver(this, 2112);
        NotificationCenter.getInstance().addObserver(this, 2205);
        NotificationCenter.getInstance().addObserver(this, 2248);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, R.ViewIds.EVENT_TASK_SHOW_PUSH_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, 2111);
        NotificationCenter.getInstance().removeObserver(this, 2112);
        NotificationCenter.getInstance().removeObserver(this, 2205);
        NotificationCenter.getInstance().removeObserver(this, 2248);
        unregisterExtraNotifications();
    }

    @Override
    public void onTaskUpdated(TaskVo taskVo, boolean isNeedReward) {
        // Same emptiness guard as collectClaimableTaskIds; on empty data the previous list, timer
        // and claim area stay as they were.
        if (taskVo == null
                || taskVo.getTask_list() == null
                || taskVo.getTask_list().getItems() == null
                || taskVo.getTask_list().getItems().size() <= 0) {
            return;

        }
        adapter.loadTask(taskVo);
        // Completed tasks with an unclaimed reward decide whether the claim-all area is shown.
        ArrayList<String> taskIds = collectClaimableTaskIds(taskVo);
        bindMultiReward(taskIds);
        // A zero or negative remaining time hides the timer.
        if (taskVo.getRemain_seconds() > 0) {
            timerView.setVisibility(View.VISIBLE);
            String remainText = DateUtils2.formatDetailedDuration(taskVo.getRemain_seconds());
            // If the formatted text contains this two-character marker, everything after it is
            // cut; index + 2 keeps the marker itself.
            if (remainText.contains("小时")) {
                int index = remainText.indexOf("小时");
                remainText = remainText.substring(0, index + 2);
            }
            timerView.setText("倒计时:" + remainText);
        } else {
            timerView.setVisibility(View.GONE);
        }
        // Fires id 2246 after each non-empty update.
        NotificationCenter.getInstance().notifyObservers(2246);
    }

    /**
     * Expects a non-null list, as collectClaimableTaskIds returns. Each call replaces the click
     * listener, so a click sends the ids from the latest update.
     */
    public final void bindMultiReward(final List<String> taskIds) {

        if (taskIds.size() > 0) {
            multiRewardLayout.setVisibility(View.VISIBLE);
            multiRewardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    StringBuilder ids = new StringBuilder();
                    // Joins the ids with commas and no trailing comma, e.g. ["7", "9"] gives
                    // "7,9".
                    for (int i = 0; i < taskIds.size(); i++) {
                        if (i == taskIds.size() - 1) {
                            ids.append(taskIds.get(i));
                        } else {
                            ids.append(taskIds.get(i));
                            ids.append(",");
                        }
                    }
                    ShowRequests.loadMultiTaskReward(ids.toString(),true);
                }
            });
        } else {
            // A gone view takes no clicks, so the previous listener cannot fire.
            multiRewardLayout.setVisibility(View.GONE);
        }
    }
}
