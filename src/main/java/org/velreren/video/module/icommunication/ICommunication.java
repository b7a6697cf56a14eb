package org.velreren.video.module.icommunication;

/**
 * A module that other parts of the app reach through ModuleManager by its name.
 */
public interface ICommunication<T extends ModuleBean> {

    String getModuleName();

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);

    /** The same calls, handed to this module in the host process when this is another one. */
    <V> V getDataFromHostProcessModule(T bean);

    void sendDataToHostProcessModule(T bean);

    <V> void sendDataToHostProcessModule(T bean, Callback<V> callback);
}
