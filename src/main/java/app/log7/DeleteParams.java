/*
 * Carries the single path of a delete task for the log handler.
 */
package app.log7;

public class DeleteParams {

    /**
     * 文件路径. 该文件或者文件夹将被递归删除
     */
    public String path;

    public DeleteParams(String path) {
        this.path = path;
    }
}
