/*
 * Row holder whose bind does nothing, so the row shows its inflated layout exactly as it was
 * created.
 */
package app.task3;

import android.view.View;

import com.iqiyi.ishow.beans.task.TaskVo;

public class BlankTaskHolder extends TaskBaseHolder implements TaskBinder {
    public BlankTaskHolder(View view) {
        super(view);
    }

    @Override
    public void bind(TaskVo taskVo, TaskVo.TaskBean.CateItemsBean groupTask, int groupIndex, int childIndex) {

    }
}
