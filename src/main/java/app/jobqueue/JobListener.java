/*
 * Callback that receives a job each time that job changes.
 */
package app.jobqueue;

import org.velreren.basecore.jobquequ.BaseJob;

public interface JobListener {
    void onJobChanged(BaseJob job);
}
