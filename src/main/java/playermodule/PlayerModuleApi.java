package playermodule;

import java.util.List;
import java.util.Map;

/**
 * The player module as the module bus hands it out ("player"): where each of the given native
 * libraries is loaded from, and the CPU platform the player reports to web pages.
 */
public interface PlayerModuleApi {

    Map<String, String> getEffectiveLibPaths(List<String> keys);

    String getCpuPlatform();
}
