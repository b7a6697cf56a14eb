// Stand-in for the native CDN downloader engine ("cube"), which no registry serves: what a task reports.
package com.velreren.hcdndownloader;

public interface IHCDNDownloaderTaskCallBack {
    void OnStartTaskSuccess(HCDNDownloaderTask task);

    void OnProcess(HCDNDownloaderTask task, long total, long pos);

    void OnComplete(HCDNDownloaderTask task);

    void OnError(HCDNDownloaderTask task, int errorCode);
}
