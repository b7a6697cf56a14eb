/*
 * Receives the task maps that TaskThread hands to its first registered listener.
 */
package taskqueue;

import java.util.HashMap;

public interface TaskListener {
    /**
     * 任务完成，回调数据或状态信息
     */
    public boolean onTaskResult(HashMap<String, String> data);
}
