package app2;

import location.LocationInfo;

public class UserActionHolder {
    /**
     * A single shared instance. setAction replaces the fragment for every caller of getInstance.
     */
    public LocationInfo action = new LocationInfo();
    public static final UserActionHolder instance = new UserActionHolder();

    public static UserActionHolder getInstance(){
        return instance;
    }

    public LocationInfo getAction(){
        return action;
    }

    public void setAction(LocationInfo action){
        this.action = action;
    }
}
