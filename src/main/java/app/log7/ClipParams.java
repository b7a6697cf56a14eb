/*
 * Holds a clip task's inputs: source path, tail byte count, and the callback that receives the
 * copy.
 */
package app.log7;

public class ClipParams {
    /**
     * 文件路径
     */
    public String path;

    /**
     * 要截取的内容的总大小，比如：如果这个值为1024，代表着截取文件末尾1K的内容（如果实际文件没有1K，则取全部）
     */
    public long size;

    public FileCallback callback;

    public ClipParams(String path, long size) {
        this.path = path;
        this.size = size;
    }

}
