/*
 * Same priority pair as ScheduleBean plus an enabled flag. It declares the same serialVersionUID,
 * and its toString prints only the two priorities.
 */
package download.model;

import java.io.Serializable;

public class ScheduleBeanEx implements Serializable {
    private static final long serialVersionUID = 6878404336225862966L;

    public int groupPriority;

    public int priority;

    public boolean enabled;

    public String toString() {
        return "ScheduleBean{prority=" + this.priority + ", groupPriority=" + this.groupPriority + '}';
    }
}
