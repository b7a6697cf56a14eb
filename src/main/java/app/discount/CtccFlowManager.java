package app.discount;

import android.content.Context;

import app.obrerix.ParamsModel;

/**
 * The user's China Telecom free-data package (the telecom twin of app.traffic.cmcc.CmccFlowManager,
 * which FlowHelper asks beside it). The operator's order service is not part of this app, so no
 * telecom order is known: there is no package model, no earlier status, and no free data.
 */
public final class CtccFlowManager {

    private static final CtccFlowManager INSTANCE = new CtccFlowManager();

    private CtccFlowManager() {
    }

    public static CtccFlowManager getInstance() {
        return INSTANCE;
    }

    public ParamsModel getCtccModel() {
        return null;
    }

    public boolean isOldStatusValid() {
        return false;
    }

    public int getOldStatus() {
        return 0;
    }

    public boolean isDirectFlowValid(Context context) {
        return false;
    }
}
