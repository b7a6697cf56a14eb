package com.iqiyi.cable;

/**
 * 异步调用结果回调
 */
public abstract class ResultCallback<ResultType> {
    /**
     * 返回结果
     *
     * @param resultType 泛型返回值
     */
    public abstract void onResult(ResultType resultType);

    /**
     * 返回中间事件，默认不处理
     *
     * @param progress 中间事件
     */
    public void onIntermediate(Object progress) {
    }
}
