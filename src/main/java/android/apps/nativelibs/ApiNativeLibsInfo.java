/*
 * Retrofit interface for one GET on 3.0/patch, sending package, version and patch type as query
 * parameters and returning an untyped body.
 */
package android.apps.nativelibs;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiNativeLibsInfo {

    @GET("3.0/patch")
    Call<Object> nativeLibsInfo(@Query("pak_name") String package_name, @Query("pak_v") String version,
                              @Query("patch_t") String patch_type);

}
