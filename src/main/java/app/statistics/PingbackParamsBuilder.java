package app.statistics;

import android.content.Context;

import download5.DownloadInfo;

/** Builds the report of a game download event from the download's fields. */
public class PingbackParamsBuilder {

    public static DownloadCommand buildParams(Context context, String event, DownloadInfo info, boolean isFailure) {
        DownloadCommand command = new DownloadCommand().put("event", event);
        if (context != null) {
            command.put("pkg", context.getPackageName());
        }
        if (info != null) {
            command.put("taskid", info.getId())
                    .put("name", info.getName())
                    .put("package", info.getPackageName())
                    .put("version", info.getVersionName())
                    .put("url", info.getDownloadUrl())
                    .put("total", info.getTotalSize())
                    .put("complete", info.getCompleteSize())
                    .put("status", info.getStatus());
            if (isFailure) {
                command.put("errcode", info.errorCode).put("errmsg", info.getErrorCodeText());
            }
        }
        return command;
    }
}
