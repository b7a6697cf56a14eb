package passport.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.UserInfo;

import app2.PassportSession;
import passport.api.DisplaySettings;

/**
 * The passport pages as the app shows them: every entry offered, the app's icon as the logo and
 * the app's own skin colour; a new password can't be skipped.
 */
public class DefaultUiStyle implements DisplaySettings {

    @Override
    public boolean isLoggedIn() {
        return PassportSession.isLoggedIn();
    }

    @Override
    public boolean hasPhone() {
        UserInfo user = PassportSession.getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getUserPhoneNum());
    }

    @Override
    public boolean isHelpEnabled() {
        return true;
    }

    @Override
    public boolean isForgetPwdEnabled() {
        return true;
    }

    @Override
    public boolean canSkipSetPassword() {
        return false;
    }

    @Override
    public boolean isEmailBindEnabled() {
        return true;
    }

    @Override
    public boolean isAvatarEnabled() {
        return true;
    }

    @Override
    public boolean isNicknameEnabled() {
        return true;
    }

    @Override
    public boolean isGenderEnabled() {
        return true;
    }

    @Override
    public boolean isBirthdayEnabled() {
        return true;
    }

    @Override
    public boolean isSignEnabled() {
        return true;
    }

    @Override
    public int getUniformColor() {
        return 0;
    }

    @Override
    public Drawable getLogo() {
        Context context = PassportSession.getAppContext();
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    @Override
    public Drawable getLogoDrawable() {
        return getLogo();
    }
}
