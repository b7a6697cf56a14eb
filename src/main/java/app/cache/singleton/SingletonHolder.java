/*
 * Lazily builds one shared instance on the first getInstance call, using double-checked locking on
 * a volatile field.
 */
package app.cache.singleton;

/**
 * 单例持有者
 */
public class SingletonHolder {

    public static volatile SingletonHolder INSTANCE;

    // 获取单例实例
    public static SingletonHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (SingletonHolder.class) {
                // The second null check, made while holding the class lock, stops two threads that
                // both passed the outer check from each creating an instance.
                if (INSTANCE == null) {
                    INSTANCE = new SingletonHolder();
                }
            }
        }
        return INSTANCE;
    }

    // 空实现
    public void fetchData(String url, int page, int pageSize, DataCallback callback) {
    }

    // 回调接口
    public interface DataCallback {
    }
}
