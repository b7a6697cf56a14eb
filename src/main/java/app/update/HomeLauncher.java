package app.update;

import android.content.Context;

import com.iqiyi.ishow.core.aroute.QXRoute;

/**
 * Opens the app's home (MainActivity2 through its route) on its default tab.
 */
public class HomeLauncher {

    public static void open(Context context) {
        QXRoute.toMainActivity(context, null);
    }
}
