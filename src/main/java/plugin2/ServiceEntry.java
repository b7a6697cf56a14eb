/*
 * Plain record of an activity class, a service class and two flags. The fields are public and set
 * directly, and the getters return them unchanged.
 */
package plugin2;

public class ServiceEntry {

    public Class<?> activityClass;

    public Class<?> serviceClass;

    /**
     * Both flags are false unless set, and either class is null unless assigned.
     */
    public boolean enabled;

    public boolean hidden;

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
