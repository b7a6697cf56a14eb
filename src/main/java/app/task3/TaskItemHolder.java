/*
 * Binds one task row: for each non-null item in the category group it fills the icon, limit-time
 * badge, title, rule help entry, reward chips, subtitle, progress text and action button. Every
 * pass of the loop writes to the same views, so what stays visible comes from the last non-null
 * item. The action button's look and click behaviour depend on is_completed, reward_status and the
 * first button action. Clicks go to TaskActionHandler along with the item click listener and task
 * listener given at construction. Reward chips are inflated anew whenever the item has rewards.
 */
package app.task3;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.FlowLayout;

import app.action.ActionRouter;
import image3.ImageHelper;
import image3.ImageOptions;
import app.log10.DrawableUtils;
import app.task.TaskDialog;
import app.task.adapter.TaskAdapter;
import app.task.handler.TaskActionHandler;
import app.task.listener.TaskListener;
import app.taskdialog.TaskTipsDialog;
import app.util4.AppUtils;

public class TaskItemHolder extends TaskBaseHolder implements TaskBinder{
    /**
     * Used to inflate reward views, read dimension resources and open the tips dialog and routed
     * actions.
     */
    public Context mContext;

    public SimpleDraweeView mTaskIcon;
    public SimpleDraweeView mLimitTimeIcon;
    public TextView mTaskTitle;
    public TextView mTaskDescription;
    public LinearLayout mTaskAnswer;
    public FlowLayout mTaskReward;
    public TextView mTaskProgress;
    public TextView mTaskAction;
    /**
     * Passed to TaskActionHandler with the item on both the not-completed path and the claim path.
     */
    public TaskAdapter.ItemClickListener itemClickListener;
    /**
     * Only checked for being a TaskDialog, and the result is passed to handleReward as a flag.
     */
    public TaskListener taskListener;

    /**
     * Looks up every child view once so that bind only sets content; the row layout must contain
     * each id used here.
     */
    public TaskItemHolder(View itemView, Context context, TaskAdapter.ItemClickListener itemClickListener, TaskListener taskListener) {
        super(itemView);
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.taskListener = taskListener;
        mTaskIcon = itemView.findViewById(R.ViewIds.task_view_item_icon);
        mLimitTimeIcon = itemView.findViewById(R.ViewIds.limit_time_icon);
        mTaskTitle = itemView.findViewById(R.ViewIds.task_view_item_title);
        mTaskDescription = itemView.findViewById(R.ViewIds.task_view_item_description);
        mTaskAnswer = itemView.findViewById(R.ViewIds.task_view_item_answer_layout);
        mTaskReward = itemView.findViewById(R.ViewIds.task_view_item_reward_layout);
        mTaskProgress = itemView.findViewById(R.ViewIds.task_view_item_progress);
        mTaskAction = itemView.findViewById(R.ViewIds.task_view_item_action_btn);
    }

