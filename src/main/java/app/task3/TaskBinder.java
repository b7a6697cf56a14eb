/*
 * Declares the single method that fills a holder's views from task data.
 */
package app.task3;

import com.iqiyi.ishow.beans.task.TaskVo;

public interface TaskBinder {
    void bind(TaskVo task, TaskVo.TaskBean.CateItemsBean cateItemsBean, int tabId, int itemId);
}
