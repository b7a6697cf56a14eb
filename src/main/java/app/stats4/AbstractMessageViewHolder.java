package app.stats4;

import android.content.Context;

import org.velreren.android.pingback.Pingback;

import java.util.Map;

/**
 * Sends one traffic statistics event: the given params go to the given url as a pingback.
 */
public class AbstractMessageViewHolder {

    public static void send(Context context, String url, Map<String, String> params) {
        Pingback.obtain().setUrl(url).addParams(params).send();
    }
}
