package action;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import app.action.ActionRouter;

/** Opens an ad's action (its fields as a map) through the app's action router, as action JSON. */
public class ActionHandler {

    public static boolean handle(Context context, Map<String, String> action) {
        if (action == null) {
            return false;
        }
        return ActionRouter.getInstance().handleAction(context, new JSONObject(action).toString());
    }
}
