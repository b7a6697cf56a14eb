/*
 * Provider contract: report availability, and start a load that answers through a LoadCallback.
 */
package service;

public interface ServiceProvider {
    boolean isAvailable();
    void load(LoadCallback callback);
}
