package org.velreren.video.module.icommunication;

/**
 * Base of the modules: a send without a callback is a send with none, and a module that
 * answers no query returns null.
 */
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    @Override
    public <V> V getDataFromModule(T bean) {
        return null;
    }

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
    }
}
