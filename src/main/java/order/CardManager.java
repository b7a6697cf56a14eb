package order;

import app.obrerix.ParamsModel;

/**
 * The China Unicom data card order of this SIM (the unicom twin of the mobile order in
 * app.traffic.cmcc.CmccFlowManager). The operator's order service is not part of this app, so no
 * card order is known: the model is null.
 */
public class CardManager {

    private static final CardManager INSTANCE = new CardManager();

    public ParamsModel model;

    public static CardManager getInstance() {
        return INSTANCE;
    }

    public ParamsModel getModel() {
        return model;
    }
}
