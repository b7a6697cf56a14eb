package app.task.handler;

import android.content.Context;
import android.view.View;

import com.iqiyi.ishow.beans.task.TaskVo;

import java.util.HashMap;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.net3.ShowRequests;
import app.task.adapter.TaskAdapter;
import app.util4.AppUtils;
import app.util4.NotificationUtils;

/**
 * The buttons of the task list's items: an unfinished task's button runs the task's action
 * (through ActionRouter), a finished one's claims its reward.
 */
public class TaskActionHandler {

    /**
     * Set when a task's action was started while notifications were off (the push task sends the
     * user to the notification settings); TaskPresenter.loadTasks completes the push task once
     * they are on, and clears it.
     */
    public static boolean pushPending = false;

    /**
     * The button runs the action; the check-in rule of the page comes along with it. The listener
     * (may be null) is told of the item after the action has started.
     */
    public static void handleButtonAction(View button, final Context context,
                                          final TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean.ActionBeanX action,
                                          final TaskVo.CheckBean.RuleBean rule,
                                          final TaskAdapter.ItemClickListener listener,
                                          final TaskVo.TaskBean.CateItemsBean.ItemsBean item) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    if (action.getBlock() != null && action.getRseat() != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("rpage", "task");
                        params.put("block", action.getBlock());
                        params.put("rseat", action.getRseat());
                        PingbackReporter.sendClickEvent(params);
                    }
                    if (!NotificationUtils.isNotificationAllowed(context)) {
                        pushPending = true;
                    }
                    ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(action), null);
                }
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * The button claims the task's reward (when signed in; else it starts the sign-in); fromLive
     * claims it as the live room's task dialog does.
     */
    public static void handleReward(final Context context, View button, final String taskId, final boolean fromLive,
                                    final TaskAdapter.ItemClickListener listener,
                                    final TaskVo.TaskBean.CateItemsBean.ItemsBean item) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ServiceConfig.getInstance().getAccountState().isLoggedIn()) {
                    ShowRequests.loadMultiTaskReward(taskId, fromLive);
                } else {
                    ServiceConfig.getInstance().getLoginHandler().login(context);
                }
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /** handleButtonAction under the name TaskGroupHolder calls. */
    public static void bindButtonAction(View button, Context context,
                                        TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean.ActionBeanX action,
                                        TaskVo.CheckBean.RuleBean rule, TaskAdapter.ItemClickListener listener,
                                        TaskVo.TaskBean.CateItemsBean.ItemsBean item) {
        handleButtonAction(button, context, action, rule, listener, item);
    }

    /** handleReward under the name TaskGroupHolder calls. */
    public static void bindRewardButton(Context context, View button, String taskId, boolean fromLive,
                                        TaskAdapter.ItemClickListener listener,
                                        TaskVo.TaskBean.CateItemsBean.ItemsBean item) {
        handleReward(context, button, taskId, fromLive, listener, item);
    }
}
