/*
 * Shows a fixed notice string from resources; the constructor ignores the context and both
 * listeners, and bind ignores all task data.
 */
package app.task3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;

import app.task.adapter.TaskAdapter;
import app.task.listener.TaskListener;

public class TaskNoticeHolder extends TaskBaseHolder implements TaskBinder {
    public TextView noticeText;
    public TaskNoticeHolder(View itemView, Context context, TaskAdapter.ItemClickListener itemListener, TaskListener taskListener) {
        super(itemView);
        noticeText = (TextView) itemView.findViewById(R.ViewIds.task_fragment_notice);
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean taskBean, int groupIndex, int childIndex) {
        // The null check keeps a layout without the notice view from crashing during bind.
        if (noticeText != null) {
            noticeText.setText(R.string.str_task_notice);
        }
    }
}
