/*
 * Serializable pair of priority and groupPriority. The explicit serialVersionUID fixes the stream
 * identity of serialized instances.
 */
package download.model;

import java.io.Serializable;

public class ScheduleBean implements Serializable {
    private static final long serialVersionUID = 6878404336225862966L;

    public int groupPriority;

    public int priority;

    public String toString() {
        return "ScheduleBean{prority=" + this.priority + ", groupPriority=" + this.groupPriority + '}';
    }
}
