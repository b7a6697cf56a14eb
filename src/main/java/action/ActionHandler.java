package action;

import android.content.Context;

import app.action.ActionRouter;

/** Opens an action string (an ad's or a link's) through the app's action router. */
public class ActionHandler {

    public static boolean handle(Context context, String action) {
        return ActionRouter.getInstance().handleAction(context, action);
    }
}
