/*
 * Receiver set into EventDispatcher.handler; it gets each event name, optional params and
 * callback.
 */
package app.event;

import java.util.Map;

import app.callback6.StringCallback;

/**
 * @category 事件处理器接口。
 */
public interface EventHandler {

    void dispatch(String eventName, StringCallback callback);

    void dispatchWithParams(String eventName, Map<String, String> params, StringCallback callback);
}
