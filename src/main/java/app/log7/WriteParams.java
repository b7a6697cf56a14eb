/*
 * Carries the target path and text of one append task.
 */
package app.log7;

public class WriteParams {

    public WriteParams(String path, String content) {
        this.path = path;
        this.content = content;
    }

    public String path;

    public String content;
}