    /**
     * Returns without changing anything when task is null or the group has no item list; otherwise
     * task is read only for the check rule given to the button handler.
     */
    @Override
    public void bind(TaskVo task, TaskVo.TaskBean.CateItemsBean cateItemsBean, int tabId, int itemId) {
        if (task == null || cateItemsBean.getItems() == null) {
            return;
        }

        // Null entries are skipped without touching any view.
        for (TaskVo.TaskBean.CateItemsBean.ItemsBean item : cateItemsBean.getItems()) {
            if (item == null)
                continue;

            // The limit-time badge is shown only when its URL is non-empty, and it is scaled
            // FIT_CENTER.
            if (!TextUtils.isEmpty(item.getLimit_time_icon())) {
                mLimitTimeIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrlWithOptions(mLimitTimeIcon, item.getLimit_time_icon(), new ImageOptions.ImageOptionsBuilder().setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
            } else {
                DrawableUtils.setVisibilityCompat(mLimitTimeIcon, false);
            }
            // A blank icon URL shows the default icon, and a blank title clears the title.
            if (!StringUtils.isBlank(item.getTask_icon())) {
                // Placeholder and failure images are set before loading, so the default icon shows
                // while the URL loads or if loading fails.
                GenericDraweeHierarchy mainHeaderHierarchy = mTaskIcon.getHierarchy();
                mainHeaderHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                mainHeaderHierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
                mainHeaderHierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
                ImageHelper.displayUrl(mTaskIcon, item.getTask_icon());
            } else {
                mTaskIcon.setImageResource(R.drawable.ic_dailytasklist_default_2x);
            }
            if (!StringUtils.isBlank(item.getTask_title())) {
                mTaskTitle.setText(item.getTask_title());
            } else {
                mTaskTitle.setText("");
            }
            // The help entry needs a rule detail; the click opens a new TaskTipsDialog with the
            // rule's title and detail, which are read from the item at click time.
            if (item.getTask_rule() != null && item.getTask_rule().getRule_detail() != null) {
                mTaskAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TaskTipsDialog taskTipsDialog = new TaskTipsDialog(mContext);
                        taskTipsDialog.showTips(item.getTask_rule().getRule_title(), item.getTask_rule().getRule_detail());
                    }
                });
                mTaskAnswer.setVisibility(View.VISIBLE);
            } else {
                mTaskAnswer.setVisibility(View.GONE);
            }
            if (item.getTask_rewards() != null && item.getTask_rewards().size() >= 1) {
                mTaskReward.setVisibility(View.VISIBLE);
                // Old chips are removed first; otherwise rewards from an earlier bind or loop pass
                // would stay next to the new ones.
                mTaskReward.removeAllViews();
                mTaskReward.setMaxLines(10);

                View rewardView;
                for (final TaskVo.TaskBean.CateItemsBean.ItemsBean.TaskRewardsBean reward : item.getTask_rewards()) {
                    // Inflating without a parent drops the layout root's params, so WRAP_CONTENT
                    // params with margins from dimension resources are set by hand before the view
                    // is added.
                    rewardView = LayoutInflater.from(mContext).inflate(R.layout.task_view_group_item_reward, null, false);
                    FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginleft), mContext.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_margintop), mContext.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginright), mContext.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginbottom));
                    rewardView.setLayoutParams(layoutParams);

                    SimpleDraweeView taskGold = rewardView.findViewById(R.ViewIds.task_view_item_gold);
                    TextView goldNum = rewardView.findViewById(R.ViewIds.task_view_item_text_num);
                    // A blank pic hides the reward image; otherwise the image loads with the
                    // default icon as placeholder and failure image.
                    if (!StringUtils.isBlank(reward.getPic())) {
                        taskGold.setVisibility(View.VISIBLE);
                        GenericDraweeHierarchy mainHeaderHierarchy = taskGold.getHierarchy();
                        mainHeaderHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        mainHeaderHierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
                        mainHeaderHierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
                        ImageHelper.displayUrl(taskGold, reward.getPic());
                    } else {
                        taskGold.setVisibility(View.GONE);
                    }
                    // With unit "coin" and num 5 the label reads "coin x5"; with no unit it reads
                    // "x5".
                    if (!StringUtils.isBlank(reward.getUnit())) {
                        goldNum.setText(reward.getUnit() + " " + "x" + reward.getNum());
                    } else {
                        goldNum.setText("x" + String.valueOf(reward.getNum()));
                    }
                    TextView actionBtn = rewardView.findViewById(R.ViewIds.task_view_item_text_action);
                    // On click the reward's action object is serialized to JSON with the shared
                    // Gson and handed to ActionRouter; with no action the button is hidden.
                    if (reward.getAction() != null) {
                        actionBtn.setVisibility(View.VISIBLE);
                        actionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActionRouter.getInstance().handleAction(mContext, AppUtils.gson.toJson(reward.getAction()), null);
                            }
                        });
                    } else {
                        actionBtn.setVisibility(View.GONE);
                    }
                    mTaskReward.addView(rewardView);
                }
            } else {
                mTaskReward.setVisibility(View.GONE);
            }

            // A null or blank subtitle hides the description view.
            if (item.getTask_subtitle() != null && !StringUtils.isBlank(item.getTask_subtitle())) {
                mTaskDescription.setText(item.getTask_subtitle());
                mTaskDescription.setVisibility(View.VISIBLE);
            } else {
                mTaskDescription.setVisibility(View.GONE);
            }

            // Only the first progress entry is used, and both nowLevel and level must be non-null;
            // blank strings still pass this test.
            if (item.getTask_user_progress() != null && item.getTask_user_progress().size() > 0 && item.getTask_user_progress().get(0).getNowLevel() != null && item.getTask_user_progress().get(0).getLevel() != null) {
                String nowStr = item.getTask_user_progress().get(0).getNowLevel();
                String levelStr = "/" + item.getTask_user_progress().get(0).getLevel();
                // With nowLevel "3" and level "10" the text is "(3/10)"; the span runs from index
                // 1 to 1 + 1, so it colours only "3" red and skips the "(".
                SpannableString spanString = new SpannableString("(" + nowStr + levelStr + ")");
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
                spanString.setSpan(span, 1, 1 + nowStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTaskProgress.setText(spanString);
                mTaskProgress.setVisibility(View.VISIBLE);
                // The cast requires the progress view's parent to be a LinearLayout; the left
                // margin is reset to 0 on each bind.
                LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mTaskProgress.getLayoutParams();
                textLayoutParams.leftMargin = 0;
                mTaskProgress.setLayoutParams(textLayoutParams);
                mTaskProgress.setVisibility(View.VISIBLE);

            } else {
                mTaskProgress.setVisibility(View.GONE);
            }

            // "0" means not completed. With no first button action, the button is shown disabled
            // and empty.
            if (TextUtils.equals(item.getIs_completed(), "0")) {
                if (null != item.getButtonAction() && item.getButtonAction().size() > 0 && item.getButtonAction().get(0) != null) {
                    // A progress_button of "1" picks the alternate outlined background; any other
                    // value uses the plain outline.
                    if (TextUtils.equals(item.getProgress_button(), "1")) {
                        mTaskAction.setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1eff3b30_1dp);
                    } else {
                        mTaskAction.setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1dp);
                    }
                    mTaskAction.setTextColor(Color.parseColor("#ff3b30"));
                    mTaskAction.setEnabled(true);
                    mTaskAction.setText(item.getButtonAction().get(0).getTitle());
                    // The check rule is passed only when both task.getCheck() and its rule are
                    // non-null, and null otherwise; the item click listener and the item are
                    // passed along too.
                    TaskActionHandler.handleButtonAction(mTaskAction, mContext, item.getButtonAction().get(0).getAction(), task.getCheck() != null && task.getCheck().getRule() != null ? task.getCheck().getRule() : null, itemClickListener, item);
                } else {
                    mTaskAction.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                    mTaskAction.setTextColor(Color.parseColor("#CCCCCC"));
                    mTaskAction.setEnabled(false);
                    mTaskAction.setText("");
                    // Clearing the listener drops any handler attached by an earlier bind.
                    mTaskAction.setOnClickListener(null);
                }
            } else {
                // A completed task offers the claim button only when reward_status is "1".
                // Otherwise the button is disabled but still reads the first button action's
                // title, if there is one.
                if (TextUtils.equals(item.getReward_status(), "1")) {
                    mTaskAction.setBackgroundResource(R.drawable.bg_color_ff5f44_radius_15dp);
                    mTaskAction.setTextColor(Color.parseColor("#ffffff"));
                    mTaskAction.setEnabled(true);
                    mTaskAction.setText("领取奖励");
                    // task_id is turned into a string with String.valueOf, and the boolean tells
                    // handleReward whether taskListener is a TaskDialog.
                    TaskActionHandler.handleReward(mContext, mTaskAction, String.valueOf(item.getTask_id()), taskListener instanceof TaskDialog, itemClickListener, item);
                } else {
                    mTaskAction.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                    mTaskAction.setTextColor(Color.parseColor("#CCCCCC"));
                    mTaskAction.setEnabled(false);
                    mTaskAction.setText(null != item.getButtonAction() && item.getButtonAction().size() > 0 && item.getButtonAction().get(0) != null ? item.getButtonAction().get(0).getTitle() : "");
                }
            }
        }
    }
}
