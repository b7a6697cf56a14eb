/*
 * Receives a batch of performance results, each a map from string keys to values.
 */
package app.net.perf;

import java.util.HashMap;
import java.util.List;

public interface ResultListener {
	void onPerformanceData(List<HashMap<String, Object>> result);
}
