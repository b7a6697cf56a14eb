/*
 * Contract for reading a list of ServiceEntry records from a Context and for initialising modules
 * with that Context. The interface itself fixes no order between the two calls.
 */
package plugin2;

import android.content.Context;

import java.util.List;

public interface ModuleLoader {

    List<ServiceEntry> scanModules(Context context);

    void initModules(Context context);
}
