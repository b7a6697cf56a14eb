/*
 * Contract for the turbo controllers: init, getNetwork (null when none) and disconnect.
 */
package network.turbo;

import network.RecommendInfo;

public interface TurboController {
    void init();

    RecommendInfo getNetwork();

    void disconnect();
}
