package passport.api;

import com.iqiyi.passportsdk.model.UserInfo;

/**
 * Where the signed-in user is kept between runs: UserManager loads the user from it at start and
 * saves each change back (account2.UserCache is the store the app uses).
 */
public interface UserStore {

    void saveUser(UserInfo userInfo);

    UserInfo load();
}
