/*
 * Receives the file produced by a clip task, on the writer's thread.
 */
package app.log7;

import java.io.File;

public interface FileCallback {
    void onFile(File file);
}
