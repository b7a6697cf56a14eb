package org.velreren.video.module.icommunication;

/**
 * Stands in for a module that is not registered: queries give null and each callback fails.
 */
public class EmptyCommunication<T extends ModuleBean> extends BaseCommunication<T> {

    @Override
    public String getModuleName() {
        return "empty";
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
        if (callback != null) {
            callback.onFail(null);
        }
    }
}
