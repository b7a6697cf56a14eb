package com.iqiyi.ishow.core.aroute.bean;

/**
 * A parsed route action: the jump it names, its raw json intent, the follow-up action and the
 * ad parameters that go with it.
 */
public class RouteParam {
    private BaseJump jump;
    private String jsonIntent;
    private String secondAction;
    private String p1;
    private String creativeid;
    private boolean closeCurrentActivity;

    public BaseJump getJump() {
        return jump;
    }

    public void setJump(BaseJump jump) {
        this.jump = jump;
    }

    public String getJsonIntent() {
        return jsonIntent;
    }

    public void setJsonIntent(String jsonIntent) {
        this.jsonIntent = jsonIntent;
    }

    public String getSecondAction() {
        return secondAction;
    }

    public void setSecondAction(String secondAction) {
        this.secondAction = secondAction;
    }

    public String getP1() {
        return p1;
    }

    public void setP1(String p1) {
        this.p1 = p1;
    }

    public String getCreativeid() {
        return creativeid;
    }

    public void setCreativeid(String creativeid) {
        this.creativeid = creativeid;
    }

    public boolean isCloseCurrentActivity() {
        return closeCurrentActivity;
    }

    public void setCloseCurrentActivity(boolean closeCurrentActivity) {
        this.closeCurrentActivity = closeCurrentActivity;
    }
}
