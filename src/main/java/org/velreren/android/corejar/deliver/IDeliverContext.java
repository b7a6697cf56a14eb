package org.velreren.android.corejar.deliver;

/**
 * What the host hands the deliver code about itself.
 */
public interface IDeliverContext {

    /** The gray (huidu) version, empty outside a gray release. */
    String getHuiduVersion();
}
