package order;

import app.obrerix.ParamsModel;

/**
 * The China Unicom ln order of this SIM (the unicom twin of the mobile order in
 * app.traffic.cmcc.CmccFlowManager). The operator's order service is not part of this app, so no
 * ln order is known: the model is null.
 */
public class LnManager {

    private static final LnManager INSTANCE = new LnManager();

    public ParamsModel model;

    public static LnManager getInstance() {
        return INSTANCE;
    }

    public ParamsModel getModel() {
        return model;
    }
}
