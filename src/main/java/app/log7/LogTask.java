package app.log7;

/**
 * A queued unit of file work; the factory methods set only the params field that matches type and
 * leave the others null.
 */
public class LogTask {
    /**
     * 任务类型
     */
    public TaskType type;

    /**
     * 任务参数. 根据任务类型判断是否使用
     */
    public ClipParams clipParams;

    /**
     * 任务参数. 根据任务类型判断是否使用
     */
    public DeleteParams deleteParams;

    /**
     * 任务参数. 根据任务类型判断是否使用
     */
    public WriteParams writeParams;

    public LogTask(TaskType type) {
        this.type = type;
    }

    /**
     * 创建写数据任务
     *
     * @param path    写数据到该文件
     * @param content 数据内容
     * @return 任务
     */
    public static LogTask newWriteTask(String path, String content) {
        LogTask task = new LogTask(TaskType.WRITE);
        task.writeParams = new WriteParams(path, content);
        return task;
    }

    /**
     * 新建删除文件任务.该任务会同时删除子文件（文件夹递归删除）
     *
     * @param path 该文件或者文件夹将被递归删除
     * @return 代表该文件或者文件夹删除任务
     */
    public static LogTask newDeleteTask(String path) {
        LogTask task = new LogTask(TaskType.DELETE);
        task.deleteParams = new DeleteParams(path);
        return task;
    }

    /**
     * 创建给文件切割任务。原文件不会改变，该任务会克隆一份文件，克隆内容为原文件末尾不超过size的部分，
     * 并以“原文件名_clip.txt”的方式存于同级目录中
     *
     * @param path     文件路径
     * @param size     要保留的内容大小，在size范围内的文件会被完整保留，超出部分会截取后半部分进行克隆
     * @param callback 任务完成后的回调。该回调运行于子线程
     * @return 任务
     */
    public static LogTask newClipTask(String path, long size, FileCallback callback) {
        // The callback runs on the log handler thread. If path is not a file, it receives that
        // path's File unchanged.
        LogTask task = new LogTask(TaskType.CLIP);
        task.clipParams = new ClipParams(path, size);
        task.clipParams.callback = callback;
        return task;
    }

    public enum TaskType {
        /**
         * 写数据任务
         */
        WRITE,

        /**
         * 删除文件任务
         */
        DELETE,

        /**
         * 给文件切割任务
         *
         * @see #newClipTask
         */
        CLIP,
    }
}
