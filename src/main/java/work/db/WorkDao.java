/*
 * Contract for inserting WorkRecord rows and deleting one by id or all of them.
 */
package work.db;

public interface WorkDao {
    void deleteAll();

    void deleteById(String id);

    void insert(WorkRecord record);
}
