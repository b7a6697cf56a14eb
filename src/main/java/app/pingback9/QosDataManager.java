/*
 * Keeps one process-wide QosSqliteDataSource, built from the application context held by
 * PingbackContextHolder, and routes the adding, removing and loading of QoS records through it.
 */
package app.pingback9;

import java.util.List;

import pingback2.PingbackContextHolder;
import pingback.qos.QosData;

public class QosDataManager {

    public final QosSqliteDataSource dataSource;

    public static volatile QosDataManager instance = null;

    public static QosDataManager getInstance() {
        if (instance == null) {
            synchronized (QosDataManager.class) {
                if (instance == null) {
                    instance = new QosDataManager();
                }
            }
        }
        return instance;
    }

    public QosDataManager() {
        dataSource = new QosSqliteDataSource(PingbackContextHolder.getAppContext());
    }

    public long add(QosData qosData) {
        // Returns -1 when there is no data source or the insert fails, the same failure value that
        // insert3 returns.
        long id = -1;
        if (dataSource != null) {
            id = dataSource.insert3(qosData);
        }
        return id;
    }

    public void remove(QosData qosData) {
        if (dataSource != null && qosData != null) {
            dataSource.delete3(qosData);
        }
    }

    /**
     * The list from loadAll is created before querying, so a failed load gives an empty or partial
     * list rather than null.
     */
    public List<QosData> getAll() {
        if (dataSource != null) {
            return dataSource.loadAll();
        }
        return null;
    }
}
