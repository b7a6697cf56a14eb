/*
 * Callback that receives business errors as a Throwable.
 */
package app.base2;

public interface ErrorCallback {
    /*
     * 业务错误处理回调
     * */
    void error(Throwable throwable);
}
