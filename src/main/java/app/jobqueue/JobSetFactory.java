/*
 * Creates the safe and the priority job sets for a context, id and name.
 */
package app.jobqueue;

import android.content.Context;

public interface JobSetFactory {
    JobSet createSafeJobSet(Context context, Long id, String name);

    JobSet createPriorityJobSet(Context context, Long id, String name);
}
