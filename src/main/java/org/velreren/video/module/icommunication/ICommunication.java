package org.velreren.video.module.icommunication;

/**
 * A module that other parts of the app reach through ModuleManager by its name.
 */
public interface ICommunication<T extends ModuleBean> {

    String getModuleName();

    <V> V getDataFromModule(T bean);

    void sendDataToModule(T bean);

    <V> void sendDataToModule(T bean, Callback<V> callback);
}
