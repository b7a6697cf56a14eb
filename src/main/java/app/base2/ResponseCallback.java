package app.base2;

/**
 * Single-method callback carrying only the successful result; it has no error path.
 */
public interface ResponseCallback<T> {
    /**
     * 成功返回data
     *
     * @param data 返回数据
     */
    void response(T data);
}
