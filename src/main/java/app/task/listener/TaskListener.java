/*
 * Receives each TaskVo with an isUpdate flag; also a ContextProvider.
 */
package app.task.listener;

import com.iqiyi.ishow.beans.task.TaskVo;

import app.liveroom2.ContextProvider;

public interface TaskListener extends ContextProvider {
    void onTaskUpdated(TaskVo taskVo, boolean isUpdate);
}
