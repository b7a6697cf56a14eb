/*
 * Binds a single-task row from the first item of a group: icon, title, the first reward, the
 * subtitle and a ProgressButton countdown. A null taskVo, group, item list or first item, or an
 * empty item list, makes bind return before touching any view. A tap sends a click pingback when
 * the first button action carries both block and rseat, then requests the task reward through
 * ShowRequests if the account is logged in, or otherwise starts login through ServiceConfig's
 * login handler.
 */
package app.task3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.ProgressButton;

import image3.ImageHelper;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.log10.TextFormat;
import app.net3.ShowRequests;

import java.util.HashMap;
import java.util.Map;

public class TaskSingleHolder extends TaskBaseHolder implements TaskBinder {
    public Context context;
    public SimpleDraweeView icon;
    public TextView title;
    public TextView description;
    public SimpleDraweeView goldIcon;
    public TextView numberText;
    public ProgressButton button;

    public TaskSingleHolder(View itemView) {
        super(itemView);
        // The context is taken from the item view, not passed in.
        context = itemView.getContext();
        icon = (SimpleDraweeView) itemView.findViewById(R.ViewIds.task_view_item_icon);
        title = (TextView) itemView.findViewById(R.ViewIds.task_view_item_title);
        description = (TextView) itemView.findViewById(R.ViewIds.task_view_item_description);
        goldIcon = (SimpleDraweeView) itemView.findViewById(R.ViewIds.task_view_item_gold);
        numberText = (TextView) itemView.findViewById(R.ViewIds.task_view_item_text_num);
        button = (ProgressButton) itemView.findViewById(R.ViewIds.pb_button);
    }


    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean groupTask, int groupIndex, int childIndex) {
        // These early returns leave whatever an earlier bind displayed on a recycled row.
        if (taskVo == null)
            return;
        if (groupTask == null)
            return;
        if (groupTask.getItems() == null)
            return;
        if (groupTask.getItems().isEmpty())
            return;
        // Only the first item is shown; any further items are ignored.
        final TaskVo.TaskBean.CateItemsBean.ItemsBean datasBean = groupTask.getItems().get(0);
        if(datasBean==null)
            return;
        // Unlike the title, this uses isEmpty, so a whitespace-only URL is still handed to the
        // loader.
        if (!TextUtils.isEmpty(datasBean.getTask_icon())) {
            GenericDraweeHierarchy hierarchy = icon.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
            hierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
            ImageHelper.displayUrl(icon, datasBean.getTask_icon());
        } else {
            // Dropping the controller clears an image loaded by an earlier bind.
            icon.setController(null);
        }
        if (!StringUtils.isBlank(datasBean.getTask_title())) {
            title.setText(datasBean.getTask_title());
        } else {
            title.setText("");
        }
        // The reward appears only when the first reward is non-null and its num is above 0; num 0
        // hides both the icon and the number.
        if (datasBean.getTask_rewards()!=null&&datasBean.getTask_rewards().size()>=1&&
                datasBean.getTask_rewards().get(0)!=null&&datasBean.getTask_rewards().get(0).getNum()>0) {
            goldIcon.setVisibility(View.VISIBLE);
            numberText.setVisibility(View.VISIBLE);
            GenericDraweeHierarchy hierarchy = goldIcon.getHierarchy();
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            hierarchy.setPlaceholderImage(R.drawable.ic_dailytasklist_default_2x);
            hierarchy.setFailureImage(R.drawable.ic_dailytasklist_default_2x);
            ImageHelper.displayUrl(goldIcon, datasBean.getTask_rewards().get(0).getPic());
            if (!StringUtils.isBlank(datasBean.getTask_rewards().get(0).getUnit())) {
                // num 10 with unit "coins" shows "10coins" with no separator; a blank unit shows
                // "10".
                numberText.setText(datasBean.getTask_rewards().get(0).getNum() + datasBean.getTask_rewards().get(0).getUnit());
            } else {
                numberText.setText(String.valueOf(datasBean.getTask_rewards().get(0).getNum()));
            }
        }else {
            goldIcon.setVisibility(View.GONE);
            numberText.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(datasBean.getTask_subtitle())) {
            description.setVisibility(View.VISIBLE);
            description.setText(datasBean.getTask_subtitle());
        }else {
            description.setVisibility(View.GONE);
        }
        // The round is set before the countdown starts; both values are strings parsed with
        // TextFormat.parseLongOrZero.
        button.setTimeRound(TextFormat.parseLongOrZero(datasBean.getCountDownRound()));
        button.startCountdown(TextFormat.parseLongOrZero(datasBean.getCountDownSeconds()));

        // The listener is replaced on each bind, so a tap always refers to the datasBean of the
        // latest bind.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (datasBean.getButtonAction()!=null&&datasBean.getButtonAction().size()>0&&datasBean.getButtonAction().get(0)!=null){
                    TaskVo.TaskBean.CateItemsBean.ItemsBean.ButtonActionBean.ActionBeanX item = datasBean.getButtonAction().get(0).getAction();
                    if (item != null) {
                        // The pingback needs both block and rseat; rpage is always "task".
                        if (item.getBlock() != null && item.getRseat() != null) {
                            Map<String, String> params = new HashMap<>();
                            params.put("rpage", "task");
                            params.put("block", item.getBlock());
                            params.put("rseat", item.getRseat());
                            PingbackReporter.sendClickEvent(params);
                        }
                    }
                }
                // The pingback above is sent before this check, so logged-out taps are reported
                // too.
                if (ServiceConfig.getInstance().getAccountState().isLoggedIn()) {
                    // The task id is turned into a string by concatenation and sent with false as
                    // the second argument.
                    ShowRequests.loadMultiTaskReward(datasBean.getTask_id() + "", false);
                } else {
                    ServiceConfig.getInstance().getLoginHandler().login(context);
                }
            }
        });
    }

}
