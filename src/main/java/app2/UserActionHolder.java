package app2;

import passport.action.UserAction;

public class UserActionHolder {
    /**
     * A single shared instance. setAction replaces the action for every caller of getInstance.
     */
    public UserAction action = new UserAction();
    public static final UserActionHolder instance = new UserActionHolder();

    public static UserActionHolder getInstance(){
        return instance;
    }

    public UserAction getAction(){
        return action;
    }

    public void setAction(UserAction action){
        this.action = action;
    }
}
