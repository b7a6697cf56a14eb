/*
 * OkHttp interceptor that switches requests to plain http when their host matches a pattern built
 * from the fixed host that getSensorHost returns; all other requests go through unchanged. The
 * pattern is compiled lazily on the first intercept and kept in hostPattern.
 */
package app.net2;

import java.io.IOException;
import java.util.regex.Pattern;

import preconditions.Preconditions2;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostSchemeInterceptor implements Interceptor {

    public Pattern hostPattern;

    /**
     * The host text is used as a regex and matched with find(), so dots match any character and
     * substrings count: a.stats-host.example matches too.
     */
    public Pattern compileHostPattern(String pattern){
        Preconditions2.checkNotNull(pattern);
        return Pattern.compile(pattern);
    }

    public boolean matchesHost(HttpUrl url){
        if(hostPattern == null){
            return false;
        } 
        try{
            String host = url.host();
            return hostPattern.matcher(host).find();
        } catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the same request object when the scheme is already http; otherwise only the scheme
     * of the URL is replaced.
     */
    public final Request forceHttp(Request request){
        HttpUrl url = request.url();
        if(url.scheme().equalsIgnoreCase("http")){
            return request;
        }
        HttpUrl newUrl = url.newBuilder()
        .scheme("http")
        .build();
        return request.newBuilder()
        .url(newUrl)
        .build();
    }

    public final String getSensorHost() {
        return "stats-host.example";
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // Not synchronized; concurrent first calls may each compile, but every call yields an
        // equal pattern.
        if(hostPattern == null){
            hostPattern = compileHostPattern(getSensorHost());
        }
        if(matchesHost(request.url())){
            return chain.proceed(
                forceHttp(request)
            );
        } else{
            return chain.proceed(request);
        }
    }
}
