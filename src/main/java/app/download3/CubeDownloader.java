/*
 * Contract for an alternative downloader that accepts a download task together with its observer.
 */
package app.download3;

import app.callback8.DownloadObserver;

import org.velreren.video.module.download.exbean.FileDownloadObject;

public interface CubeDownloader {

    void addTask(FileDownloadObject fileDownloadObject, DownloadObserver observer);

}
