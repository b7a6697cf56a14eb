/*
 * Binds the tab strip row: each bind clears the tab layout and rebuilds tabs from the task's
 * category titles through TaskTabView, using the click listener given at construction.
 */
package app.task3;

import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.tabview.TaskTabView;

public class TaskTabHolder extends TaskBaseHolder implements TaskBinder {
    public LinearLayout mTabView;
    public View.OnClickListener onTabClick;

    public TaskTabHolder(View itemView, View.OnClickListener onTabClick) {
        super(itemView);
        this.onTabClick = onTabClick;
        mTabView = itemView.findViewById(R.ViewIds.task_tab_layout1);
    }
    @Override
    public void bind(TaskVo task, TaskVo.TaskBean.CateItemsBean cateItemsBean, int tabId, int itemId) {
        // Removing old tabs first stops them from stacking up; task and task.getTask() must be
        // non-null here.
        mTabView.removeAllViews();
        TaskTabView.addTabs(mTabView, task.getTask().getCate_titles(), onTabClick, true, -1);
    }
}
