package order;

import app.obrerix.ParamsModel;

/**
 * The China Unicom "wo" free-data state: the order model, and the earlier plain status (1 or 2:
 * a package is active) that stands when there is no valid model.
 */
public class WoFlowStatus {

    public ParamsModel model;
    public int status;

    public ParamsModel getModel() {
        return model;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "WoFlowStatus{model=" + model + ", status=" + status + '}';
    }
}
