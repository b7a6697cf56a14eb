/*
 * Receives a finished list of BaseStation records from a cell collection or a signal reading.
 */
package cellinfo;

import java.util.List;

import station.BaseStation;

public interface CellCallback {
    void onCellsReceived(List<BaseStation> callback);
}
