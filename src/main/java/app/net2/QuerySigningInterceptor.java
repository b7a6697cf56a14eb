/*
 * OkHttp interceptor that signs each request's query string: parameter names are sorted, joined as
 * name=value pairs with &, a fixed salt is appended, and the signer's result is added as sign
 * along with platform and dfp parameters. It reads the ApiHolder singleton, which must be
 * initialized before any request passes.
 */
package app.net2;

import com.iqiyi.ishow.mobileapi.QDchargeApi;

import app.config6.RuntimeUtils;
import app.util4.QiyiPackageChecker;
import hashing.GsonHolder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QuerySigningInterceptor implements Interceptor{

    public static Request signRequest(Request request) {
        HttpUrl url = request.url().newBuilder().build();
        Set<String> taset = url.queryParameterNames();
        ArrayList<String> list = new ArrayList<>();
        list.addAll(taset);
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        // Only the first value of a repeated name is used, and the branch only decides whether to
        // prepend &: ?b=2&a=1&a=3 gives a=1&b=2. Names compare as plain strings, so uppercase
        // sorts before lowercase.
        for (int i = 0; i < list.size(); i++) {
            if(i==0){
                builder.append(list.get(i));
                builder.append("=");
                builder.append(
                        url.queryParameterValues(list.get(i))!=null
                                && url.queryParameterValues(list.get(i)).size()>0?url.queryParameterValues(list.get(i)).get(0):""
                );
            }else{
                builder.append("&");
                builder.append(list.get(i));
                builder.append("=");
                builder.append(
                        url.queryParameterValues(list.get(i))!=null
                                && url.queryParameterValues(list.get(i)).size()>0?url.queryParameterValues(list.get(i)).get(0):""
                );
            }
        }
        // The salt follows the last pair with no separator.
        builder.append("SIGN_SALT_PLACEHOLDER");
        // The signature is computed before platform and dfp are added, so neither is covered by
        // it; addQueryParameter appends, so a request already carrying one of these names ends up
        // with two values.
        HttpUrl newUrl = url.newBuilder()
                .addQueryParameter("sign", GsonHolder.signer.sign(builder.toString(), Charset.defaultCharset()).toString())
                .addQueryParameter("platform",getPlatform())
                .addQueryParameter("dfp",ApiHolder.getInstance().getAuthParam().getFingerprint())
                .build();
        return request.newBuilder()
                .url(newUrl)
                .build();
    }

    /**
     * Release builds report QDchargeApi.clientType; debug builds pick one of two fixed labels from
     * a package check on the context stored through ApiHolder.setContext.
     */
    public static String getPlatform()
    {
        if(!RuntimeUtils.getDebugBuild())
        {
            return QDchargeApi.clientType;
        }
        else
        {
            if (!QiyiPackageChecker.isQiyiApp(ApiHolder.getInstance().getContext()))
            {
                return "android-pps";
            }
            else
            {
                return "android-iqiyi";
            }
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }
}
