/*
 * Carries a profile load result to the edit fragment. On success it first fetches the city list,
 * and CityListCallback then calls onProfileLoaded, which stores the response, sets pingback flags
 * and, for a non-null response, fills the page and refreshes city and progress. A failed load
 * shows the retry layout.
 */
package account.profile.edit;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.video.module.icommunication.Callback;

import app.login4.CityData;
import app.login4.DistrictData;

public class ProfileLoadCallback extends Callback<UserInfo.LoginResponse> {
    private final EditPersonalInfoFragment fragment;

    public ProfileLoadCallback(EditPersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(UserInfo.LoginResponse data) {
        PassportExtraApi.getCityList(new CityListCallback(this, data));

    }

    public final void onProfileLoaded(UserInfo.LoginResponse data) {
        fragment.pendingLoginResponse = data;
        fragment.initPingbackFlags();
        if (fragment.pendingLoginResponse != null) {
            fragment.showUserInfo(fragment.pendingLoginResponse);
            // Runs after showUserInfo, so refreshCity sees the restored selections.
            CityData.restoreSelection();
            DistrictData.restoreSelection();
            fragment.refreshCity();
            fragment.refreshProgress();
            fragment.sendShowPingbacks();
        }
    }

    @Override
    public void onFail(Object data) {
        //加载失败时显示空页面
        if (!fragment.isAdded()) {
            return;
        }
        fragment.dismissLoading();
        fragment.showEmptyLayout(true);
    }
}
