/*
 * Contract for storing, finding, listing and deleting SystemIdInfo entries keyed by work spec id.
 */
package work.db;

import java.util.List;

public interface WorkSpecDao {
    List<String> getAllIds();

    SystemIdInfo findWorkSpec(String workSpecId);

    void insert(SystemIdInfo entity);

    void delete(String workSpecId);
}
