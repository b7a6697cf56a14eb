/*
 * Contract for checking whether a work spec exists or is finished, listing names, and storing
 * string pairs.
 */
package work.db;

import java.util.List;

public interface WorkTagStore {
    boolean hasWorkSpec(String workSpecId);

    List<String> getNames(String name);

    boolean isFinished(String workSpecId);

    void addPair(StringPair pair);
}
