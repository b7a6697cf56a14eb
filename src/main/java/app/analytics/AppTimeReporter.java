/*
 * Reports a user's online time by giving the analytics manager a task whose request step sends the
 * given value to the time-consumption endpoint.
 */
package app.analytics;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.mobileapi.analysis.magicmirro.MagicMirroCosumeTimeApi;

import java.io.IOException;

import analytics2.ConsumeTimeTask;
import analytics2.AnalyticsManager;

public class AppTimeReporter {
    /**
     * 用户在线时长上报
     */
    public static void reportAppConsumeTime(final String consumeTime) {
        // The anonymous task captures consumeTime; when request is given the API, it issues the
        // call through execute(), and IO or Gson exceptions propagate out of request.
        AnalyticsManager.getInstance().submit(new ConsumeTimeTask() {
            @Override
            public void request(MagicMirroCosumeTimeApi api) throws IOException, JsonSyntaxException, JsonIOException {
                api.appCosumeTime(consumeTime).execute();
            }
        });
    }
}
