package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * The pingback of a file download's result.
 */
@MessageAnnotation(name = "download_qos", requestUrl = "https://msg.pingback.example/qos")
public class FileDownloadStatistics {
    public String t = "9";
}
