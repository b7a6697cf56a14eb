package passport.api;

import android.graphics.drawable.Drawable;

/**
 * What the passport pages show: which entries the login and profile pages offer, the logo and
 * the accent colour (PassportSession.getProfileApi()).
 */
public interface DisplaySettings {

    boolean isLoggedIn();

    boolean hasPhone();

    boolean isHelpEnabled();

    boolean isForgetPwdEnabled();

    boolean canSkipSetPassword();

    boolean isEmailBindEnabled();

    boolean isAvatarEnabled();

    boolean isNicknameEnabled();

    boolean isGenderEnabled();

    boolean isBirthdayEnabled();

    boolean isSignEnabled();

    /** The accent colour of the passport dialogs; 0 keeps the app's skin colour. */
    int getUniformColor();

    /** The same accent colour as "#AARRGGBB" text, "" while it is 0 (the caller's default then). */
    default String getColor() {
        int color = getUniformColor();
        return color == 0 ? "" : String.format("#%08X", color);
    }

    Drawable getLogo();

    Drawable getLogoDrawable();
}
