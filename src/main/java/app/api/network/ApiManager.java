/*
 * Holds one process-wide ApiManager that builds service proxies through a RetrofitApiFactory and
 * caches them by interface class. init must run before getInstance returns anything but null.
 * getApi asks the factory only when the class is not in the cache.
 */
package app.api.network;

import app.net2.ApiCreator;

import preconditions.Preconditions2;

import androidx.collection.LruCache;

import api.params.AuthParam;
import api.params.BaseApiParams;

public class ApiManager {

    public static ApiManager instance;
    /**
     * Static, so all instances share it; once more than ten interface classes are in use, the
     * least recently used proxy is evicted and rebuilt on its next request.
     */
    public static LruCache<Class, Object> apiCache = new LruCache<Class, Object>(10);

    public BaseApiParams baseParam;
    public AuthParam authParam;

    public ApiCreator factory;

    public ApiManager(BaseApiParams param, AuthParam authParam) {
        this.baseParam = Preconditions2.checkNotNull(param, "BaseApiParam can not be null");
        this.authParam = Preconditions2.checkNotNull(authParam, "AuthParam can not be null");

        factory = new RetrofitApiFactory(baseParam, authParam);
    }

    /**
     * Only the first call takes effect, and later parameters are ignored. The second null check
     * inside the lock stops two threads that both passed the first check from each constructing an
     * instance.
     */
    public static void init(BaseApiParams param, AuthParam authParam) {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance =  new ApiManager(param, authParam);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> entity)  {
        T api = null;
        // Two threads missing at the same time may each build a proxy; the later put replaces the
        // earlier one.
        if ((api = (T) apiCache.get(entity)) == null) {
            api = factory.create2(entity);

            apiCache.put(entity, api);
        }

        return api;
    }

    public static ApiManager getInstance() {
        return instance;
    }

}
