/*
 * Holds a count of jobs together with the set of their ids, and merges another batch into this one
 * without counting shared ids twice. The merge changes this object and returns it, so calls can be
 * chained.
 */
package app.jobqueue;

import java.util.Set;

public class JobBatch {

    public Set<String> ids;

    public int count;

    public JobBatch(int count, Set<String> ids) {
        this.count = count;
        this.ids = ids;
    }

    /**
     * Adds second's ids into this set and subtracts the ones already present. For example, {a,b}
     * with count 2 merged with {b,c} with count 2 gives {a,b,c} with count 3. If either id set is
     * null, the counts are simply added, and a null set here takes on second's set object.
     */
    public JobBatch merge(JobBatch second) {
        int dup = 0;
        if (ids != null && second.ids != null) {
            for (String id : second.ids) {
                if (!ids.add(id)) {
                    dup++;
                }
            }
            this.count += second.count - dup;
        } else {
            this.count += second.count;
            if (ids == null) {
                this.ids = second.ids;
            }
        }

        return this;
    }

    public int getCount() {
        return count;
    }
}
