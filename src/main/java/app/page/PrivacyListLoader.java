/*
 * Fetches the privacy list for a given auth cookie through the QXApi service and passes the
 * returned cards to a PrivacyListCallback. The request runs asynchronously through Retrofit's
 * enqueue. The callback fires only when the response body reports success and carries a non-null
 * cards list; every other outcome, including a network failure, ends without any call.
 */
package app.page;

import com.iqiyi.ishow.beans.PrivacyListItem;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.util.ArrayList;

import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyListLoader {
    public PrivacyListCallback callback;

    public PrivacyListLoader( PrivacyListCallback callback )
    {
        this.callback = callback;
    }

    public void loadPrivacyList( String authCookie )
    {
        QXApi qxApi = ApiHolder.getInstance().getService( QXApi.class );
        qxApi.obtainPrivacyList( authCookie ).enqueue( new Callback<ApiResponse<PrivacyListItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<PrivacyListItem>> call, Response<ApiResponse<PrivacyListItem>> response) {
                // A missing body, missing data or missing cards returns without notifying the
                // callback, so these cases make no call at all.
                if( response == null || response.body() == null ) {
                    return;
                }

                if( response != null && response.body().isSuccessful() ) {
                    if( response.body().getData() == null || response.body().getData().cards == null ) {
                        return;
                    }

                    ArrayList<PrivacyListItem.Item> items = response.body().getData().cards;
                    callback.onPrivacyListLoaded( items );
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PrivacyListItem>> call, Throwable t) {

            }
        });
    }
}
