package app.net.core;

import org.velreren.net.Request;

import response.HttpResponse;

public interface RequestErrorListener {
    /**
     * 在请求出现error的时候会进行回调
     *
     * @param request 请求实例
     * @param originalResponse 响应
     * @param exception 抛出的异常
     */
    void onError(Request<?> request, HttpResponse<?> originalResponse, Exception exception);
}
