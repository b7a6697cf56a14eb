/*
 * Keeps one process-wide holder of the base and auth parameter objects, a service factory built
 * from them, and an optional Android context, and hands out service instances cached by interface
 * class. init must run before getInstance returns anything but null; once an instance exists,
 * later init calls are ignored.
 */
package app.net2;

import app.api.network.RetrofitApiFactory;

import android.content.Context;

import api.params.AuthParam;
import api.params.BaseApiParams;
import preconditions.Preconditions2;
import androidx.collection.LruCache;

public class ApiHolder {
    public static volatile ApiHolder instance;
    public BaseApiParams baseParam;
    public AuthParam authParam;
    public ApiCreator serviceFactory;


    public Context context;
    
    public ApiHolder(BaseApiParams baseParam, AuthParam authParam){
        this.baseParam = Preconditions2.checkNotNullWithMessage(baseParam,"BaseApiParam can not be null");
        this.authParam = Preconditions2.checkNotNullWithMessage(authParam,"AuthParam can not be null");
        serviceFactory = new RetrofitApiFactory(
            AppConfig.getInstance(),
            this.baseParam,
            authParam
        );
    }

    /**
     * Double-checked locking: the outer test skips the lock once setup is done, and the inner one
     * stops two racing threads from each building a holder.
     */
    static public void init(final BaseApiParams baseParam, final AuthParam authParam){
        if(instance == null){
            synchronized(ApiHolder.class){
                if(instance == null){
                    instance = new ApiHolder(baseParam, authParam);
                }
            }
        }
    }

    /**
     * Static, so it is shared by all holders; it keeps at most 5 service classes and evicts the
     * least recently used one, which is rebuilt through create2 on its next request.
     */
    public static LruCache<Class, Object> classCache = new LruCache<>(5);

    public<T> T getService(Class<T> cls){
        Object obj = classCache.get(cls);
        if(obj == null){
            obj = serviceFactory.create2(cls);
            classCache.put(cls,obj);
        }
        return (T) obj;
    }

    public <T> T getApi(Class<T> cls) {
        return getService(cls);
    }

    public <T> T create(Class<T> cls) {
        return getService(cls);
    }

    public static ApiHolder getInstance(){
        return instance;
    }
    public AuthParam getAuthParam(){
        return Preconditions2.checkNotNull(authParam);
    }
    public AuthParam getLoginInfo() {
        return getAuthParam();
    }
    public BaseApiParams getBaseParam() {
        return Preconditions2.checkNotNull(baseParam);
    }

    /**
     * Null until setContext is called; QuerySigningInterceptor.getPlatform reads it in debug
     * builds.
     */
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
