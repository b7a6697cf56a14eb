/*
 * Callback that handles a throwable along with an activity string.
 */
package biz;

/**
 * Biz错误处理接口
 */
public interface ErrorHandler {
    public void handle(Throwable throwable, String activity);
}
