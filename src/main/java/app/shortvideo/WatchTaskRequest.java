/*
 * Reports that the short video at a list position was watched and, when the server reply carries a
 * non-empty watch_task_tips string, passes that string to the task control. The entity's recpb
 * value is serialized to JSON with Gson and sent along with the auth cookie, video id, watch mode,
 * source and background minutes. Request errors are ignored, and taskControl is final because the
 * anonymous callback captures it.
 */
package app.shortvideo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;

import app.account2.ServiceConfig;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.shorttask.ShortVideoTaskControl;

import outcome.ApiResponse;

import java.util.List;

import retrofit2.Response;

public class WatchTaskRequest {
    public static void requestWatchTask(List<ShortVideoEntity> videos, int posistion, int watchMode, String from, final int backGroundMinutes, final ShortVideoTaskControl taskControl) {
        // Skips the report without notice when the list is null, the position is outside 0 to size
        // minus 1, or no task control is given.
        if (videos == null || videos.size() <= posistion || posistion < 0 || taskControl == null)
            return;
        String recpb = new Gson().toJson(videos.get(posistion).getRecpb());
        ShowRequests.reportShortVideoWatch(ServiceConfig.getInstance().getConSource().getAuthCookie(),
                videos.get(posistion).getVideoId(),
                recpb, watchMode, from, backGroundMinutes, new ResponseCallback<ApiResponse<JsonObject>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<JsonObject>> response) {
                        // An HTTP success, a body and a data object must all be present before the
                        // tip field is read.
                        if(response.isSuccessful() && response.body() != null && response.body().getData() != null){
                            JsonObject data = response.body().getData();
                            JsonElement watch_task_tips = data.get("watch_task_tips");
                            if(watch_task_tips != null) {
                                String tips = watch_task_tips.getAsString();
                                if(!TextUtils.isEmpty(tips))
                                    taskControl.setTaskVideoId(tips);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });
    }
}
