/*
 * Share channel that opens a chat room through ActivityRouter. canShare requires tvid, title and
 * getR() to be non-empty. doShare builds a nested JSON jump command from those three values,
 * starts it, and reports the outcome through ShareQualityDeliver.
 */
package share.channel;

import android.content.Context;

import com.velreren.baselib.utils.StringCodec;
import app.log3.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.router.router.ActivityRouter;
import app.share.ShareQualityDeliver;
import sharelog.ShareLog;

/**
 * 聊天室分享
 */
public class ChatRoomShare extends AbstractSharePlatform {

    @Override
    public boolean canShare(Context context, ShareBean shareBean) {
        ShareLog.log("ShareChatRoom--> ", "tvid is ", shareBean.getTvid(), " title is ", shareBean.getTitle(),
                " albumId is ", shareBean.getR());
        // getR() is sent as albumId, matching the log label, and any empty value turns this
        // channel off.
        return !StringCodec.isEmpty(shareBean.getTvid())
                && !StringCodec.isEmpty(shareBean.getTitle())
                && !StringCodec.isEmpty(shareBean.getR());
    }

    public final void openChatRoom(Context context, ShareBean shareBean) {
        try {
            JSONObject jump = new JSONObject();
            jump.put("biz_id", "16");
            jump.put("biz_plugin", "com.velreren.clubhouse");
            JSONObject initParams = new JSONObject();
            initParams.put("tvId", shareBean.getTvid());
            initParams.put("albumId", shareBean.getR());
            initParams.put("tvTitle", shareBean.getTitle());
            JSONObject bizParams = new JSONObject();
            // initParams is embedded as the text initParams= followed by its JSON, not as a nested
            // object.
            bizParams.put("biz_dynamic_params", "initParams=" + initParams.toString());
            bizParams.put("biz_params", "bizId=rnchat&componentName=RNChat");
            bizParams.put("biz_sub_id", "101");
            bizParams.put("biz_statistics", "s2=videoapp");
            jump.put("biz_params", bizParams);
            ShareLog.log("ShareChatRoom--> ", " jump json is " + jump.toString());
            ActivityRouter.getInstance().start(context, jump.toString());
            // Pingback code 1 is sent only after the router call returns without throwing.
            ShareQualityDeliver.sendErrorPingback(shareBean, 1, "chatroom", "");
        } catch (JSONException e) {
            // Code 2 is sent with the exception text when building the JSON fails; in that case
            // the router is never called.
            ShareQualityDeliver.sendErrorPingback(shareBean, 2, "chatroom",
                    "json_err:" + e);
            Logger2.printStackTrace("ShareChatRoom--> ", e);
        }
    }

    @Override
    public void doShare(Context context, ShareBean shareBean) {
        openChatRoom(context, shareBean);
    }
}
