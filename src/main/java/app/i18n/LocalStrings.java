package app.i18n;

import android.content.Context;

import app.notify.AppHelper;

/**
 * The app's own strings by resource name, in the current locale: a name with no string resource
 * gives the name itself.
 */
public final class LocalStrings {
    private static final LocalStrings INSTANCE = new LocalStrings();

    private LocalStrings() {
    }

    public static LocalStrings getInstance() {
        return INSTANCE;
    }

    public String getString(String name) {
        Context context = AppHelper.context;
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
