/*
 * Serializable record that reports one item's name, path, key, size, progress, status and error,
 * plus playRc, unlock and free-form otherInfo. Instances sort by key alone.
 */
package download.model;

import java.io.Serializable;

public class FeedbackObject implements Serializable, Comparable<FeedbackObject> {

    public String name;

    public String otherInfo;

    public String path;

    public String key;

    public String errorMsg;

    public int status;

    public long size;

    public float progress;
    public int unlock;

    public int needDelete = 0;

    public long playRc;

    @Override
    public int compareTo(FeedbackObject feedbackObject) {
        // Uses String.compareTo on the keys, so this key must be non-null and the other key too
        // before sorting, or a NullPointerException is thrown.
        return this.key.compareTo(feedbackObject.key);
    }

    public String toString() {
        return "FeedbackObject{f_name='" + this.name + "', f_path='" + this.path + "', f_key='" + this.key + "', f_size=" + this.size + ", f_prog=" + this.progress + ", f_sta=" + this.status + ", f_needdel=" + this.needDelete + ", f_err='" + this.errorMsg + "', playRc=" + this.playRc + ", unlock=" + this.unlock + ", otherInfo=" + this.otherInfo + "}";
    }

}
