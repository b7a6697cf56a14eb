package app.localdata;

import app.callback4.HttpCallback;

import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

/**
 * The tips of the profile's nickname and self-intro editors (EditNickSignPage), asked of the
 * passport when the cloud setting holds none: a JSON array of {msg}, the nickname's first.
 */
public class LocalDataManager {

    public static void fetchTips(HttpCallback<String> callback) {
        PassportExtraApi.getRealInfoTips(callback);
    }
}
