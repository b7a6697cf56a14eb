/*
 * Handles the city-list reply during profile loading. A non-null list is parsed into CityData and
 * DistrictData, and on success or failure the held profile response goes on to
 * ProfileLoadCallback.onProfileLoaded, so a failed city fetch never blocks showing the profile.
 */
package account.profile.edit;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import app.callback4.HttpCallback;
import app.login4.CityData;
import app.login4.DistrictData;

public class CityListCallback implements HttpCallback<JSONObject> {
    private final ProfileLoadCallback callback;
    private final UserInfo.LoginResponse response;

    public CityListCallback(ProfileLoadCallback callback, UserInfo.LoginResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void onFailed(Object data) {
        callback.onProfileLoaded(response);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // Null data skips parsing and leaves the city lists as they were.
        if (data != null) {
            CityData.parse(data);
            DistrictData.parse(data);
        }
        callback.onProfileLoaded(response);
    }
}
