/*
 * Pairs a name with a work spec id; WorkNameDaoImpl binds these two fields as insert parameters.
 */
package work.db;

public class WorkName {
    public final String name;
    public final String workSpecId;

    public WorkName(String name, String workSpecId) {
        this.name = name;
        this.workSpecId = workSpecId;
    }
}
