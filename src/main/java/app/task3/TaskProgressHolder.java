/*
 * Binds a progress-style task row from each non-null item in the category group: circular icon,
 * title, medal days, coloured progress numbers, a progress bar, description, reward tips and an
 * action button. The action button follows the same completion and reward_status rules as the item
 * row, but it passes no item click listener or item to TaskActionHandler. The whole loop runs
 * inside a try block, so an exception from number parsing or a null lookup is printed and ends
 * binding for the remaining items. The progress numbers, progress bar and description are written
 * only when their data is present, so otherwise they keep their earlier content.
 */
package app.task3;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.task.TaskDialog;
import app.task.handler.TaskActionHandler;
import app.task.listener.TaskListener;
import image3.ImageHelper;

public class TaskProgressHolder extends TaskBaseHolder implements TaskBinder {
    public Context mContext;
    public SimpleDraweeView mTaskIcon;
    public ImageView mTaskNextIcon;
    public TextView mTaskTitle;
    public TextView mTaskMedalDays;
    public TextView mTaskProgressNum;
    public ProgressBar mTaskProgress;
    public TextView mTaskDescription;
    public TextView mTaskActionTips;
    public TextView mTaskActionBtn;
    /**
     * Only checked for being a TaskDialog when the claim button is bound.
     */
    public TaskListener taskListener;

    /**
     * Caches the child views; each of these ids must exist in the row layout.
     */
    public TaskProgressHolder(View itemView, Context context, TaskListener taskListener) {
        super(itemView);
        this.mContext = context;
        this.taskListener = taskListener;
        mTaskIcon = itemView.findViewById(R.ViewIds.task_progress_image_bg);
        mTaskNextIcon = itemView.findViewById(R.ViewIds.task_progress_image);
        mTaskTitle = itemView.findViewById(R.ViewIds.task_progress_container_text);
        mTaskMedalDays = itemView.findViewById(R.ViewIds.task_progress_container_text_sub);
        mTaskProgressNum = itemView.findViewById(R.ViewIds.task_progress_container_text_num);
        mTaskProgress = itemView.findViewById(R.ViewIds.task_progress_container_progress);
        mTaskDescription = itemView.findViewById(R.ViewIds.task_progress_container_desc);
        mTaskActionTips = itemView.findViewById(R.ViewIds.task_progress_reward_description);
        mTaskActionBtn = itemView.findViewById(R.ViewIds.task_progress_action);
    }

