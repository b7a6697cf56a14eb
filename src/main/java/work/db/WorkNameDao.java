/*
 * Contract for linking names to a work spec id and listing the names for one id.
 */
package work.db;

import java.util.List;

public interface WorkNameDao {
    List<String> getNamesForWorkSpec(String workSpecId);

    void insert(WorkName entity);
}
