package app2;

import cashier.BaseCashierFragment;

public class UserActionHolder {
    /**
     * A single shared instance. setAction replaces the fragment for every caller of getInstance.
     */
    public BaseCashierFragment action = new BaseCashierFragment();
    public static final UserActionHolder instance = new UserActionHolder();

    public static UserActionHolder getInstance(){
        return instance;
    }

    public BaseCashierFragment getAction(){
        return action;
    }

    public void setAction(BaseCashierFragment action){
        this.action = action;
    }
}