    /**
     * Returns untouched when task is null or the group has no item list.
     */
    @Override
    public void bind(TaskVo task, TaskVo.TaskBean.CateItemsBean cateItemsBean, int tabId, int itemId) {
        if (task == null || cateItemsBean.getItems() == null) {
            return;
        }
        try {
            for (TaskVo.TaskBean.CateItemsBean.ItemsBean item : cateItemsBean.getItems()) {
                if (item == null) {
                    continue;
                }
                if (!StringUtils.isBlank(item.getTask_icon())) {
                    GenericDraweeHierarchy mainHeaderHierarchy = mTaskIcon.getHierarchy();
                    // The icon is clipped to a circle and falls back to the default drawable while
                    // loading or when loading fails.
                    mainHeaderHierarchy.setRoundingParams(RoundingParams.asCircle());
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

                // Medal days are parsed with a default of 0: "30" shows the formatted subtitle
                // with the raw string, "9999" is above 7300 and shows the fixed label, and text
                // that fails to parse is formatted as it is. A blank value sets INVISIBLE, which
                // keeps the view's space in the layout.
                if (!StringUtils.isBlank(item.getMedal_days())) {
                    mTaskMedalDays.setVisibility(View.VISIBLE);
                    int days = StringUtils.toIntOrDefault(item.getMedal_days(), 0);
                    if (days > 7300) {
                        mTaskMedalDays.setText("永久");
                    } else {
                        mTaskMedalDays.setText(String.format(mContext.getResources().getString(R.string.user_task_title_sub), item.getMedal_days()));
                    }
                } else {
                    mTaskMedalDays.setVisibility(View.INVISIBLE);
                }

                // Uses only the first progress entry and needs non-blank nowLevel and level; a
                // non-null unit is appended to both. Without such progress the number text is left
                // as it was.
                if(null!=item.getTask_user_progress() && item.getTask_user_progress().size()>=1){

                    if(!StringUtils.isBlank((item.getTask_user_progress().get(0)).getNowLevel())&&!StringUtils.isBlank((item.getTask_user_progress().get(0)).getLevel())){
                        String  nowStr = "";
                        if(null==(item.getTask_user_progress().get(0)).getUnit()){
                            nowStr = (item.getTask_user_progress().get(0)).getNowLevel();
                        }else{
                            nowStr = (item.getTask_user_progress().get(0)).getNowLevel()+(item.getTask_user_progress().get(0)).getUnit();
                        }
                        String  levelStr = "";
                        if(null==(item.getTask_user_progress().get(0)).getUnit()){
                            levelStr = (item.getTask_user_progress().get(0)).getLevel();
                        }else{
                            levelStr = (item.getTask_user_progress().get(0)).getLevel()+(item.getTask_user_progress().get(0)).getUnit();
                        }

                        // With nowLevel "2", level "5" and unit "h" the text is "(2h/5h)"; the red
                        // span covers indices 1 to 3, which is "2h".
                        SpannableString spanString = new SpannableString("("+nowStr+"/"+levelStr+")");
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
                        spanString.setSpan(span, 1, 1+nowStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTaskProgressNum.setText(spanString);
                    }
                    
                }

                if(null!=item.getTask_user_progress() && item.getTask_user_progress().size()>=1){
                    if(!StringUtils.isBlank((item.getTask_user_progress().get(0)).getLevel())&&!StringUtils.isBlank((item.getTask_user_progress().get(0)).getNowLevel())){
                        // Max is set before progress so the new value is clamped against the new
                        // max and not an older one. Both strings must be plain integers: "2.5"
                        // throws NumberFormatException, which the catch below handles.
                        mTaskProgress.setMax(Integer.valueOf((item.getTask_user_progress().get(0)).getLevel()));
                        mTaskProgress.setProgress(Integer.valueOf((item.getTask_user_progress().get(0)).getNowLevel()));
                    }
                }

                // A blank description leaves the earlier text in place.
                if (!StringUtils.isBlank(item.getTaskDescription())) {
                    mTaskDescription.setText(item.getTaskDescription());
                }
                // Reward tips use INVISIBLE rather than GONE, so the view keeps its space when
                // there are no tips.
                if (!StringUtils.isBlank(item.getReward_description())) {
                    mTaskActionTips.setVisibility(View.VISIBLE);
                    mTaskActionTips.setText(item.getReward_description());
                } else {
                    mTaskActionTips.setVisibility(View.INVISIBLE);
                }

                // "0" means not completed. Without a first button action, the button is shown
                // disabled and empty.
                if (TextUtils.equals(item.getIs_completed(), "0")) {
                    if (null != item.getButtonAction() && item.getButtonAction().size() > 0 && item.getButtonAction().get(0) != null) {
                        mTaskActionBtn.setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1dp);
                        mTaskActionBtn.setTextColor(Color.parseColor("#ff3b30"));
                        mTaskActionBtn.setEnabled(true);
                        mTaskActionBtn.setText(item.getButtonAction().get(0).getTitle());
                        // The check rule is read from task.getCheck() with no null test, so a
                        // missing check throws here and is caught below; no click listener or item
                        // is passed.
                        TaskActionHandler.handleButtonAction(mTaskActionBtn, mContext, item.getButtonAction().get(0).getAction(), task.getCheck().getRule(), null, null);
                    } else {
                        mTaskActionBtn.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                        mTaskActionBtn.setTextColor(Color.parseColor("#CCCCCC"));
                        mTaskActionBtn.setEnabled(false);
                        mTaskActionBtn.setText("");
                        // Clearing the listener drops any handler attached by an earlier bind.
                        mTaskActionBtn.setOnClickListener(null);
                    }
                } else {
                    // A completed task shows the claim button only when reward_status is "1". Any
                    // other status disables the button and shows the first button action's title
                    // when there is one.
                    if (TextUtils.equals(item.getReward_status(), "1")) {
                        mTaskActionBtn.setBackgroundResource(R.drawable.bg_color_ff5f44_radius_15dp);
                        mTaskActionBtn.setTextColor(Color.parseColor("#ffffff"));
                        mTaskActionBtn.setEnabled(true);
                        mTaskActionBtn.setText("领取奖励");
                        // Claim handling matches the item row, except that null is passed for the
                        // click listener and the item.
                        TaskActionHandler.handleReward(mContext, mTaskActionBtn, String.valueOf(item.getTask_id()), taskListener instanceof TaskDialog, null, null);
                    } else {
                        mTaskActionBtn.setBackgroundResource(R.drawable.task_group_item_btn_bg_unenable);
                        mTaskActionBtn.setTextColor(Color.parseColor("#CCCCCC"));
                        mTaskActionBtn.setEnabled(false);
                        // With no button action, the disabled button keeps its earlier text.
                        if (null != item.getButtonAction() && item.getButtonAction().size() > 0 && item.getButtonAction().get(0) != null) {
                            mTaskActionBtn.setText(item.getButtonAction().get(0).getTitle());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
