/*
 * Contract for resolving a batch of hosts ahead of use, reporting through a callback.
 */
package dns2;

import java.util.List;

public interface DnsPrefetcher {

    void prefetch(List<String> hostList, PrefetchCallback callback);

}
