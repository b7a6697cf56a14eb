/*
 * Binds one task group row: icon, title, limited-time badge, a flow of reward chips, an optional
 * subtitle with a tips icon, a progress fraction and an action button styled by completion and
 * reward status. bind walks every item of the group and writes into the same views, so the last
 * non-null item is what remains on screen. Most views are set in both branches of their check,
 * because a recycled holder keeps whatever an earlier bind left. Clicks leave through
 * ActionRouter, NotificationCenter and TaskActionHandler; the TaskListener is only used to test
 * whether the host is a TaskDialog.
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
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.FlowLayout;
import com.iqiyi.ishow.view.ImageSpanTextView;

import image3.ImageHelper;
import image3.ImageOptions;

import app.action.ActionRouter;
import app.notify.NotificationCenter;
import app.task.TaskDialog;
import app.task.listener.TaskListener;
import app.task.adapter.TaskAdapter;
import app.util4.AppUtils;

import app.task.handler.TaskActionHandler;

public class TaskGroupHolder extends TaskBaseHolder implements TaskBinder {
    public Context context;
    public TextView progress;
    public ImageSpanTextView description;
    public FlowLayout rewardLayout;
    public TextView actionButton;
    public TextView title;
    public SimpleDraweeView limitTimeIcon;
    public SimpleDraweeView icon;
    public TaskAdapter.ItemClickListener itemListener;
    public View rootView;
    public TaskListener callback;
    /**
     * Each ID must exist in the inflated layout with the widget type it is cast to.
     */
    public TaskGroupHolder(View itemView, Context context, TaskAdapter.ItemClickListener itemListener, TaskListener callback) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        this.callback = callback;
        this.itemListener = itemListener;
        icon = (SimpleDraweeView) itemView.findViewById(R.ViewIds.task_view_item_icon);
        title = (TextView) itemView.findViewById(R.ViewIds.task_view_item_title);
        limitTimeIcon = (SimpleDraweeView) itemView.findViewById(R.ViewIds.limit_time_icon);
        description = (ImageSpanTextView) itemView.findViewById(R.ViewIds.task_view_item_description);
        progress = (TextView) itemView.findViewById(R.ViewIds.task_view_item_progress);
        rewardLayout = (FlowLayout) itemView.findViewById(R.ViewIds.task_view_item_reward_layout);
        actionButton = (TextView) itemView.findViewById(R.ViewIds.task_view_item_action_btn);
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean taskBean, int groupIndex, int childIndex) {
        // Returning here leaves the views as the previous bind set them; taskBean itself is
        // dereferenced without a null check.
        if (taskVo == null)
            return;
        if (taskBean.getItems() == null)
            return;
        for (final TaskVo.TaskBean.CateItemsBean.ItemsBean item : taskBean.getItems()) {
            if (item == null)
                continue;

            // INVISIBLE rather than GONE keeps the badge's space, so neighbouring views do not
            // shift between rows.
            if(!TextUtils.isEmpty(item.getLimit_time_icon())) {
                limitTimeIcon.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .build();
                ImageHelper.displayUrlWithOptions(limitTimeIcon,item.getLimit_time_icon(),options);
            } else {
                limitTimeIcon.setVisibility(View.INVISIBLE);
            }

            // A blank icon shows the default icon, and a blank title clears the title.
            if (!StringUtils.isBlank(item.getTask_icon())) {
                GenericDraweeHierarchy hierarchy = icon.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                hierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
                hierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
                ImageHelper.displayUrl(icon, item.getTask_icon());
            } else {
                icon.setImageResource(R.drawable.ic_dailytasklist_default_2x);
            }
            if (!StringUtils.isBlank(item.getTask_title())) {
                title.setText(item.getTask_title());
            } else {
                title.setText("");
            }

            // Chips are rebuilt only when at least one reward exists.
            if (item.getTask_rewards() != null && item.getTask_rewards().size() >= 1) {
                rewardLayout.setVisibility(View.VISIBLE);
                // Clearing first stops chips from an earlier bind piling up in a recycled row.
                rewardLayout.removeAllViews();
                rewardLayout.setMaxLines(10);
                for (final TaskVo.TaskBean.CateItemsBean.ItemsBean.TaskRewardsBean reward : item.getTask_rewards()) {
                    // Inflated with no parent, so the layout params and margins are built by hand
                    // from four dimension resources.
                    View conventView = LayoutInflater.from(context).inflate(R.layout.task_view_group_item_reward, null, false);
                    FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,FlowLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginleft),context.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_margintop),context.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginright),context.getResources().getDimensionPixelSize(R.dimen.multi_task_reward_marginbottom));
                    conventView.setLayoutParams(params);
                    SimpleDraweeView icontReward = (SimpleDraweeView) conventView.findViewById(R.ViewIds.task_view_item_gold);
                    TextView numberReward = (TextView) conventView.findViewById(R.ViewIds.task_view_item_text_num);

                    // A blank picture hides the chip icon entirely instead of showing the default
                    // image.
                    if (!StringUtils.isBlank(reward.getPic())) {
                        icontReward.setVisibility(View.VISIBLE);
                        GenericDraweeHierarchy hierarchy = icontReward.getHierarchy();
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        hierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
                        hierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
                        ImageHelper.displayUrl(icontReward, reward.getPic());
                    } else {
                        icontReward.setVisibility(View.GONE);
                    }
                    if (!StringUtils.isBlank(reward.getUnit())) {
                        // With unit "gold" and num 5 the chip reads "gold x5"; a blank unit gives
                        // "x5".
                        numberReward.setText(reward.getUnit() + " x" + reward.getNum());
                    } else {
                        numberReward.setText("x" + String.valueOf(reward.getNum()));
                    }


                    TextView dilver = (TextView) conventView.findViewById(R.ViewIds.task_view_item_text_action);

                    // A reward carrying an action gets a visible tappable label that serializes
                    // the action to JSON with AppUtils.gson and hands it to ActionRouter.
                    if (reward.getAction() != null) {
                        dilver.setVisibility(View.VISIBLE);
                        dilver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionRouter.getInstance().handleAction(context, AppUtils.gson.toJson(reward.getAction()), null);
                            }
                        });
                    } else {
                        dilver.setVisibility(View.GONE);
                    }
                    rewardLayout.addView(conventView);
                }
            } else {
                rewardLayout.setVisibility(View.GONE);
            }

            // A null or blank subtitle hides the description view.
            if (item.getTask_subtitle() == null || StringUtils.isBlank(item.getTask_subtitle())) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                description.setText(item.getTask_subtitle());
                // The postfix icon and its click handler are attached only when pic_tips is
                // non-empty.
                if(!TextUtils.isEmpty(item.getPic_tips())){
                    description.setPostfixImage(R.drawable.ic_task_explain023x);
                    description.setPostfixOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // isFastClick drops repeated taps that come too quickly.
                            if(DimenUtils.isFastClick()){
                                return;
                            }
                            // Posts pic_tips to observers under this fixed code, with a flag
                            // telling whether the host is a TaskDialog.
                            NotificationCenter.getInstance().notifyObservers(2248, item.getPic_tips(),callback instanceof TaskDialog);
                        }
                    });
                }
            }


            // Only the first progress entry is used, and its level and current level must be non-null.
            if (item.getTask_user_progress() != null && (item.getTask_user_progress().size() > 0)
                    && (item.getTask_user_progress().get(0).getLevel() != null)
                    && (item.getTask_user_progress().get(0).getNowLevel() != null)) {
                SpannableString progressStr;
                String nowLevel = item.getTask_user_progress().get(0).getNowLevel();
                // For nowLevel "3" and level "5" this builds "(3/5)"; the span covers index 1 up
                // to nowLevel.length() + 1, so only "3" is colored #FF3B30.
                String total = new StringBuilder("/").append(item.getTask_user_progress().get(0).getLevel()).toString();
                progressStr = new SpannableString(new StringBuilder("(").append(nowLevel).append(total).append(")").toString());
                progressStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3B30")), 1, nowLevel.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The child index is stored on the progress view as its tag.
                progress.setTag(childIndex);
                progress.setText(progressStr);
                progress.setVisibility(View.VISIBLE);
            } else {
                progress.setVisibility(View.GONE);
            }
            if (TextUtils.equals(item.getIs_completed(), "0")) {//未完成
                // In the unfinished state the button is shown disabled and empty when no first
                // button action exists.
                if(item.getButtonAction() != null&&item.getButtonAction().size()>0 && item.getButtonAction().get(0)!= null) {

                    // progress_button "1" picks the alternate outlined background; any other value
                    // gets the default one.
                    if(TextUtils.equals(item.getProgress_button(), "1")){
                        actionButton.setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1eff3b30_1dp);
                    }else {
                        actionButton.setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1dp);
                    }
                    actionButton.setTextColor(Color.parseColor("#ff3b30"));
                    actionButton.setEnabled(true);
                    actionButton.setText(item.getButtonAction().get(0).getTitle());

                    // The check rule is passed only when both taskVo.getCheck() and its rule are
                    // non-null, otherwise null; the handler also receives this item and the item
                    // listener.
                    TaskActionHandler.bindButtonAction(actionButton, context, item.getButtonAction().get(0).getAction(), taskVo.getCheck() != null && taskVo.getCheck().getRule() != null ? taskVo.getCheck().getRule() : null, itemListener, item);
                } else {
                    actionButton.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                    actionButton.setTextColor(Color.parseColor("#CCCCCC"));
                    actionButton.setEnabled(false);
                    actionButton.setText("");
                    // Clearing the listener keeps a recycled button from firing an earlier row's
                    // action.
                    actionButton.setOnClickListener(null);
                }

            } else if (TextUtils.equals(item.getReward_status(),"1")) {//完成
                // This branch runs when is_completed is not "0" and reward_status is "1": an
                // enabled claim button with a fixed label.
                actionButton.setBackgroundResource(R.drawable.bg_color_ff5f44_radius_15dp);
                actionButton.setTextColor(Color.parseColor("#ffffff"));
                actionButton.setEnabled(true);
                actionButton.setText("领取奖励");
                // The task id is passed as a string, together with the flag telling whether the
                // host is a TaskDialog.
                TaskActionHandler.bindRewardButton(context,actionButton,String.valueOf(item.getTask_id()),callback instanceof TaskDialog,itemListener,item);
            } else {
                // Any other state shows a disabled grey button; its text comes from the first
                // button action when one exists, otherwise the earlier text stays.
                actionButton.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                actionButton.setTextColor(Color.parseColor("#CCCCCC"));
                actionButton.setEnabled(false);
                if(item.getButtonAction() != null&&item.getButtonAction().size()>0 && item.getButtonAction().get(0)!= null) {
                    actionButton.setText(item.getButtonAction().get(0).getTitle());
                }
            }
        }
    }
}
